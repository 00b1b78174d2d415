/*
 * Runs the listen-and-write exercise for one song: it fetches the song's sentences from the
 * server, plays each sentence's slice of the song's YouTube video and shows a
 * LearnListenWriteItemFragment for the sentence on screen. onCreate binds the views and starts the
 * request; the response listener fills the song model, the static sentence list, the token and the
 * fault-type list, then builds the player and the first fragment. The player's onReady loads the
 * video at the current sentence's start time, and onCurrentSecond pauses it at that sentence's end
 * time. fragmentCallWhenTrue enlarges the player, and prev or next shrinks it again before
 * swapping in the neighbouring sentence's fragment. A slide-up panel lets the user send a fault
 * report for the current sentence.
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFaultListenModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperListenLearnWriteModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.FaultListenModel;
import com.solvolor.vocamusic.library_together.model.ListenLearnWriteModel;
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
 * The public static fields hold state that other classes can read or set directly. onCreate resets
 * indexAtFragment every time but rebuilds the lists only when a song id is present.
 */
public class LearnListenWriteActivity extends BaseActivity {


    Button btnCheck;
    ImageView imgPlay;
    ImageView imgPause,imgRepeat;
    ImageView imgPlayPause;
    /**
     * Position in listListenWrite of the sentence on screen. Only eventClickPrev and
     * eventClickNext move it, and every player callback reads start and end times through it.
     */
    public static int indexAtFragment;
    GifImageView imgLoader;

    /**
     * list Learn Content
     */
    public static ArrayList<ListenLearnWriteModel> listListenWrite;
    /**
     * Distinct listen reference ids of the loaded sentences; addDataLearnWrite adds an id only if
     * it is not already present.
     */
    public static ArrayList<String> arrListId;

    /**
     * Read from the SONG_ID intent extra; null or empty sends onCreate to logout instead of
     * loading anything.
     */
    String songId = "";
    ProgressBar progressBar;
    ImageView imgClose;
    ImageView imgSong;
    HelperFunction helperFunction;

    String jsonResult = "";
    /**
     * backOrPrev is -1 until the first navigation, 1 after next and 0 after prev; addFragment
     * picks the fragment transition from it, and -1 gets no custom animation.
     */
    int heightScreen = 0,backOrPrev=-1;
    int widthScreen = 0;
    /**
     * Height of a 16:9 box as wide as the screen, used as the enlarged player height; for example
     * 1080 px wide gives 1080*9/16 = 607 after integer division.
     */
    int heightRlvideoStart = 0;

    RelativeLayout rlVideo,rlPlayPause;
    RelativeLayout rlBoxBigVideo;
    RelativeLayout rlContentFragment;
    RelativeLayout rlBoxPrev;
    RelativeLayout rlBoxNext;
    RelativeLayout rlBoxRelearn,rlBoxRestart;
    /**
     * Prev and next do nothing while this is false; addFragment and relearnFragment clear it each
     * time a sentence is shown.
     */
    public static boolean isClickPrevNext=false;
    Animation animationSlideUp;
    Animation animationSlideDown;
    Animation animPopEnter;
    /**
     * Menu Function
     */

    ImageView imgBell;
    /**
     * True only after the zoom-in animation has finished; addFragment, relearnFragment and the end
     * of the zoom-out animation set it back to false. Prev and next check it to decide whether to
     * zoom out first.
     */
    boolean isVideoBig = false;
    /**
     * YouTube
     */
    YouTubePlayerView youTubePlayerView;
    /**
     * Stays null until the player view reports onReady, so play, prev, next and replay requests
     * made before that point are ignored.
     */
    YouTubePlayer yPlayer;
    LinearLayout lnBoxWebView;
    ViewGroup.LayoutParams paramsVideo;
    SongModel songModel;
    Dialog dialogExit;

    LearnListenWriteItemFragment learnListenWriteItemFragment;
    View layoutFault;
    //Fault
    RelativeLayout rlBoxBackgroundDialog;
    RelativeLayout rlBoxSentSuccess;
    ImageView imgCloseFault;
    /**
     * Lets the back key close the fault panel instead of opening the exit dialog.
     */
    boolean isOpenFault = false;
    RelativeLayout rlBoxFault;
    Spinner spFault;
    EditText edtContentFault;
    Button btnDestroy,btnSent;
    TextView txtItemFaultSelected;
    /**
     * Fault types from the response, in spinner order; spinner positions index straight into this
     * list.
     */
    ArrayList<FaultListenModel> listFault;
    ArrayAdapter<FaultListenModel> faultListenModelArrayAdapter;
    ImageView imgSuccess;
    TaskTogether taskTogetherPostData;
    TaskTogether taskTogetherGetData;
    Config config;
    View viewFragment;
    /**
     * Taken from the response's token field and passed to each fragment under TOKEN.
     */
    public static String token = "";
    HelperListenLearnWriteModel helperListenLearnWriteModel;
    HelperSongModel helperSongModel;
    HelperFaultListenModel helperFaultListenModel;
    DisplayImageOptions displayImageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_listen_write_activity);
        helperFunction = new HelperFunction();
        Intent intent = getIntent();
        songId = intent.getStringExtra("SONG_ID");
        // Reset before the connection check, so even an instance that loads nothing starts at the
        // first sentence.
        indexAtFragment = 0;

        Boolean isInternetPresent;
        ConnectionDetector cd = new ConnectionDetector(LearnListenWriteActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        // Offline, only a message is shown: no views are bound, no listeners are set and nothing
        // is requested.
        if (!isInternetPresent) {
            helperFunction.connectionMessage(LearnListenWriteActivity.this);
        } else {
            // The loader is initialised here, before any image request, because the response
            // listener displays the song image with these options.
            ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(LearnListenWriteActivity.this));
            // Images are cached on disk and in memory, fade in over 300 ms and fall back to
            // empty_photo on a failure or an empty URI.
            displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .showImageOnFail(R.drawable.empty_photo)
                    .showImageForEmptyUri(R.drawable.empty_photo)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
            // A usable song id is needed for the request and the fragments; without one the user
            // is logged out.
            if (songId != null && !songId.equalsIgnoreCase("")) {
                changeColorStatusBar(0);
                helperListenLearnWriteModel = new HelperListenLearnWriteModel();
                helperSongModel = new HelperSongModel();
                helperFaultListenModel = new HelperFaultListenModel();
                config = new Config();
                listListenWrite = new ArrayList<>();
                arrListId = new ArrayList<>();
                listFault = new ArrayList<>();

                animationSlideUp = AnimationUtils.loadAnimation(this, R.anim.anim_show_toolbar);
                animationSlideDown = AnimationUtils.loadAnimation(this, R.anim.anim_hide_toolbar);
                animPopEnter = AnimationUtils.loadAnimation(this, R.anim.enter);
                // Order matters: the screen size must be known before the zoom uses
                // heightRlvideoStart, and views must be bound before setHeightRlBoxBigVideo and
                // addEvents touch them. The data is handled later by the listener set in
                // getDataAsysTask.
                getWidthHeightScreen();
                addControls();
                setHeightRlBoxBigVideo();
                getDataAsysTask();
                addEvents();

            } else {
                helperFunction.logOutAndDeleteSharepreference(LearnListenWriteActivity.this);
            }
        }
    }

    /**
     * Gives the big-video overlay the same 16:9 minimum height as the enlarged player; for example
     * a 720 px wide screen gives 720*9/16 = 405 px.
     */
    private void setHeightRlBoxBigVideo() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightScreen = displaymetrics.heightPixels;
        int widthScreen = displaymetrics.widthPixels;
        rlBoxBigVideo.setMinimumHeight(widthScreen*9/16);
        rlBoxBigVideo.requestLayout();
    }

    /**
     * Stores the screen size and derives heightRlvideoStart from the width alone.
     */
    public void getWidthHeightScreen(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        heightScreen = displaymetrics.heightPixels;
        widthScreen = displaymetrics.widthPixels;
        heightRlvideoStart = widthScreen * 9 / 16;
    }

    /**
     * Wires every click and touch handler; it relies on addControls having bound all these views.
     */
    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogExit();
            }
        });

        // Playing always restarts the current sentence from its start time instead of resuming.
        // songModel is set before addYoutube runs, so it is never null once yPlayer is set.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yPlayer != null) {
                    yPlayer.loadVideo(songModel.getSongYoutubeId(), (int) listListenWrite.get(indexAtFragment).getStartTime());
                    imgPause.setVisibility(View.VISIBLE);
                    imgPlay.setVisibility(View.GONE);
                }
            }
        });

        rlBoxNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventClickNext();
            }
        });

        rlBoxPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventClickPrev();
            }
        });

        // Relearn and restart both rebuild the current sentence the same way.
        rlBoxRelearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relearnFragment();
            }
        });

        rlBoxRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relearnFragment();
            }
        });

        imgBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxFault();
            }
        });

        //Event Menu Fault
        spFault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                txtItemFaultSelected.setText(listFault.get(position).getFaultName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imgCloseFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBoxFault();
                helperFunction.hideSoftKeyboard(LearnListenWriteActivity.this);
            }
        });

        // Reacts on ACTION_DOWN and consumes it, so the panel closes at the moment of the press;
        // any other action returns false.
        btnDestroy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        helperFunction.hideSoftKeyboard(LearnListenWriteActivity.this);
                        closeBoxFault();
                        return true;
                }
                return false;
            }
        });

        // Sending needs non-empty text; otherwise a toast asks for content. The press is consumed
        // in both cases.
        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if(!edtContentFault.getText().toString().equalsIgnoreCase("")) {
                            helperFunction.hideSoftKeyboard(LearnListenWriteActivity.this);
                            sentFaultToServer();
                        }else{
                            Toast.makeText(LearnListenWriteActivity.this,LearnListenWriteActivity.this.getResources().getString(R.string.str_should_enter_content_err),Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                return false;
            }
        });


        // The repeat icon hides itself and replays the current sentence from its start.
        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgRepeat.setVisibility(View.GONE);
                setTimeVideoFragment();
            }
        });

    }

    /**
     * Steps back one sentence, but only when navigation is unlocked and the index is above zero.
     */
    private void eventClickPrev() {
        if(isClickPrevNext) {
            if (indexAtFragment > 0) {
                // Without a ready player neither the index nor the fragment changes.
                if (yPlayer != null) {
                    indexAtFragment--;
                    backOrPrev = 0;
                    // With the video enlarged, zoomOutVideoYoutube builds the fragment and replays
                    // the clip after its animation, so they are not called directly here.
                    if (isVideoBig) {
                        zoomOutVideoYoutube();
                    } else {
                        addFragment();
                        setTimeVideoFragment();
                    }
                }
                helperFunction.hideSoftKeyboard(LearnListenWriteActivity.this);
                // Progress is the 1-based position as a percentage of quantity, animated from the
                // current value over 300 ms; for example moving back to index 2 of 10 gives
                // (2+1)*100/10 = 30.
                ProgressBarAnimation progressBarAnimation = new ProgressBarAnimation(progressBar,
                        progressBar.getProgress(), ((indexAtFragment + 1) * 100) / quantity);
                progressBarAnimation.setDuration(300);
                progressBar.startAnimation(progressBarAnimation);
            }
        }
    }

    /**
     * Advances one sentence, or leaves for the next learning step once the last sentence is on
     * screen; it does nothing while navigation is locked.
     */
    private void eventClickNext() {
        if(isClickPrevNext) {
            // The bound is the number of loaded sentences, while the progress bar divides by the
            // server's quantity.
            if (indexAtFragment < listListenWrite.size() - 1) {
                if (yPlayer != null) {
                    indexAtFragment++;
                    backOrPrev = 1;
                    if (isVideoBig) {
                        zoomOutVideoYoutube();
                    } else {
                        addFragment();
                        setTimeVideoFragment();
                    }
                }
            } else {
                // Last sentence reached: move on to the next learning step
                Intent intent = new Intent(LearnListenWriteActivity.this, ChangeStepLearnListenActivity.class);
                // The next step receives the whole SongModel, and this activity finishes so back
                // does not return to it.
                intent.putExtra("SONG_MODEL", songModel);
                ActivityOptions options =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                startActivity(intent, options.toBundle());
                finish();
            }

            helperFunction.hideSoftKeyboard(LearnListenWriteActivity.this);
            // Same percentage as in eventClickPrev; for example index 0 of 3 gives 1*100/3 = 33.
            ProgressBarAnimation progressBarAnimation = new ProgressBarAnimation(progressBar,
                    progressBar.getProgress(), ((indexAtFragment + 1) * 100) / quantity);
            progressBarAnimation.setDuration(300);
            progressBar.startAnimation(progressBarAnimation);
        }
    }

    /**
     * Posts a fault report for the sentence on screen, with user id and login token from shared
     * preferences plus the song id, sentence reference id, typed text and chosen fault type id.
     * The success box appears only when is_success and is_logined are both 1; any other reply or a
     * JSON error leaves the panel unchanged.
     */
    private void sentFaultToServer() {
        Boolean isInternetPresent;
        ConnectionDetector cd = new ConnectionDetector(LearnListenWriteActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent)
            helperFunction.connectionMessage(LearnListenWriteActivity.this);
        HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(LearnListenWriteActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("urlCallService", "https://musicapp.example/feedback-listen");
        map.put("user_id", hashMap.get("user_id"));
        map.put("login_token", hashMap.get("login_token"));
        map.put("song_id", "" + songId);
        map.put("sentence", "" + listListenWrite.get(indexAtFragment).getListenRefId());
        map.put("fault_content", "" + edtContentFault.getText());
        // The spinner position selects the fault type's id because the adapter was built from
        // listFault in the same order.
        map.put("fault_type", "" + listFault.get(spFault.getSelectedItemPosition()).getId());
        taskTogetherPostData = new TaskTogether(LearnListenWriteActivity.this,true);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("is_success") == 1 && jsonObject.getInt("is_logined") == 1) {
                        openBoxSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        taskTogetherPostData.execute(map);
    }

    /**
     * Binds every view; the fault panel's controls are looked up inside layoutFault rather than
     * the whole activity.
     */
    private void addControls() {

        imgRepeat = findViewById(R.id.imgRepeat);
        rlVideo = findViewById(R.id.rlVideo);
        rlBoxBigVideo =findViewById(R.id.rlBoxBigVideo);
        rlContentFragment =  findViewById(R.id.rlContentFragment);
        progressBar =  findViewById(R.id.progressBar);

        /**
         * Toolbar
         */
        imgClose =  findViewById(R.id.imgClose);
        imgSong =  findViewById(R.id.imgSong);

        /**
         * RlBoxBottom
         */
        rlPlayPause =  findViewById(R.id.rlPlayPause);
        rlBoxPrev = findViewById(R.id.rlBoxPrev);
        rlBoxNext =  findViewById(R.id.rlBoxNext);
        btnCheck =  findViewById(R.id.btnCheck);
        imgPlay =  findViewById(R.id.imgPlay);
        imgPause =  findViewById(R.id.imgPause);
        imgLoader =  findViewById(R.id.imgLoader);
        rlBoxRelearn = findViewById(R.id.rlBoxRelearn);
        rlBoxRestart =  findViewById(R.id.rlBoxRestart);

        /**
         * Toolbar Function
         */
        imgBell =  findViewById(R.id.imgBell);

        /**
         *Menu Fault
         */
        layoutFault =  findViewById(R.id.layoutFault);
        rlBoxBackgroundDialog =  findViewById(R.id.rlBoxBackgroundDialog);
        // Looked up inside the included fault layout, so these ids belong to that layout.
        rlBoxSentSuccess = layoutFault.findViewById(R.id.rlBoxSentSuccess);
        imgCloseFault = layoutFault.findViewById(R.id.imgCloseFault);
        rlBoxFault = layoutFault.findViewById(R.id.rlBoxFault);
        spFault =  layoutFault.findViewById(R.id.spFault);
        edtContentFault = layoutFault.findViewById(R.id.edtContentFault);
        btnDestroy = layoutFault.findViewById(R.id.btnDestroy);
        btnSent =  layoutFault.findViewById(R.id.btnSent);
        txtItemFaultSelected = layoutFault.findViewById(R.id.txtItemFaultSelected);
        imgSuccess = layoutFault.findViewById(R.id.imgSuccess);

    }

    /**
     * Shows the sentence at indexAtFragment: it re-enables Check, locks and greys prev and next,
     * places the content below rlVideo, hides the big-video overlay, shows the pause icon and
     * shrinks the player before replacing the content area with a new fragment.
     */
    private void addFragment() {
        btnCheck.setEnabled(true);
        isClickPrevNext = false;
        rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        setRelativeFragmentBelowRelativeVideo();
        isVideoBig = false;
        rlBoxBigVideo.setVisibility(View.GONE);
        imgPause.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);

        rlBoxRelearn.setVisibility(View.GONE);
        // youTubePlayerView is bound in addYoutube, which runs when song_info is present; the
        // first call to this method also requires song_info, so the view exists here.
        setMinWidthYoutubePlayer();
        Bundle bundle = new Bundle();
        // The fragment receives the current sentence model, the song id and the token in its
        // arguments.
        bundle.putSerializable("LEARN_WRITE_MODEL", listListenWrite.get(indexAtFragment));
        bundle.putString("SONG_ID", songId);
        bundle.putString("TOKEN", token);
        learnListenWriteItemFragment = new LearnListenWriteItemFragment();
        learnListenWriteItemFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Next uses enter/exit and prev uses pop_enter/pop_exit; the first fragment, with
        // backOrPrev still -1, gets the default transition.
        if (backOrPrev == 1) {
            transaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        } else if (backOrPrev == 0) {
            transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
        }
        transaction.replace(R.id.rlContentFragment, learnListenWriteItemFragment);
        // Allowing state loss keeps the commit from throwing if it runs after the activity's state
        // has been saved, as it can from the network listener or an animation end.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Requests the learning data for songId with the stored user id and login token; everything
     * that depends on the reply happens in the listener.
     */
    private void getDataAsysTask() {
        Boolean isInternetPresent;
        ConnectionDetector cd = new ConnectionDetector(LearnListenWriteActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            helperFunction.connectionMessage(LearnListenWriteActivity.this);
        }
        jsonResult = "";
        HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(LearnListenWriteActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("urlCallService", "https://musicapp.example/learning-listen-writing");
        map.put("user_id", hashMap.get("user_id"));
        map.put("login_token", hashMap.get("login_token"));
        map.put("song_id", "" + songId);
        taskTogetherGetData = new TaskTogether(LearnListenWriteActivity.this,true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResult = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // A robot flag shows a captcha and skips all other handling of this reply.
                    if(jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1)
                        displayImageCaptcha(LearnListenWriteActivity.this);
                    else {
                        if (jsonObject.has("is_expired")) {
                            // An expired account opens the premium intro and finishes this
                            // activity.
                            if (jsonObject.getInt("is_expired") == 1) {
                                Intent intent = new Intent(LearnListenWriteActivity.this, PremiumIntroActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                        // Any reply without is_success equal to 1 logs the user out.
                        if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {

                            if (jsonObject.has("quantity")) {
                                // The bar starts at the first sentence's share; for example
                                // quantity 4 gives 100/4 = 25.
                                quantity = jsonObject.getInt("quantity");
                                progressBar.setProgress(100 / quantity);
                            }

                            // song_info is handled before learning_data so that songModel and the
                            // player view exist before addFragment uses them.
                            if (jsonObject.has("song_info")) {
                                addDataSongModel(jsonObject.getString("song_info"));
                                ImageLoader.getInstance().displayImage(songModel.getUrlSongImg().toString(), imgSong, displayImageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        imgSong.setImageResource(R.drawable.empty_photo);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        imgSong.setImageBitmap(loadedImage);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            }
                            if (jsonObject.has("token")) {
                                token = jsonObject.getString("token");
                            }
                            // Both keys are required because addFragment needs the sentence list
                            // and the player view. A single model is parsed from the whole
                            // learning_data string, so each reply adds one entry.
                            if (jsonObject.has("learning_data") && jsonObject.has("song_info")) {
                                addDataLearnWrite(jsonObject.getString("learning_data"));
                                addFragment();
                            }

                            if (jsonObject.has("fault_system"))
                                insertDataFault(jsonObject.getString("fault_system"));

                        }else {
                            helperFunction.logOutAndDeleteSharepreference(LearnListenWriteActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(map);
    }

    /**
     * Parses each array element into a FaultListenModel; on a JSON error the entries parsed so far
     * are kept and the adapter is still built.
     */
    private void insertDataFault(String content) {
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FaultListenModel faultListenModel = helperFaultListenModel.getFaultModel(jsonObject.toString());
                listFault.add(faultListenModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /**
         * Create ArrayAdapter object for TextViews
         */
        faultListenModelArrayAdapter = new ArrayAdapter<FaultListenModel>(LearnListenWriteActivity.this, android.R.layout.simple_spinner_item, listFault);

        /**
         * Create Spinner Drop down Style
         */
        faultListenModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        spFault.setAdapter(faultListenModelArrayAdapter);
        // The label shows index 0 when the fault list holds at least one entry.
        if (!listFault.isEmpty())
            txtItemFaultSelected.setText(listFault.get(0).getFaultName());
    }

    /**
     * songModel must be assigned before addYoutube, because the player callbacks read its YouTube
     * id.
     */
    private void addDataSongModel(String content) {
        songModel = helperSongModel.getSongModel(content);
        addYoutube();
    }

    /**
     * Binds the player view to the activity lifecycle and listens for readiness and playback time.
     * onReady starts the current sentence immediately.
     */
    private void addYoutube() {
        youTubePlayerView =  findViewById(R.id.youtubePlayerView);
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                yPlayer = youTubePlayer;
                yPlayer.loadVideo(songModel.getSongYoutubeId(), (int) listListenWrite.get(indexAtFragment).getStartTime());
            }

            @Override
            public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                // Pauses as soon as playback reaches the sentence's end; for example an end time
                // of 12.5 stops on the first tick reporting 12.5 or more. The play icon comes
                // back, and the big-video overlay reappears if the video is enlarged.
                if (second >= listListenWrite.get(indexAtFragment).getEndTime()) {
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
     * Adds the parsed sentence to the list and records its reference id once, even when the same
     * id arrives again.
     */
    private void addDataLearnWrite(String content) {
        ListenLearnWriteModel listenLearnWriteModel = helperListenLearnWriteModel.getListenWriteModel(content);
        if (!arrListId.contains(listenLearnWriteModel.getListenRefId()))
            arrListId.add(listenLearnWriteModel.getListenRefId());
        listListenWrite.add(listenLearnWriteModel);
    }

    /**
     * Reloads the video at the sentence's start time truncated to whole seconds, so a start of 7.8
     * plays from 7; before the player is ready this does nothing.
     */
    public void setTimeVideoFragment() {
        if (yPlayer != null)
            yPlayer.loadVideo(songModel.getSongYoutubeId(), (int) listListenWrite.get(indexAtFragment).getStartTime());
    }

    /**
     * Public entry point that enlarges the player and moves the content below it; it is ignored
     * until the player is ready.
     */
    public void fragmentCallWhenTrue() {
        if (yPlayer != null) {
            zoomInVideoYoutube();
            setRelativeFragmentBelowYoutbeFragment();
        }
    }

    /**
     * Places the content between the player view and the bottom bar, leaving room for the enlarged
     * video.
     */
    public void setRelativeFragmentBelowYoutbeFragment() {
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lparams.addRule(RelativeLayout.BELOW, R.id.youtubePlayerView);
        lparams.addRule(RelativeLayout.ABOVE, R.id.rlBoxBottom);
        rlContentFragment.setLayoutParams(lparams);
    }

    /**
     * Places the content between rlVideo and the bottom bar, which is the layout used while the
     * player is small.
     */
    public void setRelativeFragmentBelowRelativeVideo() {
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lparams.addRule(RelativeLayout.BELOW, R.id.rlVideo);
        lparams.addRule(RelativeLayout.ABOVE, R.id.rlBoxBottom);
        rlContentFragment.setLayoutParams(lparams);
    }


    /**
     * Unlike addFragment, this replays the clip before swapping the fragment, uses no custom
     * transition, leaves rlBoxRelearn's visibility alone and commits with a normal commit.
     */
    private void relearnFragment() {
        /**
         * Restarts the current sentence: resets the flags and reloads the fragment.
         */
        btnCheck.setEnabled(true);
        isClickPrevNext = false;
        rlBoxPrev.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        rlBoxNext.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
        setTimeVideoFragment();
        imgPause.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);
        rlBoxBigVideo.setVisibility(View.GONE);
        isVideoBig = false;
        setRelativeFragmentBelowRelativeVideo();

        Bundle bundle = new Bundle();
        bundle.putSerializable("LEARN_WRITE_MODEL", listListenWrite.get(indexAtFragment));
        bundle.putString("SONG_ID", songId);
        bundle.putString("TOKEN", token);
        learnListenWriteItemFragment = new LearnListenWriteItemFragment();
        learnListenWriteItemFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rlContentFragment, learnListenWriteItemFragment);
        transaction.commit();
        setMinWidthYoutubePlayer();
    }

    /**
     * Reveals the sent-success box inside the fault panel with the pop-enter animation.
     */
    private void openBoxSuccess() {
        rlBoxSentSuccess.setVisibility(View.VISIBLE);
        rlBoxSentSuccess.startAnimation(animPopEnter);
    }

    /**
     * Opens the fault panel only when fault types were loaded. It pauses and hides the player,
     * clears the text, resets the spinner and label to the first type, slides the panel in and
     * turns the status bar red.
     */
    private void openBoxFault() {
        if (listFault.isEmpty())
            return;
        if (yPlayer != null)
            yPlayer.pause();
        if (youTubePlayerView != null)
            youTubePlayerView.setVisibility(View.GONE);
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
        changeColorStatusBar(1);
    }

    /**
     * Keeps the video paused and shows the play icon, so the user restarts the sentence by hand.
     * The panel and its dim background are hidden only when the slide-down ends, so they stay
     * visible while it runs; the status bar turns green again.
     */
    private void closeBoxFault() {
        if (yPlayer != null)
            yPlayer.pause();
        if (youTubePlayerView != null)
            youTubePlayerView.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.VISIBLE);
        imgPause.setVisibility(View.GONE);
        layoutFault.clearAnimation();
        layoutFault.startAnimation(animationSlideDown);
        // The shared animation's listener is replaced on every close, so only one listener is
        // attached at a time.
        animationSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutFault.setVisibility(View.GONE);
                rlBoxBackgroundDialog.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        isOpenFault = false;
        changeColorStatusBar(0);
    }


    /**
     * Builds a fresh exit dialog on every call. The window feature is requested before
     * setContentView because Android rejects feature requests once content is set, and the buttons
     * are looked up after show.
     */
    public void showDialogExit(){
        dialogExit = new Dialog(LearnListenWriteActivity.this);
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogExit.show();

        TextView txtBackLearn = dialogExit.findViewById(R.id.txtBackLearn);
        TextView txtExitLearn = dialogExit.findViewById(R.id.txtExitLearn);

        txtBackLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });

        txtExitLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a song id, leaving opens the song's result screen; without one the activity
                // simply finishes.
                if(songId!=null && !songId.equalsIgnoreCase("")){
                    dialogExit.dismiss();
                    Intent intent = new Intent(LearnListenWriteActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID",songId);
                    ActivityOptions options =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());
                    finish();
                } else
                    finish();
            }
        });
    }

    /**
     *
     * @param color 0-Green-Tag, 1-Red-Tag
     */
    private void changeColorStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int colorResult=0;
            if(color == 0){
                colorResult = getResources().getColor(R.color.colorStatusBarGreen);
            }else // color =1
                colorResult = getResources().getColor(R.color.colorStatusBarRed);
            if (colorResult == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorResult);
        }
    }


    /**
     * Collapses the player to a 110 dp tall strip with 120 px side margins at zero alpha, so it
     * stays in the layout without being seen.
     */
    public void setMinWidthYoutubePlayer() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        layoutParams.setMargins(120, 0, 120, 0);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) helperFunction.convertDpToPixel(110, LearnListenWriteActivity.this);
        youTubePlayerView.setPadding(0, 0, 0, 0);
        youTubePlayerView.setLayoutParams(layoutParams);
        youTubePlayerView.setAlpha(0.0f);
    }

    /**
     * Makes the player visible at 16:9 height with a 68 dp top margin, centred in its parent (-1
     * is RelativeLayout's TRUE). Once the zoom animation ends it replays the sentence and marks
     * the video as big.
     */
    public void zoomInVideoYoutube() {

        rlBoxBigVideo.setVisibility(View.GONE);

        /**
         * Set Padding, MarginTop........
         */
        youTubePlayerView.setAlpha(1.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        layoutParams.setMargins(0,(int) helperFunction.convertDpToPixel(68, LearnListenWriteActivity.this),0,0);
        layoutParams.height = heightRlvideoStart;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        youTubePlayerView.setLayoutParams(layoutParams);
        youTubePlayerView.requestLayout();
        Animation animationZoomIn = AnimationUtils.loadAnimation(LearnListenWriteActivity.this,R.anim.anim_zoom_in_video_youtube);
        youTubePlayerView.startAnimation(animationZoomIn);
        animationZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setTimeVideoFragment();
                isVideoBig = true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Starts the shrink animation, moves the content back under rlVideo and asks the current
     * fragment to show its web view box. When the animation ends it collapses the player, builds
     * the fragment for the index already moved by prev or next and replays from that sentence's
     * start.
     */
    public void zoomOutVideoYoutube() {

        rlBoxBigVideo.setVisibility(View.GONE);
        Animation animationZoomOut = AnimationUtils.loadAnimation(LearnListenWriteActivity.this,R.anim.anim_zoom_out_video_youtube);
        youTubePlayerView.startAnimation(animationZoomOut);

        setRelativeFragmentBelowRelativeVideo();


        if(learnListenWriteItemFragment!=null)
            learnListenWriteItemFragment.showLnBoxWebView();
        animationZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isVideoBig = false;
                setMinWidthYoutubePlayer();
                addFragment();
                setTimeVideoFragment();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Event Back
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the superclass: it closes the fault panel if open, otherwise it asks
        // through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isOpenFault){
                closeBoxFault();
                return false;
            }
            showDialogExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pause
     */

    @Override
    protected void onPause() {
        // Pauses playback and drops the exit dialog whenever the activity leaves the foreground.
        super.onPause();
        pauseObject();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback whenever the activity returns, once the player exists.
        if (yPlayer != null)
            yPlayer.play();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The views are unbound when onCreate stopped early, so there is nothing to reset.
        if (imgPause == null)
            return;
        imgPause.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);

        changeColorStatusBar(0);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and cancels both network tasks so their listeners do not run after
        // the activity is gone.
        super.onDestroy();
        destroyObject();
    }

    /**
     * On pause the player is paused and the dialog is dismissed; onResume plays it again and
     * onRestart resets the play icons.
     */
    public void pauseObject()
    {
        if(yPlayer!=null)
            yPlayer.pause();
        if(dialogExit!=null){
            dialogExit.dismiss();
        }
    }

    /**
     * Each step is null-guarded because any of these objects may not have been created, for
     * example when offline.
     */
    public void destroyObject(){
        if(youTubePlayerView!=null)
            youTubePlayerView.release();
        if(dialogExit!=null){
            dialogExit.dismiss();
        }
        if(taskTogetherPostData!=null){
            taskTogetherPostData.cancel(true);
        }
        if(taskTogetherGetData!=null){
            taskTogetherGetData.cancel(true);
        }
    }

    @Override
    public void onLowMemory() {
        // Clears the application's cache when the system reports low memory.
        super.onLowMemory();
        VocaMusicApplication.deleteCache(LearnListenWriteActivity.this);
    }
}
