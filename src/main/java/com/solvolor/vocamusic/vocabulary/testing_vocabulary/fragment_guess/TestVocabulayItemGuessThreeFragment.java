/*
 * Shows one multiple-choice vocabulary question (Vietnamese definition, word type, image and four
 * choices), runs a per-question countdown and sends the chosen answer to a remote check service.
 * onCreateView reads the question and timing from the fragment arguments, binds views (the clock
 * and the true/false banners come from the host activity's layout), fills them, wires the four
 * choice clicks and starts the countdown. A click cancels the countdown and calls checkTesting.
 * Its response updates the activity's static token and question list, colours the choices, plays a
 * result sound and then the word's pronunciation, and starts a delay timer that asks the activity
 * for the next question. The countdown timer is shared with TestVocabularyActivity through its
 * static countDownTimerActivity field, so the activity and the next fragment can cancel the same
 * instance.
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

/**
 * The fragment is its own click listener for the four choices; onClick turns the clicked view into
 * an answer index from 1 to 4.
 */
public class TestVocabulayItemGuessThreeFragment extends BaseFragment implements View.OnClickListener {
    TextView txtDefineVi, txtWordType, txtTime;
    ImageView imgWord;
    LinearLayout lnBoxSelect;
    CustomizeTextViewSelect txtOne, txtTwo, txtThree, txtFour;
    MaterialShadowContainerView boxWhenTrue, boxQuestion;
    ImageView imgWordShow;
    TextView txtWordShow, txtWordTypeShow, txtDefineViShow;
    /**
     * These banners belong to the activity layout, not to this fragment's view, so they outlive
     * the fragment and are hidden again on creation and pause.
     */
    RelativeLayout rlBoxTrue, rlBoxFalse;
    /**
     * progressClock and progressBar are also found in the activity layout; the clock is redrawn on
     * every countdown tick.
     */
    CircularProgressBar progressClock;
    ProgressBar progressBar;

    HelperFunction helperFunction;
    /**
     * Receives the choice views, banners, clock and model, and applies the true/false highlighting
     * and banners after the service answers.
     */
    HelperFunctionTestVocabularyGuess helperFunctionTestVocabularyGuess;

    VocabularyTestingModel vocabularyTestingModel;

    /**
     * countDownTimerDelay is the wait after an answer before the next question,
     * countDownTimerActivity is the question clock shared with the activity, and
     * countDownTimerShowFalseTrue is handed to the helper when it is built.
     */
    CountDownTimer countDownTimerDelay, countDownTimerActivity, countDownTimerShowFalseTrue;
    /**
     * All values are in seconds; the defaults are replaced by the TIME and TIME_DELAY arguments,
     * and time counts down from timeFirst on each tick.
     */
    int timeFirst = 15, time = 15, timeDelay = 2;
    boolean isPlay = false;

    /**
     * Both come from the arguments and are sent with every answer check.
     */
    String songId = "", token = "";

    ImageLoaderConfiguration imageLoaderConfiguration;
    DisplayImageOptions displayImageOptions;

    /**
     * mediaPlayerTime ticks while six or more seconds remain, mediaPlayerTimeLost ticks for the
     * last ones, Fail and Right mark the result, and mediaPlayerSound plays the word's
     * pronunciation.
     */
    MediaPlayer mediaPlayerTime, mediaPlayerFail, mediaPlayerRight, mediaPlayerSound, mediaPlayerTimeLost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.test_vocabulay_item_guess_three_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle bundle = getArguments();
        // The whole question arrives as a Serializable under this key; without it nothing is bound
        // and the user is logged out instead.
        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        if (vocabularyTestingModel != null) {
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");

            // time is the live counter shown on the clock, starting at the full question length.
            time = timeFirst;

            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);

            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);

            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            // Takes the timer left running by the previous question so startCountDownFragment can
            // cancel it before creating a new one.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;

            // The order matters: views must be bound before the helper is built around them and
            // before data is set, and the countdown starts only once everything is in place.
            addControls(view);
            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
        } else {
            // With no question model, the stored login preferences are cleared and the unbound
            // view is returned.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    private void addControls(View view) {
        txtDefineVi = (TextView) view.findViewById(R.id.txtDefineVi);
        txtWordType = (TextView) view.findViewById(R.id.txtWordType);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);

        // Looked up on the activity because the banners live outside this fragment's view.
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);

        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        txtOne = (CustomizeTextViewSelect) view.findViewById(R.id.txtOne);
        txtTwo = (CustomizeTextViewSelect) view.findViewById(R.id.txtTwo);
        txtThree = (CustomizeTextViewSelect) view.findViewById(R.id.txtThree);
        txtFour = (CustomizeTextViewSelect) view.findViewById(R.id.txtFour);

        boxWhenTrue = (MaterialShadowContainerView) view.findViewById(R.id.boxWhenTrue);
        boxQuestion = (MaterialShadowContainerView) view.findViewById(R.id.boxQuestion);

        imgWordShow = (ImageView) view.findViewById(R.id.imgWordShow);
        txtWordShow = (TextView) view.findViewById(R.id.txtWordShow);
        txtWordTypeShow = (TextView) view.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = (TextView) view.findViewById(R.id.txtDefineViShow);

        // Hides any banner still showing from the previous question.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

        progressBar = (ProgressBar) mActivity.findViewById(R.id.progressBar);
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);
        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);
    }

    private void initWhenFragmentCreated() {

        // Initialises the global ImageLoader singleton with the configuration built by
        // helperFunction before any image is displayed.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        // Images are cached on disk and in memory, fade in over 300 ms and fall back to
        // empty_photo on failure or an empty URI; RGB_565 uses two bytes per pixel instead of
        // four.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The helper gets every view it recolours plus the model and timeFirst, so it must be
        // built after addControls has bound those views.
        helperFunctionTestVocabularyGuess = new HelperFunctionTestVocabularyGuess(mActivity,
                txtTime,
                progressClock,
                txtOne, txtTwo, txtThree, txtFour,
                boxWhenTrue, boxQuestion,
                rlBoxTrue, rlBoxFalse,
                vocabularyTestingModel,
                timeFirst,
                countDownTimerShowFalseTrue
        );


    }

    private void addEvents() {
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
    }

    private void addDataForView() {

        // Resets the clock to white, because the countdown turns it to the false colour once fewer
        // than six seconds remain.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

        txtDefineVi.setText(vocabularyTestingModel.getDefinitionVi());
        // The word type is wrapped in parentheses, so "n" shows as "(n)".
        txtWordType.setText("(" + vocabularyTestingModel.getWordType() + ")");

        // The same image URL is loaded into the question card and into the result card below.
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWord, displayImageOptions);

        txtOne.setText(vocabularyTestingModel.getAnswerOne());
        txtTwo.setText(vocabularyTestingModel.getAnswerTwo());
        txtThree.setText(vocabularyTestingModel.getAnswerThree());
        txtFour.setText(vocabularyTestingModel.getAnswerFour());

        // The result card is filled now while still hidden, so the helper only has to reveal it
        // after the answer is checked.
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWordShow, displayImageOptions);
        txtWordShow.setText(vocabularyTestingModel.getWord());
        txtWordTypeShow.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());

    }

    @Override
    public void onClick(View v) {

        // Compares ids so the index sent to the service matches the order of the four answer texts
        // set in addDataForView.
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
     * Stops the clock as soon as a choice is made; the rest of the flow runs in the response to
     * checkTesting.
     */
    private void eventCheckAnswer(View v, int answer) {

        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }

        //1 call service check xem câu trả lời đúng hay sai
        checkTesting(token, answer);

    }

    /**
     * Cancels whatever shared timer is running so only one question clock ticks at a time.
     */
    private void startCountDownFragment() {

        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }

        // Runs for the question time plus the delay time in one-second ticks, e.g. 15 and 2 give
        // 17000 ms; the extra seconds let time drop below zero, which the guard below keeps off
        // the display.
        countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Each tick removes one second from the counter, independent of
                // millisUntilFinished.
                time--;

                if (time >= 0) {
                    txtTime.setText(time + "");
                }

                // Percentage of the question time used, with integer division: timeFirst 15 and
                // time 12 give (3 * 100) / 15 = 20; once time goes negative the value passes 100,
                // e.g. time -1 gives 106.
                progressClock.setProgress((((timeFirst - time) * 100) / timeFirst));

                int timeX = time;

                // At six seconds or more the normal tick plays; from five down to zero the clock
                // tick plays and the clock and text switch to the false colour.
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
        }.start();

        // Publishes the new timer on the activity so it and the next fragment can cancel it.
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity;
    }

    /**
     * Cancels any earlier delay and the question clock, then after timeDelay seconds asks the host
     * activity to start the next question, but only when the host is a TestVocabularyActivity.
     */
    private void startDelayWhenSelect() {

        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }

        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }

        // after the delay, the activity moves on to the next question
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {

                if (mActivity instanceof TestVocabularyActivity) {
                    ((TestVocabularyActivity) mActivity).startTesting();
                }

            }
        }.start();

    }

    /**
     * Plays the right-answer sound, and when it finishes plays the word's pronunciation.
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
     * Plays the wrong-answer sound, and when it finishes plays the word's pronunciation.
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

    /**
     * Streams the pronunciation from the model's sound URL; an empty URL plays nothing.
     */
    private void turnOnSound() {

        String soundUrl = vocabularyTestingModel.getSoundUrl();

        if (!soundUrl.isEmpty()) {

            try {

                // Releases the player from an earlier play before building a new one, so two
                // players are never held at once.
                if (mediaPlayerSound != null) {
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


            // The player is prepared asynchronously so loading from the network does not block the
            // UI thread; playback starts only once onPrepared fires.
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayerSound.start();
                }
            });

            mediaPlayerSound.prepareAsync();

            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // The player is reset and released once the pronunciation ends, and isPlay is
                    // cleared.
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
     * Frees timers and players through destroyAllObject when the fragment goes away.
     */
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
     * Cancels the pending delay so the next question does not start while the fragment is paused,
     * and hides the banners if the show timer exists; the question clock is not cancelled here.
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
     * Cancels both timers and releases every player; Fail and Right are also nulled, so a response
     * arriving later skips the result sounds at the null checks in checkTesting.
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
     * Only when an answer has already started the delay is it cancelled and restarted, so after a
     * pause the full timeDelay wait begins again rather than resuming.
     */
    public void resumeObject() {

        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();

            startDelayWhenSelect();
        }
    }

    /**
     * Builds the request from the service URL, the stored user_id and login_token, the song id,
     * the token and the chosen index, and runs it through TaskTogether; a missing connection only
     * shows the connection message.
     */
    private void checkTesting(String token, final int answer) {

        boolean connecting = new ConnectionDetector(mActivity).isConnectingToInternet();
        if (!connecting)
            HelperFunction.connectionMessage(mActivity);

        final Config config = new Config();
        final HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("urlCallService", "https://quiz-api.example/check-testing-vocabulary");
        hashMap.put("user_id", userInfo.get("user_id"));
        hashMap.put("login_token", userInfo.get("login_token"));

        hashMap.put("song_id", songId);
        hashMap.put("token", token);
        hashMap.put("answer", String.valueOf(answer));

        TaskTogether task = new TaskTogether(mActivity, false);
        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {

                    // Everything below runs only when is_success is 1; otherwise no view changes
                    // and no delay is started.
                    JSONObject object = new JSONObject(data);
                    if (object.has("is_success") && object.getInt("is_success") == 1) {

                        if (object.has("token")) {
                            // The service returns a new token, which is kept on the activity for
                            // the next question's check.
                            TestVocabularyActivity.token = object.getString("token");

                        }

                        //them 1 data vao listVocabulary testing

                        if (object.has("learning_data")) {

                            // learning_data arrives as a JSON string; its type chooses the mode
                            // passed to getVocabularyTestingModel, 0 for type 1 and 1 for any
                            // other value, and the built question is appended to the activity's
                            // list.
                            JSONObject jsonObject = new JSONObject(object.getString("learning_data"));

                            if (jsonObject.has("type")) {

                                int type = jsonObject.getInt("type");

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

                        // The fragment may have been detached while the request ran; the token and
                        // list updates above still apply, but views and resources are not touched.
                        if (!isAdded()) return;
                        // 0 means a wrong answer; any other value is handled as right by the
                        // default branch.
                        int isRight = object.getInt("is_right");

                        switch (isRight) {
                            //là câu trả lời sai
                            case 0:
                                // Greys out the choice the user picked, using the same 1 to 4
                                // index that was sent.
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

                                // The helper marks the choices and shows the false banner.
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectFalse(answer);
                                helperFunctionTestVocabularyGuess.showToolbarFalse();

                                // Null after destroyAllObject has run, in which case no sound is
                                // played.
                                if (mediaPlayerFail != null) {
                                    turnOnWhenFail();
                                }

                                break;

                            default:

                                // The helper marks the picked choice and shows the true banner.
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectTrue(answer);
                                helperFunctionTestVocabularyGuess.showToolbarTrue();

                                if (mediaPlayerRight != null) {
                                    turnOnWhenRight();
                                }

                                break;
                        }


                        //chon dung
                        if (object.has("right_answer")) {

                            // right_answer is an index from 1 to 4 and marks the correct choice
                            // with the true background, whichever answer was picked.
                            int rightAnswer = object.getInt("right_answer");
                            switch (rightAnswer) {
                                //câu 1 là dung
                                case 1:
                                    txtOne.setBackgroundViewTrue();
                                    break;
                                //câu 2 là dung
                                case 2:
                                    txtTwo.setBackgroundViewTrue();
                                    break;
                                //câu 3 là dung
                                case 3:
                                    txtThree.setBackgroundViewTrue();
                                    break;
                                //câu 4 là dung
                                case 4:
                                    txtFour.setBackgroundViewTrue();
                                    txtFour.setText(vocabularyTestingModel.getHideAnswer());
                                    break;
                            }
                        }

                        //chay tien trinh delay roi vao function khai khi testing
                        startDelayWhenSelect();

                    }

                } catch (JSONException e) {
                    // A malformed response is printed and the delay is not started from this path.
                    e.printStackTrace();
                }

            }
        });

        // Runs the request built above; the listener handles the reply.
        task.execute(hashMap);

    }

}
