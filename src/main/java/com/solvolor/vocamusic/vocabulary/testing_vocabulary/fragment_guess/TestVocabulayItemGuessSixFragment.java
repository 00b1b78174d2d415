/*
 * Shows one four-choice vocabulary question taken from a serialized model, runs a per-question
 * countdown clock, and sends the chosen answer to a remote check service. onCreateView reads the
 * arguments, creates the sound players, and looks up views, some of them in the host activity's
 * layout; it then builds the guess helper, fills in the texts, attaches click listeners and starts
 * the countdown. A click cancels the countdown and calls checkTesting. Its callback stores a new
 * token, queues the next question in the activity's static list, marks the chosen and correct
 * options, and plays a result sound followed by the word audio. It then starts a delay timer that
 * asks the activity to start the next question. The countdown timer is shared through
 * TestVocabularyActivity's static field, so a fragment created later cancels the one left running.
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

public class TestVocabulayItemGuessSixFragment extends BaseFragment implements View.OnClickListener {

    HelperFunction helperFunction;
    ImageLoaderConfiguration imageLoaderConfiguration;
    DisplayImageOptions displayImageOptions;
    /**
     * Receives the fragment's option views, the activity's result boxes and clock, the model and
     * timeFirst, and handles the true/false toolbars and sentence highlighting after an answer.
     */
    HelperFunctionTestVocabularyGuess helperFunctionTestVocabularyGuess;

    /**
     * Read from the arguments under "VOCABULARY_GUESS_MODEL"; it supplies the sample sentences,
     * the four answer texts, the hidden answer and the sound URL.
     */
    VocabularyTestingModel vocabularyTestingModel;
    
    TextView txtSampleEn;
    LinearLayout lnBoxSelect;
    CustomizeTextViewSelect txtOne;
    CustomizeTextViewSelect txtTwo;
    CustomizeTextViewSelect txtThree;
    CustomizeTextViewSelect txtFour;
    /**
     * rlBoxTrue and rlBoxFalse belong to the activity's layout, not this fragment's view, so they
     * are hidden on creation and again in onPause and destroyAllObject.
     */
    RelativeLayout rlBoxTrue;
    RelativeLayout rlBoxFalse;
    MaterialShadowContainerView boxWhenTrue;
    MaterialShadowContainerView boxQuestion;
    TextView txtSampleEnShow;
    TextView txtSampleViShow;
    /**
     * When non-null, it is cancelled in onPause and destroyAllObject, and the result boxes are
     * hidden with it.
     */
    CountDownTimer countDownTimerShowFalseTrue;

    // DATA
    int timeFirst = 15;
    /**
     * Remaining seconds, reset to timeFirst in onCreateView and lowered by one on each countdown
     * tick; it keeps going below zero during the delay part of the countdown.
     */
    int time = 15;
    /**
     * Seconds added to the countdown length, and also the length of the pause between answering
     * and moving on.
     */
    int timeDelay = 2;
    boolean isPlay = false;
    /**
     * Plays the word's own audio from the model URL; it is recreated on every call to turnOnSound.
     */
    MediaPlayer mediaPlayerSound;
    MediaPlayer mediaPlayerFail;
    MediaPlayer mediaPlayerRight;
    /**
     * mediaPlayerTime ticks while six or more seconds remain, and mediaPlayerTimeLost ticks for
     * the last six.
     */
    MediaPlayer mediaPlayerTime;
    MediaPlayer mediaPlayerTimeLost;
    /**
     * Pending move to the next question. onPause cancels it but keeps the reference, which is how
     * resumeObject knows to restart it.
     */
    CountDownTimer countDownTimerDelay;
    /**
     * Taken from and written back to TestVocabularyActivity.countDownTimerActivity, so the
     * activity and later fragments can cancel it.
     */
    CountDownTimer countDownTimerActivity;
    ProgressBar progressBar;
    CircularProgressBar progressClock;
    TextView txtTime;
    /**
     * songId and token are sent with each answer check; both default to empty when the arguments
     * lack them.
     */
    String songId = "";
    String token = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_vocabulay_item_guess_six_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle bundle = getArguments();
        // With no model, the user is logged out and nothing is wired, so the returned view stays
        // empty and no timers or players exist.
        vocabularyTestingModel = (VocabularyTestingModel)bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        if (vocabularyTestingModel == null) {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        } else {
            // TIME and TIME_DELAY are in seconds; time starts equal to timeFirst so the first tick
            // shows timeFirst minus one.
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            time = timeFirst;
            // MediaPlayer.create returns null if the resource cannot be prepared; the null checks
            // before the tick, fail and right sounds rely on that.
            mediaPlayerTime =  MediaPlayer.create(mActivity, R.raw.second_tick);

            mediaPlayerTimeLost =  MediaPlayer.create(mActivity, R.raw.clock_tick);

            mediaPlayerFail =  MediaPlayer.create(mActivity, R.raw.wrong_answer);

            mediaPlayerRight =  MediaPlayer.create(mActivity, R.raw.right_answer);

            // Keeps a reference to the previous question's timer so startCountDownFragment can
            // cancel it before starting this one.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;
            // Order matters: the views must be found before the helper is built with them, before
            // the texts are set, and before the countdown updates the clock.
            addControls(view);

            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
        }

        return view;
    }

    /**
     * Fragment views come from the inflated view, while the result boxes, progress bar, clock and
     * time label come from mActivity, so the host layout must contain those ids.
     */
    private void addControls(View view) {
        txtSampleEn = (TextView)view.findViewById(R.id.txtSampleEn);
        rlBoxTrue = (RelativeLayout)mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout)mActivity.findViewById(R.id.rlBoxFalse);
        lnBoxSelect = (LinearLayout)view.findViewById(R.id.lnBoxSelect);
        txtOne = (CustomizeTextViewSelect)view.findViewById(R.id.txtOne);
        txtTwo = (CustomizeTextViewSelect)view.findViewById(R.id.txtTwo);
        txtThree = (CustomizeTextViewSelect)view.findViewById(R.id.txtThree);
        txtFour = (CustomizeTextViewSelect)view.findViewById(R.id.txtFour);
        boxWhenTrue = (MaterialShadowContainerView)view.findViewById(R.id.boxWhenTrue);
        boxQuestion = (MaterialShadowContainerView)view.findViewById(R.id.boxQuestion);
        txtSampleEnShow = (TextView)view.findViewById(R.id.txtSampleEnShow);
        txtSampleViShow = (TextView)view.findViewById(R.id.txtSampleViShow);
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        progressBar = mActivity.findViewById(R.id.progressBar);
        progressClock = mActivity.findViewById(R.id.progressClock);
        txtTime = mActivity.findViewById(R.id.txtTime);
    }

    /**
     * Initializes the shared ImageLoader and builds display options with disk and memory caching,
     * a 300 ms fade-in, an empty_photo fallback for failed or empty URIs, and RGB_565 exact
     * scaling.
     */
    private void initWhenFragmentCreated() {
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The timer field is passed as its current value, so the helper gets whatever
        // countDownTimerShowFalseTrue holds at this moment.
        helperFunctionTestVocabularyGuess = new HelperFunctionTestVocabularyGuess(
                mActivity,
                txtTime,
                progressClock,
                txtOne,
                txtTwo,
                txtThree,
                txtFour,
                boxWhenTrue,
                boxQuestion,
                rlBoxTrue,
                rlBoxFalse,
                vocabularyTestingModel,
                timeFirst,
                countDownTimerShowFalseTrue
        );
    }

    /**
     * All four options share this fragment as listener; onClick tells them apart by view id.
     */
    private void addEvents() {
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
    }

    /**
     * The clock and time label are reset to white because the previous countdown may have turned
     * them to colorFalseText in its last seconds.
     */
    private void addDataForView() {
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtSampleEn.setText(vocabularyTestingModel.getSampleEn());
        txtOne.setText(vocabularyTestingModel.getAnswerOne());
        txtTwo.setText(vocabularyTestingModel.getAnswerTwo());
        txtThree.setText(vocabularyTestingModel.getAnswerThree());
        txtFour.setText(vocabularyTestingModel.getAnswerFour());
        // The same sentences also go into boxWhenTrue, which the helper shows after an answer.
        txtSampleEnShow.setText(vocabularyTestingModel.getSampleEn());
        txtSampleViShow.setText(vocabularyTestingModel.getSampleVi());
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked option to an answer index from 1 to 4; that index is sent to the server
        // and used to choose which option to mark.
        if (v.getId() == txtOne.getId()) {
            eventCheckAnswer(v, 1);
        } else if (v.getId() == txtTwo.getId()) {
            eventCheckAnswer(v, 2);
        } else if (v.getId() == txtThree.getId()) {
            eventCheckAnswer(v, 3);
        } else if (v.getId() == txtFour.getId()) {
            eventCheckAnswer(v, 4);
        }
    }
    
    private void eventCheckAnswer(View view, int answer) {
        // Stops the clock as soon as an answer is chosen, so it freezes while the server response
        // is awaited.
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        checkTesting(token, answer);
    }

    /**
     * Runs (timeFirst + timeDelay) seconds with one-second ticks, so with 15 and 2 it lasts 17000
     * ms. Each tick lowers time, shows it while it is not negative, and sets progress to
     * (timeFirst - time) * 100 / timeFirst; for example, time 12 gives 3 * 100 / 15 = 20. From
     * time 5 down to 0 it plays the last-seconds tick and turns the clock red; onFinish does
     * nothing.
     */
    private void startCountDownFragment() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                time = time - 1;
                if (time >= 0) {
                    txtTime.setText(""+time);
                }
                progressClock.setProgress(((timeFirst - time) * 100/ (timeFirst)));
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

            public void onFinish() {

            }
        }.start();
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity;
    }

    // Waits timeDelay seconds, then moves on to the next question
    private void startDelayWhenSelect() {
        // Cancels any earlier delay so only one move to the next question is pending, and stops
        // the countdown as well. The move happens only if the host is a TestVocabularyActivity.
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (mActivity instanceof TestVocabularyActivity) {
                    ((TestVocabularyActivity) mActivity).startTesting();
                }
            }
        }.start();
    }

    /**
     * Plays the right-answer sound, then the word audio through the completion listener.
     */
    public void turnOnWhenRight() {
        mediaPlayerRight.start();
        mediaPlayerRight.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                turnOnSound();
            }
        });
    }

    /**
     * Plays the wrong-answer sound, then the word audio once it completes.
     */
    public void turnOnWhenFail() {
        mediaPlayerFail.start();
        mediaPlayerFail.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                turnOnSound();
            }
        });
    }

    private void turnOnSound() {
        // Does nothing for an empty URL. An old player is released before the new one is made, and
        // if the data source cannot be set, the error is logged and nothing plays.
        String soundUrl = vocabularyTestingModel.getSoundUrl();
        if (!soundUrl.isEmpty()) {
            try {

                if(mediaPlayerSound != null){
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(soundUrl);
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
            // Playback starts only once the asynchronous prepare finishes; on completion the
            // player is reset and released and isPlay is cleared.
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayerSound.start();
                }
            });
            mediaPlayerSound.prepareAsync();
            mediaPlayerSound
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
     * Only the delay and result-box timers are cancelled here; the countdown keeps running while
     * paused.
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
     * Cancels both timers and releases every player. mediaPlayerFail and mediaPlayerRight are
     * nulled so the null checks in the answer callback skip their sounds.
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
            mediaPlayerFail = null;
        }
        if (mediaPlayerRight != null) {
            mediaPlayerRight.release();
            mediaPlayerRight = null;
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
     * Restarts the move to the next question with a full timeDelay if one was pending when the
     * fragment paused; on first resume the field is null, so nothing happens.
     */
    public void resumeObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            startDelayWhenSelect();
        }
    }
    
    /**
     * Posts user_id and login_token from shared preferences, with songId, the token and the chosen
     * index, through TaskTogether, which reports the result to the listener below. When offline, a
     * message is shown and the request is still built and sent.
     */
    private void checkTesting(String tokenValue, final int index) {
        boolean checkConnection = new ConnectionDetector(mActivity).isConnectingToInternet();
        if (!checkConnection) {
            HelperFunction.connectionMessage(mActivity);
        }
        Config config = new Config();
        HashMap<String, String> _hInfoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", "https://musicapp.example/check-testing-vocabulary");
        params.put("user_id", _hInfoUser.get("user_id"));
        params.put("login_token", _hInfoUser.get("login_token"));
        params.put("song_id", songId);
        params.put("token", tokenValue);
        params.put("answer", String.valueOf(index));

        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                try {
                    // Any result other than is_success equal to 1 leaves the screen unchanged,
                    // with no delay started.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("is_success")) {
                        int success = jsonObject.getInt("is_success");
                        if (success == 1) {
                            if (jsonObject.has("token")) {
                                // siều quan trọng, sau khi gọi service này nó trả về token mới
                                // token này dùng để gọi service bên dưới
                                TestVocabularyActivity.token = jsonObject.getString("token");
                            }
                            // learning_data holds the next question as a JSON string. Type 1
                            // builds it with mode 0 and any other type with mode 1, and it is
                            // appended to the activity's static list before the isAdded check, so
                            // it is queued even if this fragment is gone.
                            if (jsonObject.has("learning_data")) {
                                JSONObject jsonObjectGuessData = new JSONObject(jsonObject.getString("learning_data"));
                                if (jsonObjectGuessData.has("type")) {
                                    int type = jsonObjectGuessData.getInt("type");
                                    HelperTestingVocabularyModel helperFunctionTesting = new HelperTestingVocabularyModel();
                                    if (type == 1) { // GUESS
                                        VocabularyTestingModel vocabularyTestingModelGuess = helperFunctionTesting.getVocabularyTestingModel(jsonObject.getString("learning_data"), 0);
                                        TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModelGuess);
                                    } else { // WRITE
                                        VocabularyTestingModel vocabularyTestingModelGuess = helperFunctionTesting.getVocabularyTestingModel(jsonObject.getString("learning_data"), 1);
                                        TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModelGuess);
                                    }
                                }
                            }
                            // Stops here if the fragment is no longer attached, since the view
                            // updates below need its views and activity resources.
                            if (!isAdded()) return;
                            // getInt throws JSONException when is_right is missing; that is caught
                            // below, so nothing is marked and no delay starts.
                            int correct = jsonObject.getInt("is_right");
                            if (correct == 0) { // FALSE
                                // For a wrong answer, the chosen option gets the false background
                                // and gray text before the helper shows the correct sentence and
                                // the false toolbar.
                                switch (index) {
                                    case 1:
                                        txtOne.setBackgroundViewFalse();
                                        txtOne.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                        break;
                                    case 2:
                                        txtTwo.setBackgroundViewFalse();
                                        txtTwo.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                        break;
                                    case 3:
                                        txtThree.setBackgroundViewFalse();
                                        txtThree.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                        break;
                                    case 4:
                                        txtFour.setBackgroundViewFalse();
                                        txtFour.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                        break;

                                }
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectFalse(index);
                                helperFunctionTestVocabularyGuess.showToolbarFalse();
                                // Bật âm thanh
                                if (mediaPlayerFail != null) {
                                    turnOnWhenFail();
                                }
                            } else { // TRUE
                                // For a right answer, the helper highlights the chosen sentence
                                // and shows the true toolbar.
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectTrue(index);
                                helperFunctionTestVocabularyGuess.showToolbarTrue();
                                // Bật âm thanh
                                if (mediaPlayerRight != null) {
                                    turnOnWhenRight();
                                }
                            }

                            // right_answer is the 1-based index of the correct option; for
                            // example, 3 marks txtThree. For option 4, the text is also replaced
                            // with the model's hidden answer.
                            if (jsonObject.has("right_answer")) {
                                int position = jsonObject.getInt("right_answer");
                                switch (position) {
                                    case 1:
                                        txtOne.setBackgroundViewTrue();
                                        break;
                                    case 2:
                                        txtTwo.setBackgroundViewTrue();
                                        break;
                                    case 3:
                                        txtThree.setBackgroundViewTrue();
                                        break;
                                    case 4:
                                        txtFour.setBackgroundViewTrue();
                                        txtFour.setText(vocabularyTestingModel.getHideAnswer());
                                        break;

                                }
                            }

                            // Bắt đầu đếm ngược tự lựa chọn
                            startDelayWhenSelect();
                        }
                    }

                } catch (JSONException e) {
                    // On a parse error the response is only logged, and the fragment stays on this
                    // question without starting the delay.
                    e.printStackTrace();
                }

            }
        });
        // Runs the request asynchronously, and the listener above handles the reply when it
        // arrives.
        taskTogether.execute(params);

    }
}
