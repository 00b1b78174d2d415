/*
 * Runs one four-option vocabulary question: onCreateView reads the question model and timing from
 * the arguments, binds the views, plays the word's sound, fills in the options and starts a
 * countdown that is shared with the host through the static
 * TestVocabularyActivity.countDownTimerActivity. Tapping an option locks all four options, stops
 * the countdown and posts the choice to the server. The JSON reply supplies the next token and
 * question, which are stored on the activity, and says which option was right, so the chosen and
 * correct options are marked and a feedback sound plays. A second timer then waits timeDelay
 * seconds and asks the activity to start the next question. The lifecycle callbacks cancel or
 * restart these timers and release the media players.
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

public class TestVocabulayItemGuessFiveFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built in initWhenFragmentCreated and read by addDataForView, so initWhenFragmentCreated has
     * to run first.
     */
    DisplayImageOptions displayImageOptions;
    ImageLoaderConfiguration imageLoaderConfiguration;
    HelperFunction helperFunction;
    /**
     * Gets the shared clock, option, box and overlay views so it can mark the correct option after
     * the server answers.
     */
    HelperFunctionTestVocabularyGuess helperFunctionTestVocabularyGuess;
    VocabularyTestingModel vocabularyTestingModel;
    /**
     * timeFirst is the question length in seconds and time is the seconds left; onCreateView
     * overwrites both from the arguments.
     */
    int timeFirst = 15;
    int time = 15;
    /**
     * The pause after an answer before the next question; it also lengthens the countdown timer
     * beyond timeFirst.
     */
    int timeDelay = 2;
    CircularProgressBar progressClock;
    ProgressBar progressBar;
    TextView txtTime;
    ImageView imgSpeaker;
    RelativeLayout rlBoxTrue;
    RelativeLayout rlBoxFalse;
    LinearLayout lnBoxSelect;
    MaterialShadowContainerView boxWhenTrue;
    MaterialShadowContainerView boxQuestion;
    ImageView imgWordShow;
    TextView txtWordShow, txtWordTypeShow, txtDefineViShow;
    CustomizeTextViewSelect txtOne, txtTwo, txtThree, txtFour;
    /**
     * countDownTimerActivity mirrors the static timer on TestVocabularyActivity, so each new
     * question can cancel the timer left by the previous one.
     */
    CountDownTimer countDownTimerActivity, countDownTimerDelay, countDownTimerShowFalseTrue;
    MediaPlayer mediaPlayerRight, mediaPlayerFail, mediaPlayerTimeLost, mediaPlayerTime, mediaPlayerSound;
    boolean isPlay = false;
    String songId = "";
    /**
     * Sent with each answer together with songId; a successful reply replaces the activity's token
     * for the next question.
     */
    String token = "";
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_vocabulay_item_guess_five_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        // With a null model the fragment skips all setup and logs the user out instead.
        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        if (vocabularyTestingModel != null){
            // Bundle.getInt returns 0 for a missing key, and the progress calculation divides by
            // timeFirst, so callers must pass a positive TIME.
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID","");
            token = bundle.getString("TOKEN","");
            time = timeFirst;
            // MediaPlayer.create returns a new player. create may return null, which is why later
            // calls check for null.
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            // Taking over the activity's current timer here lets startCountDownFragment cancel it
            // before it starts a new one.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;
            // addControls runs first because every later step uses the views it binds.
            addControls(view);
            turnOnSoundStart();
            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
        }else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        imgSpeaker = view.findViewById(R.id.imgSpeaker);
        // The overlays, progress bar, clock and time label come from the activity's layout, not
        // this fragment's, so they are shared across questions. Hiding the overlays clears any
        // result left by the previous question.
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        txtOne = view.findViewById(R.id.txtOne);
        txtTwo = view.findViewById(R.id.txtTwo);
        txtThree = view.findViewById(R.id.txtThree);
        txtFour = view.findViewById(R.id.txtFour);
        boxWhenTrue = view.findViewById(R.id.boxWhenTrue);
        boxQuestion = view.findViewById(R.id.boxQuestion);
        imgWordShow = view.findViewById(R.id.imgWordShow);
        txtWordShow = view.findViewById(R.id.txtWordShow);
        txtWordTypeShow = view.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = view.findViewById(R.id.txtDefineViShow);
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

        progressBar = mActivity.findViewById(R.id.progressBar);
        progressClock = mActivity.findViewById(R.id.progressClock);
        txtTime = mActivity.findViewById(R.id.txtTime);
    }

    private void initWhenFragmentCreated() {
        //ImageLoaderConfiguration
        imageLoaderConfiguration = helperFunction.buiderConfigImageLoader(mActivity);
        // Configures the singleton loader before addDataForView calls displayImage.
        ImageLoader.getInstance().init(imageLoaderConfiguration);
        //DisplayImageOptions
        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        // HelperFunctionTestVocabularyGuess
        helperFunctionTestVocabularyGuess = new HelperFunctionTestVocabularyGuess(
                mActivity,txtTime,
                progressClock,
                txtOne, txtTwo,
                txtThree, txtFour,
                boxWhenTrue,
                boxQuestion,
                rlBoxTrue,
                rlBoxFalse,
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
        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOnSound();
            }
        });
    }

    private void addDataForView() {
        // Resets the clock and label to white, because the countdown turns them to the false
        // colour in its last seconds.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtOne.setText(vocabularyTestingModel.getAnswerOne());
        txtTwo.setText(vocabularyTestingModel.getAnswerTwo());
        txtThree.setText(vocabularyTestingModel.getAnswerThree());
        txtFour.setText(vocabularyTestingModel.getAnswerFour());
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWordShow, displayImageOptions);
        txtWordShow.setText(vocabularyTestingModel.getWord());
        // The word type is shown in parentheses, so "noun" shows as "(noun)".
        txtWordTypeShow.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());
    }

    @Override
    public void onClick(View view) {
        // The option numbers 1 to 4 match the answer field sent to the server and the right_answer
        // codes in the reply.
        if (view.getId() == txtOne.getId()){
            eventCheckAnswer(view, 1);
        }else if (view.getId() == txtTwo.getId()){
            eventCheckAnswer(view, 2);
        }else if (view.getId() == txtThree.getId()){
            eventCheckAnswer(view, 3);
        }else if (view.getId() == txtFour.getId()){
            eventCheckAnswer(view, 4);
        }
    }

    private void eventCheckAnswer(View view, int answer) {
        // false select
        txtOne.setEnabled(false);txtOne.setFocusableInTouchMode(false);txtOne.setFocusable(false);
        txtTwo.setEnabled(false);txtTwo.setFocusableInTouchMode(false);txtTwo.setFocusable(false);
        txtThree.setEnabled(false);txtThree.setFocusableInTouchMode(false);txtThree.setFocusable(false);
        txtFour.setEnabled(false);txtFour.setFocusableInTouchMode(false);txtFour.setFocusable(false);
        // cancel time
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        checkTesting(token, answer);
    }

    private void startCountDownFragment() {
        // The field may still hold the previous question's timer, taken from the activity, so it
        // is cancelled before being replaced.
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        // Runs for timeFirst + timeDelay seconds with one tick per second; for example 15 and 2
        // give 17000 ms.
        countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Each tick takes one second off. The label only shows values of 0 and up, so
                // during the extra timeDelay ticks it stays at 0.
                time--;
                if (time >= 0) {
                    txtTime.setText("" + time);
                }
                // Shows elapsed time as a percentage: with timeFirst 15 and time 10, (15 - 10) *
                // 100 / 15 = 33 in integer division. Once time drops below 0, the value goes above
                // 100.
                progressClock.setProgress((timeFirst - time) * 100 / timeFirst);
                int timeCheck = time;
                // From 6 seconds left upward a tick sound plays. From 5 down to 0 the clock sound
                // plays and the clock and label switch to the false colour.
                if (time >= 6) {
                    if (mediaPlayerTime != null) {
                        mediaPlayerTime.start();
                    }
                } else if(time < 6 && time >= 0) {
                    mediaPlayerTimeLost.start();
                    progressClock.setColor(mActivity.getResources().getColor(R.color.colorFalseText));
                    txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                }
            }
            // Nothing happens when the timer expires, so no answer is sent when time runs out.
            public void onFinish() {
            }

        }.start();
        // Publishing the new timer on the activity lets the next question's fragment, which reads
        // it in onCreateView, cancel it.
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity;
    }

    /**
     * Starts the pause between questions: it cancels both timers, then after timeDelay seconds
     * asks the activity to start the next question. resumeObject also calls it to restart the
     * pause.
     */
    private void startDelayWhenSelect() {
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                // Only a TestVocabularyActivity host can be asked to advance; under any other host
                // the pause ends without effect.
                if (mActivity instanceof TestVocabularyActivity){
                    ((TestVocabularyActivity) mActivity).startTesting();
                }
            }
        }.start();
    }

    /**
     * Plays the right-answer sound and then replays the word's pronunciation through turnOnSound.
     * Callers check mediaPlayerRight for null first, because destroyAllObject nulls it.
     */
    public void turnOnWhenRight(){
        mediaPlayerRight.start();
        mediaPlayerRight.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                turnOnSound();
            }
        });

    }

    /**
     * Same as turnOnWhenRight, using the wrong-answer sound and mediaPlayerFail.
     */
    public void turnOnWhenFail(){
        mediaPlayerFail.start();
        mediaPlayerFail.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                turnOnSound();
            }
        });
    }

    // Turn on sound
    private void turnOnSoundStart() {
        // Any earlier player is released before a new one takes its place, so only one
        // pronunciation player is held at a time. Only IOException from setDataSource is caught,
        // and it returns without playing.
        try {
            if (mediaPlayerSound != null) {
                mediaPlayerSound.release();
                mediaPlayerSound = null;
            }
            mediaPlayerSound = new MediaPlayer();
            mediaPlayerSound.setDataSource(vocabularyTestingModel.getSoundUrl());
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        // prepareAsync loads the URL without blocking. Playback and the active speaker icon wait
        // for onPrepared.
        mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                mediaPlayerSound.start();
                imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
            }
        });
        mediaPlayerSound.prepareAsync();
        // When playback ends, the player is reset and released and the speaker icon returns to its
        // idle image.
        mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                    isPlay = false;
                    imgSpeaker.setImageResource(R.drawable.icon_speaker);
                }
            }
        });
    }
    /**
     * Replays the pronunciation when the speaker is tapped and after each feedback sound. Unlike
     * turnOnSoundStart, it skips an empty URL, shows the active icon as soon as the source is set,
     * and also returns without playing on argument, state or security errors.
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
                imgSpeaker.setImageDrawable( ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker_active));
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
                return;
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
                return;
            } catch (SecurityException se) {
                se.printStackTrace();
                return;
            }
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    mediaPlayerSound.start();
                }
            });
            mediaPlayerSound.prepareAsync();
            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.reset();
                        mp.release();
                        isPlay = false;
                        imgSpeaker.setImageDrawable( ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker));
                    }
                }
            });
        }
    }
    //Function lifecycle
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timers and releases the players when the fragment goes away.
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
        // Pausing cancels the delay timer and hides any result overlay, while the question
        // countdown keeps running; resumeObject restarts the delay.
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        if(countDownTimerShowFalseTrue != null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }
    /**
     * Cancels both timers and releases all five players. Only the fail and right players are
     * nulled, and the null checks before turnOnWhenFail and turnOnWhenRight rely on that.
     */
    public void destroyAllObject(){
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        if(mediaPlayerFail != null){
            mediaPlayerFail.release();
            mediaPlayerFail = null;
        }
        if(mediaPlayerRight != null){
            mediaPlayerRight.release();
            mediaPlayerRight = null;
        }
        if(mediaPlayerTimeLost != null){
            mediaPlayerTimeLost.release();
        }
        if(mediaPlayerTime != null){
            mediaPlayerTime.release();
        }
        if(mediaPlayerSound != null){
            mediaPlayerSound.release();
        }
        if(countDownTimerShowFalseTrue != null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }
    /**
     * Whenever a delay timer has been created, resuming cancels it and starts a new one with the
     * full timeDelay, so a pause in the middle of the delay restarts it from the beginning.
     */
    public void resumeObject(){
        if (countDownTimerDelay != null){
            countDownTimerDelay.cancel();
             startDelayWhenSelect();
        }
    }
    // ==============  Check API  ===================
    private void checkTesting(String token, final int answer) {
        // Without a connection a message is shown, but the request is still built and sent
        // afterwards.
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isConnectionDetector = connectionDetector.isConnectingToInternet();
        if (!isConnectionDetector){
            HelperFunction.connectionMessage(mActivity);
        }
        Config config = new Config();
        // user_id and login_token come from the login info stored in shared preferences.
        HashMap<String,String> hashMapUserInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String,String> hashMap = new HashMap<String,String>();
        // urlCallService tells TaskTogether which endpoint to call. The other entries are the
        // request fields, with answer sent as "1" to "4".
        hashMap.put("urlCallService", "https://api.example/check-testing-vocabulary");
        hashMap.put("user_id", hashMapUserInfo.get("user_id"));
        hashMap.put("login_token", hashMapUserInfo.get("login_token"));
        hashMap.put("song_id", songId);
        hashMap.put("token", token);
        hashMap.put("answer", String.valueOf(answer));

        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("is_success")){
                        if (jsonObject.getInt("is_success") == 1) {
                            // Next
                            if (jsonObject.has("token")){
                                TestVocabularyActivity.token =  jsonObject.getString("token");
                            }

                            // learning_data is a nested JSON string. Type 1 is parsed with mode 0
                            // (guess) and any other type with mode 1 (sentence), and the result is
                            // added to the activity's question list.
                            if (jsonObject.has("learning_data")){
                                JSONObject jsonObjectLearningData = new JSONObject(jsonObject.getString("learning_data"));
                                if (jsonObjectLearningData.has("type")){
                                    int type = jsonObjectLearningData.getInt("type");
                                    HelperTestingVocabularyModel helperTestingVocabularyModel = new HelperTestingVocabularyModel();
                                    if (type == 1){
                                        // Guess
                                        VocabularyTestingModel mVocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 0);
                                        // add vo list luu tru
                                        TestVocabularyActivity.listVocabularyTesting.add(mVocabularyTestingModel);
                                    }else {
                                        // Sentence
                                        VocabularyTestingModel mVocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 1);
                                        // add vo list luu tru
                                        TestVocabularyActivity.listVocabularyTesting.add(mVocabularyTestingModel);
                                    }
                                }
                            }
                            // The reply can arrive after the fragment is detached, so handling
                            // stops here before it touches views or resources. The token and the
                            // next question have already been stored by this point.
                            if (!isAdded()) return;
                            // isRight
                            jsonObject.has("is_right");
                            // is_right 0 means the chosen option was wrong: that option is greyed
                            // out, the helper is told, and the fail sound plays; any other value
                            // counts as right. A missing is_right throws JSONException, which
                            // re-enables the options.
                            if (jsonObject.getInt("is_right") == 0){
                                // False
                                switch (answer){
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
                                if (mediaPlayerFail != null) {
                                    turnOnWhenFail();
                                }
                            }else {
                                // True
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectTrue(answer);
                                if (mediaPlayerRight != null) {
                                    turnOnWhenRight();
                                }
                            }
                            // rightAnswer
                            if (jsonObject.has("right_answer")){
                                switch (jsonObject.getInt("right_answer")){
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
                            //delay
                            startDelayWhenSelect();
                        } else {
                            enableAnswers();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableAnswers();
                }
            }
        });
        taskTogether.execute(hashMap);
    }

    /**
     * Re-enables the options after a failed check; the focus flags that eventCheckAnswer cleared
     * stay off.
     */
    private void enableAnswers() {
        txtOne.setEnabled(true);
        txtTwo.setEnabled(true);
        txtThree.setEnabled(true);
        txtFour.setEnabled(true);
    }

}
