/*
 * Runs a listen-and-select-word lesson for one song. On create it fetches the song, a learning
 * item and the fault categories from a web service, then shows the item in a
 * LearnListenSelectWordItemFragment while an embedded YouTube player plays only that item's time
 * span. Public static fields (indexAtFragment, isClickPrevNext, listListenSelectWord, arrListId,
 * token) hold the lesson position and data outside any one instance. Next and prev move
 * indexAtFragment, shrink the video if it is enlarged, swap the fragment and reload the video at
 * the new start time; moving past the last item opens ChangeStepLearnListenActivity. A slide-up
 * panel posts a fault report about the current sentence.
 */
package com.solvolor.vocamusic.listen.learn_listen_word;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFaultListenModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperListenLearnSelectWordModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.FaultListenModel;
import com.solvolor.vocamusic.library_together.model.ListenLearnSelectWordModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.my_library.ProgressBarAnimation;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.ChangeStepLearnListenActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Keeps two display modes: a small, transparent player under the question fragment, and an
 * enlarged, visible player with the answer box; isVideoBig records which one is active.
 */
public class LearnListenSelectWordActivity extends BaseActivity {

    // model
    SongModel songModel;
    HelperSongModel helperSongModel;
    HelperListenLearnSelectWordModel helperListenLearnSelectWordModel;
    HelperFaultListenModel helperFaultListenModel;
    Config config;
    DisplayImageOptions displayImageOptions;
    HelperFunction helperFunction;

    // view
    ImageView imgClose, imgSong, imgCloseFault, imgBell, imgSuccess;
    RelativeLayout rlVideo, rlContentFragment,
            rlBoxNext, rlBoxPrev, rlPlayPause,
            rlBoxBigVideo, rlBoxFault, rlBoxSentSuccess, rlBoxBackgroundDialog, rlBoxRelearn;
    ImageView imgPlay, imgPause, imgRepeat;
    GifImageView imgLoader;
    Button btnCheck, btnDestroy, btnSent;

    // load fragment
    LearnListenSelectWordItemFragment learnListenSelectWordItemFragment;

    // dialog
    Dialog dialogExit;

    /**
     * Gate for next and prev: both do nothing unless it is true, and every move clears it, so one
     * tap moves one step. Code in this class only ever sets it false, so moving depends on
     * something else setting it true.
     */
    public static boolean isClickPrevNext;
    /**
     * Index of the current item in listListenSelectWord. It is static, so onCreate resets it to 0.
     * The bounds checks in prev and next keep it inside the list.
     */
    public static int indexAtFragment;
    Animation animPopEnter;
    TextView txtResult, txtItemFaultSelected;

    // data
    public static ArrayList<ListenLearnSelectWordModel> listListenSelectWord;
    /**
     * Distinct listen reference ids of the loaded items; addDataLearnWrite adds an id only if it
     * is not already present.
     */
    public static ArrayList<String> arrListId;
    String songId = "", jsonResult = "";
    /**
     * Token from the data response, handed to each item fragment in its arguments bundle.
     */
    public static String token = "";
    LinearLayout lnBoxResult;
    ProgressBar progressBar;
    /**
     * Direction of the last move: 1 for next, 0 for prev, -1 before any move. addFragment uses it
     * to choose the slide animation, and the first load uses none.
     */
    int backOrPrev = -1;

    // youtube player
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer yPlayer;

    Animation animationSlideDown, animationSlideUp;

    Spinner spFault;
    EditText edtContentFault;
    View layoutFault;

    /**
     * Screen size in pixels, filled by getWidthHeightScreen.
     */
    int heightScreen = 0, widthScreen = 0;
    /**
     * 16:9 height for the full screen width, used as the enlarged player height; for example a
     * width of 1080 gives 1080*9/16 = 607.
     */
    int heightRlvideoStart = 0;
    boolean isVideoBig = false;
    /**
     * While true, the back key closes the fault panel instead of opening the exit dialog.
     */
    boolean isOpenFault = false;

    /**
     * Kept as fields so destroyObject can cancel them when the activity is destroyed.
     */
    TaskTogether taskTogetherGetData, taskTogetherPostData;

    ArrayList<FaultListenModel> listFault;
    ArrayAdapter<FaultListenModel> faultListenModelArrayAdapter;

    /**
     * Top of the fragment container on screen, in pixels. It is 336 until onWindowFocusChanged
     * measures it, and addFragment passes it to the fragment as "distance".
     */
    int distance = 336;


    //todo: life cycle activity ==========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The connectivity check, image options and view setup must finish before the data
        // request. Later callbacks and listeners use all of these.
        super.onCreate(savedInstanceState);
        // content view
        setContentView(R.layout.learn_listen_select_word_activity);

        // init helper function
        helperFunction = new HelperFunction();

        // get data from previous an other activity here
        songId = getIntent().getStringExtra("SONG_ID");

        // Must be reset here because the static value survives from an earlier lesson.
        indexAtFragment = 0;

        ConnectionDetector connectionDetector = new ConnectionDetector(LearnListenSelectWordActivity.this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();

        // On no connection, onCreate stops before any views are bound. The null checks in the
        // lifecycle methods below guard against this state.
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(this);
            return;
        }

        // init image loader
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(LearnListenSelectWordActivity.this));

        // Images are cached in memory and on disk and fade in over 300 ms; the empty photo is
        // shown when loading fails or the URL is empty. RGB_565 uses 2 bytes per pixel instead of
        // the 4 used by ARGB_8888.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // A missing or empty song id logs the user out and clears stored preferences instead of
        // starting a lesson.
        if (songId != null && !songId.equalsIgnoreCase("")) {
            // change color status bar green
            changeColorStatusBar(0);

            // init helpers and data lists
            helperListenLearnSelectWordModel = new HelperListenLearnSelectWordModel();
            helperFaultListenModel = new HelperFaultListenModel();
            helperSongModel = new HelperSongModel();
            config = new Config();
            listListenSelectWord = new ArrayList<>();
            arrListId = new ArrayList<>();
            listFault = new ArrayList<>();

            animationSlideUp = AnimationUtils.loadAnimation(LearnListenSelectWordActivity.this, R.anim.anim_show_toolbar);
            animationSlideDown = AnimationUtils.loadAnimation(LearnListenSelectWordActivity.this, R.anim.anim_hide_toolbar);
            animPopEnter = AnimationUtils.loadAnimation(LearnListenSelectWordActivity.this, R.anim.enter);

            // Order matters here. Screen size must be known before zoomInVideoYoutube uses
            // heightRlvideoStart. The views must be bound before setHeightRlBoxBigVideo and
            // addEvents use them, and addEvents runs while the request is still pending.
            getWidthHeightScreen();
            // add control to activity
            addControls();
            setHeightRlBoxBigVideo();
            // check internet, add data to model
            getDataAsysTask();
            // init event
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super, so it never finishes the activity directly. It either closes
        // an open fault panel or asks through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpenFault == true) {
                closeBoxFault();
                return false;
            }
            showDialogExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the player whenever the screen pauses; onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseObject();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // yPlayer stays null until the player reports onReady, so resuming before that does
        // nothing.
        if (yPlayer != null) {
            yPlayer.play();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // imgPause is null when onCreate returned early for lack of a connection.
        if (imgPause != null) {
            imgPause.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.GONE);
        }

        // change status bar color green
        changeColorStatusBar(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    /**
     * Shared by onPause: stops playback and closes any exit dialog, so the dialog does not outlive
     * the visible screen.
     */
    public void pauseObject() {
        if (yPlayer != null) {
            yPlayer.pause();
        }
        if (dialogExit != null) {
            dialogExit.dismiss();
        }
    }

    /**
     * Releases the player view and cancels whichever data requests were started; each step is
     * skipped if its object was never created.
     */
    public void destroyObject() {
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        if (dialogExit != null) {
            dialogExit.dismiss();
        }
        if(taskTogetherPostData != null)
        {
            taskTogetherPostData.cancel(true);
        }
        if(taskTogetherGetData != null)
        {
            taskTogetherGetData.cancel(true);
        }
    }
    //todo: end life cycle activity=======================================================

    private void addControls() {
        // The fault panel controls are looked up inside layoutFault instead of the whole activity
        // layout.
        rlBoxBigVideo = (RelativeLayout) findViewById(R.id.rlBoxBigVideo);
        rlContentFragment = (RelativeLayout) findViewById(R.id.rlContentFragment);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgSong = (ImageView) findViewById(R.id.imgSong);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        rlPlayPause = (RelativeLayout) findViewById(R.id.rlPlayPause);
        rlBoxPrev = (RelativeLayout) findViewById(R.id.rlBoxPrev);
        rlBoxNext = (RelativeLayout) findViewById(R.id.rlBoxNext);
        btnCheck = (Button) findViewById(R.id.btnCheck);

        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgPause = (ImageView) findViewById(R.id.imgPause);
        imgRepeat = (ImageView) findViewById(R.id.imgRepeat);
        imgLoader = (GifImageView) findViewById(R.id.imgLoader);
        rlBoxRelearn = (RelativeLayout) findViewById(R.id.rlBoxRelearn);

        lnBoxResult = (LinearLayout) findViewById(R.id.lnBoxResult);
        txtResult = (TextView) findViewById(R.id.txtResult);

        imgBell = (ImageView) findViewById(R.id.imgBell);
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
    }

    /**
     * Gives the big video box a 16:9 minimum height for the screen width; for example a 720 px
     * width gives 405.
     */
    private void setHeightRlBoxBigVideo() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        rlBoxBigVideo.setMinimumHeight(width * 9 / 16);
        rlBoxBigVideo.requestLayout();
    }

    private void addEvents() {
        // click close
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open dialog exit
                showDialogExit();
            }
        });

        // click play youtube big
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the current sentence from its start time. The (int) cast drops any
                // fractional second.
                if (yPlayer != null) {
                    yPlayer.loadVideo(songModel.getSongYoutubeId(), (int)listListenSelectWord.get(indexAtFragment).getStartTime());
                    imgPause.setVisibility(View.VISIBLE);
                    imgPlay.setVisibility(View.GONE);
                }
            }
        });

        // click button next
        rlBoxNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventClickNext();
            }
        });

        // click button prev
        rlBoxPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventClickPrev();
            }
        });

        // relearning
        rlBoxRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relearnFragment();
            }
        });

        // open box cal fault
        imgBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxFault();
            }
        });

        // set text selected
        spFault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes listFault, which is the list backing the spinner adapter, so the
                // label always shows the chosen fault type's name.
                txtItemFaultSelected.setText(listFault.get(pos).getFaultName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        imgCloseFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBoxFault();
                // hide soft key Board
                helperFunction.hideSoftKeyboard(LearnListenSelectWordActivity.this);

            }
        });

        // Acts as soon as the finger goes down instead of on click. Returning true claims the rest
        // of that gesture.
        btnDestroy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // hide soft key Board
                    helperFunction.hideSoftKeyboard(LearnListenSelectWordActivity.this);
                    closeBoxFault();
                    return true;
                }
                return false;
            }
        });

        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // An empty description shows a toast and sends nothing.
                    if (!edtContentFault.getText().toString().equalsIgnoreCase("")) {
                        // hide soft key Board
                        helperFunction.hideSoftKeyboard(LearnListenSelectWordActivity.this);
                        sentFaultToServer();
                    } else {
                        Toast.makeText(LearnListenSelectWordActivity.this, getResources().getString(R.string.str_should_enter_content_err), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // Hides the repeat button and restarts the current sentence from its start time.
        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRepeat.setVisibility(View.GONE);
                setTimeVideoFragment();
            }
        });
    }

    /**
     * Moves back one item only when the gate is open and the index is above 0.
     */
    private void eventClickPrev() {
        if (isClickPrevNext == true) {
            if (indexAtFragment > 0) {
                isClickPrevNext = false;
                if (yPlayer != null) {
                    indexAtFragment--;
                    backOrPrev = 0;
                    // When the video is enlarged, the zoom-out's end handler runs addFragment and
                    // setTimeVideoFragment. The result is the same as the direct path, but only
                    // after the animation finishes.
                    if (isVideoBig == true) {
                        zoomOutVideoYoutube();
                    } else {
                        addFragment();
                        setTimeVideoFragment();
                    }
                }
                // Animates the bar to the new item's share of quantity using integer division; for
                // example item 3 of 10 (index 2) gives 3*100/10 = 30.
                ProgressBarAnimation animation = new ProgressBarAnimation(progressBar, progressBar.getProgress(), (indexAtFragment + 1) * 100 / quantity);
                animation.setDuration(300);
                progressBar.startAnimation(animation);
            }
        }
        // Both buttons are turned gray even when no move happened.
        rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
    }

    /**
     * Moves forward while items remain. At the last item, or with an empty list, it hands the song
     * model to ChangeStepLearnListenActivity and finishes.
     */
    private void eventClickNext() {
        if (isClickPrevNext == true) {
            if (indexAtFragment < listListenSelectWord.size() - 1) {
                isClickPrevNext = false;
                if (yPlayer != null) {
                    indexAtFragment++;
                    backOrPrev = 1;
                    if (isVideoBig == true) {
                        zoomOutVideoYoutube();
                    } else {
                        addFragment();
                        setTimeVideoFragment();
                    }
                    rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }
            else {
                Intent intent = new Intent(LearnListenSelectWordActivity.this, ChangeStepLearnListenActivity.class);
                intent.putExtra("SONG_MODEL", songModel);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                finish();
            }
            // Runs after both branches, including the finishing one.
            ProgressBarAnimation animation = new ProgressBarAnimation(progressBar, progressBar.getProgress(), (indexAtFragment + 1) * 100 / quantity);
            animation.setDuration(300);
            progressBar.startAnimation(animation);
        }
    }

    /**
     * Posts a fault report for the sentence on screen. It sends the stored user id and login
     * token, the song id, the current item's reference id, the typed text and the id of the
     * spinner's selected fault type.
     */
    private void sentFaultToServer() {
        // connect internet
        ConnectionDetector connectionDetector = new ConnectionDetector(LearnListenSelectWordActivity.this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();

        if (!isInternetPresent) {
            HelperFunction.connectionMessage(this);
        }

        // get data from sharepreference
        HashMap<String, String> hashMapUser = helperFunction.getInfoUserIntoSharepreference(LearnListenSelectWordActivity.this);

        HashMap<String, String> hashMapParam = new HashMap<String, String>();
        hashMapParam.put("urlCallService", "https://lessons.example/feedback-listen");
        hashMapParam.put("user_id", hashMapUser.get("user_id"));
        hashMapParam.put("login_token", hashMapUser.get("login_token"));
        hashMapParam.put("song_id", songId + "");
        hashMapParam.put("sentence", listListenSelectWord.get(indexAtFragment).getListenRefId() + "");
        hashMapParam.put("fault_content", edtContentFault.getText() + "");
        // The spinner position indexes listFault, the list its adapter was built from.
        hashMapParam.put("fault_type", listFault.get(spFault.getSelectedItemPosition()).getId() + "");

        // second argument true shows a progress dialog while sending
        taskTogetherPostData = new TaskTogether(LearnListenSelectWordActivity.this, true);

        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);

                    // The success box appears only when both flags are 1; any other reply shows
                    // nothing. A missing key makes getInt throw, and that exception is caught
                    // below.
                    if (jsonObject.getInt("is_success") == 1 && jsonObject.getInt("is_logined") == 1) {
                        openBoxSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherPostData.execute(hashMapParam);
    }

    /**
     * Restarts the current item. It returns the screen to question mode, reloads the sentence and
     * builds a fresh fragment with no slide animation. Unlike addFragment, it does not pass
     * "distance" and leaves btnCheck as it is.
     */
    public void relearnFragment() {
        setTimeVideoFragment();
        lnBoxResult.setVisibility(View.GONE);
        imgPause.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);
        rlContentFragment.setVisibility(View.VISIBLE);
        rlBoxBigVideo.setVisibility(View.GONE);
        isVideoBig = false;
        isClickPrevNext = false;
        rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);

        Bundle bundle = new Bundle();
        bundle.putSerializable("LEARN_SELECT_WORD_MODEL", listListenSelectWord.get(indexAtFragment));
        bundle.putString("SONG_ID", songId);
        bundle.putString("TOKEN", token);

        learnListenSelectWordItemFragment = new LearnListenSelectWordItemFragment();
        learnListenSelectWordItemFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.rlContentFragment, learnListenSelectWordItemFragment);
        fragmentTransaction.commit();
        txtResult.setText(listListenSelectWord.get(indexAtFragment).getSampleContent());
        setMinWidthYoutubePlayer();
    }

    /**
     * Puts the screen into question mode for indexAtFragment and replaces the container's fragment
     * with a new one built for that item.
     */
    private void addFragment() {
        isVideoBig = false;
        rlBoxBigVideo.setVisibility(View.GONE);
        rlContentFragment.setVisibility(View.VISIBLE);
        lnBoxResult.setVisibility(View.GONE);
        imgPause.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);
        btnCheck.setEnabled(true);
        txtResult.setText(listListenSelectWord.get(indexAtFragment).getSampleContent());

        setMinWidthYoutubePlayer();

        Bundle bundle = new Bundle();
        bundle.putSerializable("LEARN_SELECT_WORD_MODEL", listListenSelectWord.get(indexAtFragment));
        bundle.putString("SONG_ID", songId);
        bundle.putString("TOKEN", token);
        bundle.putInt("distance", distance);

        learnListenSelectWordItemFragment = new LearnListenSelectWordItemFragment();
        learnListenSelectWordItemFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Next slides with enter/exit and prev with pop_enter/pop_exit; the initial load (-1) uses
        // no custom animation.
        if (backOrPrev == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        } else if (backOrPrev == 0) {
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
        }
        fragmentTransaction.replace(R.id.rlContentFragment, learnListenSelectWordItemFragment);
        // Allowing state loss lets this commit run from the delayed handler or an animation
        // callback even after the activity state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Loads the lesson data and handles the JSON reply in order. A robot flag shows the captcha
     * and stops. An expired flag opens the premium screen and finishes but does not return. When
     * is_success is 1, the quantity, song info, token, learning data and fault types are each
     * applied if present.
     */
    private void getDataAsysTask() {

        // connect internet
        ConnectionDetector connectionDetector = new ConnectionDetector(LearnListenSelectWordActivity.this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();

        if (!isInternetPresent) {
            HelperFunction.connectionMessage(this);
        }
        // Clears the previous reply so jsonResult only ever holds the latest response.
        jsonResult = "";
        // get info user into sharepreference
        HashMap<String, String> hashMapUser = helperFunction.getInfoUserIntoSharepreference(LearnListenSelectWordActivity.this);

        HashMap<String, String> hashMapParam = new HashMap<String, String>();
        hashMapParam.put("urlCallService", "https://lessons.example/learning-listen");
        hashMapParam.put("user_id", hashMapUser.get("user_id"));
        hashMapParam.put("login_token", hashMapUser.get("login_token"));
        hashMapParam.put("song_id", songId + "");

        // second argument true shows a progress dialog while loading
        taskTogetherGetData = new TaskTogether(LearnListenSelectWordActivity.this, true);
        // handle the returned json string
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResult = data;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonResult);
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(LearnListenSelectWordActivity.this);
                        return;
                    }

                    if (jsonObject.has("is_expired") && jsonObject.getInt("is_expired") == 1) {
                        Intent intent = new Intent(LearnListenSelectWordActivity.this, PremiumIntroActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    // get status
                    if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {

                        // get quantity
                        if (jsonObject.has("quantity")) {
                            // quantity sets the progress scale; the bar starts at one item's
                            // share, for example 100/8 = 12.
                            quantity = jsonObject.getInt("quantity");
                            progressBar.setProgress(100/quantity);
                        }

                        // get model song
                        if (jsonObject.has("song_info")) {
                            // Builds songModel and creates the YouTube player. The player's
                            // onReady reads songModel and the current list item.
                            addDataSongModel(jsonObject.getString("song_info"));

                            ImageLoader.getInstance().displayImage(songModel.getUrlSongImg(), imgSong, displayImageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    imgSong.setImageResource(R.drawable.empty_photo);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    imgSong.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }

                        // get token
                        if (jsonObject.has("token")) {
                            token = jsonObject.getString("token");
                        }

                        // get learning data
                        if (jsonObject.has("learning_data")) {
                            // learning_data is parsed into a single model and appended to the
                            // list.
                            addDataLearnWrite(jsonObject.getString("learning_data"));

                            // Builds the first fragment 300 ms later, posted to the looper of the
                            // current thread.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    addFragment();
                                }
                            }, 300);
                        }

                        // get array list fault
                        if (jsonObject.has("fault_system")) {
                            insertDataFault(jsonObject.getString("fault_system"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hashMapParam);
    }

    // insert data fault to listview
    private void insertDataFault(String arrDataFault) {
        try {
            JSONArray jsonArray = new JSONArray(arrDataFault);
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject object = jsonArray.getJSONObject(k);
                FaultListenModel listenFaultModel = helperFaultListenModel.getFaultModel(object.toString());
                listFault.add(listenFaultModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        faultListenModelArrayAdapter = new ArrayAdapter<FaultListenModel>(this,
                android.R.layout.simple_spinner_item, listFault);

        // Drop down layout style - list view with radio button
        faultListenModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spFault.setAdapter(faultListenModelArrayAdapter);
        // Shows the first fault type as the initial choice, when there is one.
        if (!listFault.isEmpty()) {
            txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        }
    }

    private void addDataSongModel(String data) {
        songModel = helperSongModel.getSongModel(data);

        // add youtube player
        addYoutube();
    }

    /**
     * Registering the view as a lifecycle observer ties the player view to the activity's
     * lifecycle.
     */
    private void addYoutube() {
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubePlayerView);
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);

                // The only place yPlayer is set. Until then, every method that checks it for null
                // leaves the video alone.
                yPlayer = youTubePlayer;
                youTubePlayer.loadVideo(songModel.getSongYoutubeId(), (int)listListenSelectWord.get(indexAtFragment).getStartTime());
            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);

                // stop at the end of the current sentence
                if (second >= listListenSelectWord.get(indexAtFragment).getEndTime()) {
                    youTubePlayer.pause();
                    imgPlay.setVisibility(View.VISIBLE);
                    imgPause.setVisibility(View.GONE);
                    if (isVideoBig) {
                        rlBoxBigVideo.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Appends every parsed item, duplicates included. Only arrListId is kept free of repeated
     * reference ids.
     */
    private void addDataLearnWrite(String jsonData) {
        ListenLearnSelectWordModel listenSelectWordModel = helperListenLearnSelectWordModel.getListenSelectWordModel(jsonData);

        // add data to list
        if (!arrListId.contains(listenSelectWordModel.getListenRefId())) {
            arrListId.add(listenSelectWordModel.getListenRefId());
        }
        listListenSelectWord.add(listenSelectWordModel);
    }

    public void playYoutubeFolowTime() {

    }

    //todo: set time in video at fragment ===========================================================================
    public void setTimeVideoFragment() {

        // Restarts the video at the current item's start time; does nothing before the player is
        // ready.
        if (yPlayer != null) {
            yPlayer.loadVideo(songModel.getSongYoutubeId(), (int)listListenSelectWord.get(indexAtFragment).getStartTime());
        }
    }

    //todo: zoom in and out video===========================================================================================
    public void fragmentCallWhenTrue() {
        // Switches to answer mode by hiding the question container and enlarging the video;
        // nothing happens if the player is not ready.
        if (yPlayer != null) {
            rlContentFragment.setVisibility(View.GONE);
            zoomInVideoYoutube();
        }
    }

    /**
     * Shrinks the player to full width minus 120 px on each side and 110 dp tall, and makes it
     * fully transparent. The sound plays while the picture stays hidden behind the question.
     */
    public void setMinWidthYoutubePlayer() {
        // Get the layout parameters of the player view
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        // Change the width and height of the player view
        params.setMargins(120, 0, 120, 0);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = (int) HelperFunction.convertDpToPixel(110, LearnListenSelectWordActivity.this);
        youTubePlayerView.setPadding(0, 0, 0, 0);
        // Apply the updated layout parameters to the player view
        youTubePlayerView.setLayoutParams(params);
        youTubePlayerView.setAlpha(0.0f);
    }

    /**
     * Makes the player visible at the 16:9 height, 68 dp below the top and centered. The -1 passed
     * to addRule is RelativeLayout.TRUE.
     */
    public void zoomInVideoYoutube() {
        rlBoxBigVideo.setVisibility(View.GONE);
        youTubePlayerView.setAlpha(1f);

        // Get the layout parameters of the player view
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        // Change the width and height of the player view
        params.setMargins(0, (int) (HelperFunction.convertDpToPixel(68, LearnListenSelectWordActivity.this)), 0, 0);
        params.height = heightRlvideoStart;
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // Apply the updated layout parameters to the player view
        youTubePlayerView.setLayoutParams(params);
        youTubePlayerView.requestLayout();


        // isVideoBig becomes true only when the animation ends. A next or prev during the
        // animation therefore takes the direct addFragment path.
        final Animation animationZoomInVideo = AnimationUtils.loadAnimation(LearnListenSelectWordActivity.this, R.anim.anim_zoom_in_video_youtube);
        youTubePlayerView.startAnimation(animationZoomInVideo);
        animationZoomInVideo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setTimeVideoFragment();

                isVideoBig = true;

                Animation animZoom = AnimationUtils.loadAnimation(LearnListenSelectWordActivity.this, R.anim.anim_zoom_img);
                lnBoxResult.setVisibility(View.VISIBLE);
                lnBoxResult.startAnimation(animZoom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Runs two animations together: the answer box fades out and hides, while the player shrinks
     * back.
     */
    public void zoomOutVideoYoutube() {
        rlBoxBigVideo.setVisibility(View.GONE);

        Animation animationHideQuestionZoomAndAlspha = AnimationUtils.loadAnimation(LearnListenSelectWordActivity.this, R.anim.anim_hide_question_zoom_and_alspha);
        lnBoxResult.startAnimation(animationHideQuestionZoomAndAlspha);
        animationHideQuestionZoomAndAlspha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lnBoxResult.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final Animation animationZoomOutVideo = AnimationUtils.loadAnimation(LearnListenSelectWordActivity.this, R.anim.anim_zoom_out_video_youtube);
        youTubePlayerView.startAnimation(animationZoomOutVideo);
        animationZoomOutVideo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Restores the same small, transparent layout as setMinWidthYoutubePlayer, then builds
            // the fragment for the already updated index and replays its sentence.
            @Override
            public void onAnimationEnd(Animation animation) {
                isVideoBig = false;
                rlContentFragment.setVisibility(View.VISIBLE);

                // Get the layout parameters of the player view
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
                // Change the width and height of the player view
                params.setMargins(120, 0, 120, 0);
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = (int) helperFunction.convertDpToPixel(110, LearnListenSelectWordActivity.this);
                youTubePlayerView.setPadding(0, 0, 0, 0);
                // Apply the updated layout parameters to the player view
                youTubePlayerView.setLayoutParams(params);
                youTubePlayerView.setAlpha(0.0f);

                addFragment();
                setTimeVideoFragment();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
//todo: end zoom in and out video===========================================================================================


    private void openBoxSuccess() {
        // Shows the "sent" box inside the fault panel with the pop-enter animation.
        rlBoxSentSuccess.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.startAnimation(animPopEnter);
    }

    /**
     * Opens the fault panel. It does nothing when no fault types were loaded, since the form would
     * have nothing to select. It pauses and hides the player, resets the text and the spinner to
     * the first type, and slides the panel up on top.
     */
    private void openBoxFault() {
        if (listFault.isEmpty()) {
            return;
        }
        if(yPlayer != null)
        {
            yPlayer.pause();
        }
        if (youTubePlayerView != null) {
            youTubePlayerView.setVisibility(View.GONE);
        }
        rlBoxSentSuccess.setVisibility(View.GONE);
        edtContentFault.setText("");
        txtItemFaultSelected.setText(listFault.get(0).getFaultName());
        spFault.setSelection(0);
        rlBoxFault.clearAnimation();
        rlBoxBackgroundDialog.setVisibility(View.VISIBLE);
        layoutFault.setVisibility(View.VISIBLE);
        layoutFault.bringToFront();
        layoutFault.startAnimation(animationSlideUp);
        isOpenFault = true;

        // change status bar color red
        changeColorStatusBar(1);
    }

    /**
     * Pauses the video and shows the play button. The panel and its dim background are hidden only
     * after the slide-down ends, but isOpenFault is cleared at once.
     */
    private void closeBoxFault() {
        if(yPlayer != null)
        {
            yPlayer.pause();
        }
        imgPlay.setVisibility(View.VISIBLE);
        imgPause.setVisibility(View.GONE);
        if (youTubePlayerView != null) {
            youTubePlayerView.setVisibility(View.VISIBLE);
        }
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

        // change status bar color green
        changeColorStatusBar(0);
    }

    //todo: dialog exit cancel or out
    public void showDialogExit() {
        // Builds a new dialog on each call. The title feature must be requested before
        // setContentView.
        dialogExit = new Dialog(LearnListenSelectWordActivity.this);
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        dialogExit.show();

        TextView txtBackLearn, txtExitLearn;

        txtBackLearn = (TextView) dialogExit.findViewById(R.id.txtBackLearn);
        txtExitLearn = (TextView) dialogExit.findViewById(R.id.txtExitLearn);

        txtBackLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });
        // Exit shows the song's result screen when there is a song id; otherwise it just finishes.
        txtExitLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songId != null && !songId.equalsIgnoreCase("")) {
                    dialogExit.dismiss();
                    Intent intent = new Intent(LearnListenSelectWordActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    // get with and height of screen
    public void getWidthHeightScreen() {
        // Also fixes heightRlvideoStart, the enlarged player height, at 16:9 of the screen width.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        heightScreen = metrics.heightPixels;
        widthScreen = metrics.widthPixels;
        heightRlvideoStart = (widthScreen * 9 / 16);
    }

    //todo: change color status=======================================================================
    private void changeColorStatusBar(int _intStatic) {
        // Status bar colors exist only from Lollipop on. 0 picks green and any other value red.
        // The draw-system-bar flag is cleared only when both the status and navigation colors are
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int statusBarColor = 0;
            if (_intStatic == 0) {
                statusBarColor = getResources().getColor(R.color.colorStatusBarGreen);
            } else {
                statusBarColor = getResources().getColor(R.color.colorStatusBarRed);
            }

            if (statusBarColor == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(statusBarColor);
        }
    }
    //todo: end change color status=======================================================================

    @Override
    public void onLowMemory() {
        // Frees cached data when the system runs low on memory.
        super.onLowMemory();
        VocaMusicApplication.deleteCache(LearnListenSelectWordActivity.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // rlContentFragment is null when onCreate stopped early.
        if (rlContentFragment == null) {
            return;
        }
        int[] location = new int[2];
        rlContentFragment.getLocationOnScreen(location);
        int y = location[1];

        // The container's top edge in screen pixels replaces the 336 default and is used by the
        // next addFragment call.
        distance = y;
    }
}
