/*
 * Shows the song and singer names on the first intro page. Next moves the host pager to page 1.
 * Back reopens the song slide show. Start adds one to the stored learned-song count, notifies the
 * shared observable, and opens the vocabulary step. Each of Back and Start closes the host
 * activity.
 */
package com.solvolor.vocamusic.introduce_song.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.solvolor.vocamusic.vocabulary.VocabularyIntroduceActivity;

import java.util.Observable;

/**
 * Step 1 of a new song: vocabulary. Start counts the song as learned and opens the vocabulary step.
 */
public class IntroduceStepOneFragment extends BaseFragment {
    ImageView imgBack;
    TextView txtNext, txtNameSong, txtNameSinger, txtStart;
    ViewPager viewPagerAtActivity;
    HelperFunction helperFunction;
    SongModel songModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.introduce_step_one_fragment, container, false);
        helperFunction = new HelperFunction();
        // A missing song model logs the user out, and no controls are set up.
        songModel = (SongModel) getArguments().getSerializable("SONG_MODEL");
        if (songModel != null) {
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
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This moves the host activity's pager, found in addControls, to the listening
                // page.
                viewPagerAtActivity.setCurrentItem(1);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SlideShowSongActivity.class);
                intent.putExtra("SONG_ID", songModel.getSongId());
                startActivity(intent, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                mActivity.finish();
            }
        });
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is raised before leaving, so the account tab sees it even though this
                // activity finishes.
                updateCountLearnOfPersonalAccount();
                Intent intent = new Intent(mActivity, VocabularyIntroduceActivity.class);
                intent.putExtra("SONG_ID", songModel.getSongId());
                startActivity(intent, ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                mActivity.finish();
            }
        });
    }

    private void addControls(View rootView) {
        imgBack = (ImageView) rootView.findViewById(R.id.imgBack);
        txtNext = (TextView) rootView.findViewById(R.id.txtNext);
        txtNameSong = (TextView) rootView.findViewById(R.id.txtNameSong);
        txtNameSinger = (TextView) rootView.findViewById(R.id.txtNameSinger);
        txtStart = (TextView) rootView.findViewById(R.id.txtStart);
        // This looks in the host's layout, so the fragment needs an activity with R.id.viewPager.
        viewPagerAtActivity = (ViewPager) mActivity.findViewById(R.id.viewPager);
    }

    /**
     * This static observable lives for the whole process and is shared by all instances; observers
     * stay registered until removed.
     */
    public static MyObserverCountLearn mMyObserverCountLearn = new MyObserverCountLearn();

    /**
     * Tells the account tab that the number of learned songs changed; it reloads the count from
     * the "count_like_learn_care" preferences.
     */
    public static class MyObserverCountLearn extends Observable {
        private int value = 0;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
            // Observable skips notifyObservers unless setChanged was called first.
            setChanged();
            notifyObservers(value);
        }
    }

    public void updateCountLearnOfPersonalAccount() {
        SharedPreferences pref = mActivity.getSharedPreferences("count_like_learn_care", 0);
        // This is a read-add-write: a missing count starts at 0 and becomes 1. A mode of 0 is
        // MODE_PRIVATE.
        pref.edit().putInt("count_learn", pref.getInt("count_learn", 0) + 1).commit();
        // The value is always 1 and does not carry the count. setChanged still makes every call
        // notify.
        mMyObserverCountLearn.setValue(1);
    }

    public static MyObserverCountLearn getObserverCountLearn() {
        return mMyObserverCountLearn;
    }
}
