/*
 * Runs a lyric quiz for one song. It fetches the song and its questions from a web service, then
 * shows the question at indexAtFragment in one of five fragment types. When a question's video
 * clip is played, the player grows over the question and plays from the item's start time. When
 * playback reaches the item's end time it shrinks again and moves on to the next question. After
 * the last question, the answers collected in the static JSON arrays are posted, and the result
 * screen opens. Several static fields hold the shared quiz state that the fragments read through
 * the bundle and the class.
 */
package com.solvolor.vocamusic.lyric.test_lyric;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.solvolor.vocamusic.library_together.helper_model.HelperTestLyricModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.TestLyricModel;
import com.solvolor.vocamusic.library_together.my_library.ProgressBarAnimation;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.lyric.result_test_lyric.ResultTestLyricActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that hosts the lyric test. The steps run in this order: onCreate → getDataAsysTask →
 * addFragment, then runVideoWhenSelect → zoomInVideoYoutube → the player's onCurrentSecond →
 * zoomOutVideoYoutube, which loops back to addFragment or ends in
 * postDataVocabularyResultToServer.
 */
public class TestLyricActivity extends BaseActivity {

    RelativeLayout rlContentFragment;
    Button btnNext;
    TextView txtSampleContentEnShow;
    TextView txtSampleContentViShow;
    ImageView imgRepeat;
    RelativeLayout rlBoxBigVideo;
    ImageView imgClose;

    /**
     * Song id from the "SONG_ID" intent extra. It is sent with both requests and handed to each
     * fragment and to the screen opened afterwards. A null or empty value logs the user out in
     * onCreate.
     */
    String songId = "";

    String jsonResult = "";
    public int fragFinish = 0;

    String jsonResultPostServer = "";


    /**
     * True only while the player is shown enlarged over the question. zoomInVideoYoutube sets it
     * after its animation. zoomOutVideoYoutube and addFragment clear it.
     */
    boolean isVideoBig = false;
    int heightScreen = 0;
    int widthScreen = 0;
    /**
     * Player height for the enlarged view, a 16:9 height for the screen width. For example, a
     * width of 1080 px gives 1080 * 9 / 16 = 607 px, because integer division drops the .5.
     */
    int heightRlvideoStart = 0;
    /**
     * Passed unchanged to every question fragment as "TIME"; timeDelay goes the same way as
     * "TIME_DELAY".
     */
    int timeFirst = 16;
    int timeDelay = 2;

    Dialog dialogExit;

    TaskTogether taskTogetherGetData;
    TaskTogether taskTogetherPostData;

    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    HelperTestLyricModel helperTestLyricModel;
    Config config;

    YouTubePlayerView youTubePlayerView;
    YouTubePlayer yPlayer;

    SongModel songModel;
    /**
     * Questions parsed from the service. It is static, so the current fragment and the player
     * callbacks read the same list through indexAtFragment. onCreate recreates it, so its contents
     * only last for one run of this screen.
     */
    public static ArrayList<TestLyricModel> listTestLyric;

    /**
     * Token from the data response. It is static and is passed to each fragment as "TOKEN", so it
     * must be set before addFragment runs.
     */
    public static String token = "";

    ScrollView scrollViewResult;
    ProgressBar progressBar;


    Fragment fragmentItem;

    /**
     * Position of the current question in listTestLyric. onCreate resets it to 0, and only
     * zoomOutVideoYoutube increases it. It stays below listTestLyric.size() because it is only
     * increased while it is less than size() - 1.
     */
    public static int indexAtFragment;

    /**
     * Answer arrays sent as "data_answer_guess" and "data_answer_write". This class only creates
     * them in onCreate and posts them. It never adds entries itself.
     */
    public static JSONArray jsonArrayLyricGuess;
    public static JSONArray jsonArrayLyricWrite;

    /**
     * Timer shared with the question fragments. addFragment cancels and clears it before showing a
     * new question, so an old countdown never runs over the next one. pauseObject and
     * destroyObject cancel it.
     */
    public static CountDownTimer countDownTimerActivity;

    /**
     * Vertical screen position of the fragment container, sent to fragments as "distance". It
     * starts at 204 and is replaced in onWindowFocusChanged. A question built before the window
     * gets focus receives 204.
     */
    int distance = 204;

    /**
     * Checks the network first, and with no connection only shows the message, so no views or
     * listeners are set up. The controls must be bound before getDataAsysTask, because its
     * callback uses progressBar and the player view. The answer arrays are created after the
     * request starts, but its result arrives asynchronously and only after onCreate has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_lyric_activity);

        helperFunction = new HelperFunction();
        Intent intent = getIntent();
        songId = intent.getStringExtra("SONG_ID");

        indexAtFragment = 0;

        ConnectionDetector connectionDetector = new ConnectionDetector(TestLyricActivity.this);
        Boolean checkConnect = connectionDetector.isConnectingToInternet();
        if (!checkConnect) {
            HelperFunction.connectionMessage(TestLyricActivity.this);
        } else {

            if (songId == null || songId.equalsIgnoreCase("")) {
                helperFunction.logOutAndDeleteSharepreference(TestLyricActivity.this);
                return;
            }
            changeColorStatusBar();

            helperTestLyricModel = new HelperTestLyricModel();
            helperSongModel = new HelperSongModel();
            config = new Config();
            listTestLyric = new ArrayList<>();


            addControls();

            getDataAsysTask();

            addEvents();

            jsonArrayLyricGuess = new JSONArray();
            jsonArrayLyricWrite = new JSONArray();

            getWidthHeightScreen();

            setHeightRlBoxBigVideo();

        }
    }

    /**
     * Sets the minimum height of the large video box to the 16:9 height for the screen width. This
     * is the same formula as heightRlvideoStart.
     */
    private void setHeightRlBoxBigVideo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int heightSmallVideo = width * 9 / 16;
        rlBoxBigVideo.setMinimumHeight(heightSmallVideo);
        rlBoxBigVideo.requestLayout();
    }

    /**
     * Saves the screen size and the 16:9 player height that zoomInVideoYoutube later applies to
     * the player.
     */
    public void getWidthHeightScreen() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightScreen = displayMetrics.heightPixels;
        widthScreen = displayMetrics.widthPixels;
        heightRlvideoStart = (widthScreen * 9 / 16);

    }

    private void addEvents() {

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogExit();
            }
        });

        // Replays the current question's clip from its start time and hides the button until
        // onCurrentSecond shows it again at the end time. Without a ready player it only hides the
        // button.
        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgRepeat.setVisibility(View.GONE);
                if (yPlayer != null) {
                    setTimeVideoFragment();
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Binds the views. The next button starts disabled and hidden. Adding the player view as a
     * lifecycle observer lets it follow this activity's lifecycle.
     */
    private void addControls() {
        rlContentFragment = (RelativeLayout) findViewById(R.id.rlContentFragment);

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setEnabled(false);
        btnNext.setVisibility(View.GONE);

        txtSampleContentEnShow = (TextView) findViewById(R.id.txtSampleContentEnShow);
        txtSampleContentViShow = (TextView) findViewById(R.id.txtSampleContentViShow);

        rlBoxBigVideo = (RelativeLayout) findViewById(R.id.rlBoxBigVideo);
        scrollViewResult = (ScrollView) findViewById(R.id.scrollViewResult);
        imgRepeat = (ImageView) findViewById(R.id.imgRepeat);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubePlayerView);

        // Registered as a lifecycle observer here, and released explicitly in destroyObject.
        getLifecycle().addObserver(youTubePlayerView);
    }

    /**
     * Builds the request from the stored user id and login token plus songId. The connection check
     * only shows a message, and the request is still executed. The response is handled in order:
     * first is_robot shows the captcha; otherwise is_expired opens the premium screen, then
     * is_success decides between loading the quiz and logging out.
     */
    private void getDataAsysTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(TestLyricActivity.this);
        Boolean checkConnect = connectionDetector.isConnectingToInternet();
        if (!checkConnect) {
            HelperFunction.connectionMessage(TestLyricActivity.this);
        }
        // Cleared so a late or failed response never leaves older data in jsonResult.
        jsonResult = "";

        // data for service
        HashMap<String, String> output = helperFunction.getInfoUserIntoSharepreference(TestLyricActivity.this);
        HashMap<String, String> services = new HashMap<>();
        services.put("urlCallService", "https://musicapp.example/testing-lyric");
        services.put("user_id", output.get("user_id"));
        services.put("login_token", output.get("login_token"));
        services.put("song_id", songId + "");

        taskTogetherGetData = new TaskTogether(TestLyricActivity.this, true);

        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResult = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);

                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(TestLyricActivity.this);
                    } else {
                        // finish() does not return from this method, so the is_success check below
                        // still runs for an expired response.
                        if (jsonObject.has("is_expired") && jsonObject.getInt("is_expired") == 1) {
                            Intent intent = new Intent(TestLyricActivity.this, PremiumIntroActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {

                            // Sets the first progress value to 100 / quantity. For example, a
                            // quantity of 4 gives 25. addFragment later animates from here to
                            // (index + 1) * 100 / quantity.
                            if (jsonObject.has("quantity")) {
                                quantity = jsonObject.getInt("quantity");
                                progressBar.setProgress(100 / quantity);
                            }

                            // Song info must be parsed before any clip plays, because
                            // setTimeVideoFragment reads the YouTube id from songModel.
                            if (jsonObject.has("song_info")) {
                                String songInfo = jsonObject.getString("song_info");
                                addDataSongModel(songInfo);
                            }

                            if (jsonObject.has("token")) {
                                token = jsonObject.getString("token");
                            }

                            // The fragment is added only when learning_data is present, because
                            // addFragment reads listTestLyric at indexAtFragment and needs at
                            // least one item.
                            if (jsonObject.has("learning_data")) {
                                String learningData = jsonObject.getString("learning_data");
                                addDataTest(learningData);

                                // add fragment
                                addFragment();
                            }

                        } else {
                            // Any response without is_success == 1 and without is_robot == 1 logs
                            // the user out.
                            helperFunction.logOutAndDeleteSharepreference(TestLyricActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        taskTogetherGetData.execute(services);
    }

    /**
     * Builds songModel from the JSON text and attaches the player listener that needs it.
     */
    private void addDataSongModel(String songInfo) {
        songModel = helperSongModel.getSongModel(songInfo);

        // add youtube
        addYoutube();
    }

    /**
     * Parses learning_data as a single model and appends it, so each call adds exactly one entry
     * to listTestLyric.
     */
    private void addDataTest(String learningData) {
        TestLyricModel testLyricModel = helperTestLyricModel.getTestLyricModel(learningData);
        listTestLyric.add(testLyricModel);
    }

    /**
     * Shows the question at indexAtFragment. First it resets the screen to question mode: the
     * timer is stopped, the video box, result view and replay button are hidden, and the container
     * is shown. The bundle carries the model and shared settings. Question types 1 to 4 pick their
     * own fragment class, and any other value falls back to TestLyricFiveFragment. replace() swaps
     * out the previous question in the same container.
     */
    public void addFragment() {

        changeColorStatusBar();

        // Cleared to null as well as cancelled, so pauseObject and destroyObject do not cancel a
        // finished timer again.
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
            countDownTimerActivity = null;
        }

        isVideoBig = false;

        rlBoxBigVideo.setVisibility(View.GONE);
        scrollViewResult.setVisibility(View.GONE);
        imgRepeat.setVisibility(View.GONE);
        rlContentFragment.setVisibility(View.VISIBLE);

        txtSampleContentEnShow.setText(listTestLyric.get(indexAtFragment).getSampleContent());
        txtSampleContentViShow.setText(listTestLyric.get(indexAtFragment).getSampleContentVi());

        Bundle bundle = new Bundle();
        bundle.putSerializable("TEST_LYRIC_MODEL", listTestLyric.get(indexAtFragment));
        bundle.putInt("TIME", timeFirst);
        bundle.putInt("TIME_DELAY", timeDelay);
        bundle.putString("TOKEN", token);
        bundle.putString("SONG_ID", songId);
        bundle.putInt("distance", distance);



        if (listTestLyric.get(indexAtFragment).getQuestionType() == 1) {

            fragmentItem = new TestLyricOneFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction_1 = getSupportFragmentManager().beginTransaction();
            // The first question appears without a transition; later ones slide in over the fading
            // old one.
            if (indexAtFragment != 0) {
                transaction_1.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction_1.replace(R.id.rlContentFragment, fragmentItem);
            transaction_1.commit();

        } else if (listTestLyric.get(indexAtFragment).getQuestionType() == 2) {

            fragmentItem = new TestLyricTwoFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction_2 = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction_2.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction_2.replace(R.id.rlContentFragment, fragmentItem);
            transaction_2.commit();

        } else if (listTestLyric.get(indexAtFragment).getQuestionType() == 3) {
            fragmentItem = new TestLyricThreeFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction_3 = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction_3.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction_3.replace(R.id.rlContentFragment, fragmentItem);
            transaction_3.commit();

        } else if (listTestLyric.get(indexAtFragment).getQuestionType() == 4) {
            fragmentItem = new TestLyricFourFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction_4 = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction_4.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction_4.replace(R.id.rlContentFragment, fragmentItem);
            transaction_4.commit();

        } else {
            fragmentItem = new TestLyricFiveFragment();
            fragmentItem.setArguments(bundle);
            FragmentTransaction transaction5 = getSupportFragmentManager().beginTransaction();
            if (indexAtFragment != 0) {
                transaction5.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction5.replace(R.id.rlContentFragment, fragmentItem);
            transaction5.commit();
        }

        // Progress target as a percentage of questions done. For example, with quantity 5 and
        // indexAtFragment 2, it is 300 / 5 = 60. Integer division makes quantity 3 give 33, 66,
        // 100.
        int numerator = ((indexAtFragment + 1) * 100);

        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), numerator / quantity);
        anim.setDuration(300);
        progressBar.startAnimation(anim);
    }

    /**
     * yPlayer is set only once the player is ready. Until then setTimeVideoFragment,
     * runVideoWhenSelect and the replay button do nothing.
     */
    private void addYoutube() {

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                yPlayer = youTubePlayer;
            }


            @Override
            public void onCurrentSecond(final YouTubePlayer youTubePlayer, float second) {
                super.onCurrentSecond(youTubePlayer, second);

                if (second >= listTestLyric.get(indexAtFragment).getEndTime()) {
                    imgRepeat.setVisibility(View.VISIBLE);
                    youTubePlayer.pause();

                    if (isVideoBig)
                        rlBoxBigVideo.setVisibility(View.VISIBLE);

                    zoomOutVideoYoutube();

                }


            }
        });
    }

    /**
     * Loads the song's video starting at the current item's start time. The start time is
     * truncated to whole seconds by the int cast, so 12.7 becomes 12.
     */
    public void setTimeVideoFragment() {

        if (yPlayer != null) {
            yPlayer.loadVideo(songModel.getSongYoutubeId(), (int) listTestLyric.get(indexAtFragment).getStartTime());
        }
    }

    /**
     * Public entry point that enlarges the player. Playback itself starts only when the zoom-in
     * animation ends.
     */
    public void runVideoWhenSelect() {
        if (yPlayer != null) {

            zoomInVideoYoutube();
        }
    }

    /**
     * Posts songId and both answer arrays as JSON strings. Any response without is_robot == 1
     * opens the test result screen and finishes this one, whatever the other fields say. A JSON
     * parse error only prints the stack trace and leaves the screen open.
     */
    private void postDataVocabularyResultToServer() {
        ConnectionDetector connectionDetector = new ConnectionDetector(TestLyricActivity.this);
        Boolean checkConnect = connectionDetector.isConnectingToInternet();
        if (!checkConnect) {
            HelperFunction.connectionMessage(TestLyricActivity.this);
        }

        // data for service
        HashMap<String, String> output = helperFunction.getInfoUserIntoSharepreference(TestLyricActivity.this);
        HashMap<String, String> services = new HashMap<>();
        services.put("urlCallService", "https://musicapp.example/post-testing-lyric");
        services.put("user_id", output.get("user_id"));
        services.put("login_token", output.get("login_token"));
        services.put("song_id", songId + "");
        services.put("data_answer_guess", jsonArrayLyricGuess.toString());
        services.put("data_answer_write", jsonArrayLyricWrite.toString());

        Log.d("check_testing_guess", jsonArrayLyricGuess.toString());
        Log.d("check_testing_write", jsonArrayLyricWrite.toString());

        taskTogetherPostData = new TaskTogether(TestLyricActivity.this, true);

        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                Log.d("check_testing_result", data);
                jsonResultPostServer = data;
                try {

                    JSONObject jsonObject = new JSONObject(jsonResultPostServer);

                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        displayImageCaptcha(TestLyricActivity.this);
                    } else {
                        Intent intent = new Intent(TestLyricActivity.this, ResultTestLyricActivity.class);
                        intent.putExtra("SONG_ID", songId);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherPostData.execute(services);
    }

    /**
     * Builds a new exit dialog on every call. Window features must be requested before
     * setContentView, and the buttons are found after show(). Back only dismisses the dialog. Exit
     * opens the learning result screen for songId, or just finishes when songId is empty.
     */
    public void showDialogExit() {

        dialogExit = new Dialog(TestLyricActivity.this);
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
                if (songId == null || songId.equalsIgnoreCase("")) {
                    finish();
                    return;
                }
                dialogExit.dismiss();
                Intent intent = new Intent(TestLyricActivity.this, ResultLearningSongActivity.class);
                intent.putExtra("SONG_ID", songId);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlanimation);
                finish();

            }
        });
    }

    /**
     * setStatusBarColor and getNavigationBarColor exist from Lollipop on, hence the version check.
     * The system-bar background flag is cleared only when both colors are black; otherwise it is
     * set so the new color shows.
     */
    private void changeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int colorStatusBar = this.getResources().getColor(R.color.colorStatusbarTabMe);

            if (colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                // clear FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // finally change the color
            window.setStatusBarColor(colorStatusBar);
        }
    }

    /**
     * Hides the question and puts the player in front. The player gets a 68 dp top margin and the
     * 16:9 height, centered. Only after the zoom animation ends does it load the clip, set
     * isVideoBig and animate in the result view, so playback never starts mid-animation.
     */
    public void zoomInVideoYoutube() {
        rlContentFragment.setVisibility(View.GONE);

        rlBoxBigVideo.setVisibility(View.GONE);

        youTubePlayerView.setAlpha(1);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();

        layoutParams.setMargins(0, (int) HelperFunction.convertDpToPixel(68, TestLyricActivity.this), 0, 0);
        layoutParams.height = heightRlvideoStart;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        youTubePlayerView.setLayoutParams(layoutParams);
        youTubePlayerView.requestLayout();

        final Animation zoomIn = AnimationUtils.loadAnimation(TestLyricActivity.this, R.anim.anim_zoom_in_video_youtube);
        youTubePlayerView.startAnimation(zoomIn);
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setTimeVideoFragment();

                isVideoBig = true;

                Animation zoomScrollView = AnimationUtils.loadAnimation(TestLyricActivity.this, R.anim.anim_zoom_img);

                scrollViewResult.setVisibility(View.VISIBLE);
                scrollViewResult.startAnimation(zoomScrollView);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Restores the question container and fades out the result view. When the player's zoom-out
     * ends, the player is collapsed to zero height with alpha 0. Then either the next question is
     * shown or, after the last one, the answers are posted.
     */
    public void zoomOutVideoYoutube() {
        rlContentFragment.setVisibility(View.VISIBLE);

        rlBoxBigVideo.setVisibility(View.GONE);

        Animation hideZoomScrollView = AnimationUtils.loadAnimation(TestLyricActivity.this, R.anim.anim_hide_question_zoom_and_alspha);
        scrollViewResult.startAnimation(hideZoomScrollView);
        hideZoomScrollView.setAnimationListener(new Animation.AnimationListener() {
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


        final Animation zoomOut = AnimationUtils.loadAnimation(TestLyricActivity.this, R.anim.anim_zoom_out_video_youtube);
        youTubePlayerView.startAnimation(zoomOut);
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                isVideoBig = false;

                final RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) youTubePlayerView.getLayoutParams();
                // Margins are raw pixels and the height is 0 dp converted, so the player takes no
                // space until zoomInVideoYoutube resizes it.
                layoutParams.setMargins(120, 0, 120, 0);
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) HelperFunction.convertDpToPixel(0, TestLyricActivity.this);
                youTubePlayerView.setPadding(0, 0, 0, 0);
                youTubePlayerView.setLayoutParams(layoutParams);

                youTubePlayerView.setAlpha(0);

                // With a list of 3 items, indexes 0 and 1 advance to 1 and 2. At index 2, the
                // answers are posted instead.
                if (indexAtFragment < listTestLyric.size() - 1) {
                    indexAtFragment ++;
                    addFragment();
                } else {
                    // call service post data
                    postDataVocabularyResultToServer();
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Back shows the exit dialog and consumes the key, so the activity is never closed by Back
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
     * Only the shared timer is cancelled on pause. The fragments restart their own countdown
     * through restartObject.
     */
    public void pauseObject() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
    }

    /**
     * Releases everything that could outlive the screen: the timer, the player, the dialog and
     * both requests. Each is checked for null, because onCreate can stop before creating them.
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

        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }

        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }

    }

    /**
     * On return to the screen, any open exit dialog is closed, and the countdown restarts on
     * whichever question fragment is current. At most one branch matches, because fragmentItem
     * holds one instance.
     */
    public void restartObject() {
        if (dialogExit != null) {
            dialogExit.dismiss();
        }

        if (fragmentItem != null && fragmentItem instanceof TestLyricOneFragment) {
            ((TestLyricOneFragment) fragmentItem).startCountDownTimerFragment();
        }

        if (fragmentItem != null && fragmentItem instanceof TestLyricTwoFragment) {
            ((TestLyricTwoFragment) fragmentItem).startCountDownTimerFragment();
        }

        if (fragmentItem != null && fragmentItem instanceof TestLyricThreeFragment) {
            ((TestLyricThreeFragment) fragmentItem).startCountDownTimerFragment();
        }

        if (fragmentItem != null && fragmentItem instanceof TestLyricFourFragment) {
            ((TestLyricFourFragment) fragmentItem).startCountDownTimerFragment();
        }

        if (fragmentItem != null && fragmentItem instanceof TestLyricFiveFragment) {
            ((TestLyricFiveFragment) fragmentItem).startCountDownTimerFragment();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        VocaMusicApplication.deleteCache(this);
    }

    /**
     * Records the container's top edge on screen once the window gets focus. Before that, layout
     * positions may not be final. The value feeds "distance" for later questions.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The view is null when onCreate returned early without calling addControls.
        if (rlContentFragment == null) {
            return;
        }
        int location[] = new int[2];
        rlContentFragment.getLocationOnScreen(location);
        distance = location[1];
    }
}
