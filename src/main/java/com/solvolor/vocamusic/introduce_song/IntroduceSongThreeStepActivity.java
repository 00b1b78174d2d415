/*
 * Loads a song by the SONG_ID extra, then shows a three-page intro pager built from it. The reply
 * is checked in order for the captcha flag, then expiry (which opens the premium screen), then
 * success. Any other reply, or a missing SONG_ID, logs the user out. Back goes to the song slide
 * show, and onDestroy cancels the pending request.
 */
package com.solvolor.vocamusic.introduce_song;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.introduce_song.fragment.IntroduceStepOneFragment;
import com.solvolor.vocamusic.introduce_song.fragment.IntroduceStepThreeFragment;
import com.solvolor.vocamusic.introduce_song.fragment.IntroduceStepTwoFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Introduces the three learning steps of a song not started yet: vocabulary, listening, lyrics.
 * The song is loaded from SONG_ID and handed to each page as SONG_MODEL.
 */
public class IntroduceSongThreeStepActivity extends BaseActivity {
    ViewPager viewPager;
    String songId = "";
    TaskTogether taskTogetherGetData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_song_three_step_activity);
        songId = getIntent().getStringExtra("SONG_ID");
        // A missing or empty SONG_ID is treated like an invalid session and logs out.
        if (songId != null && !songId.equalsIgnoreCase("")) {
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            getDataAsysTask();
        } else {
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    private void getDataAsysTask() {
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            // When offline, a toast is shown but the request is still sent.
            HelperFunction.connectionMessage(this);
        }
        HashMap<String, String> hsInfo = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> hsValue = new HashMap<String, String>();
        hsValue.put("urlCallService", "https://api.example/get-song-info");
        // Missing user fields are sent as "", because the stored-info map defaults to that.
        hsValue.put("user_id", hsInfo.get("user_id"));
        hsValue.put("login_token", hsInfo.get("login_token"));
        hsValue.put("song_id", songId);

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsObject = new JSONObject(data);
                    // The order matters: the captcha check wins over expiry, and expiry over
                    // success. A reply with none of the three flags logs the user out.
                    if (jsObject.has("is_robot") && jsObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(IntroduceSongThreeStepActivity.this);
                    } else if (jsObject.has("is_expired") && Integer.parseInt(jsObject.getString("is_expired")) == 1) {
                        startActivity(new Intent(IntroduceSongThreeStepActivity.this, PremiumIntroActivity.class));
                        finish();
                    } else if (jsObject.has("is_success") && jsObject.getInt("is_success") == 1) {
                        SongModel songModel = new HelperSongModel().getSongModel(jsObject.getString("song_info"));
                        // The pager stays empty until the success reply arrives.
                        viewPager.setAdapter(new IntroduceStepAdapter(getSupportFragmentManager(), songModel));
                    } else {
                        helperFunction.logOutAndDeleteSharepreference(IntroduceSongThreeStepActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hsValue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always reopens the slide show for the same song and closes this screen.
            Intent intent = new Intent(this, SlideShowSongActivity.class);
            intent.putExtra("SONG_ID", songId);
            startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(),
                    R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is cancelled with interruption when the screen is destroyed.
        if (taskTogetherGetData != null) taskTogetherGetData.cancel(true);
    }

    /**
     * Pages of the intro: vocabulary, listening, lyrics; each gets the song under "SONG_MODEL".
     */
    static class IntroduceStepAdapter extends FragmentStatePagerAdapter {
        SongModel songModel;

        IntroduceStepAdapter(FragmentManager fm, SongModel songModel) {
            super(fm);
            this.songModel = songModel;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own Bundle, since the state pager adapter may destroy pages and
            // call getItem again.
            Bundle bundle = new Bundle();
            bundle.putSerializable("SONG_MODEL", songModel);
            Fragment fragment;
            if (position == 0) {
                fragment = new IntroduceStepOneFragment();
            } else if (position == 1) {
                fragment = new IntroduceStepTwoFragment();
            } else {
                fragment = new IntroduceStepThreeFragment();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
