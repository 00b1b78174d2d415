/*
 * Runs one lyric-learning session for a song: it fetches the song's learning data, steps through
 * the sentences one at a time, and plays each sentence's slice of a YouTube video. The fetch fills
 * the shared static list of sentence models and registers a player listener; once the player is
 * ready, `indexAtFragment` picks the current sentence for the fragment, the lyric texts, the video
 * start and end times and the tip panel. Next and Previous move that index, and `addFragment`
 * rebuilds the screen for it. `runVideoWhenTrue` and `zoomOutVideoYoutube` switch between a hidden
 * mini player with the question fragment and a full-width player with the result view. Two
 * slide-up panels, for reporting a fault in a sentence and for showing a tip, sit over the screen
 * and are closed by Back first.
 */
package com.solvolor.vocamusic.lyric.learn_lyric;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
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
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnLyricActivity extends BaseActivity {


    /**
     * The view is created with alpha 0 and small margins, and only becomes visible while the video
     * is zoomed in.
     */
    YouTubePlayerView youTubePlayerView;
    /**
     * Null until the player listener's onReady fires, so every use checks it first; until then
     * Next and Previous cannot move the index.
     */
    YouTubePlayer yPlayer;

    /**
     * Kept in fields so onDestroy can cancel a request that is still running.
     */
    TaskTogether taskTogetherGetData;
    TaskTogether taskTogetherPostData;
    Dialog dialogExit;

    /**
     * Holds each distinct lyric reference id once, while `listLyricModel` holds every parsed
     * sentence, duplicates included; both are static and reset in onCreate.
     */
    public static ArrayList<String> arrListId;
    public static ArrayList<LyricLearnModel> listLyricModel;


    RelativeLayout rlVideo;
    ImageView imgRepeat;
    RelativeLayout rlBoxPrev, rlContentFragment;
    TextView txtLyricEnShow, txtLyricViShow;
    ProgressBar progressBar;
    RelativeLayout rlBoxNext;
    LyricLearnItemFragment lyricLearnItemFragment;
    RelativeLayout rlBoxRelearn;
    ImageView imgBell, imgClose;

    View layoutFault;
    RelativeLayout rlBoxBackgroundDialog, rlBoxSentSuccess, rlBoxBigVideo;

    /**
     * Index into `listLyricModel` of the sentence on screen, from 0 to size - 1; static, so it is
     * reset to 0 in onCreate for each new session.
     */
    public static int indexAtFragment = 0;
    /**
     * Next and Previous do nothing while this is false; each move and each `addFragment` set it
     * back to false, so only one move is taken per sentence.
     */
    public static boolean isClickPrevNext = false;
    String songId = "";
    String jsonResult = "";
    /**
     * Picks the fragment transition in `addFragment`: 1 for forward animations, 0 for pop
     * animations, and -1 for no custom animation, as used on relearn.
     */
    int backOrPrev = -1;
    int isReset = 0;//0: next va back
    //1: relearn
    int quantity = 0;
    HelperFunction helperFunction;
    HelperLyricLearnModel helperLyricLearnModel;
    HelperSongModel helperSongModel;
    SongModel songModel;
    Config config;
    /**
     * Token from the learning-data response, passed to each fragment in its arguments.
     */
    public static String token = "";

    Animation animationSlideUp;
    Animation animationSlideDown;
    Animation animPopEnter;

    boolean isOpenFault = false;
    boolean isOpenTip = false;
    boolean isVideoBig = false;

    ImageView imgCloseFault, imgSuccess;
    RelativeLayout rlBoxFault, rlBtnTip;
    Spinner spFault;
    EditText edtContentFault;
    Button btnDestroy, btnSent;
    TextView txtItemFaultSelected;
    HelperFaultListenModel helperFaultListenModel;
    ArrayList<FaultListenModel> listFault;
    ArrayAdapter<FaultListenModel> faultListenModelArrayAdapter;

    View layoutTip;
    RelativeLayout rlBoxBackgroundDialogTip;
    LinearLayout lnListLinnearTipExample, lnBoxExampleTip;
    TextView txtLyricTip, txtStructureTip, txtGuideTip;
    ImageView imgBackTip;

    int heightScreen = 0;
    int widthScreen = 0;
    /**
     * Height for the zoomed-in player: 16:9 of the screen width, for example 1080 * 9 / 16 = 607
     * pixels.
     */
    int heightRlvideoStart = 0;

    /**
     * Screen y of the fragment container, passed to the fragment; 204 is the start value until
     * onWindowFocusChanged measures the real position.
     */
    int distance = 204;

    ScrollView scrollViewResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_lyric_activity);
        helperFunction = new HelperFunction();
        // An offline device gets only a message and an early return, so no views are bound;
        // onWindowFocusChanged checks for this.
        songId = getIntent().getStringExtra("SONG_ID");
        //check internet
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            helperFunction.connectionMessage(this);
            return;
        }
        // A missing or empty song id logs the user out instead of starting the session.
        if (songId == null || songId.equalsIgnoreCase("")) {
            helperFunction.logOutAndDeleteSharepreference(this);
        } else {
            changeColorStatusBar(0);
            helperLyricLearnModel = new HelperLyricLearnModel();
            helperSongModel = new HelperSongModel();
            helperFaultListenModel = new HelperFaultListenModel();
            config = new Config();
            // The static index and lists outlive an earlier session, so they are reset here before
            // any data arrives.
            indexAtFragment = 0;

            listLyricModel = new ArrayList<>();
            arrListId = new ArrayList<>();
            listFault = new ArrayList<>();
            animationSlideUp = AnimationUtils.loadAnimation(this, R.anim.anim_show_toolbar);
            animationSlideDown = AnimationUtils.loadAnimation(this, R.anim.anim_hide_toolbar);
            animPopEnter = AnimationUtils.loadAnimation(this, R.anim.enter);

            // Views must be bound first, because the player setup, the network callback and the
            // listeners below all use them.
            addControls();
            setMinWidthYoutubePlayer();
            getDataAsysTask();
            addEvents();

            // Computes `heightRlvideoStart`, which `zoomInVideoYoutube` needs before the first
            // zoom.
            getWidthHeightScreen();
            setHeightRlBoxBigVideo();
        }
    }

    /**
     * Gives the overlay box a 16:9 minimum height from the screen width, so it covers the same
     * area as the zoomed-in player.
     */
    private void setHeightRlBoxBigVideo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        rlBoxBigVideo.setMinimumHeight(width * 9 / 16);
        rlBoxBigVideo.requestLayout();
    }

    public void getWidthHeightScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightScreen = displayMetrics.heightPixels;
        widthScreen = displayMetrics.widthPixels;
        heightRlvideoStart = widthScreen * 9 / 16;
    }

    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogExit();
            }
        });
        // Repeat hides itself and reloads the video at the current sentence's start time.
        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgRepeat.setVisibility(View.GONE);
                setTimeVideoFragment();
            }
        });
        rlBoxNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventNextFragment();
            }
        });
        rlBoxPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventPrevFragment();
            }
        });
        rlBoxRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runVideoWhenRelearn();
            }
        });
        imgBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBoxFault();
            }
        });

        // Mirrors the spinner choice into the text view shown over it; `i` indexes `listFault`,
        // which also backs the adapter.
        spFault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                txtItemFaultSelected.setText(listFault.get(i).getFaultName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        imgCloseFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBoxFault();
                helperFunction.hideSoftKeyboard(LearnLyricActivity.this);
            }
        });
        // Acts on the touch-down itself and consumes it, so the panel closes as soon as the finger
        // lands.
        btnDestroy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN)
                    return false;
                helperFunction.hideSoftKeyboard(LearnLyricActivity.this);
                closeBoxFault();
                return true;
            }
        });

        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN)
                    return false;
                // An empty fault description is not sent; a toast asks for content instead.
                if (!edtContentFault.getText().toString().equalsIgnoreCase("")) {
                    helperFunction.hideSoftKeyboard(LearnLyricActivity.this);
                    sentFaultToServer();
                } else {
                    Toast.makeText(LearnLyricActivity.this, getResources().getString(R.string.str_should_enter_content_err), Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });

        rlBtnTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogTip();
            }
        });

        imgBackTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBoxTip();
            }
        });
    }

    /**
     * Moves to the next sentence, or on the last sentence opens the step-change screen with the
     * song model and finishes this one. When the video is zoomed in, the fragment is not added
     * directly: `zoomOutVideoYoutube` adds it after its shrink animation ends. The progress bar
     * animates from its current value to (index + 1) * 100 / quantity over 300 ms, for example
     * from 25 to 50 with quantity 4 when moving from index 0 to 1.
     */
    public void eventNextFragment() {
        if (isClickPrevNext) {
            if (indexAtFragment < listLyricModel.size() - 1) {
                isClickPrevNext = false;
                if (yPlayer != null) {
                    indexAtFragment++;
                    backOrPrev = 1;
                    if (isVideoBig) {
                        zoomOutVideoYoutube();
                    } else {
                        addFragment();
                    }
                }
            } else {
                Intent intent = new Intent(this, ChangeStepLearnLyricActivity.class);
                intent.putExtra("SONG_MODEL", songModel);
                startActivity(intent, ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle());
                finish();
            }
            ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), (indexAtFragment + 1) * 100 / quantity);
            anim.setDuration(300);
            progressBar.startAnimation(anim);
        }
    }


    /**
     * Mirror of `eventNextFragment` for the previous sentence, with `backOrPrev` 0 for the pop
     * animation; on the first sentence it does nothing and the progress bar is left as it is.
     */
    public void eventPrevFragment() {
        if (isClickPrevNext) {
            if (indexAtFragment > 0) {
                isClickPrevNext = false;
                if (yPlayer != null) {
                    indexAtFragment--;
                    backOrPrev = 0;
                    if (isVideoBig) {
                        zoomOutVideoYoutube();
                    } else {
                        addFragment();
                    }
                }
                ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), (indexAtFragment + 1) * 100 / quantity);
                anim.setDuration(300);
                progressBar.startAnimation(anim);
            }
        }
    }

    /**
     * Posts a fault report for the current sentence: the user's id and login token from shared
     * preferences, the song id, the sentence's lyric reference id, the typed description and the
     * id of the fault type chosen in the spinner. The success box is shown only when the response
     * has both `is_success` and `is_logined` equal to 1. Any other reply, or JSON that cannot be
     * parsed, leaves the panel as it is, and a parse error's stack trace is printed.
     */
    private void sentFaultToServer() {
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            helperFunction.connectionMessage(this);
        }
        HashMap<String, String> userIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> songLearnObject = new HashMap<>();
        // The `urlCallService` entry carries the endpoint for TaskTogether; the other entries are
        // the request fields.
        songLearnObject.put("urlCallService", "https://learnserver.example/feedback-listen");
        songLearnObject.put("user_id", userIntoSharepreference.get("user_id"));
        songLearnObject.put("login_token", userIntoSharepreference.get("login_token"));
        songLearnObject.put("song_id", songId + "");
        songLearnObject.put("sentence", listLyricModel.get(indexAtFragment).getLyricRefId() + "");
        songLearnObject.put("fault_content", edtContentFault.getText() + "");
        // Spinner positions match `listFault` indexes, because the adapter is built on that list.
        songLearnObject.put("fault_type", listFault.get(spFault.getSelectedItemPosition()).getId() + "");

        taskTogetherPostData = new TaskTogether(this, true);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("is_success") == 1 && jsonObject.getInt("is_logined") == 1) {
                        openBoxSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherPostData.execute(songLearnObject);
    }

    private void addControls() {
        scrollViewResult = findViewById(R.id.scrollViewResult);
        rlBoxBigVideo = findViewById(R.id.rlBoxBigVideo);
        txtLyricEnShow = findViewById(R.id.txtLyricEnShow);
        txtLyricViShow = findViewById(R.id.txtLyricViShow);
        progressBar = findViewById(R.id.progressBar);
        rlVideo = findViewById(R.id.rlVideo);
        imgRepeat = findViewById(R.id.imgRepeat);
        rlBoxPrev = findViewById(R.id.rlBoxPrev);
        rlBoxNext = findViewById(R.id.rlBoxNext);
        rlContentFragment = findViewById(R.id.rlContentFragment);
        rlBoxRelearn = findViewById(R.id.rlBoxRelearn);
        imgBell = findViewById(R.id.imgBell);
        imgClose = findViewById(R.id.imgClose);

        layoutFault = findViewById(R.id.layoutFault);
        rlBoxBackgroundDialog = findViewById(R.id.rlBoxBackgroundDialog);
        rlBoxSentSuccess = layoutFault.findViewById(R.id.rlBoxSentSuccess);
        imgCloseFault = layoutFault.findViewById(R.id.imgCloseFault);
        rlBoxFault = layoutFault.findViewById(R.id.rlBoxFault);
        spFault = layoutFault.findViewById(R.id.spFault);
        edtContentFault = layoutFault.findViewById(R.id.edtContentFault);
        btnDestroy = layoutFault.findViewById(R.id.btnDestroy);
        btnSent = layoutFault.findViewById(R.id.btnSent);
        txtItemFaultSelected = layoutFault.findViewById(R.id.txtItemFaultSelected);
        imgSuccess = layoutFault.findViewById(R.id.imgSuccess);
        rlBtnTip = findViewById(R.id.rlBtnTip);
        // Sets up the fault panel through the helper, which is given the panel and this activity.
        helperFunction.setupUI(rlBoxFault, LearnLyricActivity.this);

        rlBoxBackgroundDialogTip = findViewById(R.id.rlBoxBackgroundDialogTip);
        layoutTip = findViewById(R.id.layoutTip);
        imgBackTip = layoutTip.findViewById(R.id.imgBackTip);
        txtLyricTip = layoutTip.findViewById(R.id.txtLyricTip);
        txtStructureTip = layoutTip.findViewById(R.id.txtStructureTip);
        txtGuideTip = layoutTip.findViewById(R.id.txtGuideTip);
        lnBoxExampleTip = layoutTip.findViewById(R.id.lnBoxExampleTip);
        lnListLinnearTipExample = layoutTip.findViewById(R.id.lnListLinnearTipExample);
        youTubePlayerView = findViewById(R.id.youtubePlayerView);
        // Registering the player view as a lifecycle observer ties the player to this activity's
        // lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);
    }

    /**
     * Requests the learning data for the song and handles the reply in the listener. A robot flag
     * shows a captcha and stops there. An expired flag opens the premium screen and finishes this
     * activity, but the success checks below still run on the same reply. On success it stores the
     * quantity, song, token, sentence data and fault types; a reply without `is_success` equal to
     * 1 logs the user out.
     */
    private void getDataAsysTask() {
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            helperFunction.connectionMessage(this);
        }
        jsonResult = "";
        HashMap<String, String> userIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> songLearnObject = new HashMap<>();
        songLearnObject.put("urlCallService", "https://learnserver.example/learning-lyric");
        songLearnObject.put("user_id", userIntoSharepreference.get("user_id"));
        songLearnObject.put("login_token", userIntoSharepreference.get("login_token"));
        songLearnObject.put("song_id", songId + "");

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String dataFromSever) {
                jsonResult = dataFromSever;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonResult);
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(LearnLyricActivity.this);
                    } else {
                        if (jsonObject.has("is_expired") && jsonObject.getInt("is_expired") == 1) {
                            Intent intent = new Intent(LearnLyricActivity.this, PremiumIntroActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {
                            if (jsonObject.has("quantity")) {
                                quantity = jsonObject.getInt("quantity");
                                // The starting progress is one sentence's share, for example 100 /
                                // 4 = 25.
                                progressBar.setProgress(100 / quantity);
                            }

                            if (jsonObject.has("song_info")) {
                                // Registers the YouTube listener, which reads the current sentence
                                // when the player becomes ready.
                                addDataSongModel(jsonObject.getString("song_info"));
                            }
                            if (jsonObject.has("token")) {
                                token = jsonObject.getString("token");
                            }
                            if (jsonObject.has("learning_data")) {
                                addDataLearnWrite(jsonObject.getString("learning_data"));
                                // The first fragment is added 300 ms after the sentence data is
                                // stored, not in the same callback.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        addFragment();
                                    }
                                }, 300);
                            }
                            if (jsonObject.has("fault_system")) {
                                insertDataFault(jsonObject.getString("fault_system"));
                            }
                        } else {
                            helperFunction.logOutAndDeleteSharepreference(LearnLyricActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(songLearnObject);
    }

    /**
     * Parses the fault types into `listFault` and binds them to the spinner. The adapter is built
     * even if parsing stops at a bad entry, holding whatever was parsed before it. ArrayAdapter
     * shows each model through its toString. `openBoxFault` refuses to open while this list is
     * empty.
     */
    private void insertDataFault(String listFaultFault) {
        try {
            JSONArray jsonArray = new JSONArray(listFaultFault);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FaultListenModel faultListenModel = helperFaultListenModel.getFaultModel(jsonObject.toString());
                listFault.add(faultListenModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        faultListenModelArrayAdapter = new ArrayAdapter<FaultListenModel>(this, android.R.layout.simple_spinner_item, listFault);
        faultListenModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spFault.setAdapter(faultListenModelArrayAdapter);
        // Item 0 is shown as the default choice when the fault list holds one.
        if (!listFault.isEmpty()) {
            txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        }
    }

    /**
     * Rebuilds the screen for `indexAtFragment`. It grays both nav buttons and clears
     * `isClickPrevNext`, pauses the video, hides the big-video overlay and the result view, shows
     * the fragment container, and shows the sentence's English and Vietnamese lyric texts. It then
     * replaces the fragment with a new one whose arguments carry the sentence model, song id,
     * token and `distance`.
     */
    private void addFragment() {
        rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        isClickPrevNext = false;
        if (yPlayer != null)
            yPlayer.pause();
        rlBoxBigVideo.setVisibility(View.GONE);
        isVideoBig = false;
        scrollViewResult.setVisibility(View.GONE);
        rlContentFragment.setVisibility(View.VISIBLE);
        changeColorStatusBar(0);
        txtLyricEnShow.setText(listLyricModel.get(indexAtFragment).getLyricEn());
        txtLyricViShow.setText(listLyricModel.get(indexAtFragment).getLyricVi());

        Bundle data = new Bundle();
        data.putSerializable("LYRIC_LEARN_MODEL", listLyricModel.get(indexAtFragment));
        data.putString("SONG_ID", songId);
        data.putString("TOKEN", token);
        data.putInt("distance", distance);
        lyricLearnItemFragment = new LyricLearnItemFragment();
        lyricLearnItemFragment.setArguments(data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (backOrPrev == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        } else if (backOrPrev == 0) {
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
        }
        fragmentTransaction.replace(R.id.rlContentFragment, lyricLearnItemFragment);
        // Committing while allowing state loss keeps the commit from throwing when it runs after
        // the activity's state was saved, for example from the delayed first call.
        fragmentTransaction.commitAllowingStateLoss();
        //add data for box tip
        if (listLyricModel.get(indexAtFragment).getTipId() != 0) {
            addDataForBoxTip();
        }
    }

    /**
     * Fills the tip panel with the sentence's lyric, structure and guide. An empty sample string
     * hides the example box. Otherwise the sample is read as a JSON array of objects, each with a
     * `tip_sample` string, and one inflated row is added per object. Old rows are removed first,
     * so they do not pile up across sentences.
     */
    private void addDataForBoxTip() {
        txtLyricTip.setText(listLyricModel.get(indexAtFragment).getLyricEn());
        txtStructureTip.setText(listLyricModel.get(indexAtFragment).getTipStructure());
        txtGuideTip.setText(listLyricModel.get(indexAtFragment).getTipGuide());

        if (!listLyricModel.get(indexAtFragment).getTipSample().equalsIgnoreCase("")) {
            lnBoxExampleTip.setVisibility(View.VISIBLE);
            lnListLinnearTipExample.removeAllViews();
            try {
                JSONArray jsonArray = new JSONArray(listLyricModel.get(indexAtFragment).getTipSample());
                for (int i = 0; i < jsonArray.length(); i++) {
                    LayoutInflater inflater = (LayoutInflater) getBaseContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View addView = inflater.inflate(R.layout.item_example_tip, null);
                    TextView txtExample = addView.findViewById(R.id.txtExample);
                    txtExample.setText(jsonArray.getJSONObject(i).getString("tip_sample"));
                    lnListLinnearTipExample.addView(addView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            lnBoxExampleTip.setVisibility(View.GONE);
        }
    }

    private void addDataSongModel(String jsonSong) {
        songModel = helperSongModel.getSongModel(jsonSong);
        addYoutube();
    }

    /**
     * Turns the JSON into one sentence model through the helper and appends it; the id list is
     * kept free of duplicates, but the model list is not.
     */
    private void addDataLearnWrite(String jsonLyricLearn) {
        LyricLearnModel lyricLearnModel = helperLyricLearnModel.getLyricLearnModel(jsonLyricLearn);
        if (!arrListId.contains(lyricLearnModel.getLyricRefId())) {
            arrListId.add(lyricLearnModel.getLyricRefId());
        }
        listLyricModel.add(lyricLearnModel);
    }

    /**
     * Registers the player listener. When the player is ready it is stored in `yPlayer`, and the
     * video loads at the current sentence's start time cast to int, so 12.7 seconds would start at
     * 12. On each time tick at or past the sentence's end time, the video pauses and the repeat
     * button appears. When zoomed in, the overlay box is also shown over the player.
     */
    private void addYoutube() {
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                yPlayer = youTubePlayer;
                yPlayer.loadVideo(songModel.getSongYoutubeId(), (int) listLyricModel.get(indexAtFragment).getStartTime());
            }

            @Override
            public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                if (second >= listLyricModel.get(indexAtFragment).getEndTime()) {
                    imgRepeat.setVisibility(View.VISIBLE);
                    youTubePlayer.pause();
                    if (isVideoBig)
                        rlBoxBigVideo.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Restarts the current sentence by reloading the video at its start time; it is skipped while
     * the player is not ready yet.
     */
    public void setTimeVideoFragment() {
        if (yPlayer != null)
            yPlayer.loadVideo(songModel.getSongYoutubeId(), (int) listLyricModel.get(indexAtFragment).getStartTime());
    }

    /**
     * Switches to the answer view: it hides the fragment and zooms the player in, and the zoom's
     * end replays the sentence. The tip button is shown only if the sentence has a tip.
     */
    public void runVideoWhenTrue() {
        if (yPlayer != null) {
            rlContentFragment.setVisibility(View.GONE);
            zoomInVideoYoutube();
            if (listLyricModel.get(indexAtFragment).getTipId() != 0) {
                rlBtnTip.setVisibility(View.VISIBLE);
            } else {
                rlBtnTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Relearn rebuilds the same sentence's fragment right away with no transition, then shrinks
     * the player; `isReset` = 1 keeps the shrink's end from adding the fragment a second time.
     */
    public void runVideoWhenRelearn() {
        backOrPrev = -1;
        isReset = 1;
        addFragment();
        zoomOutVideoYoutube();
    }

    private void openBoxSuccess() {
        rlBoxSentSuccess.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.startAnimation(animPopEnter);
    }

    /**
     * With no fault types loaded the panel is not opened, since the reset below reads
     * `listFault.get(0)`.
     */
    private void openBoxFault() {
        if (listFault.isEmpty()) {
            return;
        }
        if (yPlayer != null)
            yPlayer.pause();
        // Each opening resets the panel: success box hidden, description cleared and the first
        // fault type selected.
        rlBoxSentSuccess.setVisibility(View.GONE);
        edtContentFault.setText("");
        txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        spFault.setSelection(0);
        rlBoxFault.clearAnimation();
        rlBoxBackgroundDialog.setVisibility(View.VISIBLE);
        layoutFault.setVisibility(View.VISIBLE);
        layoutFault.startAnimation(animationSlideUp);
        isOpenFault = true;
        changeColorStatusBar(1);
    }

    /**
     * The flag and status-bar color change at once, but the panel and dim background are hidden
     * only when the slide-down ends. The slide-down animation object is shared with the tip panel,
     * so each close replaces its listener before it can fire.
     */
    private void closeBoxFault() {
        if (yPlayer != null)
            yPlayer.pause();
        layoutFault.clearAnimation();
        layoutFault.startAnimation(animationSlideDown);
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
        isOpenFault = false;
        changeColorStatusBar(0);
    }

    /**
     * Builds a new exit dialog on each call. "Back to learning" only dismisses it. "Exit" opens
     * the result screen for the song, or without a song id simply finishes.
     */
    public void showDialogExit() {
        dialogExit = new Dialog(this);
        // The window feature has to be requested before the content view is set.
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.show();
        TextView txtBackLearn = dialogExit.findViewById(R.id.txtBackLearn);
        TextView txtExitLearn = dialogExit.findViewById(R.id.txtExitLearn);
        txtBackLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogExit.dismiss();
            }
        });
        txtExitLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (songId == null || songId.equalsIgnoreCase("")) {
                    finish();
                } else {
                    dialogExit.dismiss();
                    //go to activity complete learn
                    Intent intent = new Intent(LearnLyricActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
            }
        });
    }

    /**
     * Pauses playback and shows the repeat button so the sentence can be replayed after the tip,
     * then slides the tip panel up over the dim background.
     */
    public void openDialogTip() {
        if (yPlayer != null) {
            yPlayer.pause();
            imgRepeat.setVisibility(View.VISIBLE);
        }
        changeColorStatusBarTip();
        layoutTip.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.setVisibility(View.GONE);
        rlBoxFault.clearAnimation();
        rlBoxBackgroundDialog.setVisibility(View.VISIBLE);
        layoutTip.setVisibility(View.VISIBLE);
        layoutTip.startAnimation(animationSlideUp);
        isOpenTip = true;
    }

    /**
     * The panel and background are hidden when the slide-down ends; the state flag is cleared at
     * once so Back no longer targets this panel.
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
        isOpenTip = false;
    }

    /**
     * Back closes the fault panel first, then the tip panel, and only then asks about leaving. The
     * Back press is never handed to the superclass, so the activity is not finished by default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpenFault) {
                closeBoxFault();
            } else if (isOpenTip) {
                closeBoxTip();
            } else {
                showDialogExit();
            }
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseObject();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    /**
     * The exit dialog is dismissed on pause.
     */
    public void pauseObject() {
        if (dialogExit != null)
            dialogExit.dismiss();
    }

    /**
     * Releases the player and cancels both requests, so their callbacks do not touch views after
     * destruction.
     */
    public void destroyObject() {
        if (youTubePlayerView != null)
            youTubePlayerView.release();
        if (dialogExit != null)
            dialogExit.dismiss();
        if (taskTogetherGetData != null)
            taskTogetherGetData.cancel(true);
        if (taskTogetherPostData != null)
            taskTogetherPostData.cancel(true);
    }

    /**
     * Type 0 selects the normal status-bar color, and any other value selects red, which is used
     * while the fault panel is open. The system-bar-background flag is cleared only when both the
     * chosen color and the navigation bar are black. Otherwise it is set, because the status-bar
     * color is not drawn without it. Does nothing below Lollipop.
     */
    private void changeColorStatusBar(int statusBarType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color;
            if (statusBarType == 0)
                color = getResources().getColor(R.color.colorStatusbarTabMe);
            else
                color = getResources().getColor(R.color.colorStatusBarRed);
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    /**
     * Same flag rule as `changeColorStatusBar`, with the tip panel's status-bar color.
     */
    private void changeColorStatusBarTip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = getResources().getColor(R.color.colorStatusBarTip);
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    /**
     * Puts the player in its hidden state: 120 pixel side margins, a height of 110 dp converted to
     * pixels, and alpha 0. It stays in the layout while invisible.
     */
    public void setMinWidthYoutubePlayer() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        params.setMargins(120, 0, 120, 0);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = (int) (helperFunction.convertDpToPixel(110, this));
        youTubePlayerView.setPadding(0, 0, 0, 0);
        youTubePlayerView.setLayoutParams(params);
        youTubePlayerView.setAlpha(0);
    }

    /**
     * Enlarges the player to full width, 68 dp below the top, at `heightRlvideoStart` height,
     * centered. When the zoom animation ends it replays the sentence from its start, marks the
     * video as big and reveals the result view.
     */
    public void zoomInVideoYoutube() {
        rlBoxBigVideo.setVisibility(View.GONE);
        youTubePlayerView.setAlpha(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        params.setMargins(0, (int) helperFunction.convertDpToPixel(68, this), 0, 0);
        params.height = heightRlvideoStart;
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        youTubePlayerView.setLayoutParams(params);
        youTubePlayerView.requestLayout();

        Animation myAnim = AnimationUtils.loadAnimation(LearnLyricActivity.this, R.anim.anim_zoom_in_video_youtube);
        youTubePlayerView.startAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setTimeVideoFragment();
                isVideoBig = true;
                Animation myAnim = AnimationUtils.loadAnimation(LearnLyricActivity.this, R.anim.anim_zoom_img);
                scrollViewResult.setVisibility(View.VISIBLE);
                scrollViewResult.startAnimation(myAnim);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reverses the zoom: the result view fades out and is hidden, and the player shrinks. When the
     * shrink ends the player returns to its hidden layout, and the next fragment is added unless a
     * relearn already added it. `isReset` then goes back to 0.
     */
    public void zoomOutVideoYoutube() {
        rlBoxBigVideo.setVisibility(View.GONE);
        rlContentFragment.setVisibility(View.VISIBLE);
        Animation myAnim = AnimationUtils.loadAnimation(LearnLyricActivity.this, R.anim.anim_hide_question_zoom_and_alspha);
        scrollViewResult.startAnimation(myAnim);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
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
        Animation myAnim2 = AnimationUtils.loadAnimation(LearnLyricActivity.this, R.anim.anim_zoom_out_video_youtube);
        youTubePlayerView.startAnimation(myAnim2);
        myAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isVideoBig = false;
                setMinWidthYoutubePlayer();
                if (isReset == 0)
                    addFragment();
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
        // On low memory the app cache is cleared through VocaMusicApplication.
        VocaMusicApplication.deleteCache(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The views are unbound when onCreate returned early for no connection.
        if (rlContentFragment == null)
            return;
        int[] locations = new int[2];
        rlContentFragment.getLocationOnScreen(locations);
        distance = locations[1];
    }
}
