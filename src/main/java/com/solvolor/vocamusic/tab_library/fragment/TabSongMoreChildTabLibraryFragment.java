/*
 * Offers three rows that each open another library screen, for albums, bands and singers, and top
 * favourites. The fragment is the click listener for all three rows and picks the target activity
 * by comparing the clicked view's id with each row's id.
 */
package com.solvolor.vocamusic.tab_library.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.tab_library.AlbumLatestActivity;
import com.solvolor.vocamusic.tab_library.BandSingerLatestActivity;
import com.solvolor.vocamusic.tab_library.TopFavouritesActivity;

public class TabSongMoreChildTabLibraryFragment extends Fragment implements View.OnClickListener {
    //CONTROLS
    Activity mActivity;
    LinearLayout lnAlbum, lnSingerBand, lnTopFavourist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_song_more_child_tab_library_fragment, container, false);

        lnAlbum = root.findViewById(R.id.lnAlbum);
        lnSingerBand = root.findViewById(R.id.lnSingerBand);
        lnTopFavourist = root.findViewById(R.id.lnTopFavourist);

        lnAlbum.setOnClickListener(this);
        lnSingerBand.setOnClickListener(this);
        lnTopFavourist.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        // Each launch passes options from makeCustomAnimation, so the new screen enters with
        // anim_in_right over anim_static; a view matching none of the three ids starts nothing.
        if (view.getId() == lnAlbum.getId()) {
            Intent intAlbum = new Intent(mActivity, AlbumLatestActivity.class);
            startActivity(intAlbum, ActivityOptions
                    .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static)
                    .toBundle());
        } else if (view.getId() == lnSingerBand.getId()) {
            Intent intBandSinger = new Intent(mActivity, BandSingerLatestActivity.class);
            startActivity(intBandSinger, ActivityOptions
                    .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static)
                    .toBundle());
        } else if (view.getId() == lnTopFavourist.getId()) {
            Intent intTopFavourist = new Intent(mActivity, TopFavouritesActivity.class);
            startActivity(intTopFavourist, ActivityOptions
                    .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static)
                    .toBundle());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is set only for an Activity host and serves as the intent's context and the
        // source of the application context for the animation options, so clicks depend on it.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
}
