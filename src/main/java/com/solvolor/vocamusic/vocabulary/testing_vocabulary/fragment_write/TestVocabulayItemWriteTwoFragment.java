/*
 * Runs one timed question in which the user must type the word that matches a shown definition,
 * word type and image. The answer is checked by a server, feedback sounds play, and after a short
 * pause the host activity is asked to show the next question. onCreateView reads the question and
 * its timing from the arguments, finds views in both the fragment and the activity layout, and
 * starts a one-second countdown. That countdown is stored in a static field of
 * TestVocabularyActivity, so the activity and the next fragment can cancel it. A submitted answer
 * goes through checkTesting, whose reply may update the activity's static token and question list
 * before the result is shown. Lifecycle callbacks cancel the timers and release the media players.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_write;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeEdittext;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestingVocabularyModel;
import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.TestVocabularyActivity;
import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestVocabulayItemWriteTwoFragment extends BaseFragment implements View.OnClickListener {
    TextView txtDefineVi, txtTime, txtWordType, txtTitleInput, txtCheckShow,
            txtCheckHide, txtWordShow, txtWordTypeShow,txtDefineViShow;
    ImageView imgWord,imgWordShow;
    /**
     * timeFirst is the number of seconds for answering, time is the seconds left and drops by one
     * on each tick, and timeDelay is the pause in seconds before the next question; onCreateView
     * replaces all three defaults from the arguments.
     */
    int timeFirst = 15, time = 15, timeDelay = 2;
    ProgressBar progressBar;
    CircularProgressBar progressClock;
    /**
     * rlBoxTrue and rlBoxFalse are looked up in the activity's layout rather than the fragment's,
     * so hiding or showing them changes the shared screen around the fragment.
     */
    RelativeLayout rlBoxTrue, rlBoxFalse, mainLayout;
    /**
     * The four clip players are created once per fragment from raw resources; mediaPlayerSound is
     * rebuilt each time the word's pronunciation is streamed from its URL.
     */
    MediaPlayer mediaPlayerFail,mediaPlayerRight,mediaPlayerTimeLost,mediaPlayerTime,mediaPlayerSound;
    /**
     * countDownTimerActivity is the question countdown shared with the activity;
     * countDownTimerDelay is the pause between a checked answer and the next question.
     */
    CountDownTimer countDownTimerShowFalseTrue,countDownTimerActivity,countDownTimerDelay;
    DisplayImageOptions displayImageOptions;
    ImageLoaderConfiguration imageLoaderConfiguration;
    VocabularyTestingModel vocabularyTestingModel;
    CustomizeEdittext edtAnswer;
    HelperFunction helperFunction;
    boolean isPlay = false;
    /**
     * Set in onDestroy so that a server reply arriving after the fragment is gone does not show a
     * result or start the delay.
     */
    boolean isFragmentDestroyed = false;
    MaterialShadowContainerView boxWhenTrue, boxQuestion;
    HelperFunctionTestVocabularyWrite helperFunctionTestVocabularyWrite;
    /**
     * Both are sent with each answer check; token identifies the current question to the server.
     */
    String songId = "", token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_vocabulay_item_write_two_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        // The question model is required; without it the user is logged out and the inflated view
        // is returned with no data or listeners attached.
        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        if (vocabularyTestingModel != null) {
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            time = timeFirst;
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            // Takes the countdown that the activity currently holds, so that
            // startCountDownFragment can cancel the previous question's timer before starting its
            // own.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;

            // Order matters: views must be found before initWhenFragmentCreated hands them to the
            // helper and before data and listeners are attached, and the countdown starts only
            // once the views it updates exist.
            addControls(view);
            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
            setListenerToRootView();

        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    /**
     * Finds the fragment's own views plus the activity-level result boxes, progress bar, clock and
     * timer text. It hides both result boxes so a result from the previous question is not left on
     * screen.
     */
    private void addControls(View view) {
        txtDefineVi = (TextView) view.findViewById(R.id.txtDefineVi);
        txtWordType = (TextView) view.findViewById(R.id.txtWordType);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);
        txtTitleInput = (TextView) view.findViewById(R.id.txtTitleInput);
        txtCheckShow = (TextView) view.findViewById(R.id.txtCheckShow);
        txtCheckHide = (TextView) view.findViewById(R.id.txtCheckHide);
        edtAnswer = (CustomizeEdittext) view.findViewById(R.id.edtAnswer);

        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);
        boxWhenTrue = (MaterialShadowContainerView) view.findViewById(R.id.boxWhenTrue);
        boxQuestion = (MaterialShadowContainerView) view.findViewById(R.id.boxQuestion);

        imgWordShow = (ImageView) view.findViewById(R.id.imgWordShow);
        txtWordShow = (TextView) view.findViewById(R.id.txtWordShow);
        txtWordTypeShow = (TextView) view.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = (TextView) view.findViewById(R.id.txtDefineViShow);

        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        progressBar = (ProgressBar) mActivity.findViewById(R.id.progressBar);
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);
        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        helperFunction.setupUI(mainLayout, mActivity);
    }

    private void initWhenFragmentCreated() {
        // Sets up the shared ImageLoader and builds the display options: disk and memory caching,
        // a 300 ms fade-in, the empty_photo drawable for a failed load or an empty URI, and
        // RGB_565 bitmaps, which use two bytes per pixel instead of four.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The helper receives the answer field, the buttons, the timer text and both result boxes,
        // and it draws the right and wrong states through enterTrue and enterFalse.
        helperFunctionTestVocabularyWrite = new HelperFunctionTestVocabularyWrite(
                mActivity,
                vocabularyTestingModel,
                edtAnswer,
                txtTitleInput,
                txtCheckShow,
                txtCheckHide,
                txtTime,
                rlBoxTrue,
                rlBoxFalse,
                boxWhenTrue,
                boxQuestion,
                timeFirst,
                countDownTimerShowFalseTrue);
    }

    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check buttons only change colour here, green for any typed text and grey for
                // empty text; whether they can be pressed is controlled separately through
                // setEnabled.
                if (!edtAnswer.getText().toString().equalsIgnoreCase("")) {
                    txtCheckShow.setBackgroundResource(R.drawable.shape_button_song_green);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_button_song_green);
                } else {
                    txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // An empty answer on Done only shows a toast and sends nothing. Returning false
                // leaves the default Done handling to the system.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mActivity != null) {
                        if (edtAnswer.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(mActivity, "Vui lòng nhập đáp án", Toast.LENGTH_SHORT).show();
                        } else {
                            // Input and both buttons are disabled before the request is sent, so
                            // one answer is submitted only once. They are re-enabled only when the
                            // check fails, and the next question comes from a new fragment.
                            edtAnswer.setEnabled(false);
                            txtCheckShow.setEnabled(false);
                            txtCheckHide.setEnabled(false);
                            // Stops the question countdown so it does not keep ticking, or play
                            // the clock sound, while the server check is pending.
                            if (countDownTimerActivity != null) {
                                countDownTimerActivity.cancel();
                            }
                            checkTesting(token, edtAnswer.getText().toString());
                        }
                        // Both buttons turn grey whether or not a request was sent, and the text
                        // watcher turns them green again on the next edit.
                        txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    }
                }
                return false;
            }
        });
        // The answer is submitted on finger down rather than on release. Returning true for
        // ACTION_DOWN claims the gesture, and every other action returns false.
        txtCheckShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        checkTextEnterInput();
                        txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);

                        return true;
                }
                return false;
            }
        });
        txtCheckHide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        checkTextEnterInput();
                        txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Resets the activity's clock and timer text to white, because the last seconds of the
     * previous question turned them to the warning colour. It then fills the question views and,
     * in advance, the reveal views that hold the word itself.
     */
    private void addDataForView() {
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtDefineVi.setText(vocabularyTestingModel.getDefinitionVi());
        // The word type is wrapped in parentheses, so "noun" is shown as "(noun)".
        txtWordType.setText("(" + vocabularyTestingModel.getWordType() + ")");
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWord, displayImageOptions);
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWordShow, displayImageOptions);
        txtWordShow.setText(vocabularyTestingModel.getWord());
        txtWordTypeShow.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());
    }
    /**
     * This is the submit path for both check buttons. Empty input only shows a toast. Otherwise
     * the input and both buttons are disabled before checkTesting runs.
     */
    private void checkTextEnterInput() {
        if (edtAnswer.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(mActivity, "Vui lòng nhập đáp án", Toast.LENGTH_SHORT).show();
        } else {
            edtAnswer.setEnabled(false);
            txtCheckShow.setEnabled(false);
            txtCheckHide.setEnabled(false);
            checkTesting(token, edtAnswer.getText().toString());
        }
    }

    /**
     * Cancels any running question timer and starts a new one that runs for the answer time plus
     * the delay, ticking once per second. For example, with timeFirst 15 and timeDelay 2 it lasts
     * 17000 ms.
     */
    private void startCountDownFragment() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        // CountDownTimer calls onTick once right at start, so with timeFirst 15 the display first
        // shows 14.
        countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {
            @Override
            public void onTick(long l) {
                time--;
                // During the extra delay seconds, time drops below zero. The text is only updated
                // while time is zero or more, so no negative value is shown.
                if (time >= 0) {
                    txtTime.setText(time + "");
                }
                // Progress is the elapsed share as a whole percent, and multiplying before
                // dividing keeps it from truncating to zero. For example, with timeFirst 15 and
                // time 12 it is 3*100/15 = 20.
                progressClock.setProgress((timeFirst - time) * 100 / timeFirst);
                if (time == 0) {
                    if (mediaPlayerFail != null) {
                    }
                }
                // At 6 seconds or more each tick plays the short second tick. From 5 down to 0 it
                // plays the clock sound and turns the clock and text to colorFalseText.
                if (time >= 6) {
                    if (mediaPlayerTime != null) {
                        mediaPlayerTime.start();
                    }
                } else if (time < 6 && time >= 0) {
                    mediaPlayerTimeLost.start();
                    progressClock.setColor(mActivity.getResources().getColor(R.color.colorFalseText));
                    txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimerActivity.start();
        // The new timer is written back to the activity's static field, so the activity and the
        // next fragment can cancel it.
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity;
    }
    /**
     * Stops the question countdown and any earlier pause, then waits timeDelay seconds; with
     * timeDelay 2, startTesting is called about 2000 ms later. The next question is only started
     * when the host is a TestVocabularyActivity.
     */
    private void startDelayWhenSelect() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (mActivity instanceof TestVocabularyActivity) {
                    ((TestVocabularyActivity) mActivity).startTesting();
                }
            }
        };
        countDownTimerDelay.start();
    }
    /**
     * Plays the right-answer clip first, and the word's pronunciation follows only when that clip
     * has finished.
     */
    public void turnOnWhenRight() {
        mediaPlayerRight.start();
        mediaPlayerRight.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                turnOnSound();
            }
        });
    }

    /**
     * Plays the wrong-answer clip first, and the pronunciation follows only when that clip has
     * finished.
     */
    public void turnOnWhenFail() {
        mediaPlayerFail.start();
        mediaPlayerFail.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                turnOnSound();
            }
        });
    }
    /**
     * An empty sound URL plays nothing. Any earlier pronunciation player is released first, so at
     * most one exists at a time. If setDataSource throws any of the four caught exceptions, the
     * stack trace is printed and the method returns without playing.
     */
    private void turnOnSound() {
        String urlSound = vocabularyTestingModel.getSoundUrl();
        if (!urlSound.isEmpty()) {
            try {
                if (mediaPlayerSound != null) {
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(urlSound);

            } catch (IOException e) {
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            }
            // The player starts only after prepareAsync has finished loading the stream in the
            // background. If setDataSource threw above, nothing is played.
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayerSound.start();
                }
            });
            mediaPlayerSound.prepareAsync();
            // When playback ends, the player is reset and released and isPlay is cleared.
            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        isPlay = false;
                    }
                }
            });
        }
    }
    /**
     * Adds a layout listener to the activity's content view. On each layout it removes itself once
     * the fragment is no longer added, and otherwise does nothing.
     */
    public void setListenerToRootView() {
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!isAdded()) {
                            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }

                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    // ====== quản lý Fragment ====
    @Override
    public void onDestroy() {
        super.onDestroy();
        isFragmentDestroyed = true;
        destroyAllObject();
    }

    /**
     * On the first resume no pause timer exists, so nothing happens. After an answer has been
     * checked, resumeObject restarts the full pause so the next question still follows.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeObject();
    }

    /**
     * Pausing cancels the pause timer and the result-box timer and hides both result boxes. The
     * question countdown is not cancelled here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the question and pause timers, releases all five media players, and cancels the
     * result-box timer and hides its boxes.
     */
    public void destroyAllObject() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if (mediaPlayerFail != null) {
            mediaPlayerFail.release();
        }
        if (mediaPlayerRight != null) {
            mediaPlayerRight.release();
        }
        if (mediaPlayerTimeLost != null) {
            mediaPlayerTimeLost.release();
        }
        if (mediaPlayerTime != null) {
            mediaPlayerTime.release();
        }
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
        }
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Only restarts the pause when one was already created, which happens only after
     * startDelayWhenSelect has run for a checked answer.
     */
    public void resumeObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            startDelayWhenSelect();
        }
    }

    /**
     * Sends the answer with the user id and login token from shared preferences, the song id and
     * the question token; the endpoint address is passed in the same map under urlCallService. A
     * missing connection shows the connection message.
     */
    private void checkTesting(String token, String answer) {
        if (!Boolean.valueOf(new ConnectionDetector(mActivity).isConnectingToInternet())) {
            HelperFunction.connectionMessage(mActivity);
        }
        final Config config = new Config();
        HashMap<String, String> userInfoMap = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", "https://service.example/check-testing-vocabulary");
        params.put("user_id", userInfoMap.get("user_id"));
        params.put("login_token", userInfoMap.get("login_token"));
        params.put("song_id", songId);
        params.put("token", token);
        params.put("answer", answer);
        TaskTogether connectToServer = new TaskTogether(mActivity, false);
        connectToServer.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject dataJSON = new JSONObject(data);
                    // A reply without is_success is ignored. An is_success of 1 is processed in
                    // full. Any other value re-enables the inputs so the user can submit again.
                    if (dataJSON.has("is_success")) {
                        int isSuccess = dataJSON.getInt("is_success");
                        if (isSuccess == 1) {
                            // A new token in the reply replaces the activity's static token, which
                            // identifies the next question.
                            if (dataJSON.has("token")) {
                                TestVocabularyActivity.token = dataJSON.getString("token");
                            }
                            if (dataJSON.has("learning_data")) {
                                // learning_data holds the next question as a JSON string. When it
                                // is valid JSON and has a type, type 1 is parsed with the value 0
                                // and any other type with 1, and the result is added to the
                                // activity's static question list.
                                if (isJSONValid(dataJSON.getString("learning_data"))) {
                                    JSONObject learning_data = new JSONObject(dataJSON.getString("learning_data"));
                                    if (learning_data.has("type")) {
                                        int type = learning_data.getInt("type");
                                        HelperTestingVocabularyModel helperTestingVocabularyModel = new HelperTestingVocabularyModel();
                                        if (type == 1) {
                                            VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(dataJSON.getString("learning_data"), 0);
                                            TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                        } else {
                                            VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(dataJSON.getString("learning_data"), 1);
                                            TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                        }
                                    }
                                }
                            }
                            // The result is shown and the delay started only if the reply has
                            // is_right. When is_right is missing, the inputs stay disabled and
                            // nothing moves to the next question.
                            if (dataJSON.has("is_right") && !isFragmentDestroyed) {
                                if (dataJSON.getInt("is_right") == 1) {
                                    helperFunctionTestVocabularyWrite.enterTrue();
                                    turnOnWhenRight();
                                } else {
                                    helperFunctionTestVocabularyWrite.enterFalse();
                                    turnOnWhenFail();
                                }
                                startDelayWhenSelect();
                            }
                        } else {
                            enableInputs();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply prints the error and re-enables the inputs, so the user
                    // can retry the same answer.
                    e.printStackTrace();
                    enableInputs();
                }
            }
        });
        connectToServer.execute(params);
    }

    /**
     * Makes the answer field and both buttons usable again. Their grey backgrounds stay until the
     * text watcher sees the next edit.
     */
    private void enableInputs() {
        edtAnswer.setEnabled(true);
        txtCheckShow.setEnabled(true);
        txtCheckHide.setEnabled(true);
    }
}
