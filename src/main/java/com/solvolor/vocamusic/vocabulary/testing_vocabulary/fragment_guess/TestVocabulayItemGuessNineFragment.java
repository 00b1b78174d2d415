/*
 * Shows one timed four-choice vocabulary question, built from a VocabularyTestingModel and timing
 * values in the fragment arguments, and sends the chosen answer to a remote service for checking.
 * onCreateView binds views, some of which belong to the host activity. It then plays the word's
 * sound, fills in the choices and starts a per-second countdown. That countdown is also stored in
 * the static TestVocabularyActivity.countDownTimerActivity, so the activity and the fragment
 * cancel the same timer. A click on a choice stops the countdown and calls checkTesting; its
 * response updates the activity's static token and question list, marks the picked and correct
 * choices through HelperFunctionTestVocabularyGuess and plays a right or wrong sound. A second
 * timer then waits timeDelay seconds before calling the activity's startTesting, while pause,
 * resume and destroy cancel or restart these timers and release the media players.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
 * Each instance handles one question; the fragment itself is the click listener for the four
 * answer views, while the speaker icon gets its own anonymous listener.
 */
public class TestVocabulayItemGuessNineFragment extends BaseFragment implements View.OnClickListener {

    //VIEW
    MaterialShadowContainerView boxWhenTrue, boxQuestion;
    /**
     * The four choices map, in this order, to answer positions 1 to 4, which are sent to the
     * service and compared with right_answer.
     */
    CustomizeTextViewSelect txtOne, txtTwo, txtThree, txtFour;
    /**
     * Both result bars are looked up through mActivity rather than the inflated layout, so they
     * sit on the host activity's screen.
     */
    RelativeLayout rlBoxTrue, rlBoxFalse;
    LinearLayout lnBoxSelect;
    ImageView imgSpeaker, imgWordShow;
    TextView txtWordShow, txtWordTypeShow, txtDefineViShow;
    /**
     * The clock ring, its time text and progressBar are also found through mActivity, not the
     * fragment's own view.
     */
    CircularProgressBar progressClock;
    TextView txtTime;
    ProgressBar progressBar;

    //TIMER
    int timeFirst = 15, time = 15, timeDelay = 2;
    /**
     * countDownTimerActivity is the per-question countdown shared with TestVocabularyActivity, and
     * countDownTimerDelay is the pause after an answer. countDownTimerShowFalseTrue is not
     * assigned in this class; it is handed to the helper and checked in onPause and
     * destroyAllObject.
     */
    CountDownTimer countDownTimerActivity, countDownTimerDelay, countDownTimerShowFalseTrue;

    //HELPER FUNCTION
    HelperFunction helperFunction;
    /**
     * Created in initWhenFragmentCreated, after addControls, because it receives the bound views.
     */
    HelperFunctionTestVocabularyGuess helperFunctionTestVocabularyGuess;

    //IMAGE LOAD
    ImageLoaderConfiguration imageLoaderConfiguration;
    /**
     * Built in initWhenFragmentCreated and read by addDataForView when loading the word image.
     */
    DisplayImageOptions displayImageOptions;

    //SOUND
    boolean isPlay = false;
    /**
     * mediaPlayerSound plays the word's audio from its URL and is rebuilt on every play; the other
     * four are created from raw resources in onCreateView.
     */
    MediaPlayer mediaPlayerSound, mediaPlayerRight, mediaPlayerFail, mediaPlayerTimeLost, mediaPlayerTime;

    //VARIABLE
    String songId = "", token = "";

    //MODEL
    VocabularyTestingModel vocabularyTestingModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.test_vocabulay_item_guess_nine_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        // Without a model there is no question to show, so the else branch calls
        // logOutAndDeleteSharepreference and returns the bare layout.
        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        if (vocabularyTestingModel != null) {
            // TIME and TIME_DELAY are counted in seconds; getInt returns 0 for a missing key, and
            // that value replaces the defaults of 15 and 2.
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            // time counts down from timeFirst, so it is reset here to start the clock full.
            time = timeFirst;
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, com.solvolor.vocamusic.R.raw.right_answer);
            // Takes the timer the activity currently holds, so startCountDownFragment can cancel
            // it before starting this question's timer.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;

            // Order matters here. Views must be bound before the helper and listeners use them,
            // and displayImageOptions must exist before addDataForView loads the image.
            addControls(mView);
            turnOnSoundStart();
            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return mView;
    }

    /**
     * Answer views, word views and the speaker come from the fragment layout, while the result
     * bars, progress bar, clock ring and time text come from the activity layout.
     */
    private void addControls(View mView) {
        //IMAGEVIEW
        imgSpeaker = (ImageView) mView.findViewById(R.id.imgSpeaker);
        //RELATIVLAYOUT
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);
        //LINEARLAYOUT
        lnBoxSelect = (LinearLayout) mView.findViewById(R.id.lnBoxSelect);
        //CHECKBOX
        txtOne = (CustomizeTextViewSelect) mView.findViewById(R.id.txtOne);
        txtTwo = (CustomizeTextViewSelect) mView.findViewById(R.id.txtTwo);
        txtThree = (CustomizeTextViewSelect) mView.findViewById(R.id.txtThree);
        txtFour = (CustomizeTextViewSelect) mView.findViewById(R.id.txtFour);
        //MATERIAL
        boxWhenTrue = (MaterialShadowContainerView) mView.findViewById(R.id.boxWhenTrue);
        boxQuestion = (MaterialShadowContainerView) mView.findViewById(R.id.boxQuestion);
        //IMAGEVIEW
        imgWordShow = (ImageView) mView.findViewById(R.id.imgWordShow);
        //TEXTVIEW
        txtWordShow = (TextView) mView.findViewById(R.id.txtWordShow);
        txtWordTypeShow = (TextView) mView.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = (TextView) mView.findViewById(R.id.txtDefineViShow);

        // Hides any result bar still visible on the activity, so a new question starts with
        // neither true nor false shown.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

        progressBar = (ProgressBar) mActivity.findViewById(R.id.progressBar);
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);
        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);
    }

    private void initWhenFragmentCreated() {
        // Initialises the global ImageLoader singleton on each fragment creation. The options
        // cache on disk and in memory, fade images in over 300 ms and show empty_photo for a
        // failed or empty URI.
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
        helperFunctionTestVocabularyGuess = new HelperFunctionTestVocabularyGuess(mActivity, txtTime, progressClock, txtOne, txtTwo, txtThree, txtFour,
                boxWhenTrue, boxQuestion, rlBoxTrue, rlBoxFalse, vocabularyTestingModel, timeFirst, countDownTimerShowFalseTrue);
    }

    private void addEvents() {
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOnSound();
            }
        });
    }

    private void addDataForView() {
        // Resets ring and text to white, because the countdown turns these activity-owned views to
        // colorFalseText during its last seconds.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtOne.setText(vocabularyTestingModel.getAnswerOne());
        txtTwo.setText(vocabularyTestingModel.getAnswerTwo());
        txtThree.setText(vocabularyTestingModel.getAnswerThree());
        txtFour.setText(vocabularyTestingModel.getAnswerFour());

        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWordShow, displayImageOptions);
        txtWordShow.setText(vocabularyTestingModel.getWord());
        // Wraps the word type in parentheses, e.g. noun becomes (noun).
        txtWordTypeShow.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());
    }

    @Override
    public void onClick(View v) {
        // Matching is by view id, so each answer view needs a distinct id; the matched position, 1
        // to 4, is what the service receives as answer.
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

    /**
     * Stops the countdown so the clock freezes while the answer is checked; the view argument is
     * not used.
     */
    private void eventCheckAnswer(View v, int idPosition) {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        checkTesting(token, idPosition);
    }

    //TIME
    private void startCountDownFragment() {
        // Cancelling first keeps a single countdown ticking, even when the activity still holds a
        // timer from an earlier question.
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        // Runs for the answer time plus the delay and ticks each second, e.g. 15 + 2 seconds gives
        // 17000 ms. The timer is written back to the activity's static field so the activity can
        // cancel it.
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // time is decremented once per tick instead of being derived from
                // millisUntilFinished, so it follows the tick count.
                time--;
                // Once time goes below zero during the extra delay seconds, the text keeps its
                // last shown value.
                if (time >= 0) {
                    txtTime.setText("" + time);
                }
                // Progress is an integer percentage of elapsed seconds, e.g. timeFirst 15 and time
                // 12 give (15 - 12) * 100 / 15 = 20.
                progressClock.setProgress(((timeFirst - time) * 100) / timeFirst);
                int valueTime = time;
                // At 6 or more, each tick plays second_tick. From 5 down to 0 it plays clock_tick
                // and turns ring and text to colorFalseText, and negative values play nothing.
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

            // Nothing happens when this timer ends, so running out of time does not by itself call
            // startTesting from this class.
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Cancels any earlier delay and the question countdown, then waits timeDelay seconds (2000 ms
     * for 2). After that it calls startTesting on the host, but only if the host is a
     * TestVocabularyActivity; onTick is empty because only the end matters.
     */
    private void startDelayWhenSelect() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer((timeDelay * 1000), 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (mActivity instanceof TestVocabularyActivity) {
                    ((TestVocabularyActivity) mActivity).startTesting();
                }
            }
        }.start();
    }

    //PLAY SOUND
    public void turnOnWhenRight() {
        // Plays right_answer; when it completes, the word's own audio is replayed through
        // turnOnSound.
        mediaPlayerRight.start();
        //Check sound is finish
        mediaPlayerRight.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                turnOnSound();
            }
        });
    }

    /**
     * Same chain for a wrong answer: wrong_answer plays first, then the word's audio.
     */
    public void turnOnWhenFail() {
        mediaPlayerFail.start();
        //Check sound is finish
        mediaPlayerFail.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                turnOnSound();
            }
        });
    }

    //TURN ON SOUND WHEN START FRAGMENT
    private void turnOnSoundStart() {
        // Releases any earlier word player and builds a new one for the model's sound URL; only an
        // IOException from setDataSource is caught here.
        try {
            if (mediaPlayerSound != null) {
                mediaPlayerSound.release();
                mediaPlayerSound = null;
            }
            mediaPlayerSound = new MediaPlayer();

            // If setDataSource throws, the error is printed and the sound is skipped.
            mediaPlayerSound.setDataSource(vocabularyTestingModel.getSoundUrl());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The speaker icon turns active only after preparation finishes and playback has started.
        mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayerSound.start();
                imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
            }
        });
        // Preparation is asynchronous, so onCreateView goes on without waiting for the audio to
        // load.
        mediaPlayerSound.prepareAsync();

        //Check sound is finish
        mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // On completion the player is reset and released, isPlay is cleared and the icon goes
            // back to idle.
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    // Release the resource
                    mp.reset();
                    mp.release();
                    isPlay = false;
                    imgSpeaker.setImageResource(R.drawable.icon_speaker);
                }
            }
        });
    }

    /**
     * Called from the speaker icon and after the right or wrong sound. An empty sound URL makes it
     * do nothing.
     */
    private void turnOnSound() {

        String urlSound = vocabularyTestingModel.getSoundUrl();
        if (!urlSound.isEmpty()) {
            try {

                // Releasing an existing player stops it, so repeated taps restart the sound
                // instead of overlapping two players.
                if (mediaPlayerSound != null) {
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                mediaPlayerSound = new MediaPlayer();

                mediaPlayerSound.setDataSource(urlSound);

                // Unlike turnOnSoundStart, the icon turns active as soon as the data source is
                // set, before preparation completes.
                imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker_active));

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

            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayerSound.start();
                }
            });
            // Playback starts from the prepared listener set just above, once loading completes.
            mediaPlayerSound.prepareAsync();

            //Check sound is finish
            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Frees the finished player and restores the idle icon, as in turnOnSoundStart.
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        // Release the resource
                        mp.reset();
                        mp.release();
                        isPlay = false;
                        imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs after the base class's onDestroy.
        destroyAllObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts a delay that onPause may have cancelled.
        resumeObject();
    }

    @Override
    public void onPause() {
        // Only the delay and show timers are cancelled here; the question countdown keeps running
        // while paused, and the result bars are hidden when a show timer exists.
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
     * Cancels both timers and releases every media player. Only mediaPlayerFail and
     * mediaPlayerRight are set to null, and the answer handler checks those two before playing.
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
     * Whenever a delay timer has been created, it is cancelled and started again at full length,
     * e.g. a 2 second delay paused after 1 second waits 2 more seconds.
     */
    public void resumeObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            startDelayWhenSelect();
        }
    }

    /**
     * Posts the chosen position with the user and song ids and the current token, then applies the
     * service response to the views.
     */
    private void checkTesting(final String token, final int position) {
        //Check internet
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        // A missing connection only shows a message; the request is still built and executed.
        Boolean isConnected = connectionDetector.isConnectingToInternet();
        if (!isConnected) {
            HelperFunction.connectionMessage(mActivity);
        }
        //INFO USER
        Config config = new Config();
        // user_id and login_token are read from shared preferences through HelperFunction.
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        // The service URL travels in the same map as the form values, under the urlCallService
        // key.
        params.put("urlCallService", "https://api.learning-service.example/check-testing-vocabulary");
        params.put("user_id", infoUser.get("user_id"));
        params.put("login_token", infoUser.get("login_token"));
        params.put("song_id", songId);
        params.put("token", token);
        // The answer is sent as a string from 1 to 4.
        params.put("answer", String.valueOf(position));
        final TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    //Check service had been call error
                    if (jsonObject.has("is_success")) {
                        // Any is_success other than 1 ends the handler with no visible change, and
                        // the countdown stays cancelled from eventCheckAnswer.
                        if (jsonObject.getInt("is_success") == 1) {
                            if (jsonObject.has("token")) {
                                // Stores the returned token in the activity's static field.
                                TestVocabularyActivity.token = jsonObject.getString("token");
                            }
                            if (jsonObject.has("learning_data")) {
                                // learning_data holds JSON as a string; it is parsed here to read
                                // type and again by the helper to build the model.
                                JSONObject jsonLearningData = new JSONObject(jsonObject.getString("learning_data"));
                                if (jsonLearningData.has("type")) {
                                    int type = jsonLearningData.getInt("type");
                                    HelperTestingVocabularyModel helperTestingVocabularyModel = new HelperTestingVocabularyModel();
                                    // type 1 is built with argument 0 and any other type with 1.
                                    // Either way the model is appended to the activity's static
                                    // listVocabularyTesting.
                                    if (type == 1) {
                                        VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 0);
                                        TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                    } else {
                                        VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 1);
                                        TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                    }
                                }
                            }
                            // The token and list are updated before this check, so they change
                            // even if the fragment was detached while the request ran; views are
                            // touched only while it is still added.
                            if (!isAdded()) return;
                            jsonObject.has("is_right");
                            // If is_right is absent, getInt throws a JSONException that the catch
                            // below prints, so no marks appear and startDelayWhenSelect is not
                            // called.
                            if (jsonObject.getInt("is_right") == 0) {
                                // A wrong pick is marked false and greyed, e.g. position 3 changes
                                // only txtThree.
                                switch (position) {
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

                                // The helper receives the position to mark the choices and then
                                // shows the false bar.
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectFalse(position);
                                helperFunctionTestVocabularyGuess.showToolbarFalse();
                                // The null check skips the sound once destroyAllObject has
                                // released this player.
                                if (mediaPlayerFail != null) {
                                    turnOnWhenFail();
                                }
                            } else {
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectTrue(position);
                                helperFunctionTestVocabularyGuess.showToolbarTrue();
                                if (mediaPlayerRight != null) {
                                    turnOnWhenRight();
                                }
                            }
                            //SHOW ANSWER
                            if (jsonObject.has("right_answer")) {
                                // Highlights the correct option whatever is_right says, e.g.
                                // picking 3 when right_answer is 1 shows txtThree as false and
                                // txtOne as true. A value outside 1 to 4 marks nothing.
                                switch (jsonObject.getInt("right_answer")) {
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
                                        // Only position 4 also replaces its text with the model's
                                        // getHideAnswer.
                                        txtFour.setText(vocabularyTestingModel.getHideAnswer());
                                        break;
                                }
                            }

                            // The delay before startTesting starts only on this full success path.
                            startDelayWhenSelect();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs the request with the assembled parameters; the listener above handles the returned
        // text.
        taskTogether.execute(params);
    }
}
