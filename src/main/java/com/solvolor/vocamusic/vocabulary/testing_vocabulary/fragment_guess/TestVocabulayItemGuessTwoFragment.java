/*
 * Shows one four-option vocabulary question, runs its answer countdown, sends the chosen option to
 * the server, and plays the result feedback before handing control back to the host activity.
 * onCreateView reads the question and timing from the arguments, binds the views (some of them
 * owned by the activity), fills them, wires the clicks and starts the countdown. A click cancels
 * the countdown and calls checkTesting. Its callback stores the server's new token and next item
 * in static fields of TestVocabularyActivity, colours the options, shows the right or wrong banner
 * through HelperFunctionTestVocabularyGuess and plays sounds. startDelayWhenSelect then waits
 * timeDelay seconds and calls the activity's startTesting.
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

public class TestVocabulayItemGuessTwoFragment extends BaseFragment implements View.OnClickListener {
    //--> Common obj

    HelperFunction helperFunction;
    /**
     * Built in initWhenFragmentCreated from the views and model of this question; it draws the
     * right or wrong highlight and banner once the server answers.
     */
    HelperFunctionTestVocabularyGuess helperFunctionTestVocabularyGuess;

    VocabularyTestingModel vocabularyTestingModel;
    DisplayImageOptions displayImageOptions;
    /**
     * Holds the same timer as the static TestVocabularyActivity.countDownTimerActivity, so the
     * activity and later question fragments can cancel whatever countdown is running.
     */
    CountDownTimer countDownTimerActivity;
    ImageLoaderConfiguration imageLoaderConfiguration;
    /**
     * Created only by startDelayWhenSelect; while it is non-null, resumeObject treats the fragment
     * as being in its post-answer wait.
     */
    CountDownTimer countDownTimerDelay;
    MaterialShadowContainerView boxQuestion,boxWhenTrue;

    /**
     * The four short effects are created in onCreateView, while mediaPlayerSound is rebuilt for
     * each pronunciation playback in turnOnSound.
     */
    MediaPlayer mediaPlayerTime, mediaPlayerTimeLost, mediaPlayerRight, mediaPlayerFail,mediaPlayerSound;
    /**
     * Result banners that belong to the activity layout rather than to this fragment's view.
     */
    RelativeLayout rlBoxTrue, rlBoxFalse;
    CircularProgressBar progressClock;
    ProgressBar progressBar;
    CountDownTimer countDownTimerShowFalseTrue;
    //--> view
    LinearLayout lnBoxSelect;

    TextView txtWord,
            txtWordType,
            txtTime;
    CustomizeTextViewSelect txtOne, txtTwo, txtThree, txtFour;
    ImageView imgWordShow;
    TextView txtWordShow, txtWordTypeShow, txtDefineViShow;
    //--> variable
    int timeFirst = 15;
    /**
     * time counts down once per tick from timeFirst and keeps going below zero during the extra
     * timeDelay ticks of the countdown.
     */
    int time = 15, timeDelay = 2;
    boolean isPlay = false;
    /**
     * songId and token are sent with the answer; both fall back to empty strings when the
     * arguments lack them.
     */
    String songId = "", token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.test_vocabulay_item_guess_two_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        // Without a serialized question model nothing is bound or started, and the user is logged
        // out instead.
        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        if (vocabularyTestingModel != null) {
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            // Resets the running counter to the configured question length before the countdown
            // starts.
            time = timeFirst;
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            // Picks up the timer the activity last stored, so startCountDownFragment can cancel
            // the previous question's countdown before replacing it.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;
            // The order matters: views must be bound before the helper is built with them, and
            // both must exist before data, listeners and the timer touch them.
            addControls(convertView);
            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return convertView;
    }

    private void addControls(View convertView) {
        txtWord = (TextView) convertView.findViewById(R.id.txtWord);
        txtWordType = (TextView) convertView.findViewById(R.id.txtWordType);
        // rlBoxTrue, rlBoxFalse, progressBar, progressClock and txtTime are looked up in the
        // activity, not in convertView, because they live outside this fragment's layout.
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);
        lnBoxSelect = (LinearLayout) convertView.findViewById(R.id.lnBoxSelect);
        txtOne = (CustomizeTextViewSelect) convertView.findViewById(R.id.txtOne);
        txtTwo = (CustomizeTextViewSelect) convertView.findViewById(R.id.txtTwo);
        txtThree = (CustomizeTextViewSelect) convertView.findViewById(R.id.txtThree);
        txtFour = (CustomizeTextViewSelect) convertView.findViewById(R.id.txtFour);
        boxWhenTrue = (MaterialShadowContainerView) convertView.findViewById(R.id.boxWhenTrue);
        boxQuestion = (MaterialShadowContainerView) convertView.findViewById(R.id.boxQuestion);
        imgWordShow = (ImageView) convertView.findViewById(R.id.imgWordShow);
        txtWordShow = (TextView) convertView.findViewById(R.id.txtWordShow);
        txtWordTypeShow = (TextView) convertView.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = (TextView) convertView.findViewById(R.id.txtDefineViShow);
        // Hides any banner left over from the previous question.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        progressBar = (ProgressBar) mActivity.findViewById(R.id.progressBar);
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);
        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);


    }

    private void initWhenFragmentCreated() {
        // Initialises the global ImageLoader with the helper's configuration before addDataForView
        // asks it to display the word image.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        // Caches in memory and on disk, fades in over 300 ms, uses empty_photo for failed or empty
        // URLs, and decodes as RGB_565 scaled exactly to the view.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        helperFunctionTestVocabularyGuess = new HelperFunctionTestVocabularyGuess(mActivity, txtTime, progressClock, txtOne, txtTwo, txtThree, txtFour,
                boxWhenTrue, boxQuestion, rlBoxTrue, rlBoxFalse, vocabularyTestingModel, timeFirst, countDownTimerShowFalseTrue);
    }

    private void addEvents() {
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
    }

    private void addDataForView() {
        // Resets the clock and label to white, because the previous countdown may have left them
        // in the warning colour.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtWord.setText(vocabularyTestingModel.getWord());
        txtWordType.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtOne.setText(vocabularyTestingModel.getAnswerOne());
        txtTwo.setText(vocabularyTestingModel.getAnswerTwo());
        txtThree.setText(vocabularyTestingModel.getAnswerThree());
        txtFour.setText(vocabularyTestingModel.getAnswerFour());
        // The same word, type and Vietnamese definition are also written into boxWhenTrue, which
        // the helper reveals after the answer.
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWordShow, displayImageOptions);
        txtWordShow.setText(vocabularyTestingModel.getWord());
        txtWordTypeShow.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());
    }

    @Override
    public void onClick(View v) {
        // Maps the four option views to answer numbers 1 to 4, the numbering the server uses for
        // answer and right_answer.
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

    private void eventCheckAnswer(View v, int answer) {
        // Stops the clock as soon as an option is chosen, so the remaining ticks neither play
        // sounds nor move the progress after the answer.
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        checkTesting(token, answer);
    }

    private void startCountDownFragment() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        // Runs timeFirst + timeDelay seconds at one tick per second and stores the new timer in
        // both the static field and this fragment's field. onFinish does nothing, so running out
        // of time only stops the display here.
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once time drops below zero during the extra delay ticks, the label keeps its
                // last value and neither sound branch runs.
                time--;
                if (time >= 0) {
                    txtTime.setText("" + time);
                }
                // Percentage of the question time used, in integer arithmetic; with timeFirst 15
                // and time 14 this gives 1 * 100 / 15 = 6, and with time 0 it gives 100.
                progressClock.setProgress(((timeFirst - time) * 100 / timeFirst));
                int timeTemp = time;
                // From time 6 upward each tick plays second_tick. From 5 down to 0 it plays
                // clock_tick instead and turns the clock and label to the false-text colour, so
                // the last six seconds stand out.
                if (time >= 6) {
                    if (mediaPlayerTime != null) {
                        mediaPlayerTime.start();
                    }
                } else {
                    if (time < 6 && time >= 0) {
                        mediaPlayerTimeLost.start();
                        progressClock.setColor(mActivity.getResources().getColor(R.color.colorFalseText));
                        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                    }

                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Called after the result is shown; it cancels any earlier delay and the question countdown so
     * only one timer drives the transition.
     */
    private void startDelayWhenSelect() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The instanceof check keeps the callback from casting when the fragment is hosted
                // by another activity.
                if (mActivity instanceof TestVocabularyActivity) {
                    ((TestVocabularyActivity) mActivity).startTesting();
                }
            }
        }.start();
    }

    /**
     * Plays the right-answer effect and, when it completes, the word's pronunciation; checkTesting
     * calls this only while mediaPlayerRight is non-null, since destroyAllObject releases it and
     * sets it to null.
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
     * Same chaining as turnOnWhenRight, using the wrong-answer effect.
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
        // An empty sound URL skips pronunciation entirely.
        String soundUrlFile = vocabularyTestingModel.getSoundUrl();
        if (!soundUrlFile.isEmpty()) {

            try {
                // Releases the player from an earlier playback first, so only one pronunciation
                // player is held at a time.
                if (mediaPlayerSound != null) {
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                mediaPlayerSound = new MediaPlayer();
                // If setting the source throws any of the four caught exceptions, the error is
                // printed and nothing plays.
                mediaPlayerSound.setDataSource(soundUrlFile);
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
            // Preparation runs asynchronously so streaming the URL does not block the UI thread,
            // and playback starts only from onPrepared.
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayerSound.start();
                }
            });
            mediaPlayerSound.prepareAsync();
            // After playback finishes the player resets and releases itself; the mediaPlayerSound
            // field still refers to it afterwards.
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

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending move to the next question while in the background; onResume restarts
        // it through resumeObject.
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        // Hides the banners whenever the show timer had to be cancelled, so they are not left on
        // screen.
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onDestroy; stops both timers and releases every media player. Only the right and
     * fail players are nulled, which makes the null checks in checkTesting skip their sounds if a
     * late server reply arrives.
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
     * Whenever a delay timer has been created, it restarts the full timeDelay wait rather than the
     * time that was left.
     */
    public void resumeObject() {
        if (countDownTimerDelay != null) {
            startDelayWhenSelect();
        }
    }

    private void checkTesting(String token, int answer) {
        // Without a connection a message is shown, and the request below is still built and
        // executed.
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        if (!connectionDetector.isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
        }
        Config config = new Config();
        // user_id and login_token come from the user data saved in shared preferences.
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> passDataMap = new HashMap<>();
        passDataMap.put("urlCallService", "https://api.example/check-testing-vocabulary");
        passDataMap.put("user_id", userInfo.get("user_id"));
        passDataMap.put("login_token", userInfo.get("login_token"));
        passDataMap.put("song_id", songId);
        // Sends the token this fragment received in its arguments; the reply's token is stored in
        // TestVocabularyActivity.token for the next request.
        passDataMap.put("token", token);
        passDataMap.put("answer", String.valueOf(answer));
        // TaskTogether runs the request and calls dataDownloadedSuccessfully with the raw response
        // text.
        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Anything other than is_success equal to 1 leaves the screen unchanged, with
                    // the countdown already cancelled and no delay started.
                    if (jsonObject.has("is_success")) {
                        if (jsonObject.getInt("is_success") == 1) {
                            if (jsonObject.has("token")) {
                                TestVocabularyActivity.token = jsonObject.getString("token");
                            }
                            // learning_data arrives as a JSON string, so it is parsed again. Its
                            // type chooses the second argument to getVocabularyTestingModel: 0 for
                            // type 1 and 1 for any other value. The resulting item is appended to
                            // the activity's shared list.
                            if (jsonObject.has("learning_data")) {
                                JSONObject object = new JSONObject(jsonObject.getString("learning_data"));
                                if (object.has("type")) {
                                    int type = object.getInt("type");
                                    HelperTestingVocabularyModel vocabularyModel = new HelperTestingVocabularyModel();
                                    if (type == 1) {
                                        VocabularyTestingModel vocabularyTestingModel = vocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 0);
                                        TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                    } else {
                                        VocabularyTestingModel vocabularyTestingModel = vocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 1);
                                        TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                    }

                                }
                            }

                            // The activity-level token and list are updated before this check, so
                            // they survive a reply that arrives after the fragment is detached,
                            // while the view updates below are skipped.
                            if (!isAdded()) return;
                            // An is_right of 0 greys out the chosen option, lets the helper mark
                            // the correct one and show the wrong banner, then plays the fail
                            // sound. Any other value shows the right banner and plays the success
                            // sound.
                            if (jsonObject.getInt("is_right") == 0) {
                                switch (answer) {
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
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectFalse(answer);
                                helperFunctionTestVocabularyGuess.showToolbarFalse();
                                if (mediaPlayerFail != null) {
                                    turnOnWhenFail();
                                }
                            } else {
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectTrue(answer);
                                helperFunctionTestVocabularyGuess.showToolbarTrue();
                                if (mediaPlayerRight != null) {
                                    turnOnWhenRight();
                                }
                            }
                            // right_answer, a number from 1 to 4, highlights the correct option
                            // regardless of what was chosen.
                            if (jsonObject.has("right_answer")) {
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
                                        txtFour.setText(vocabularyTestingModel.getHideAnswer());
                                        break;

                                }
                            }
                            // Runs only after a successful reply, so a failed or unparsable
                            // response never advances to the next question.
                            startDelayWhenSelect();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; no feedback is shown and no delay starts.
                    e.printStackTrace();
                }

            }
        });
        taskTogether.execute(passDataMap);
    }
}
