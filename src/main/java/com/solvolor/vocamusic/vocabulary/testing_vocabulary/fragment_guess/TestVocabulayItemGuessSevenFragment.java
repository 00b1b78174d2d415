/*
 * Runs one timed multiple-choice vocabulary question: it shows a sample sentence and four answer
 * options, counts down a clock, and sends the chosen option to a remote check service.
 * onCreateView reads the question and timings from the arguments, binds views (some owned by the
 * host activity), fills them and starts the countdown. A tap cancels the clock and calls
 * checkTesting; its response colours the options, plays a right or wrong sound followed by the
 * word's recording, queues the next question, and starts a short delay that asks the activity to
 * move on. The countdown timer and the answer token are shared with TestVocabularyActivity through
 * its static fields.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewSelect;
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

/**
 * Fragment for one question; the isAnswered flag and the timers control when input is accepted and
 * when the activity is told to continue.
 */
public class TestVocabulayItemGuessSevenFragment extends BaseFragment implements View.OnClickListener {
    MaterialShadowContainerView boxQuestion;
    MaterialShadowContainerView boxWhenTrue;
    /**
     * Countdown for the question; starts from the activity's static timer so the previous
     * question's clock can be cancelled before this one starts.
     */
    CountDownTimer countDownTimerActivity;
    CountDownTimer countDownTimerDelay;
    CountDownTimer countDownTimerShowFalseTrue;
    DisplayImageOptions displayImageOptions;
    HelperFunction helperFunction;
    HelperFunctionTestVocabularyGuess helperFunctionTestVocabularyGuess;
    ImageLoaderConfiguration imageLoaderConfiguration;
    LinearLayout lnBoxSelect;
    MediaPlayer mediaPlayerFail;
    MediaPlayer mediaPlayerRight;
    MediaPlayer mediaPlayerSound;
    MediaPlayer mediaPlayerTime;
    MediaPlayer mediaPlayerTimeLost;
    ProgressBar progressBar;
    CircularProgressBar progressClock;
    RelativeLayout rlBoxFalse;
    RelativeLayout rlBoxTrue;
    String songId;
    String token;
    TextView txtSampleEnShow;
    TextView txtSampleVi;
    TextView txtSampleViShow;
    TextView txtTime;
    VocabularyTestingModel vocabularyTestingModel;
    CustomizeTextViewSelect txtOne = null;
    CustomizeTextViewSelect txtTwo = null;
    CustomizeTextViewSelect txtThree = null;
    CustomizeTextViewSelect txtFour = null;
    /**
     * Full seconds allowed for the question, replaced by the TIME argument; it is the divisor for
     * the clock's percentage, so a value of zero would make the tick's division throw.
     */
    int timeFirst = 15;
    /**
     * Seconds left as shown on the clock; starts equal to timeFirst and drops by one on each tick,
     * going below zero during the extra delay seconds.
     */
    int time = 15;
    /**
     * Seconds added to the countdown length and used as the pause between answering and the next
     * question; replaced by the TIME_DELAY argument.
     */
    int timeDelay = 2;
    boolean isPlay = false;
    /**
     * True from the moment an option is tapped until the server rejects the request or its reply
     * cannot be parsed; while true, taps are ignored.
     */
    boolean isAnswered = false;

    /**
     * Starts songId and token as empty strings so the request map never gets null for them before
     * the arguments are read.
     */
    public TestVocabulayItemGuessSevenFragment() {
        String empty = "";
        this.songId = empty;
        this.token = empty;
    }

    /**
     * Without a question model in the arguments the user is logged out and the inflated but
     * unfilled view is returned. Otherwise the steps run in a fixed order: views must be bound
     * before the helper is built with them, and the helper must exist before events fire.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_vocabulay_item_guess_seven_fragment, container, false);
        this.helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        VocabularyTestingModel vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        this.vocabularyTestingModel = vocabularyTestingModel;
        if (vocabularyTestingModel != null) {
            // getInt returns 0 when the key is missing, which would leave timeFirst at zero.
            int timeValue = bundle.getInt("TIME");
            this.timeFirst = timeValue;
            this.timeDelay = bundle.getInt("TIME_DELAY");
            this.songId = bundle.getString("SONG_ID", "");
            this.token = bundle.getString("TOKEN", "");
            this.time = this.timeFirst;
            // Tick sound for ordinary seconds, clock_tick for the last five, plus right and wrong
            // answer sounds; all four are released in destroyAllObject.
            this.mediaPlayerTime = MediaPlayer.create(this.mActivity, R.raw.second_tick);
            this.mediaPlayerTimeLost = MediaPlayer.create(this.mActivity, R.raw.clock_tick);
            this.mediaPlayerFail = MediaPlayer.create(this.mActivity, R.raw.wrong_answer);
            this.mediaPlayerRight = MediaPlayer.create(this.mActivity, R.raw.right_answer);
            // Takes the timer the previous question left on the activity so startCountDownFragment
            // can cancel it.
            this.countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;
            addControls(view);
            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
        } else {
            this.helperFunction.logOutAndDeleteSharepreference(this.mActivity);
        }
        return view;
    }

    /**
     * Options, sentences and answer boxes come from this fragment's layout; the true/false boxes,
     * progress bar, clock and time label are looked up in the activity because they persist across
     * questions.
     */
    private void addControls(View view) {
        this.txtSampleVi = (TextView) view.findViewById(R.id.txtSampleVi);
        this.rlBoxTrue = (RelativeLayout) this.mActivity.findViewById(R.id.rlBoxTrue);
        this.rlBoxFalse = (RelativeLayout) this.mActivity.findViewById(R.id.rlBoxFalse);
        this.lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        this.txtOne = (CustomizeTextViewSelect) view.findViewById(R.id.txtOne);
        this.txtTwo = (CustomizeTextViewSelect) view.findViewById(R.id.txtTwo);
        this.txtThree = (CustomizeTextViewSelect) view.findViewById(R.id.txtThree);
        this.txtFour = (CustomizeTextViewSelect) view.findViewById(R.id.txtFour);
        this.boxWhenTrue = (MaterialShadowContainerView) view.findViewById(R.id.boxWhenTrue);
        this.boxQuestion = (MaterialShadowContainerView) view.findViewById(R.id.boxQuestion);
        this.txtSampleEnShow = (TextView) view.findViewById(R.id.txtSampleEnShow);
        this.txtSampleViShow = (TextView) view.findViewById(R.id.txtSampleViShow);
        // Hides the activity-level result boxes, which may still be visible from the previous
        // question.
        this.rlBoxTrue.setVisibility(View.GONE);
        this.rlBoxFalse.setVisibility(View.GONE);
        this.progressBar = (ProgressBar) this.mActivity.findViewById(R.id.progressBar);
        this.progressClock = (CircularProgressBar) this.mActivity.findViewById(R.id.progressClock);
        this.txtTime = (TextView) this.mActivity.findViewById(R.id.txtTime);
    }

    /**
     * Initialises the shared ImageLoader with the helper's configuration and builds display
     * options with disk and memory caching, a 300 ms fade-in, a placeholder for failed or empty
     * URIs and RGB_565 bitmaps.
     */
    private void initWhenFragmentCreated() {
        ImageLoaderConfiguration config = this.helperFunction.buiderConfigImageLoader(this.mActivity);
        ImageLoader.getInstance().init(config);
        this.displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300)).showImageOnFail(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        // The guess helper gets the clock, options, boxes and model so it can show the correct
        // sentence and the true or false toolbar after the reply.
        this.helperFunctionTestVocabularyGuess = new HelperFunctionTestVocabularyGuess(this.mActivity, this.txtTime, this.progressClock, this.txtOne, this.txtTwo, this.txtThree, this.txtFour, this.boxWhenTrue, this.boxQuestion, this.rlBoxTrue, this.rlBoxFalse, this.vocabularyTestingModel, this.timeFirst, this.countDownTimerShowFalseTrue);
    }

    private void addEvents() {
        this.txtOne.setOnClickListener(this);
        this.txtTwo.setOnClickListener(this);
        this.txtThree.setOnClickListener(this);
        this.txtFour.setOnClickListener(this);
    }

    /**
     * Resets the clock and time label to white because the previous question may have turned them
     * red in its last seconds; then fills the options and both copies of the sample sentences.
     */
    private void addDataForView() {
        this.progressClock.setColor(this.mActivity.getResources().getColor(R.color.colorWhite));
        this.txtTime.setTextColor(this.mActivity.getResources().getColor(R.color.colorWhite));
        this.txtSampleVi.setText(this.vocabularyTestingModel.getSampleVi());
        this.txtOne.setText(this.vocabularyTestingModel.getAnswerOne());
        this.txtTwo.setText(this.vocabularyTestingModel.getAnswerTwo());
        this.txtThree.setText(this.vocabularyTestingModel.getAnswerThree());
        this.txtFour.setText(this.vocabularyTestingModel.getAnswerFour());
        this.txtSampleEnShow.setText(this.vocabularyTestingModel.getSampleEn());
        this.txtSampleViShow.setText(this.vocabularyTestingModel.getSampleVi());
    }

    /**
     * Maps the tapped view to option number 1 to 4 by id; the isAnswered check stops a second
     * request while one is pending or after a result.
     */
    @Override
    public void onClick(View v) {
        if (this.isAnswered) {
            return;
        }
        if (v.getId() == this.txtOne.getId()) {
            eventCheckAnswer(v, 1);
        } else if (v.getId() == this.txtTwo.getId()) {
            eventCheckAnswer(v, 2);
        } else if (v.getId() == this.txtThree.getId()) {
            eventCheckAnswer(v, 3);
        } else if (v.getId() == this.txtFour.getId()) {
            eventCheckAnswer(v, 4);
        }
    }

    /**
     * Stops the clock before setting the flag and sending the request, so the time no longer runs
     * while the answer is checked.
     */
    private void eventCheckAnswer(View view, int selectPosition) {
        CountDownTimer countDownTimer = this.countDownTimerActivity;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.isAnswered = true;
        checkTesting(this.token, selectPosition);
    }

    /**
     * Plays the right-answer sound and, once it ends, plays the word's own recording through
     * turnOnSound.
     */
    public void turnOnWhenRight() {
        this.mediaPlayerRight.start();
        this.mediaPlayerRight.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                TestVocabulayItemGuessSevenFragment.this.turnOnSound();
            }
        });
    }

    /**
     * Same chaining as turnOnWhenRight, but with the wrong-answer sound first.
     */
    public void turnOnWhenFail() {
        this.mediaPlayerFail.start();
        this.mediaPlayerFail.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                TestVocabulayItemGuessSevenFragment.this.turnOnSound();
            }
        });
    }

    /**
     * Streams the word recording from the model's sound URL: any earlier player is released, a new
     * one gets the data source, prepares asynchronously and starts when ready. An empty URL plays
     * nothing, and a data-source exception returns before any listener is attached.
     */
    private void turnOnSound() {
        String soundPath = this.vocabularyTestingModel.getSoundUrl();
        if (!soundPath.isEmpty()) {
            try {
                if (this.mediaPlayerSound != null) {
                    this.mediaPlayerSound.release();
                    this.mediaPlayerSound = null;
                }
                MediaPlayer mediaPlayer = new MediaPlayer();
                this.mediaPlayerSound = mediaPlayer;
                mediaPlayer.setDataSource(soundPath);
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
            this.mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    TestVocabulayItemGuessSevenFragment.this.mediaPlayerSound.start();
                }
            });
            this.mediaPlayerSound.prepareAsync();
            // When playback ends the player resets and releases itself and isPlay is cleared.
            this.mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (player != null) {
                        player.reset();
                        player.release();
                        TestVocabulayItemGuessSevenFragment.this.isPlay = false;
                    }
                }
            });
        }
    }

    /**
     * The timer runs for timeFirst plus timeDelay seconds with one-second ticks; with the defaults
     * 15 and 2 that is 17000 ms.
     */
    private void startCountDownFragment() {
        CountDownTimer countDownTimer = this.countDownTimerActivity;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.countDownTimerActivity = new CountDownTimer((this.timeFirst + this.timeDelay) * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick lowers time by one; the label only updates while time is zero or more,
                // so it stays at 0 during the delay seconds.
                TestVocabulayItemGuessSevenFragment.this.time--;
                if (TestVocabulayItemGuessSevenFragment.this.time >= 0) {
                    TestVocabulayItemGuessSevenFragment.this.txtTime.setText("" + TestVocabulayItemGuessSevenFragment.this.time);
                }
                // Integer percentage of elapsed time: with timeFirst 15 and time 12, (15 - 12) *
                // 100 / 15 = 20; at time -1 it is 16 * 100 / 15 = 106.
                TestVocabulayItemGuessSevenFragment.this.progressClock.setProgress(((TestVocabulayItemGuessSevenFragment.this.timeFirst - TestVocabulayItemGuessSevenFragment.this.time) * 100) / TestVocabulayItemGuessSevenFragment.this.timeFirst);
                int timeText = TestVocabulayItemGuessSevenFragment.this.time;
                // From 6 seconds up a plain tick sounds; from 5 down to 0 the clock_tick sound
                // plays and the clock and label turn to colorFalseText; below 0 neither happens.
                if (TestVocabulayItemGuessSevenFragment.this.time >= 6) {
                    if (TestVocabulayItemGuessSevenFragment.this.mediaPlayerTime != null) {
                        TestVocabulayItemGuessSevenFragment.this.mediaPlayerTime.start();
                    }
                } else if (TestVocabulayItemGuessSevenFragment.this.time < 6 && TestVocabulayItemGuessSevenFragment.this.time >= 0) {
                    TestVocabulayItemGuessSevenFragment.this.mediaPlayerTimeLost.start();
                    TestVocabulayItemGuessSevenFragment.this.progressClock.setColor(TestVocabulayItemGuessSevenFragment.this.mActivity.getResources().getColor(R.color.colorFalseText));
                    TestVocabulayItemGuessSevenFragment.this.txtTime.setTextColor(TestVocabulayItemGuessSevenFragment.this.mActivity.getResources().getColor(R.color.colorFalseText));
                }
            }

            // Expiry of the countdown triggers nothing in this fragment.
            @Override
            public void onFinish() {
            }
        };
        this.countDownTimerActivity.start();
        // Shared with the activity so the next question can cancel it
        TestVocabularyActivity.countDownTimerActivity = this.countDownTimerActivity;
    }

    /**
     * Waits timeDelay seconds after a result and then asks the activity to start the next
     * question; both older timers are cancelled first so only one delay runs and the clock cannot
     * tick over the result. A timeDelay of 0 makes it finish almost at once.
     */
    private void startDelayWhenSelect() {
        CountDownTimer countDownTimerDelay = this.countDownTimerDelay;
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        CountDownTimer countDownTimerActivity = this.countDownTimerActivity;
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        this.countDownTimerDelay = new CountDownTimer(this.timeDelay * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The cast only happens when the host really is a TestVocabularyActivity; any
                // other host gets no callback.
                if (TestVocabulayItemGuessSevenFragment.this.mActivity instanceof TestVocabularyActivity) {
                    ((TestVocabularyActivity) TestVocabulayItemGuessSevenFragment.this.mActivity).startTesting();
                }
            }
        };
        this.countDownTimerDelay.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAllObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeObject();
    }

    /**
     * Pausing cancels the delay so the activity is not told to advance in the background; onResume
     * restarts it from the full timeDelay.
     */
    @Override
    public void onPause() {
        super.onPause();
        CountDownTimer countDownTimerDelay = this.countDownTimerDelay;
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        // Also cancels the result-box timer and hides both boxes when that timer is set.
        CountDownTimer countDownTimerShowFalseTrue = this.countDownTimerShowFalseTrue;
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            this.rlBoxTrue.setVisibility(View.GONE);
            this.rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onDestroy: cancels the question and delay timers and releases every media
     * player; only the fail and right players have their fields set to null here.
     */
    public void destroyAllObject() {
        CountDownTimer countDownTimerActivity = this.countDownTimerActivity;
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        CountDownTimer countDownTimerDelay = this.countDownTimerDelay;
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        MediaPlayer mediaPlayerFail = this.mediaPlayerFail;
        if (mediaPlayerFail != null) {
            mediaPlayerFail.release();
            this.mediaPlayerFail = null;
        }
        MediaPlayer mediaPlayerRight = this.mediaPlayerRight;
        if (mediaPlayerRight != null) {
            mediaPlayerRight.release();
            this.mediaPlayerRight = null;
        }
        MediaPlayer mediaPlayerTimeLost = this.mediaPlayerTimeLost;
        if (mediaPlayerTimeLost != null) {
            mediaPlayerTimeLost.release();
        }
        MediaPlayer mediaPlayerTime = this.mediaPlayerTime;
        if (mediaPlayerTime != null) {
            mediaPlayerTime.release();
        }
        MediaPlayer mediaPlayerSound = this.mediaPlayerSound;
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
        }
        CountDownTimer countDownTimerShowFalseTrue = this.countDownTimerShowFalseTrue;
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            this.rlBoxTrue.setVisibility(View.GONE);
            this.rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the delay only if one was created, that is after an answer was checked; before that
     * the field is null and resuming does nothing.
     */
    public void resumeObject() {
        CountDownTimer countDownTimer = this.countDownTimerDelay;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            startDelayWhenSelect();
        }
    }

    /**
     * Sends the user id and login token from shared preferences, the song id, the question token
     * and the chosen option number (1 to 4). Without a connection a message is shown and the
     * request is still built and executed; the result arrives in the download listener.
     */
    private void checkTesting(final String token, final int answerSelect) {
        Boolean connect = new ConnectionDetector(this.mActivity).isConnectingToInternet();
        if (!connect.booleanValue()) {
            HelperFunction.connectionMessage(this.mActivity);
        }
        Config config = new Config();
        HashMap<String, String> userValue = this.helperFunction.getInfoUserIntoSharepreference(this.mActivity);
        HashMap<String, String> dataCheck = new HashMap<>();
        dataCheck.put("urlCallService", "https://service.example/check-testing-vocabulary");
        dataCheck.put("user_id", userValue.get("user_id"));
        dataCheck.put("login_token", userValue.get("login_token"));
        dataCheck.put("song_id", this.songId);
        dataCheck.put("token", token);
        dataCheck.put("answer", String.valueOf(answerSelect));
        TaskTogether taskTogether = new TaskTogether(this.mActivity, false);
        // Reply handling order matters: the new token and next question are stored on the activity
        // before the isAdded check, so they are kept even when this fragment has already left its
        // activity.
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Nothing on screen changes unless is_success is 1; otherwise no delay starts
                    // and an answer can be picked again.
                    if (object.has("is_success") && object.getInt("is_success") == 1) {
                        // Replaces the activity's shared token used for the next question.
                        if (object.has("token")) {
                            TestVocabularyActivity.token = object.getString("token");
                        }
                        if (object.has("learning_data")) {
                            JSONObject objectLearningData = new JSONObject(object.getString("learning_data"));
                            if (objectLearningData.has("type")) {
                                // learning_data is parsed into a model and appended to the
                                // activity's question list; type 1 is parsed with mode 0, every
                                // other type with mode 1.
                                int type = objectLearningData.getInt("type");
                                HelperTestingVocabularyModel helperTestingVocabularyModel = new HelperTestingVocabularyModel();
                                if (type == 1) {
                                    VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(object.getString("learning_data"), 0);
                                    TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                } else {
                                    VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(object.getString("learning_data"), 1);
                                    TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                }
                            }
                        }
                        // Stops here when the fragment is no longer attached, since the view
                        // updates below need its views and the activity's resources.
                        if (!isAdded()) return;
                        // getInt throws JSONException when is_right is missing; the catch then
                        // clears isAnswered so another option can be tapped.
                        int isRight = object.getInt("is_right");
                        // A wrong choice greys out the chosen option, lets the helper show the
                        // correct sentence and the false toolbar, and plays the fail sound
                        // followed by the recording.
                        if (isRight == 0) {
                            int selected = answerSelect;
                            if (selected == 1) {
                                TestVocabulayItemGuessSevenFragment.this.txtOne.setBackgroundViewFalse();
                                TestVocabulayItemGuessSevenFragment.this.txtOne.setTextColor(TestVocabulayItemGuessSevenFragment.this.mActivity.getResources().getColor(R.color.colorTextGray));
                            } else if (selected == 2) {
                                TestVocabulayItemGuessSevenFragment.this.txtTwo.setBackgroundViewFalse();
                                TestVocabulayItemGuessSevenFragment.this.txtTwo.setTextColor(TestVocabulayItemGuessSevenFragment.this.mActivity.getResources().getColor(R.color.colorTextGray));
                            } else if (selected == 3) {
                                TestVocabulayItemGuessSevenFragment.this.txtThree.setBackgroundViewFalse();
                                TestVocabulayItemGuessSevenFragment.this.txtThree.setTextColor(TestVocabulayItemGuessSevenFragment.this.mActivity.getResources().getColor(R.color.colorTextGray));
                            } else if (selected == 4) {
                                TestVocabulayItemGuessSevenFragment.this.txtFour.setBackgroundViewFalse();
                                TestVocabulayItemGuessSevenFragment.this.txtFour.setTextColor(TestVocabulayItemGuessSevenFragment.this.mActivity.getResources().getColor(R.color.colorTextGray));
                            }
                            TestVocabulayItemGuessSevenFragment.this.helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectFalse(answerSelect);
                            TestVocabulayItemGuessSevenFragment.this.helperFunctionTestVocabularyGuess.showToolbarFalse();
                            if (TestVocabulayItemGuessSevenFragment.this.mediaPlayerFail != null) {
                                TestVocabulayItemGuessSevenFragment.this.turnOnWhenFail();
                            }
                        } else {
                            // A right choice lets the helper mark the chosen sentence and show the
                            // true toolbar, then plays the right sound followed by the recording.
                            TestVocabulayItemGuessSevenFragment.this.helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectTrue(answerSelect);
                            TestVocabulayItemGuessSevenFragment.this.helperFunctionTestVocabularyGuess.showToolbarTrue();
                            if (TestVocabulayItemGuessSevenFragment.this.mediaPlayerRight != null) {
                                TestVocabulayItemGuessSevenFragment.this.turnOnWhenRight();
                            }
                        }
                        // Highlights the option the server names as correct; for option 4 its text
                        // is also replaced with the model's hidden answer.
                        if (object.has("right_answer")) {
                            int right_answer = object.getInt("right_answer");
                            if (right_answer == 1) {
                                TestVocabulayItemGuessSevenFragment.this.txtOne.setBackgroundViewTrue();
                            } else if (right_answer == 2) {
                                TestVocabulayItemGuessSevenFragment.this.txtTwo.setBackgroundViewTrue();
                            } else if (right_answer == 3) {
                                TestVocabulayItemGuessSevenFragment.this.txtThree.setBackgroundViewTrue();
                            } else if (right_answer == 4) {
                                TestVocabulayItemGuessSevenFragment.this.txtFour.setBackgroundViewTrue();
                                TestVocabulayItemGuessSevenFragment.this.txtFour.setText(TestVocabulayItemGuessSevenFragment.this.vocabularyTestingModel.getHideAnswer());
                            }
                        }
                        // Only a successful check starts the delay that leads to the next
                        // question.
                        TestVocabulayItemGuessSevenFragment.this.startDelayWhenSelect();
                    } else {
                        TestVocabulayItemGuessSevenFragment.this.isAnswered = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TestVocabulayItemGuessSevenFragment.this.isAnswered = false;
                }
            }
        });
        // The map, including the service URL under urlCallService, is handed to TaskTogether,
        // which calls dataDownloadedSuccessfully with the response text.
        taskTogether.execute(dataCheck);
    }
}
