/*
 * Shows the introduction to listening practice for one song, identified by the SONG_ID extra. On
 * creation it sends the stored user id, login token and song id through TaskTogether. When the
 * JSON reply arrives, it shows the robot check, sends an expired user to PremiumIntroActivity, or
 * fills the song and singer labels from song_info. The start button opens a dialog that chooses
 * word selection or sentence writing. Those choices, the back arrow and the Back key all pass the
 * song id on and finish this screen. The window is kept full screen with hidden system bars
 * whenever it has focus.
 */
package com.solvolor.vocamusic.listen;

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

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivity;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenWriteActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//INTRODUCE HEADER ALL LEARN
public class ListenIntroduceActivity extends BaseActivity {
    ImageView imgBackgroundTop;
    /**
     * songId comes from the intent and is the only value passed to the next screens. jsonResult
     * holds the raw text of the last reply and is cleared before each request.
     */
    String songId = "", jsonResult = "";
    TextView txtNameSinger, txtNameSong, txtStart;
    /**
     * Built from the reply's song_info and used only to fill the two name labels.
     */
    SongModel songModel;
    HelperSongModel helperSongModel;
    LinearLayout lnBack;
    /**
     * Held so that onDestroy can cancel the request if the screen closes before the reply arrives.
     */
    TaskTogether taskTogetherGetData;
    HelperFunction helperFunction;
    Config config;
    //dialog
    Dialog dialogLearnWordOrSentence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_introduce_activity);
        songId = getIntent().getStringExtra("SONG_ID");
        helperFunction = new HelperFunction();
        // A missing or empty song id leaves nothing to load, so the user is logged out and none of
        // the views or listeners are set up.
        if(songId!= null &&!songId.equalsIgnoreCase("")){
            helperSongModel = new HelperSongModel();
            config =  new Config();
            initToolBarMyStyle();
            addControls();
            addEvents();
            //GET DATA
            getDataAsysTask();
        }else{
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    private void addControls() {
        lnBack = (LinearLayout) findViewById(R.id.lnBack);
        txtStart = (TextView) findViewById(R.id.txtStart);
        txtNameSong = (TextView) findViewById(R.id.txtNameSong);
        txtNameSinger = (TextView) findViewById(R.id.txtNameSinger);
        imgBackgroundTop = (ImageView) findViewById(R.id.imgBackgroundTop);
        // The background note image is decoded through the helper with a 100 by 100 target size
        // instead of being set directly from the resource.
        imgBackgroundTop.setImageBitmap(HelperFunction.decodeSampledBitmapFromResource(getResources(), R.drawable.music_note_bg, 100, 100));

    }

    private void addEvents() {
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSelectLearnAllOrSelectWord();
            }
        });
        lnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListenIntroduceActivity.this, ResultLearningSongActivity.class);
                intent.putExtra("SONG_ID",songId);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(ListenIntroduceActivity.this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                ListenIntroduceActivity.this.startActivity(intent, bndlanimation);  // start Intent
                finish();
            }
        });

    }


    private void getDataAsysTask() {
        boolean isInternetPresent = false;
        isInternetPresent = new ConnectionDetector(this).isConnectingToInternet();
        // Without a connection, only a message is shown; the request below is still built and
        // sent.
        if ( !isInternetPresent) {
            HelperFunction.connectionMessage(this);
        }
        jsonResult = "";
        HashMap<String, String> map = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> prepareMap = new HashMap<>();
        // Each request carries the service address under urlCallService, the stored user_id and
        // login_token, and the song id as a string.
        prepareMap.put("urlCallService", "https://musicapp.example/learning-listen-intro");
        prepareMap.put("user_id", map.get("user_id"));
        prepareMap.put("login_token", map.get("login_token"));
        prepareMap.put("song_id", "" + songId);

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResult = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);

                    // A reply whose is_robot equals 1 takes precedence: the robot check is shown
                    // and nothing else in the reply is read.
                    if(jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1){
                        displayImageCaptcha(ListenIntroduceActivity.this);
                    }else{
                        if(jsonObject.has("is_expired")){
                            int isExpired = jsonObject.getInt("is_expired");
                            // An expired account opens PremiumIntroActivity and finishes this
                            // screen. There is no return here, so a song_info in the same reply is
                            // still applied to the labels.
                            if(isExpired==1){
                                Intent intent = new Intent(ListenIntroduceActivity.this, PremiumIntroActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                        if(jsonObject.has("song_info")){
                            addDataForSong(jsonObject.getString("song_info"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(prepareMap);
    }
    private void addDataForSong(String songInfo) {
        try {
            // Parsing song_info here first means malformed text jumps to the catch before the
            // model is built, so songModel and the labels keep their earlier values.
            JSONObject jsonObject = new JSONObject(songInfo);
            songModel = helperSongModel.getSongModel(songInfo);
            txtNameSong.setText(songModel.getSongName());
            txtNameSinger.setText(songModel.getBandSingerName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initToolBarMyStyle(){
        // From KitKat on, the window lays out past the screen limits with a translucent navigation
        // bar, so content can draw behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    /*
     * DIALOG*/
    public void showDialogSelectLearnAllOrSelectWord() {
        // Each tap builds a fresh dialog and stores it in the field for onPause and onDestroy. The
        // title feature is removed before setContentView, which Android requires.
        dialogLearnWordOrSentence = new Dialog(ListenIntroduceActivity.this);
        dialogLearnWordOrSentence.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogLearnWordOrSentence.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogLearnWordOrSentence.setContentView(R.layout.dialog_select_method_learn_listen);
        dialogLearnWordOrSentence.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogLearnWordOrSentence.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogLearnWordOrSentence.show();
        TextView txtLearnWord = (TextView) dialogLearnWordOrSentence.findViewById(R.id.txtLearnWord);
        TextView txtLearnSentence=(TextView) dialogLearnWordOrSentence.findViewById(R.id.txtLearnSentence);
        txtLearnWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices dismiss the dialog first, then open the chosen practice with the
                // song id taken from the intent rather than from songModel, so they work even if
                // the intro reply never arrived.
                dialogLearnWordOrSentence.dismiss();
                Intent intent = new Intent(ListenIntroduceActivity.this, LearnListenSelectWordActivity.class);
                intent.putExtra("SONG_ID",songId);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(ListenIntroduceActivity.this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                ListenIntroduceActivity.this.startActivity(intent, bndlanimation);  // start Intent
                finish();

            }
        });
        txtLearnSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogLearnWordOrSentence.dismiss();
                Intent intent = new Intent(ListenIntroduceActivity.this, LearnListenWriteActivity.class);
                intent.putExtra("SONG_ID",songId);

                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(ListenIntroduceActivity.this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                ListenIntroduceActivity.this.startActivity(intent, bndlanimation);  // start Intent
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back mirrors the back arrow: it opens the results for this song and finishes before the
        // key event is passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ListenIntroduceActivity.this, ResultLearningSongActivity.class);
            intent.putExtra("SONG_ID",songId);
            startActivity(intent, ActivityOptions.makeCustomAnimation(this.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle()
            );
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying attached to a window that is being
        // hidden or torn down.
        if(dialogLearnWordOrSentence!= null)
            dialogLearnWordOrSentence.dismiss();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialogLearnWordOrSentence!= null)
            dialogLearnWordOrSentence.dismiss();
        // The pending load is asked to cancel, with interruption allowed, once the screen is
        // destroyed.
        if(taskTogetherGetData!=null)
            taskTogetherGetData.cancel(true);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are reapplied each time the window regains focus, so the bars are
        // hidden again after focus returns, for example once the start dialog is dismissed.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Bars swiped in by the user show only transiently
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
