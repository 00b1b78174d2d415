/*
 * Steps a user through a song's lyric lines one at a time and pairs each line with its segment of
 * the song's YouTube video. A single download fills songModel, listLyricModel and listFault;
 * addFragment then shows the line at indexAtFragment in a fresh LearningSpeakingFragment, and the
 * next and previous buttons move that index and drive the progress bar. The player sits collapsed
 * and transparent until runVideoWhenTrue enlarges it. The enlarged player plays from the line's
 * start time, countDownTimer pauses it after the line's length, and zooming out restores the
 * collapsed layout and shows the fragment for the current index. Slide-up panels for reporting a
 * fault and for tips share one dim background, and the back key closes whichever is open before it
 * offers the exit dialog.
 */
package com.solvolor.vocamusic.lyric.speaking;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFaultListenModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperLyricLearnModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.FaultListenModel;
import com.solvolor.vocamusic.library_together.model.LyricLearnModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.my_library.ProgressBarAnimation;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.lyric.ChangeStepLearnLyricActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningSpeakingActivity extends AppCompatActivity {
    TextView txtLyricEnShow, txtLyricViShow, txtItemFaultSelected, txtLyricTip, txtStructureTip, txtGuideTip;
    ProgressBar progressBar;
    RelativeLayout rlContentFragment, rlBoxPrev, rlBoxNext, rlBoxRelearn, rlBoxFault;
    Config config;
    YouTubePlayerSupportFragment myYouTubePlayerFragment;
    public YouTubePlayer myPlayer;
    Animation animationSlideUp, animationSlideDown, animPopEnter;
    HelperFunction helperFunction;
    RelativeLayout rlVideo, rlBoxBackgroundDialog, rlBoxSentSuccess,
            rlBoxBackgroundDialogTip, rlBtnTip, youtubeplayerfragment, rlBoxBigVideo;

    View layoutFault, layoutTip;
    ImageView imgRepeat, imgSound, imgBell, imgClose, imgCloseFault, imgSuccess, imgBackTip;
    ArrayAdapter<FaultListenModel> faultListenModelArrayAdapter;
    Spinner spFault;
    EditText edtContentFault;
    Button btnDestroy, btnSent;
    //handle xu ly tra loi
    LearningSpeakingFragment learningSpeakingFragment;
    /**
     * songId comes from the "SONG_ID" intent extra and is sent with both requests and to the
     * result screen; jsonResult keeps the raw body of the last lyric download.
     */
    String songId = "", jsonResult = "";
    HelperLyricLearnModel helperLyricLearnModel;
    ArrayList<LyricLearnModel> listLyricModel;
    HelperSongModel helperSongModel;
    HelperFaultListenModel helperFaultListenModel;
    SongModel songModel;
    TaskTogether taskTogetherGetData, taskTogetherPostData;
    ArrayList<FaultListenModel> listFault;
    /**
     * Zero-based index into listLyricModel of the line on screen. addFragment, the tip box, the
     * segment timer, the player's start offset and the fault report all read the line at this
     * index.
     */
    int indexAtFragment = 0;
    /**
     * -1 is a third state, set by runVideoWhenRelearn, under which addFragment replaces the
     * fragment with no custom slide animation.
     */
    int backOrPrev = -1;// truyen 1 -- next and 0 --prev
    /**
     * Set to 1 only by runVideoWhenRelearn, which has already called addFragment itself. The
     * zoom-out end handler then skips its own addFragment call and clears the flag back to 0.
     */
    int isReset = 0; // bat dau dinh nghia false
    /**
     * onKeyDown reads these flags to decide whether the back key closes the fault panel, closes
     * the tip panel or opens the exit dialog.
     */
    boolean isOpenFault = false, isOpenTip = false;
    LinearLayout lnBoxExampleTip, lnListLinnearTipExample;
    Dialog dialogExit;
    ScrollView scrollViewResult;
    /**
     * True from the end of the zoom-in animation until addFragment or the end of the zoom-out
     * animation. It decides whether next and previous zoom out first, whether onLoaded pauses the
     * player and whether a pause shows the cover box.
     */
    boolean isVideoBig = false;
    /**
     * heightRlvideoStart is the height of a 16:9 frame across the full screen width, for example
     * 1080 px wide gives 1080 * 9 / 16 = 607 px. zoomInVideoYoutube uses it as the enlarged player
     * height.
     */
    int heightScreen = 0, widthScreen = 0, heightRlvideoStart = 0;
    static String YOUTUBE_API_KEY;
    /**
     * Holds the timer that pauses playback at the end of a line. Every method that starts playback
     * or a new timer cancels the previous one first, so at most one timer is expected to run.
     */
    public CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_speaking_activity);
        helperFunction = new HelperFunction();
        // A missing extra gives null here, which the check below sends to the logout branch
        // together with an empty id.
        songId = getIntent().getStringExtra("SONG_ID");
        // Without a connection the method returns before any view is looked up or listener set.
        // The lifecycle methods below null-check the player, timer, dialog and tasks, so they
        // still run without error in that state.
        boolean isConnectingToInternet = new ConnectionDetector(this).isConnectingToInternet();
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(this);
            return;
        }
        if (songId != null && !songId.equalsIgnoreCase("")) {
            changeColorStatusBar(0);
            YOUTUBE_API_KEY = getResources().getString(R.string.google_api_key);
            helperLyricLearnModel = new HelperLyricLearnModel();
            helperSongModel = new HelperSongModel();
            helperFaultListenModel = new HelperFaultListenModel();
            config = new Config();
            listLyricModel = new ArrayList<>();
            listFault = new ArrayList<>();

            animationSlideUp = AnimationUtils.loadAnimation(this, R.anim.anim_show_toolbar);
            animationSlideDown = AnimationUtils.loadAnimation(this, R.anim.anim_hide_toolbar);
            animPopEnter = AnimationUtils.loadAnimation(LearningSpeakingActivity.this,
                    R.anim.enter);
            // addControls must run first because every later call in this group dereferences the
            // views it looks up. The screen size is read after the download is started;
            // heightRlvideoStart is only needed once the player exists and a line is answered.
            addControls();
            setMinWidthYoutubePlayer();
            getDataAsysTask();
            addEvents();
            getWidthHeightScreen();
            setHeightRlBoxBigVideo();

        } else {
            // With no song id the screen does no setup at all and hands over to the helper's
            // logout routine.
            helperFunction.logOutAndDeleteSharepreference(LearningSpeakingActivity.this);
        }
    }

    /**
     * Sets the cover box to the same 16:9 height the enlarged player uses, so the box lines up
     * with the player when onPaused or onRestart shows it. The locals shadow the fields of the
     * same names, so the fields are left unchanged here.
     */
    private void setHeightRlBoxBigVideo() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightScreen = displaymetrics.heightPixels;
        int widthScreen = displaymetrics.widthPixels;
        // For example a 720 px wide screen gives 720 * 9 / 16 = 405 px; integer division drops any
        // fraction.
        int heightVideoScreen = (widthScreen * 9) / 16;
        rlBoxBigVideo.setMinimumHeight(heightVideoScreen);
        rlBoxBigVideo.requestLayout();
    }

    /**
     * Stores the screen size in the fields, which zoomInVideoYoutube reads later for the enlarged
     * player height.
     */
    public void getWidthHeightScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        heightScreen = displaymetrics.heightPixels;
        widthScreen = displaymetrics.widthPixels;
        heightRlvideoStart = (widthScreen * 9) / 16;
    }

    /**
     * Wires every button of the screen. Navigation, replay and relearn go to the lesson methods,
     * while the bell, tip, close and back images open or close the overlay panels.
     */
    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogExit();
            }
        });
        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeVideoFragment();
            }
        });
        rlBoxNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventNextFragment();
            }
        });
        rlBoxPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventPrevFragment();

            }
        });
        rlBoxRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runVideoWhenRelearn();
            }
        });
        imgBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxFault();
            }
        });
        // position indexes listFault directly because the spinner's adapter wraps that same list,
        // so the label always matches the selected fault type.
        spFault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                txtItemFaultSelected.setText(listFault.get(position).getFaultName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        imgCloseFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBoxFault();
                helperFunction.hideSoftKeyboard(LearningSpeakingActivity.this);
            }
        });
        // The cancel button acts on ACTION_DOWN and returns true, so the panel closes on the press
        // and the rest of the gesture is consumed; other actions fall through unhandled.
        btnDestroy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        helperFunction.hideSoftKeyboard(LearningSpeakingActivity.this);
                        closeBoxFault();
                        return true;

                }
                return false;
            }
        });
        // Like the cancel button, sending fires on the press. Returning true consumes the gesture
        // whether or not the text check passes.
        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        // An empty description is rejected with a toast before any request is
                        // built; the keyboard is hidden only when the report goes out.
                        if (!edtContentFault.getText().toString().equalsIgnoreCase("")) {
                            helperFunction.hideSoftKeyboard(LearningSpeakingActivity.this);
                            sentFaultToServer();
                        } else {
                            Toast.makeText(LearningSpeakingActivity.this,
                                    getResources().getString(R.string.str_should_enter_content_err), Toast.LENGTH_SHORT).show();
                        }
                        return true;

                }
                return false;
            }
        });
        rlBtnTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogTip();
            }
        });
        imgBackTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBoxTip();
            }
        });
    }

    /**
     * Moves to the next line, or leaves the screen after the last one. The index only advances
     * once the player exists, so before initialization the button hides the relearn box and does
     * nothing else.
     */
    public void eventNextFragment() {
        // With 5 lines the last index is 4, so indexes 0 to 3 advance and index 4 takes the else
        // branch to the next learning step.
        if (indexAtFragment < listLyricModel.size() - 1) {
            rlBoxRelearn.setVisibility(View.GONE);
            imgSound.setVisibility(View.VISIBLE);
            // When the video is enlarged, zoomOutVideoYoutube shrinks it first and its end handler
            // calls addFragment because isReset is 0; otherwise the fragment is swapped at once.
            if (myPlayer != null) {
                indexAtFragment++;
                backOrPrev = 1;
                if (isVideoBig) {
                    zoomOutVideoYoutube();
                } else {
                    addFragment();
                }
                rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_blue);
            }
        } else {
            // After the last line the song model is passed on to the step-change screen and this
            // activity finishes, so the back stack does not return here.
            Intent intentChangeStepLearnLyric = new Intent(LearningSpeakingActivity.this,
                    ChangeStepLearnLyricActivity.class);
            intentChangeStepLearnLyric.putExtra("SONG_MODEL", songModel);
            startActivity(intentChangeStepLearnLyric,
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
            finish();
        }
        // The bar animates from its current value to the share of lines reached. For example index
        // 3 of 10 lines gives (3 + 1) * 100 / 10 = 40. This also runs in the finishing branch.
        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(),
                ((indexAtFragment + 1) * 100) / listLyricModel.size());
        anim.setDuration(300);
        progressBar.startAnimation(anim);
    }

    /**
     * Mirror of eventNextFragment. Here the progress animation only runs when there was an earlier
     * line, and the button turns gray once the first line is reached.
     */
    public void eventPrevFragment() {
        if (indexAtFragment > 0) {
            rlBoxRelearn.setVisibility(View.GONE);
            imgSound.setVisibility(View.VISIBLE);
            if (myPlayer != null) {
                indexAtFragment--;
                backOrPrev = 0;   // 0 co nghia prev
                if (isVideoBig) {
                    zoomOutVideoYoutube();
                } else {
                    addFragment();
                }
            }
            // Going back from index 2 to index 1 with 4 lines animates to (1 + 1) * 100 / 4 = 50.
            ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(),
                    ((indexAtFragment + 1) * 100) / listLyricModel.size());
            anim.setDuration(300);
            progressBar.startAnimation(anim);
        }
        if (indexAtFragment == 0) {
            rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        }
    }

    /**
     * Posts a user's report about the current line. The request carries the stored user id and
     * login token, the song id, the current line's reference id, the typed text and the id of the
     * selected fault type.
     */
    private void sentFaultToServer() {
        boolean isConnectingToInternet = new ConnectionDetector(this).isConnectingToInternet();
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(this);
        }
        // user_id and login_token are read from the stored user data on every call rather than
        // kept in fields.
        HashMap<String, String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(this);
        // su dung map dish toi mang luoi
        HashMap<String, String> map = new HashMap<>();
        map.put("urlCallService", "https://musicapp.example/feedback-listen");
        map.put("user_id", hashMapInfoUser.get("user_id"));
        map.put("login_token", hashMapInfoUser.get("login_token"));
        map.put("song_id", "" + songId);
        // The report refers to the line at indexAtFragment at the moment of sending, not the line
        // that was on screen when the panel was opened.
        map.put("sentence", "" + listLyricModel.get(indexAtFragment).getLyricRefId());
        map.put("fault_content", "" + edtContentFault.getText());
        // The spinner position maps to listFault because the adapter is built on that list in
        // insertDataFault.
        map.put("fault_type", "" + listFault.get(spFault.getSelectedItemPosition()).getId());
        /** Tạo DataDownloadListener **/
        taskTogetherPostData = new TaskTogether(this, true);
        // Only a response with both is_success and is_logined equal to 1 shows the success box.
        // Any other response leaves the panel as it is, and unparsable JSON is only printed.
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("is_success") == 1 && jsonObject.getInt("is_logined") == 1) {
                        openBoxSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The map carries the endpoint under urlCallService next to the form fields; the task is
        // kept in a field so destroyObject can cancel it.
        taskTogetherPostData.execute(map);
    }

    /**
     * Looks up every view once. The fault and tip views are searched inside layoutFault and
     * layoutTip, so their ids only need to be unique within those included layouts.
     */
    private void addControls() {
        scrollViewResult = (ScrollView) findViewById(R.id.scrollViewResult);
        youtubeplayerfragment = (RelativeLayout) findViewById(R.id.youtubeplayerfragment);
        rlBoxBigVideo = (RelativeLayout) findViewById(R.id.rlBoxBigVideo);
        txtLyricEnShow = (TextView) findViewById(R.id.txtLyricEnShow);
        txtLyricViShow = (TextView) findViewById(R.id.txtLyricViShow);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        imgRepeat = (ImageView) findViewById(R.id.imgRepeat);
        rlBoxPrev = (RelativeLayout) findViewById(R.id.rlBoxPrev);
        rlBoxNext = (RelativeLayout) findViewById(R.id.rlBoxNext);
        rlContentFragment = (RelativeLayout) findViewById(R.id.rlContentFragment);
        rlBoxRelearn = (RelativeLayout) findViewById(R.id.rlBoxRelearn);
        imgSound = (ImageView) findViewById(R.id.imgSound);
        imgBell = (ImageView) findViewById(R.id.imgBell);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        // layoutFault must be found before the lookups below it, which search only inside it.
        layoutFault = (View) findViewById(R.id.layoutFault);
        rlBoxBackgroundDialog = (RelativeLayout) findViewById(R.id.rlBoxBackgroundDialog);
        rlBoxSentSuccess = (RelativeLayout) layoutFault.findViewById(R.id.rlBoxSentSuccess);
        imgCloseFault = (ImageView) layoutFault.findViewById(R.id.imgCloseFault);
        rlBoxFault = (RelativeLayout) layoutFault.findViewById(R.id.rlBoxFault);
        spFault = (Spinner) layoutFault.findViewById(R.id.spFault);
        edtContentFault = (EditText) layoutFault.findViewById(R.id.edtContentFault);
        btnDestroy = (Button) layoutFault.findViewById(R.id.btnDestroy);
        btnSent = (Button) layoutFault.findViewById(R.id.btnSent);
        txtItemFaultSelected = (TextView) layoutFault.findViewById(R.id.txtItemFaultSelected);
        imgSuccess = (ImageView) layoutFault.findViewById(R.id.imgSuccess);
        rlBtnTip = (RelativeLayout) findViewById(R.id.rlBtnTip);
        helperFunction.setupUI(rlBoxFault, LearningSpeakingActivity.this);
        // fill for tip
        rlBoxBackgroundDialogTip = (RelativeLayout) findViewById(R.id.rlBoxBackgroundDialogTip);
        layoutTip = (View) findViewById(R.id.layoutTip);
        imgBackTip = (ImageView) layoutTip.findViewById(R.id.imgBackTip);
        txtLyricTip = (TextView) layoutTip.findViewById(R.id.txtLyricTip);
        txtStructureTip = (TextView) layoutTip.findViewById(R.id.txtStructureTip);
        txtGuideTip = (TextView) layoutTip.findViewById(R.id.txtGuideTip);
        lnBoxExampleTip = (LinearLayout) layoutTip.findViewById(R.id.lnBoxExampleTip);
        lnListLinnearTipExample = (LinearLayout) layoutTip.findViewById(R.id.lnListLinnearTipExample);
    }

    /**
     * Requests the lesson for songId and fills the song, the lyric lines and the fault types from
     * one response.
     */
    private void getDataAsysTask() {
        boolean isConnectingToInternet = new ConnectionDetector(this).isConnectingToInternet();
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(this);
        }
        // Cleared before each request so jsonResult never holds a body from an earlier call.
        jsonResult = "";
        HashMap<String, String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(this);
        // su dung map dish toi mang luoi
        HashMap<String, String> map = new HashMap<>();
        map.put("urlCallService", "https://musicapp.example/learning-lyric");
        map.put("user_id", hashMapInfoUser.get("user_id"));
        map.put("login_token", hashMapInfoUser.get("login_token"));
        map.put("song_id", "" + songId);
        /** Tạo DataDownloadListener **/
        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String s) {
                jsonResult = s;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // is_expired is read as a string and parsed; a value of 1 sends the user to
                    // the premium screen and finishes this activity.
                    if (jsonObject.has("is_expired") && Integer.parseInt(jsonObject.getString("is_expired")) == 1) {
                        Intent intentExpired = new Intent(LearningSpeakingActivity.this, PremiumIntroActivity.class);
                        startActivity(intentExpired);
                        finish();
                    }
                    // Both keys are required. The song is parsed first so addYoutube can start the
                    // player, then the lines fill listLyricModel before addFragment reads index 0.
                    // The first progress step is 100 / size, for example 100 / 8 = 12.
                    if (jsonObject.has("learning_data") && jsonObject.has("song_info")) {
                        addDataSongModel(jsonObject.getString("song_info"));
                        addDataLearnWrite(jsonObject.getString("learning_data"));
                        addFragment();
                        progressBar.setProgress(100 / listLyricModel.size());
                    }
                    //them du lieu loi
                    if (jsonObject.has("fault_system")) {
                        // Fault types are loaded independently of the lyric data, so the fault
                        // panel can work even when the lesson keys are absent.
                        insertDataFault(jsonObject.getString("fault_system"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(map);
    }

    /**
     * Appends the fault types to listFault and binds them to the spinner. The first entry, if any,
     * becomes the default label.
     */
    private void insertDataFault(String jsonFault) {
        // A malformed entry ends the loop with the earlier entries kept, and the adapter below is
        // still bound to whatever was added.
        try {
            JSONArray jsonArray = new JSONArray(jsonFault);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                FaultListenModel faultListenModel = helperFaultListenModel.getFaultModel(object.toString());
                listFault.add(faultListenModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //set adapter Spinner
        faultListenModelArrayAdapter = new ArrayAdapter<FaultListenModel>(LearningSpeakingActivity.this, android.R.layout.simple_spinner_item, listFault);
        faultListenModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spFault.setAdapter(faultListenModelArrayAdapter);
        //set default for txt
        if (!listFault.isEmpty()) {
            txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        }
    }


    //handle add data cho fragment
    private void addFragment() {
        // Pausing stops the previous line's clip. The lines below then reset the enlarged-video
        // state, so a direct call never leaves the result view or cover box showing.
        if (myPlayer != null) myPlayer.pause();
        rlBoxBigVideo.setVisibility(View.GONE);
        isVideoBig = false;
        scrollViewResult.setVisibility(View.GONE);
        rlContentFragment.setVisibility(View.VISIBLE);
        changeColorStatusBar(0);
        // Both the English and the second-language text of the current line are shown above the
        // fragment.
        txtLyricEnShow.setText(listLyricModel.get(indexAtFragment).getLyricEn());
        txtLyricViShow.setText(listLyricModel.get(indexAtFragment).getLyricVi());
        // add data cho fragment
        Bundle bundle = new Bundle();
        bundle.putSerializable("LYRIC_LEARN_MODEL", listLyricModel.get(indexAtFragment));
        learningSpeakingFragment = new LearningSpeakingFragment();
        learningSpeakingFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // 1 slides forward with enter/exit, 0 slides back with pop_enter/pop_exit, and any other
        // value replaces the fragment without custom animations.
        if (backOrPrev == 1) {
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        } else if (backOrPrev == 0) {
            transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
        }
        transaction.replace(R.id.rlContentFragment, learningSpeakingFragment);
        // commitAllowingStateLoss lets the swap go through even after the activity's state is
        // saved, for example when an animation end handler calls this method. The transaction may
        // then be lost if the state is restored.
        transaction.commitAllowingStateLoss();

        // neu ton tai tip thi dien du lieu cho box tip
        if (listLyricModel.get(indexAtFragment).getTipId() != 0) {
            // The tip panel is filled only for lines with a nonzero tip id; runVideoWhenTrue hides
            // the tip button for the others.
            addDataForBoxTip();
        }
    }

    /**
     * Copies the current line's tip into the tip panel. The sample field is a JSON array of
     * objects, each giving one example under "tip_sample".
     */
    private void addDataForBoxTip() {
        txtLyricTip.setText(listLyricModel.get(indexAtFragment).getLyricEn());
        txtStructureTip.setText(listLyricModel.get(indexAtFragment).getTipStructure());
        txtGuideTip.setText(listLyricModel.get(indexAtFragment).getTipGuide());
        // An empty sample string hides the examples box instead of parsing it.
        if (!listLyricModel.get(indexAtFragment).getTipSample().equalsIgnoreCase("")) {
            lnBoxExampleTip.setVisibility(View.VISIBLE);
            // The old example rows are removed first; otherwise each line would add its samples
            // under those of earlier lines.
            lnListLinnearTipExample.removeAllViews();
            try {
                // If an entry is malformed, the loop stops and the rows added before it stay
                // visible.
                JSONArray jsonArray = new JSONArray(listLyricModel.get(indexAtFragment).getTipSample());

                for (int i = 0; i < jsonArray.length(); i++) {
                    // view holder cho moi thang item
                    LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    // The row is inflated without a parent and then added to the list container,
                    // which sets its layout params.
                    View v = inflater.inflate(R.layout.item_example_tip, null);
                    TextView txtExample = (TextView) v.findViewById(R.id.txtExample);
                    txtExample.setText(jsonArray.getJSONObject(i).getString("tip_sample"));
                    //them view
                    lnListLinnearTipExample.addView(v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            lnBoxExampleTip.setVisibility(View.GONE);
        }
    }

    /**
     * Builds songModel from the song JSON and then creates the player. A malformed string throws
     * before either step, so songModel and myPlayer stay null and next and previous do not
     * advance.
     */
    private void addDataSongModel(String songModelJson) {
        try {
            // validate the song json before building the model
            new JSONObject(songModelJson);
            // songModel must be set before addYoutube, since the player's init callback reads its
            // YouTube id.
            songModel = helperSongModel.getSongModel(songModelJson);
            addYoutube();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends one LyricLearnModel per array element to listLyricModel. The list is not cleared
     * here, and elements before a malformed one are kept.
     */
    private void addDataLearnWrite(String learnWriteJson) {
        try {
            // Each element is turned back into a string because the helper builds the model from
            // JSON text.
            JSONArray jsonArray = new JSONArray(learnWriteJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LyricLearnModel lyricLearnModel = helperLyricLearnModel.getLyricLearnModel(jsonObject.toString());
                listLyricModel.add(lyricLearnModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //them youtube
    private void addYoutube() {
        //add
        myYouTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        // The player fragment is placed into the youtubeplayerfragment container, whose size and
        // alpha decide whether the video is collapsed or enlarged.
        getSupportFragmentManager().beginTransaction().add(R.id.youtubeplayerfragment, myYouTubePlayerFragment).commitAllowingStateLoss();
        //init
        initYoutube();
    }

    /**
     * Initializes the player with the key from resources. onRestart calls this again on the
     * existing fragment.
     */
    private void initYoutube() {

        // Initialization reports back asynchronously, so the callback reads the line at
        // indexAtFragment at that time, not when this call was made.
        myYouTubePlayerFragment.initialize(getResources().getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                // b is the YouTube API's wasRestored flag; only a fresh player is stored and
                // configured.
                if (!b) {
                    myPlayer = youTubePlayer;
                    myPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                    // The video is loaded at the current line's start in milliseconds, for example
                    // a start of 12.5 s gives 12500.
                    myPlayer.loadVideo(songModel.getSongYoutubeId(), (int) (listLyricModel.get(indexAtFragment).getStartTime() * 1000));
                    myPlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onLoaded(String s) {
                            // A loaded video is paused unless the player is enlarged, so loading
                            // does not start playback in the collapsed state.
                            if (!isVideoBig) {
                                myPlayer.pause();
                            }
                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onVideoStarted() {
                        }

                        @Override
                        public void onVideoEnded() {
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                        }
                    });
                    myPlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {

                            // Every start of playback hides the cover box and starts a fresh timer
                            // for the current line's segment.
                            if (countDownTimer != null) countDownTimer.cancel();
                            rlBoxBigVideo.setVisibility(View.GONE);
                            playYoutubeFolowTime();


                        }

                        @Override
                        public void onPaused() {
                            // Only a pause that occurs while a timer exists shows the replay
                            // button and, when enlarged, the cover box.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                imgRepeat.setVisibility(View.VISIBLE);
                                if (isVideoBig) {
                                    rlBoxBigVideo.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onStopped() {
                            // A stop cancels the segment timer so it cannot pause the player
                            // later.
                            if (countDownTimer != null) countDownTimer.cancel();

                        }

                        @Override
                        public void onBuffering(boolean b) {
                        }

                        @Override
                        public void onSeekTo(int i) {
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
    }

    //handle sound test
    public void setTimeVideoFragment() {
        // Any running timer is cancelled first. If the player is already playing, nothing else
        // happens and the segment is not restarted.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Seeking to the line start and calling play triggers onPlaying, which starts the timer
        // that ends the segment.
        if (myPlayer != null && !myPlayer.isPlaying()) {
            myPlayer.seekToMillis((int) (listLyricModel.get(indexAtFragment).getStartTime() * 1000));
            myPlayer.play();
            imgRepeat.setVisibility(View.GONE);
        }
    }

    //event video
    private void playYoutubeFolowTime() {
        // Cancelling first keeps two timers from pausing the player at different times.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The segment length in milliseconds, for example start 12.5 s and end 15.2 s give 15200 -
        // 12500 = 2700; the cast truncates any fraction.
        int timeShowYoutube = (int) (listLyricModel.get(indexAtFragment).getEndTime() * 1000 - listLyricModel.get(indexAtFragment).getStartTime() * 1000);
        // 500 ms is added so the end of the line is not cut off, giving 3200 ms in the example,
        // measured from when onPlaying fires. The 100 ms ticks do nothing.
        countDownTimer = new CountDownTimer(timeShowYoutube + 500, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Pausing at the end fires onPaused, which shows the replay button because the
                // timer field is still set.
                myPlayer.pause();
            }
        }.start();
    }

    //handle event video
    public void runVideoWhenTrue() {
        // khi co dung tra loi kich thuoc video phong to
        if (myPlayer != null) {
            // The question area is hidden while the enlarged video and result view take its place.
            rlContentFragment.setVisibility(View.GONE);
            zoomInVideoYoutube();
            // neu ton tai tip thi hien ko thi an
            if (listLyricModel.get(indexAtFragment).getTipId() != 0) {
                // The tip button shows only for lines with a nonzero tip id, the same test
                // addFragment uses to fill the tip panel.
                rlBtnTip.setVisibility(View.VISIBLE);
            } else {
                rlBtnTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restarts the current line from the question state. It shows the same fragment again without
     * a slide, then shrinks the video.
     */
    public void runVideoWhenRelearn() {
        rlBoxRelearn.setVisibility(View.GONE);
        imgSound.setVisibility(View.VISIBLE);
        // -1 makes addFragment skip both slide animations, since the line does not change.
        backOrPrev = -1;
        // addFragment is called directly below, so isReset = 1 stops the zoom-out end handler from
        // adding the same fragment a second time.
        isReset = 1; // danh dau phan nay ko call add fragment tren ham dung diu`
        addFragment();
        zoomOutVideoYoutube();
    }

    //handle disable hoac enable view
    private void openBoxSuccess() {
        // The success view pops in over the fault form; openBoxFault and openDialogTip hide it
        // again.
        rlBoxSentSuccess.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.startAnimation(animPopEnter);
    }

    /**
     * Pauses playback and resets the form, clearing the text and selecting the first fault type,
     * before sliding the fault panel up. It does not open while the fault list is empty.
     */
    private void openBoxFault() {
        if (listFault.isEmpty()) {
            return;
        }
        // Playback is only paused when running, and its timer is cancelled so it cannot fire while
        // the panel is open.
        if (myPlayer != null && myPlayer.isPlaying()) {
            myPlayer.pause();
            if (countDownTimer != null) countDownTimer.cancel();

        }
        rlBoxSentSuccess.setVisibility(View.GONE);
        edtContentFault.setText("");
        txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        spFault.setSelection(0);
        // The fault box's pending animation is cleared before the panel slides up.
        rlBoxFault.clearAnimation();
        rlBoxBackgroundDialog.setVisibility(View.VISIBLE);
        layoutFault.setVisibility(View.VISIBLE);
        layoutFault.startAnimation(animationSlideUp);
        // Setting the flag lets the back key close this panel, and status bar color 1 marks the
        // open panel.
        isOpenFault = true;
        changeColorStatusBar(1);
    }

    /**
     * Pauses any playback, slides the fault panel down, and hides the panel and dim background
     * once the slide ends.
     */
    private void closeBoxFault() {
        if (myPlayer != null && myPlayer.isPlaying()) {
            myPlayer.pause();
            if (countDownTimer != null) countDownTimer.cancel();
        }
        layoutFault.clearAnimation();
        layoutFault.startAnimation(animationSlideDown);
        // The listener is set after the animation starts but before it ends, so onAnimationEnd
        // still fires. animationSlideDown is shared with closeBoxTip, and each call replaces its
        // listener.
        animationSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutFault.setVisibility(View.GONE);
                rlBoxBackgroundDialog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The flag and status bar are reset at once, while the views are only hidden when the
        // slide ends.
        isOpenFault = false;
        changeColorStatusBar(0);
    }

    /**
     * Builds a new borderless, transparent, full-screen dialog on each call; the field keeps the
     * last one so pauseObject and destroyObject can dismiss it.
     */
    public void showDialogExit() {
        dialogExit = new Dialog(this);
        // Window features must be requested before setContentView, so this order is required.
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.show();
        TextView txtBackLearn = (TextView) dialogExit.findViewById(R.id.txtBackLearn);
        TextView txtExitLearn = (TextView) dialogExit.findViewById(R.id.txtExitLearn);
        txtBackLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });
        txtExitLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a song id, leaving opens that song's result screen before finishing;
                // otherwise the activity just finishes.
                if (songId != null && !songId.equalsIgnoreCase("")) {
                    dialogExit.dismiss();
                    Intent intentLearning = new Intent(LearningSpeakingActivity.this, ResultLearningSongActivity.class);
                    intentLearning.putExtra("SONG_ID", songId);
                    Bundle b = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intentLearning, b);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Opens the tip panel over a paused video with the tip status bar color; it reuses the fault
     * panel's dim background and slide-up animation.
     */
    public void openDialogTip() {
        if (myPlayer != null && myPlayer.isPlaying()) {
            myPlayer.pause();
            imgRepeat.setVisibility(View.VISIBLE);
            if (countDownTimer != null) countDownTimer.cancel();
        }
        // Any playing clip is paused before this, and the replay button is shown so the line can
        // be played again after the tip closes.
        changeColorStatusBarTip();
        layoutTip.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.setVisibility(View.GONE);
        rlBoxFault.clearAnimation();
        rlBoxBackgroundDialog.setVisibility(View.VISIBLE);
        layoutTip.setVisibility(View.VISIBLE);
        // isOpenTip lets the back key close this panel; the fault flag is untouched.
        layoutTip.startAnimation(animationSlideUp);
        isOpenTip = true;
    }

    /**
     * Restores the default status bar color and slides the tip panel down, hiding it and the dim
     * background when the slide ends.
     */
    public void closeBoxTip() {
        changeColorStatusBar(0);
        layoutTip.clearAnimation();
        layoutTip.startAnimation(animationSlideDown);
        animationSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutTip.setVisibility(View.GONE);
                rlBoxBackgroundDialog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The flag is cleared at once, while the views stay visible until the slide ends.
        isOpenTip = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the fault panel first, then the tip panel, and otherwise opens the
        // exit dialog; super is skipped for it, so the activity is left only through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //kiem tra open hay ko
            if (isOpenFault) {
                closeBoxFault();
            } else if (isOpenTip) {
                closeBoxTip();
            } else {
                showDialogExit();
            }
            // Returning false here reports the key as not consumed, but the default handling was
            // already skipped above.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //life circle
    @Override
    protected void onPause() {
        // Stops playback, the segment timer and the exit dialog whenever the activity leaves the
        // foreground.
        super.onPause();
        pauseObject();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player is initialized again on the existing fragment, and the cover box is shown
        // over the video until playback starts.
        if (countDownTimer != null) countDownTimer.cancel();
        // Without a player fragment (no song data yet) there is nothing to re-initialize.
        if (myYouTubePlayerFragment != null) {
            initYoutube();
            rlBoxBigVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and cancels both network tasks.
        super.onDestroy();
        destroyObject();


    }

    /**
     * Pauses without releasing the player, so onRestart can initialize it again.
     */
    public void pauseObject() {
        if (countDownTimer != null) countDownTimer.cancel();
        if (myPlayer != null) {
            myPlayer.pause();
        }
        if (dialogExit != null) dialogExit.dismiss();
    }

    /**
     * Unlike pauseObject, this releases the player. Both tasks are cancelled with interruption so
     * their callbacks do not touch the destroyed screen.
     */
    public void destroyObject() {
        if (countDownTimer != null) countDownTimer.cancel();
        if (myPlayer != null) {
            myPlayer.release();
        }
        if (dialogExit != null) dialogExit.dismiss();
        // Each task is only cancelled if it was created.
        if (taskTogetherGetData != null) taskTogetherGetData.cancel(true);
        if (taskTogetherPostData != null) taskTogetherPostData.cancel(true);
    }

    /**
     * Sets the status bar color for the screen state: 0 gives the default color and any other
     * value the red color used while the fault panel is open.
     */
    private void changeColorStatusBar(int idColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = 0;
            if (idColor == 0) {
                color = getResources().getColor(R.color.colorStatusbarTabMe);
            } else {
                color = getResources().getColor(R.color.colorStatusBarRed);
            }
            // The system-bar background flag is dropped only when both the new color and the
            // navigation bar are black; otherwise it is set, which setStatusBarColor needs to take
            // effect.
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    /**
     * Same as changeColorStatusBar but with the tip panel's color.
     */
    private void changeColorStatusBarTip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = 0;
            color = getResources().getColor(R.color.colorStatusBarTip);

            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    /**
     * Puts the player in its collapsed state: full width, 110 dp tall, no margins, fully
     * transparent. It stays in the layout but is not visible. The zoom-out end handler restores
     * exactly these values.
     */
    public void setMinWidthYoutubePlayer() {
        RelativeLayout.LayoutParams mErp = (RelativeLayout.LayoutParams) youtubeplayerfragment.getLayoutParams();
        mErp.setMargins(0, 0, 0, 0);
        mErp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mErp.height = (int) HelperFunction.convertDpToPixel(110, this);
        youtubeplayerfragment.setPadding(0, 0, 0, 0);
        youtubeplayerfragment.setLayoutParams(mErp);
        // Alpha 0 hides the player while keeping it laid out, so it can load and play without
        // showing.
        youtubeplayerfragment.setAlpha(0);
    }

    /**
     * Enlarges the player after a correct answer: it becomes visible, gets a 68 dp top margin and
     * the 16:9 screen-width height, and is centered.
     */
    public void zoomInVideoYoutube() {
        rlBoxBigVideo.setVisibility(View.GONE);
        youtubeplayerfragment.setAlpha(1);
        RelativeLayout.LayoutParams mErp = (RelativeLayout.LayoutParams) youtubeplayerfragment.getLayoutParams();
        // The 68 dp top margin keeps the enlarged video below the header.
        mErp.setMargins(0, (int) HelperFunction.convertDpToPixel(68, this), 0, 0);
        mErp.height = heightRlvideoStart;
        mErp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        youtubeplayerfragment.setLayoutParams(mErp);
        youtubeplayerfragment.requestLayout();
        // The zoom animation runs on the new layout; playback starts only when it ends.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_zoom_in_video_youtube);
        youtubeplayerfragment.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setTimeVideoFragment starts the line from its start time, and isVideoBig is only
                // set after that call; the result view then zooms in below the video.
                setTimeVideoFragment();
                isVideoBig = true;
                final Animation animationZoomImg = AnimationUtils.loadAnimation(LearningSpeakingActivity.this, R.anim.anim_zoom_img);
                scrollViewResult.setVisibility(View.VISIBLE);
                scrollViewResult.startAnimation(animationZoomImg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Hides the cover box and result view and shrinks the player back to the collapsed layout,
     * then shows the fragment for the current index unless isReset says it is already shown.
     */
    public void zoomOutVideoYoutube() {
        rlBoxBigVideo.setVisibility(View.GONE);
        rlContentFragment.setVisibility(View.VISIBLE);

        // The result view fades out and is hidden only when that animation ends.
        final Animation animationAlphaOut = AnimationUtils.loadAnimation(this, R.anim.anim_hide_question_zoom_and_alspha);
        scrollViewResult.startAnimation(animationAlphaOut);
        animationAlphaOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollViewResult.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The player's own zoom-out runs in parallel with the fade of the result view.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_zoom_out_video_youtube);
        youtubeplayerfragment.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout values here match setMinWidthYoutubePlayer, so the player returns to
                // the same collapsed state it had at start.
                isVideoBig = false;
                RelativeLayout.LayoutParams mErp = (RelativeLayout.LayoutParams) youtubeplayerfragment.getLayoutParams();
                mErp.setMargins(0, 0, 0, 0);
                mErp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                mErp.height = (int) HelperFunction.convertDpToPixel(110, LearningSpeakingActivity.this);
                youtubeplayerfragment.setPadding(0, 0, 0, 0);
                youtubeplayerfragment.setLayoutParams(mErp);
                youtubeplayerfragment.setAlpha(0);
                // isReset is cleared after the check in every case, so only the one zoom-out that
                // follows a relearn skips addFragment.
                if (isReset == 0) {
                    addFragment();
                }
                //bat dau dinh nghia false
                isReset = 0;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears the application's cache when the system reports low memory.
        VocaMusicApplication.deleteCache(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
