/*
 * Shows a song's learning results. It reads SONG_ID from the launching intent, asks a web service
 * for the song's info through TaskTogether, and on success fills a ViewPager of result pages from
 * the raw response. Flags in the response send the user elsewhere: a robot check shows a captcha,
 * is_expired equal to 1 opens the premium intro, and a failed response or a missing id logs the
 * user out. Views are bound only after a successful response, so addControls must run before
 * addEvents and changeColorStatusBar, which use viewPager and imgBack. The back key and the back
 * image both return to the slide show screen for the same song.
 */
package com.solvolor.vocamusic.all_result_learn_song;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.ResultLearningSongAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.my_library.DepthPageTransformer;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultLearningSongActivity extends BaseActivity {

    /**
     * These views and the adapter are assigned only in addControls, after a successful response;
     * until then they are null.
     */
    ImageView imgBack;
    TextView txtNameSong, txtNameSinger;
    ViewPager viewPager;
    ResultLearningSongAdapter resultLearningSongAdapter;
    /**
     * songId comes from the intent, and jsonSongResult keeps the whole response text, which is
     * handed as-is to the page adapter.
     */
    String songId = "", jsonSongResult = "";
    TaskTogether taskTogetherGetData;
    SongModel songModel;
    HelperSongModel helperSongModel;
    Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_learning_song_activity);

        songId = getIntent().getStringExtra("SONG_ID");
        // A null or empty id skips the request entirely and logs the user out.
        if (songId != null && !songId.equalsIgnoreCase("")) {
            helperSongModel = new HelperSongModel();
            config = new Config();
            getDataAsysTask();
        } else {
            helperFunction.logOutAndDeleteSharepreference(ResultLearningSongActivity.this);
        }
    }

    /**
     * Builds the request from the stored user_id and login_token plus the song id, then handles
     * the reply in the download listener.
     */
    private void getDataAsysTask() {
        ConnectionDetector cd = new ConnectionDetector(this);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // When offline this only shows a message; the request is still built and executed.
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(this);
        }
        // Cleared so that text from an earlier response cannot reach the adapter.
        jsonSongResult = "";
        HashMap<String, String> hsInfo = helperFunction.getInfoUserIntoSharepreference(ResultLearningSongActivity.this);
        HashMap<String, String> hsValue = new HashMap<String, String>();
        hsValue.put("urlCallService", "https://api.example/get-song-info");
        hsValue.put("user_id", hsInfo.get("user_id"));
        hsValue.put("login_token", hsInfo.get("login_token"));
        hsValue.put("song_id", songId + "");

        taskTogetherGetData = new TaskTogether(this, false);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonSongResult = data;
                try {
                    JSONObject jsObject = new JSONObject(jsonSongResult);
                    // Checks run in order: is_robot first, then is_expired, and only a reply
                    // carrying neither is tested for is_success.
                    if (jsObject.has("is_robot") && jsObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(ResultLearningSongActivity.this);
                    } else if (jsObject.has("is_expired")) {
                        // The value is read as a string and parsed, so both 1 and "1" count as
                        // expired.
                        int isExpired = Integer.parseInt(jsObject.getString("is_expired"));
                        if (isExpired == 1) {
                            Intent myIntent = new Intent(ResultLearningSongActivity.this, PremiumIntroActivity.class);
                            ResultLearningSongActivity.this.startActivity(myIntent);
                            ResultLearningSongActivity.this.finish();
                        }
                    } else {
                        if (jsObject.has("is_success") && jsObject.getInt("is_success") == 1) {
                            songModel = helperSongModel.getSongModel(jsObject.getString("song_info").toString());
                            // This order matters: addEvents and changeColorStatusBar dereference
                            // the views that addControls looks up.
                            addControls();
                            addEvents();
                            changeColorStatusBar(viewPager.getCurrentItem());
                            viewPager.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                        } else {
                            helperFunction.logOutAndDeleteSharepreference(ResultLearningSongActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hsValue);
    }

    private void addEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                changeColorStatusBar(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(ResultLearningSongActivity.this, SlideShowSongActivity.class);
                // Uses the id from the parsed songModel, which is always set before addEvents
                // runs.
                myIntent.putExtra("SONG_ID", songModel.getSongId());
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,
                                R.anim.anim_out_left).toBundle();
                startActivity(myIntent, bndlanimation);
                finish();
            }
        });
    }

    private void addControls() {
        txtNameSong = (TextView) findViewById(R.id.txtNameSong);
        txtNameSinger = (TextView) findViewById(R.id.txtNameSinger);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter receives the full response, not just song_info, so each page can read the
        // sections it needs.
        resultLearningSongAdapter = new ResultLearningSongAdapter(getSupportFragmentManager(), jsonSongResult);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAdapter(resultLearningSongAdapter);

        txtNameSong.setText(songModel.getSongName());
        txtNameSinger.setText(songModel.getBandSingerName());
    }

    /**
     * Positions 0, 1 and 2 all map to colorPurpleDark, and any other position keeps 0, a fully
     * transparent color.
     */
    private void changeColorStatusBar(int position) {
        // setStatusBarColor and getNavigationBarColor exist only from API 21, so older devices
        // keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int statusBarColor = 0;
            if (position == 0) {
                statusBarColor = getResources().getColor(R.color.colorPurpleDark);
            } else if (position == 1) {
                statusBarColor = getResources().getColor(R.color.colorPurpleDark);
            } else if (position == 2) {
                statusBarColor = getResources().getColor(R.color.colorPurpleDark);
            }
            // The draw-bar-backgrounds flag is cleared only when both the status bar and the
            // navigation bar are plain black; for position 0 the color is colorPurpleDark, so the
            // flag is added unless that resource is exactly black.
            if (statusBarColor == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(statusBarColor);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Uses the intent's songId, which is available even when the request never succeeded
            // and songModel is still null.
            Intent myIntent = new Intent(ResultLearningSongActivity.this, SlideShowSongActivity.class);
            myIntent.putExtra("SONG_ID", songId);
            Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,
                            R.anim.anim_out_left).toBundle();
            startActivity(myIntent, bndlanimation);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is null when the intent had no song id, hence the check.
        if (taskTogetherGetData != null) taskTogetherGetData.cancel(true);
    }
}
