/*
 * Shows one step of a song introduction inside a ViewPager that belongs to the host activity,
 * filling in the song and singer names from a SongModel passed in the fragment arguments under
 * "SONG_MODEL". onCreateView inflates the layout and, only when that model is present, binds the
 * views in addControls before addEvents attaches click handlers to them, since the listeners need
 * those fields set. Next and previous move the activity's pager to indices 2 and 0, back opens
 * SlideShowSongActivity for the same song id, and start calls displayLockDialog. Without a model
 * the user is logged out and the unbound view is returned.
 */
package com.solvolor.vocamusic.introduce_song.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

public class IntroduceStepTwoFragment extends BaseFragment {
    ImageView imgBack, imgPersonalLibrary;
    RelativeLayout rlBackgroundStep;
    TextView txtNext, txtPrev, txtNameSong, txtNameSinger, txtStart;
    ViewPager viewPagerAtActivity;
    HelperFunction helperFunction;
    SongModel songModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.introduce_step_two_fragment, container, false);
        helperFunction = new HelperFunction();
        // getArguments() is read without a check, so the fragment must be created with an
        // arguments Bundle that holds the SongModel as a Serializable under this key.
        songModel = (SongModel) getArguments().getSerializable("SONG_MODEL");
        if (songModel != null) {
            addControls(rootView);
            addEvents();
            txtNameSong.setText(songModel.getSongName());
            txtNameSinger.setText(songModel.getBandSingerName());
        } else {
            // With no song there is nothing to show, so stored user data is cleared through the
            // helper; the view fields stay null and no listener is attached.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return rootView;
    }

    private void addEvents() {
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the host's pager straight to index 2 instead of stepping relative to the
                // current page.
                viewPagerAtActivity.setCurrentItem(2);
            }
        });
        txtPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPagerAtActivity.setCurrentItem(0);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the song id is passed to the slideshow screen, not the whole model; the
                // current activity is finished right after, so back does not return here.
                Intent intent = new Intent(mActivity, SlideShowSongActivity.class);
                intent.putExtra("SONG_ID", songModel.getSongId());
                // add animation for slide activity
                Bundle translateAnim = ActivityOptions.makeCustomAnimation(
                                mActivity.getApplicationContext(),
                                R.anim.anim_in_right,
                                R.anim.anim_out_left)
                        .toBundle();
                startActivity(intent, translateAnim);
                mActivity.finish();
            }
        });
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayLockDialog();
            }
        });
    }

    private void addControls(View rootView) {
        imgBack = (ImageView) rootView.findViewById(R.id.imgBack);
        imgPersonalLibrary = (ImageView) rootView.findViewById(R.id.imgPersonalLibrary);
        rlBackgroundStep = (RelativeLayout) rootView.findViewById(R.id.rlBackgroundStep);
        txtNext = (TextView) rootView.findViewById(R.id.txtNext);
        txtPrev = (TextView) rootView.findViewById(R.id.txtPrev);
        txtNameSong = (TextView) rootView.findViewById(R.id.txtNameSong);
        txtStart = (TextView) rootView.findViewById(R.id.txtStart);
        txtNameSinger = (TextView) rootView.findViewById(R.id.txtNameSinger);
        // The lookup uses the activity's view tree, not rootView, because the pager sits in the
        // host layout; that layout must contain a view with id viewPager for the next and previous
        // clicks to work.
        viewPagerAtActivity = (ViewPager) mActivity.findViewById(R.id.viewPager);
    }
}
