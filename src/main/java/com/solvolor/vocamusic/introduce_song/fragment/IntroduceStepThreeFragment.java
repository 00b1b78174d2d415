/*
 * Third page of a song-introduction pager. It reads the song from its arguments, shows the song's
 * name and band/singer, and wires three taps. Previous moves the host activity's ViewPager back to
 * page index 1. Back opens the song's slide show and closes the host activity. Start only shows
 * the lock dialog. When the arguments carry no song, the controls are never bound and the helper's
 * log-out routine runs instead.
 */
package com.solvolor.vocamusic.introduce_song.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

/**
 * Step 3 of a new song: lyrics. Locked until the earlier steps are done, like step 2.
 */
public class IntroduceStepThreeFragment extends BaseFragment {
    ImageView imgBack;
    TextView txtPrev, txtNameSong, txtNameSinger, txtStart;
    /**
     * Looked up in the host activity's layout, not in this fragment's view, so it is null unless
     * the fragment is attached to an activity whose layout has R.id.viewPager.
     */
    ViewPager viewPagerAtActivity;
    HelperFunction helperFunction;
    SongModel songModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.introduce_step_three_fragment, container, false);
        helperFunction = new HelperFunction();
        // getArguments() must be non-null here; a bundle without "SONG_MODEL" yields null and
        // takes the else branch.
        songModel = (SongModel) getArguments().getSerializable("SONG_MODEL");
        if (songModel != null) {
            // Controls are bound before events and text because the listeners and setText calls
            // dereference those fields.
            addControls(rootView);
            addEvents();
            txtNameSong.setText(songModel.getSongName());
            txtNameSinger.setText(songModel.getBandSingerName());
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return rootView;
    }

    private void addEvents() {
        txtPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages count from zero, so index 1 is the pager's second page.
                viewPagerAtActivity.setCurrentItem(1);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SlideShowSongActivity.class);
                // The slide show gets only the song's id, not the whole model.
                intent.putExtra("SONG_ID", songModel.getSongId());
                startActivity(intent, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                // Finishing the host means back from the slide show does not return to this step.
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
        txtPrev = (TextView) rootView.findViewById(R.id.txtPrev);
        txtNameSong = (TextView) rootView.findViewById(R.id.txtNameSong);
        txtNameSinger = (TextView) rootView.findViewById(R.id.txtNameSinger);
        txtStart = (TextView) rootView.findViewById(R.id.txtStart);
        viewPagerAtActivity = (ViewPager) mActivity.findViewById(R.id.viewPager);
    }
}
