/*
 * Shows the song's name and singer fetched from the server, then lets the user pick between the
 * two lyric-learning screens. onCreate reads the SONG_ID extra and wires the views and starts the
 * fetch only when that extra is non-null and non-empty; otherwise it calls
 * logOutAndDeleteSharepreference. Every navigation, whether a dialog choice, the back row or the
 * back key, goes through openActivity, which forwards the same song id and finishes this screen.
 * The selection dialog and the request are kept in fields so onPause and onDestroy can dismiss and
 * cancel them.
 */
package com.solvolor.vocamusic.lyric;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.lyric.learn_lyric.LearnLyricActivity;
import com.solvolor.vocamusic.lyric.speaking.LearningSpeakingActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Introduces the lyric step of a song (SONG_ID), then offers its two ways of learning: putting the
 * lines together (LearnLyricActivity) or singing them (LearningSpeakingActivity).
 */
public class LyricIntroduceActivity extends BaseActivity {
    ImageView imgBackgroundTop;
    /**
     * Starts empty and is replaced in onCreate by the SONG_ID extra, which may be null.
     */
    String songId = "";
    TextView txtNameSinger, txtNameSong, txtStart;
    SongModel songModel;
    HelperSongModel helperSongModel;
    LinearLayout lnBack;
    TaskTogether taskTogetherGetData;
    HelperFunction helperFunction;
    Dialog dialogLearnLyricOrSpeaking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyric_introduce_activity);
        songId = getIntent().getStringExtra("SONG_ID");
        helperFunction = new HelperFunction();
        // Rejects both null and ""; equalsIgnoreCase against "" matches only the empty string.
        if (songId != null && !songId.equalsIgnoreCase("")) {
            helperSongModel = new HelperSongModel();
            initToolBarMyStyle();
            addControls();
            addEvents();
            // Runs last because the response listener writes into txtNameSong and txtNameSinger,
            // which addControls must have bound first.
            getDataAsysTask();
        } else {
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    private void addControls() {
        lnBack = (LinearLayout) findViewById(R.id.lnBack);
        txtStart = (TextView) findViewById(R.id.txtStart);
        txtNameSong = (TextView) findViewById(R.id.txtNameSong);
        txtNameSinger = (TextView) findViewById(R.id.txtNameSinger);
        imgBackgroundTop = (ImageView) findViewById(R.id.imgBackgroundTop);
        // The background is decoded through the sampling helper instead of being set directly from
        // the resource.
        imgBackgroundTop.setImageBitmap(HelperFunction.decodeSampledBitmapFromResource(getResources(), R.drawable.music_note_bg, 100, 100));
    }

    private void addEvents() {
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectLyricOrSpeaking();
            }
        });
        lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ResultLearningSongActivity.class);
            }
        });
    }

    /**
     * Each destination gets only the song id under SONG_ID, and finish() removes this screen, so
     * backing out of the target does not return here.
     */
    private void openActivity(Class<?> target) {
        Intent intent = new Intent(this, target);
        intent.putExtra("SONG_ID", songId);
        startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
        finish();
    }

    private void getDataAsysTask() {
        // When offline, only the message is shown; the request below is still built and executed.
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
        }
        // Credentials come from the stored user info; the map carries the endpoint under
        // urlCallService alongside user_id, login_token and song_id.
        HashMap<String, String> map = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> prepareMap = new HashMap<>();
        prepareMap.put("urlCallService", "https://musicapp.example/learning-lyric-intro");
        prepareMap.put("user_id", map.get("user_id"));
        prepareMap.put("login_token", map.get("login_token"));
        // Concatenating with "" turns the id into a String for the map.
        prepareMap.put("song_id", "" + songId);

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // An is_robot of 1 sends the user to the captcha, and nothing else from the
                    // response is applied.
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(LyricIntroduceActivity.this);
                    } else {
                        // An is_expired of 1 opens the premium intro and finishes; the song_info
                        // check below is still evaluated for the same response.
                        if (jsonObject.has("is_expired") && jsonObject.getInt("is_expired") == 1) {
                            startActivity(new Intent(LyricIntroduceActivity.this, PremiumIntroActivity.class));
                            finish();
                        }
                        // song_info is read as a string and parsed by HelperSongModel; a missing
                        // key leaves the titles as the layout set them.
                        if (jsonObject.has("song_info")) {
                            songModel = helperSongModel.getSongModel(jsonObject.getString("song_info"));
                            txtNameSong.setText(songModel.getSongName());
                            txtNameSinger.setText(songModel.getBandSingerName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(prepareMap);
    }

    private void initToolBarMyStyle() {
        // FLAG_TRANSLUCENT_NAVIGATION exists from KitKat on, so older devices keep the default
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void showDialogSelectLyricOrSpeaking() {
        // A new Dialog is built on every tap and stored in the same field that onPause and
        // onDestroy read.
        dialogLearnLyricOrSpeaking = new Dialog(this);
        // requestFeature must run before setContentView, or Android throws because content has
        // already been added.
        dialogLearnLyricOrSpeaking.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnLyricOrSpeaking.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnLyricOrSpeaking.setContentView(R.layout.dialog_select_method_learn_lyric);
        dialogLearnLyricOrSpeaking.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnLyricOrSpeaking.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnLyricOrSpeaking.show();
        // The buttons are looked up from the dialog's own content after show(), not from the
        // activity layout.
        TextView txtLearnLyric = (TextView) dialogLearnLyricOrSpeaking.findViewById(R.id.txtLearnLyric);
        TextView txtLearnSpeaking = (TextView) dialogLearnLyricOrSpeaking.findViewById(R.id.txtLearnSpeaking);
        txtLearnLyric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before openActivity keeps the dialog window from outliving the
                // finished activity.
                dialogLearnLyricOrSpeaking.dismiss();
                openActivity(LearnLyricActivity.class);
            }
        });
        txtLearnSpeaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLearnLyricOrSpeaking.dismiss();
                openActivity(LearningSpeakingActivity.class);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key event is still passed on to the superclass after the result screen is
            // started.
            openActivity(ResultLearningSongActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field stays null until the first tap on txtStart, hence the checks here and in
        // onDestroy.
        if (dialogLearnLyricOrSpeaking != null)
            dialogLearnLyricOrSpeaking.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogLearnLyricOrSpeaking != null)
            dialogLearnLyricOrSpeaking.dismiss();
        // The request started in getDataAsysTask is cancelled with cancel(true) when the screen is
        // destroyed.
        if (taskTogetherGetData != null)
            taskTogetherGetData.cancel(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear these flags when focus leaves, for example while the dialog is up,
        // so they are reapplied each time focus returns.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
