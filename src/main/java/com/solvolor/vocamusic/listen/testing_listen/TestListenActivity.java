/*
 * Runs a listening test for one song: onCreate reads the song id and requests the test data, and
 * the response fills the song model, the token and listTestListen before addFragment shows the
 * question at indexAtFragment. An embedded YouTube player plays each question's clip from its
 * start time, and onCurrentSecond pauses it at the end time and starts the shown fragment's
 * countdown once, guarded by fragFinish. addFragmentNext moves to the next question or, after the
 * last one, posts the three static answer arrays and opens the result screen. Public static fields
 * keep state reachable from other classes, and the lifecycle callbacks pause, restart or release
 * the player, timer, dialog and network tasks.
 */
package com.solvolor.vocamusic.listen.testing_listen;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestListenModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.TestListenModel;
import com.solvolor.vocamusic.library_together.my_library.ProgressBarAnimation;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.result_test_listen.ResultTestListenActivity;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class TestListenActivity extends BaseActivity {
    /**
     * Answer arrays, reset to empty in onCreate and sent as JSON strings in
     * postDataVocabularyResultToServer; nothing in this class appends to them.
     */
    public static JSONArray jsonArrayListenGuess;
    public static JSONArray jsonArrayListenWrite;
    public static JSONArray jsonArrayListenParagraph;
    HelperFunction helperFunction;
    RelativeLayout rlContentFragment;
    RelativeLayout rlBoxBigVideo;
    ImageView imgClose;
    ImageView imgSong;
    RelativeLayout rlPlayPause;
    ProgressBar progressBar;
    ImageView imgRepeat;
    RelativeLayout rlVideo;
    ImageView imgPlay;
    ImageView imgPause;
    GifImageView imgLoader;
    /**
     * Set from the SONG_ID extra; a null or empty id makes onCreate log the user out and skip all
     * other setup.
     */
    String songId = "";
    String jsonResult = "";
    /**
     * Replaced by the "token" value of the test-data response and handed to each question fragment
     * under TOKEN.
     */
    public static String token = "";
    SongModel songModel;
    DisplayImageOptions displayImageOptions;
    HelperSongModel helperSongModel;
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer yPlayer;
    Dialog dialogExit;
    TaskTogether taskTogetherGetData;
    TaskTogether taskTogetherPostData;
    HelperTestListenModel helperTestListenModel;
    /**
     * Questions in display order, filled by addDataTest from the response's learning_data;
     * indexAtFragment selects the current one for the fragment and for the clip's start and end
     * times.
     */
    public static ArrayList<TestListenModel> listTestListen;
    Fragment fragmentItem;
    /**
     * Starts at 0 and only grows, in addFragmentNext, which keeps it below listTestListen.size().
     */
    int indexAtFragment = 0;
    Config config;
    /**
     * 0 while the current clip has not reached its end time; onCurrentSecond sets it to 1 after
     * starting the countdown so later ticks do not start it again, and addFragment resets it to 0
     * for each new question.
     */
    public int fragFinish = 0;
    String jsonResultPostServer = "";
    /**
     * When nonzero, onReady starts the video here instead of at the question's start time;
     * addFragment resets it to 0 and nothing else in this class sets it.
     */
    int timeStop = 0;
    /**
     * True between the end of the zoom-in animation and the end of the zoom-out one; while true,
     * reaching a clip's end time shows rlBoxBigVideo again.
     */
    boolean isVideoBig = false;
    int heightScreen = 0;
    int widthScreen = 0;
    /**
     * Height for a 16:9 player as wide as the screen, used by zoomInVideoYoutube; e.g. width 1080
     * gives 1080 * 9 / 16 = 607 after integer division.
     */
    int heightRlvideoStart = 0;
    ViewGroup.LayoutParams paramsVideo;
    /**
     * Sent unchanged to each question fragment under TIME and TIME_DELAY.
     */
    int timeFirst = 15;
    int timeDelay = 2;
    /**
     * Screen y of rlContentFragment, overwritten in onWindowFocusChanged; fragments receive
     * whatever value it holds when addFragment builds their bundle, so 348 only until the first
     * focus change.
     */
    int distance = 348;
    /**
     * Static so it can be set outside this activity; this class only cancels or restarts it, and
     * it may be null.
     */
    public static CountDownTimer countDownTimerActivity;

    /**
     * Setup order matters: addControls must run before setHeightRlBoxBigVideo and addEvents, which
     * use the views it finds, and the image options must exist before the data callback displays
     * the song image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_listen_activity);
        invokeFragmentManagerNoteStateNotSaved();
        helperFunction = new HelperFunction();
        songId = getIntent().getStringExtra("SONG_ID");
        // Initializes the shared image loader singleton with the app's configuration before any
        // displayImage call.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(this));
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Without a song id nothing else is set up, so views and helpers stay null; the lifecycle
        // methods below null-check before using them.
        if (songId != null && !songId.equalsIgnoreCase("")) {
            changeColorStatusBar();
            jsonArrayListenGuess = new JSONArray();
            jsonArrayListenWrite = new JSONArray();
            jsonArrayListenParagraph = new JSONArray();
            helperTestListenModel = new HelperTestListenModel();
            helperSongModel = new HelperSongModel();
            config = new Config();
            listTestListen = new ArrayList<>();
            addControls();
            setHeightRlBoxBigVideo();
            getWidthHeightScreen();
            getDataAsysTask();
            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(this);
        }
    }

    /**
     * Gives the big-video box a minimum height of a 16:9 frame as wide as the screen, e.g. 1080 px
     * wide gives 607 px.
     */
    private void setHeightRlBoxBigVideo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int hg = displayMetrics.heightPixels;
        int wd = displayMetrics.widthPixels;
        wd = wd * 9 / 16;
        rlBoxBigVideo.setMinimumHeight(wd);
        rlBoxBigVideo.requestLayout();
    }

    /**
     * Caches screen size and the 16:9 player height once, since zoomInVideoYoutube reads
     * heightRlvideoStart later.
     */
    public void getWidthHeightScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightScreen = displayMetrics.heightPixels;
        widthScreen = displayMetrics.widthPixels;
        heightRlvideoStart = widthScreen * 9 / 16;
    }

    private void addEvents() {
        // Play restarts the current question's clip from its start time rather than resuming, then
        // swaps the icon to pause; nothing happens until onReady has stored the player.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yPlayer != null) {
                    setTimeVideoFragment();
                    imgPause.setVisibility(View.VISIBLE);
                    imgPlay.setVisibility(View.GONE);
                }
            }
        });
        // Repeat does the same replay and also hides itself; zoomInVideoYoutube shows it again
        // when the zoom finishes.
        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yPlayer != null) {
                    imgRepeat.setVisibility(View.GONE);
                    setTimeVideoFragment();
                    imgPause.setVisibility(View.VISIBLE);
                    imgPlay.setVisibility(View.GONE);
                }
            }
        });
        // Closing asks for confirmation through the same dialog the back key opens.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogExit();
            }
        });
    }

    private void addControls() {
        rlContentFragment = (RelativeLayout) findViewById(R.id.rlContentFragment);
        rlBoxBigVideo = (RelativeLayout) findViewById(R.id.rlBoxBigVideo);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgSong = (ImageView) findViewById(R.id.imgSong);
        rlPlayPause = (RelativeLayout) findViewById(R.id.rlPlayPause);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imgRepeat = (ImageView) findViewById(R.id.imgRepeat);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgPause = (ImageView) findViewById(R.id.imgPause);
        imgLoader = (GifImageView) findViewById(R.id.imgLoader);
    }

    /**
     * Shows the question at indexAtFragment: resets per-question state, builds a bundle with the
     * model and shared values, and replaces rlContentFragment with the fragment class for its
     * question type; the first question appears without the custom animation. Precondition: the
     * song_info part of the response has been handled, since types 1, 2, 5 and 6 resize
     * youTubePlayerView, which addYoutube assigns. A type outside 1 to 6 replaces nothing and
     * leaves fragmentItem as it was.
     */
    public void addFragment() {
        rlBoxBigVideo.setVisibility(View.GONE);
        setRelativeFragmentBelowRelativeVideo();
        isVideoBig = false;
        changeColorStatusBar();
        timeStop = 0;
        // Looks up imgClose again; it is the same view found in addControls.
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgPause.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.GONE);
        fragFinish = 0;
        Bundle bundle = new Bundle();
        // The serialized question is what the fragment reads; the position in the list itself is
        // not passed.
        bundle.putSerializable("TEST_LISTEN_MODEL", listTestListen.get(indexAtFragment));
        bundle.putInt("TIME", timeFirst);
        bundle.putInt("TIME_DELAY", timeDelay);
        bundle.putString("TOKEN", token);
        bundle.putString("SONG_ID", songId);
        bundle.putInt("distance", distance);
        if (listTestListen.get(indexAtFragment).getQuestionType() == 1) {
            // Types 1, 2, 5 and 6 shrink the player to a hidden 110 dp strip; types 3 and 4 leave
            // its size and alpha as they are.
            setMinWidthYoutubePlayer();
            fragmentItem = new TestListenItemOneFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, fragmentItem);
            transaction.commit();
        } else if (listTestListen.get(indexAtFragment).getQuestionType() == 2) {
            setMinWidthYoutubePlayer();
            fragmentItem = new TestListenItemTwoFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, fragmentItem);
            transaction.commit();
        } else if (listTestListen.get(indexAtFragment).getQuestionType() == 3) {
            fragmentItem = new TestListenItemThreeFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, fragmentItem);
            transaction.commit();
        } else if (listTestListen.get(indexAtFragment).getQuestionType() == 4) {
            fragmentItem = new TestListenItemFourFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, fragmentItem);
            transaction.commit();
        } else if (listTestListen.get(indexAtFragment).getQuestionType() == 5) {
            setMinWidthYoutubePlayer();
            fragmentItem = new TestListenItemFiveFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, fragmentItem);
            transaction.commit();
        } else if (listTestListen.get(indexAtFragment).getQuestionType() == 6) {
            setMinWidthYoutubePlayer();
            fragmentItem = new TestListenItemSixFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, fragmentItem);
            transaction.commit();
        }
        // Animates from the current progress to the share of questions reached, e.g. quantity 5
        // and index 2 give 3 * 100 / 5 = 60; quantity must be nonzero for this integer division.
        ProgressBarAnimation progressBarAnimationAgain = new ProgressBarAnimation(progressBar, progressBar.getProgress(), (indexAtFragment + 1) * 100 / quantity);
        progressBarAnimationAgain.setDuration(300);
        progressBar.startAnimation(progressBarAnimationAgain);
    }

    /**
     * Requests the test data for songId and, on a response, routes it: a robot flag shows a
     * captcha, an expiry flag opens the premium screen, and success loads song, token and
     * questions. The connection check only shows a message; the request is sent either way.
     */
    private void getDataAsysTask() {
        boolean connected = new ConnectionDetector(TestListenActivity.this).isConnectingToInternet();
        if (!connected) {
            HelperFunction.connectionMessage(this);
        }
        jsonResult = "";
        HashMap<String, String> dataSp = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> post_id = new HashMap<>();
        post_id.put("urlCallService", "https://musicapp.example/testing-listen");
        post_id.put("user_id", dataSp.get("user_id"));
        post_id.put("login_token", dataSp.get("login_token"));
        post_id.put("song_id", "" + songId);
        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                jsonResult = result;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // The robot check comes first, so a flagged response skips every other key,
                    // including is_success.
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(TestListenActivity.this);
                    } else {
                        if (jsonObject.has("is_expired")) {
                            if (jsonObject.getInt("is_expired") == 1) {
                                Intent intent = new Intent(TestListenActivity.this, PremiumIntroActivity.class);
                                startActivity(intent);
                                // finish() does not stop this callback, so the is_success branch
                                // below is still evaluated on an expired response.
                                finish();
                            }
                        }
                        if (jsonObject.has("is_success")) {
                            if (jsonObject.getInt("is_success") == 1) {
                                if (jsonObject.has("quantity")) {
                                    quantity = jsonObject.getInt("quantity");
                                    // Shows the first step before the first fragment is added,
                                    // e.g. quantity 4 gives 100 / 4 = 25.
                                    progressBar.setProgress(100 / quantity);
                                }
                                if (jsonObject.has("song_info")) {
                                    // Must run before learning_data is handled: it creates
                                    // songModel and youTubePlayerView, which addFragment and the
                                    // player callbacks use.
                                    addDataSongModel(jsonObject.getString("song_info"));
                                    ImageLoader.getInstance().displayImage(songModel.getUrlSongImg(), imgSong, displayImageOptions, new ImageLoadingListener() {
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
                                    // Stored before addFragment so the first fragment's bundle
                                    // already carries the new token.
                                    token = jsonObject.getString("token");
                                }
                                if (jsonObject.has("learning_data")) {
                                    // The whole learning_data string goes to one parse that yields
                                    // a single TestListenModel, and the first fragment is shown
                                    // right after it is added.
                                    addDataTest(jsonObject.getString("learning_data"));
                                    addFragment();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(post_id);
    }

    /**
     * Parses the song JSON and then sets up the player, which needs songModel for the YouTube id.
     */
    private void addDataSongModel(String strSong) {
        songModel = helperSongModel.getSongModel(strSong);
        addYoutube();
    }

    private void addYoutube() {
        youTubePlayerView =
                (YouTubePlayerView) findViewById(R.id.youtubePlayerView);
        // Registering the view as a lifecycle observer lets the player library follow this
        // activity's lifecycle.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                yPlayer = youTubePlayer;
                if (timeStop == 0) {
                    youTubePlayer.loadVideo(songModel.getSongYoutubeId(), (int) listTestListen.get(indexAtFragment).getStartTime());
                } else {
                    youTubePlayer.loadVideo(songModel.getSongYoutubeId(), timeStop);
                }
            }

            @Override
            public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);
                if (second >= listTestListen.get(indexAtFragment).getEndTime()) {
                    youTubePlayer.pause();
                    imgPlay.setVisibility(View.VISIBLE);
                    imgPause.setVisibility(View.GONE);
                    if (isVideoBig) {
                        rlBoxBigVideo.setVisibility(View.VISIBLE);
                    }
                    // Types 3 and 4 never get the play/pause box back at the end of a clip.
                    if (listTestListen.get(indexAtFragment).getQuestionType() != 3 && listTestListen.get(indexAtFragment).getQuestionType() != 4) {
                        rlPlayPause.setVisibility(View.VISIBLE);
                    }
                    // Each cast matches the fragment class addFragment created for the same
                    // question type, so the type check keeps the cast valid.
                    if (listTestListen.get(indexAtFragment).getQuestionType() == 1 && fragFinish == 0) {
                        ((TestListenItemOneFragment) fragmentItem).showHideBoxTop(1);
                        ((TestListenItemOneFragment) fragmentItem).startCountDownTimerAtFragment();
                        fragFinish = 1;
                    } else if (listTestListen.get(indexAtFragment).getQuestionType() == 2 && fragFinish == 0) {
                        ((TestListenItemTwoFragment) fragmentItem).showHideBoxTop(1);
                        ((TestListenItemTwoFragment) fragmentItem).startCountDownTimerAtFragment();
                        fragFinish = 1;
                    } else if (listTestListen.get(indexAtFragment).getQuestionType() == 3 && fragFinish == 0) {
                        ((TestListenItemThreeFragment) fragmentItem).startCountDownTimerAtFragment();
                        fragFinish = 1;
                    } else if (listTestListen.get(indexAtFragment).getQuestionType() == 4 && fragFinish == 0) {
                        ((TestListenItemFourFragment) fragmentItem).startCountDownTimerAtFragment();
                        fragFinish = 1;
                    } else if (listTestListen.get(indexAtFragment).getQuestionType() == 5 && fragFinish == 0) {
                        ((TestListenItemFiveFragment) fragmentItem).startCountDownTimerAtFragment();
                        fragFinish = 1;
                    } else if (listTestListen.get(indexAtFragment).getQuestionType() == 6 && fragFinish == 0) {
                        ((TestListenItemSixFragment) fragmentItem).startCountDownTimerAtFragment();
                        fragFinish = 1;
                    }
                }
            }
        });

    }

    /**
     * Appends one parsed question to the end of the list.
     */
    private void addDataTest(String strTestListen) {
        TestListenModel testListenModel = helperTestListenModel.getListenSelectWordModel(strTestListen);
        listTestListen.add(testListenModel);
    }

    /**
     * Reloads the video at the current question's start time, since a YouTube load with a start
     * second is how each clip is replayed, and hides the big-video box; the box is hidden even if
     * the player is not ready yet.
     */
    public void setTimeVideoFragment() {
        if (yPlayer != null) {
            yPlayer.loadVideo(songModel.getSongYoutubeId(), (int) listTestListen.get(indexAtFragment).getStartTime());
        }
        rlBoxBigVideo.setVisibility(View.GONE);
    }

    /**
     * Advances while another question exists, e.g. with 3 questions index 1 moves to 2, while
     * index 2 posts the results instead. The clip is reloaded before addFragment so the new
     * question's start time is used.
     */
    public void addFragmentNext() {
        if (indexAtFragment < listTestListen.size() - 1) {
            indexAtFragment++;
            setTimeVideoFragment();
            addFragment();
        } else {
            postDataVocabularyResultToServer();
        }
    }

    /**
     * Sends the three answer arrays as JSON strings with the user and song ids; only is_success
     * equal to 1 moves on to the result screen, and any other reply leaves the user on this
     * screen.
     */
    private void postDataVocabularyResultToServer() {
        boolean connected = new ConnectionDetector(TestListenActivity.this).isConnectingToInternet();
        if (!connected) {
            HelperFunction.connectionMessage(this);
        }
        HashMap<String, String> dataSp = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> post_id = new HashMap<>();
        post_id.put("urlCallService", "https://musicapp.example/post-testing-listen");
        post_id.put("user_id", dataSp.get("user_id"));
        post_id.put("login_token", dataSp.get("login_token"));
        post_id.put("song_id", "" + songId);
        post_id.put("data_answer_guess", jsonArrayListenGuess.toString());
        post_id.put("data_answer_write", jsonArrayListenWrite.toString());
        post_id.put("data_answer_paragraph", jsonArrayListenParagraph.toString());
        taskTogetherPostData = new TaskTogether(this, true);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                jsonResultPostServer = result;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultPostServer);
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(TestListenActivity.this);
                    } else {
                        if (jsonObject.has("is_success")) {
                            if (jsonObject.getInt("is_success") == 1) {
                                Intent intent = new Intent(TestListenActivity.this, ResultTestListenActivity.class);
                                intent.putExtra("SONG_ID", songId);
                                Bundle bndlanimation =
                                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                startActivity(intent, bndlanimation);
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherPostData.execute(post_id);
    }

    public void showDialogExit() {

        // Each call builds a new dialog and overwrites the field, so destroyObject and
        // restartObject dismiss only the latest one.
        dialogExit = new Dialog(TestListenActivity.this);
        // requestFeature must run before setContentView, which is why the window is configured
        // first.
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialogExit.getWindow().setBackgroundDrawable(colorDrawable);
        dialogExit.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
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
                // With an id the user goes to the learning result screen for this song; without
                // one the activity just closes.
                if (songId != null && !songId.equalsIgnoreCase("")) {
                    dialogExit.dismiss();
                    Intent intent = new Intent(TestListenActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                } else {
                    finish();
                }

            }
        });
    }

    private void changeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int colorRes = this.getResources().getColor(R.color.colorStatusBarGreen);
            // let the window draw the system bar backgrounds unless both bars are black
            if (colorRes == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                );
            } else {
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                );
            }
            // finally change the color
            window.setStatusBarColor(colorRes);
        }
    }

    // Reflectively calls noteStateNotSaved() on the Activity's mFragments field
    private void invokeFragmentManagerNoteStateNotSaved() {
        // The reflection target only exists from API level 11.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        try {
            Class cls = getClass();
            // Walks up the class chain to the platform Activity class, which declares mFragments;
            // if the chain ends first, getSuperclass returns null and the resulting exception is
            // swallowed like any other failure here.
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));
            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);
            Object fragmentMgr = fragmentMgrField.get(this);
            cls = fragmentMgr.getClass();
            // Looks the method up on the runtime class of the fragment manager object and invokes
            // it without arguments.
            Method noteStateNotSavedMethod = cls.getDeclaredMethod("noteStateNotSaved", new Class[]{});
            noteStateNotSavedMethod.invoke(fragmentMgr, new Object[]{});
        } catch (Exception ex) {
        }
    }

    /**
     * Safe to call before onReady, when the player is still null.
     */
    public void pauseVideo() {
        if (yPlayer != null) {
            yPlayer.pause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and opens the exit dialog instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseObject();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pause icon shows while a sentence plays, so only a clip paused mid-sentence goes on.
        if (yPlayer != null && imgPause.getVisibility() == View.VISIBLE) {
            yPlayer.play();
        }
    }

    /**
     * Runs when the activity comes back after being stopped, before onResume.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restartObject();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    /**
     * Pausing cancels the shared timer and pauses the player, which onResume plays again. The
     * player is released only in destroyObject.
     */
    public void pauseObject() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        if (youTubePlayerView != null) {
            pauseVideo();
        }
    }

    /**
     * Final cleanup: cancels the timer, releases the player, dismisses the latest dialog and
     * cancels both network tasks so their callbacks cannot act on a destroyed activity. Each step
     * checks for null, since setup may have been skipped.
     */
    public void destroyObject() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        if (dialogExit != null) {
            dialogExit.dismiss();
        }
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
    }

    /**
     * CountDownTimer.start begins the countdown again from its full length, so a timer that ran
     * before the stop restarts from the beginning, not from where it was paused.
     */
    public void restartObject() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
            countDownTimerActivity.start();
        }
        if (dialogExit != null) {
            dialogExit.dismiss();
        }
    }

    /**
     * Shrinks the player to a full-width strip 110 dp tall with 120 px side margins and makes it
     * fully transparent, so audio plays while the video stays out of sight. Requires
     * youTubePlayerView to be set.
     */
    public void setMinWidthYoutubePlayer() {
        RelativeLayout.LayoutParams paramsVideo = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        paramsVideo.setMargins(120, 0, 120, 0);
        paramsVideo.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsVideo.height = (int) HelperFunction.convertDpToPixel(110.0F, TestListenActivity.this);
        youTubePlayerView.setPadding(0, 0, 0, 0);
        youTubePlayerView.setLayoutParams(paramsVideo);
        youTubePlayerView.setAlpha(0);
    }

    /**
     * Shows the player at full screen width with a 16:9 height, 68 dp below the top and centered,
     * then plays the zoom-in animation; isVideoBig and the repeat button change only when the
     * animation ends.
     */
    public void zoomInVideoYoutube() {
        rlBoxBigVideo.setVisibility(View.GONE);
        youTubePlayerView.setAlpha(1);
        youTubePlayerView.bringToFront();
        RelativeLayout.LayoutParams paramsVideo = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
        paramsVideo.setMargins(0, (int) HelperFunction.convertDpToPixel(68, TestListenActivity.this), 0, 0);
        paramsVideo.height = heightRlvideoStart;
        // -1 is RelativeLayout.TRUE, turning the centering rule on.
        paramsVideo.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        youTubePlayerView.setLayoutParams(paramsVideo);
        youTubePlayerView.requestLayout();

        Animation animationZoomInVideoYoutube = AnimationUtils.loadAnimation(this, R.anim.anim_zoom_in_video_youtube);
        youTubePlayerView.startAnimation(animationZoomInVideoYoutube);
        animationZoomInVideoYoutube.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isVideoBig = true;
                imgRepeat.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Reverses the zoom: once the animation ends the fragment area is visible again, rlVideo is
     * brought above the player and the player is made transparent. The size and margins set by
     * zoomInVideoYoutube are not restored here.
     */
    public void zoomOutVideoYoutube() {
        rlBoxBigVideo.setVisibility(View.GONE);
        Animation animationZoomOutVideoYoutube = AnimationUtils.loadAnimation(this, R.anim.anim_zoom_out_video_youtube);
        youTubePlayerView.startAnimation(animationZoomOutVideoYoutube);
        animationZoomOutVideoYoutube.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isVideoBig = false;
                rlContentFragment.setVisibility(View.VISIBLE);
                rlVideo.bringToFront();
                youTubePlayerView.setAlpha(0);
                rlBoxBigVideo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * New LayoutParams replace every earlier rule, so the content area sits only between the
     * player view and the bottom bar.
     */
    public void setRelativeFragmentBelowYoutbeFragment() {
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlParams.addRule(RelativeLayout.BELOW, R.id.youtubePlayerView);
        rlParams.addRule(RelativeLayout.ABOVE, R.id.rlBoxBottom);
        rlContentFragment.setLayoutParams(rlParams);
    }

    /**
     * Same as above but anchored below rlVideo; addFragment uses this for every question.
     */
    public void setRelativeFragmentBelowRelativeVideo() {
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlParams.addRule(RelativeLayout.BELOW, R.id.rlVideo);
        rlParams.addRule(RelativeLayout.ABOVE, R.id.rlBoxBottom);
        rlContentFragment.setLayoutParams(rlParams);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        VocaMusicApplication.deleteCache(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Null when onCreate skipped setup because the song id was missing.
        if (rlContentFragment == null) {
            return;
        }
        int[] location = new int[2];
        // location[1] is the view's top edge in screen pixels, stored in distance for the next
        // fragment bundle.
        rlContentFragment.getLocationOnScreen(location);
        distance = location[1];
    }
}
