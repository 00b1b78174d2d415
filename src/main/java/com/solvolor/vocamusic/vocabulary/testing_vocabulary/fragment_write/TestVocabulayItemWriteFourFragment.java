/*
 * Runs one timed "write the word" question in a vocabulary test: it shows the word's picture,
 * text, type and definition, plays its pronunciation, and takes a typed answer. An answer is sent
 * either by the keyboard's Done action or by pressing either check button, and goes to the server
 * with the song id and the current test token. The reply can carry a new token and the next
 * question, which are stored on TestVocabularyActivity's static fields. The reply's is_right value
 * picks the helper's true or false display and the matching sound. A delay timer then asks the
 * activity to start the next question. The question countdown is shared with the activity through
 * TestVocabularyActivity.countDownTimerActivity, so each new fragment cancels the previous one's
 * timer before starting its own.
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

import androidx.core.content.ContextCompat;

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

public class TestVocabulayItemWriteFourFragment extends BaseFragment implements View.OnClickListener{
    ImageView imgSpeaker;
    TextView txtTitleInput;
    TextView txtCheckShow;
    TextView txtCheckHide;
    CustomizeEdittext edtAnswer;
    RelativeLayout rlBoxTrue;
    RelativeLayout rlBoxFalse;
    MaterialShadowContainerView boxWhenTrue;
    MaterialShadowContainerView boxQuestion;
    ImageView imgWordShow;
    TextView txtWordShow;
    TextView txtWordTypeShow;
    TextView txtDefineViShow;
    ProgressBar progressBar;
    CircularProgressBar progressClock;
    TextView txtTime;
    RelativeLayout mainLayout;

    HelperFunction helperFunction;
    VocabularyTestingModel vocabularyTestingModel;

    /**
     * Default question length in seconds. onCreateView replaces it with the TIME argument whenever
     * a model is supplied.
     */
    int timeFirst = 15;
    /**
     * Seconds left, decremented once per tick. It keeps counting below zero during the extra
     * timeDelay seconds of the countdown.
     */
    int time = 15;
    int timeDelay = 2;
    /**
     * Also stored in the activity's static field, so the activity, this fragment and the next
     * fragment all cancel the same running timer.
     */
    CountDownTimer countDownTimerActivity;
    CountDownTimer countDownTimerDelay;
    /**
     * Handed to the write helper at construction. This class itself only cancels it and hides the
     * true and false boxes when doing so.
     */
    CountDownTimer countDownTimerShowFalseTrue;
    MediaPlayer mediaPlayerSound, mediaPlayerTime, mediaPlayerTimeLost, mediaPlayerFail, mediaPlayerRight;
    HelperFunctionTestVocabularyWrite helperFunctionTestVocabularyWrite;
    DisplayImageOptions displayImageOptions;
    ImageLoaderConfiguration imageLoaderConfiguration;
    boolean isPlay = false;

    /**
     * Song id and token are sent with each answer check. The token comes from the arguments, while
     * the reply's new token is written to the activity instead.
     */
    String songId = "";
    String token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_vocabulay_item_write_four_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle bundle = getArguments();

        // Without a model, the session is treated as invalid: the user is logged out and the
        // inflated view is returned with no controls or timers set up.
        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        if(vocabularyTestingModel != null) {

            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID","");
            token = bundle.getString("TOKEN","");
            // Resetting time to timeFirst makes the clock start from full, e.g. TIME=20 gives a
            // countdown from 20.
            time = timeFirst;

            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);

            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);

            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            // Takes the activity's currently running timer so startCountDownFragment can cancel it
            // before replacing it.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;


            // The order matters: views must be found before initWhenFragmentCreated builds the
            // helper with them, and the display options it creates are needed by addDataForView.
            addControls(view);
            turnOnSoundStart();
            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
            setListenerToRootView();
        }else{
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }


    /**
     * The true/false overlays, progress bar, clock and time text are looked up on the activity
     * rather than this view, so they belong to the activity layout and are shared by every
     * question fragment.
     */
    private void addControls(View view) {
        imgSpeaker = view.findViewById(R.id.imgSpeaker);
        txtTitleInput = view.findViewById(R.id.txtTitleInput);
        txtCheckShow = view.findViewById(R.id.txtCheckShow);
        txtCheckHide = view.findViewById(R.id.txtCheckHide);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        rlBoxTrue = (RelativeLayout)mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout)mActivity.findViewById(R.id.rlBoxFalse);
        boxWhenTrue = view.findViewById(R.id.boxWhenTrue);
        boxQuestion = view.findViewById(R.id.boxQuestion);
        imgWordShow = view.findViewById(R.id.imgWordShow);
        txtWordShow = view.findViewById(R.id.txtWordShow);
        txtWordTypeShow = view.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = view.findViewById(R.id.txtDefineViShow);

        // Hides any overlay still showing from the previous question.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

        progressBar = (ProgressBar)mActivity.findViewById(R.id.progressBar);
        progressClock = (CircularProgressBar)mActivity.findViewById(R.id.progressClock);
        txtTime = (TextView)mActivity.findViewById(R.id.txtTime);

        mainLayout = view.findViewById(R.id.mainLayout);

        helperFunction.setupUI(mainLayout, mActivity);
    }

    private void initWhenFragmentCreated() {
        // Initialises the ImageLoader singleton on every fragment creation. The options give
        // memory and disk caching, a 300 ms fade-in, empty_photo for a failed or empty URI, and
        // RGB_565 bitmaps.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // The helper gets the views, the start time and the overlay timer, and later draws the
        // result when enterTrue or enterFalse is called.
        helperFunctionTestVocabularyWrite = new HelperFunctionTestVocabularyWrite(mActivity,
                vocabularyTestingModel, edtAnswer, txtTitleInput, txtCheckShow,
                txtCheckHide, txtTime, rlBoxTrue, rlBoxFalse, boxWhenTrue,
                boxQuestion, timeFirst, countDownTimerShowFalseTrue);
    }

    private void addEvents() {


        // Only the colour of both check buttons follows the text, green when non-empty and gray
        // when empty. Whether they are enabled is handled separately by the submit paths and
        // enableAnswerInput.
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!edtAnswer.getText().toString().equalsIgnoreCase("")){
                    txtCheckShow.setBackgroundResource(R.drawable.shape_button_song_green);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_button_song_green);
                }else{
                    txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The Done key does the same check as checkTextEnterInput, but also cancels the question
        // countdown before sending. The buttons turn gray after any Done, even with empty input.
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        edtAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if(mActivity != null)
                    {
                        if(edtAnswer.getText().toString().equalsIgnoreCase("")){
                            Toast.makeText(mActivity, "Vui lòng nhập đáp án", Toast.LENGTH_SHORT).show();
                        }else{
                            edtAnswer.setEnabled(false);
                            txtCheckShow.setEnabled(false);
                            txtCheckHide.setEnabled(false);

                            if(countDownTimerActivity != null){
                                countDownTimerActivity.cancel();
                            }

                            checkTesting(token,edtAnswer.getText().toString());
                        }
                    }

                    txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
                return false;
            }
        });
        // Submits on ACTION_DOWN and returns true, consuming the press. Every other action returns
        // false. The countdown is not cancelled on this path until startDelayWhenSelect runs after
        // a judged reply.
        txtCheckShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        checkTextEnterInput();

                        txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        return true;
                }
                return false;
            }
        });

        // Same handler as txtCheckShow; the two buttons are alternative views of one check action.
        txtCheckHide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        checkTextEnterInput();

                        txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        return true;
                }
                return false;
            }
        });

        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOnSound();
            }
        });
    }

    /**
     * The clock and time text are reset to white because the previous question's last five seconds
     * may have turned them red.
     */
    private void addDataForView() {
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWordShow, displayImageOptions);
        txtWordShow.setText(vocabularyTestingModel.getWord());
        // Wraps the word type in parentheses, e.g. "noun" is shown as "(noun)".
        txtWordTypeShow.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());
    }

    /**
     * Empty input only shows a message and leaves the controls enabled; otherwise input and both
     * buttons are disabled until the next question, or until a failed check enables them again.
     */
    private void checkTextEnterInput() {
        if(edtAnswer.getText().toString().equalsIgnoreCase("")){
            Toast.makeText(mActivity, "Vui lòng nhập đáp án", Toast.LENGTH_SHORT).show();
        }else{
            edtAnswer.setEnabled(false);
            txtCheckShow.setEnabled(false);
            txtCheckHide.setEnabled(false);

            checkTesting(token,edtAnswer.getText().toString());
        }
    }


    /**
     * Runs for (timeFirst + timeDelay) seconds with one-second ticks, e.g. 15 + 2 gives 17000 ms.
     * The extra delay seconds let time go below zero while the number shown stops at 0.
     */
    private void startCountDownFragment() {
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        // Assigned to both the field and the activity's static so whichever code runs next can
        // cancel it.
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay)*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time--;

                if(time >= 0)
                {
                    txtTime.setText(time + "");
                }

                // Integer percentage of time used, e.g. timeFirst 15 and time 5 gives (10*100)/15
                // = 66.
                progressClock.setProgress(((timeFirst-time)*100)/timeFirst);

                if(time == 0){
                    if(mediaPlayerFail != null){
                    }
                }
                // At 6 seconds or more each tick plays the second tick. From 5 down to 0 it plays
                // the clock tick and turns the clock and the number red.
                if(time >= 6){
                    if(mediaPlayerTime != null){
                        mediaPlayerTime.start();
                    }
                }
                else if(time < 6 && time >= 0){
                    mediaPlayerTimeLost.start();
                    progressClock.setColor(mActivity.getResources().getColor(R.color.colorFalseText));
                    txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }


    /**
     * Stops the question countdown and any earlier delay. After timeDelay seconds it asks the
     * activity to start the next question. The instanceof check keeps the cast from failing if the
     * fragment sits in another activity.
     */
    private void startDelayWhenSelect() {
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if(mActivity instanceof TestVocabularyActivity)
                {
                    ((TestVocabularyActivity)mActivity).startTesting();
                }
            }
        }.start();
    }


    /**
     * Plays the right-answer chime, then replays the word's pronunciation once the chime
     * completes.
     */
    public void turnOnWhenRight(){
        mediaPlayerRight.start();
        mediaPlayerRight.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                turnOnSound();
            }
        });
    }

    /**
     * Plays the wrong-answer sound, then replays the pronunciation so the correct word is heard.
     */
    public void turnOnWhenFail(){
        mediaPlayerFail.start();
        mediaPlayerFail.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                turnOnSound();
            }
        });
    }


    /**
     * Plays the pronunciation automatically when the question opens. Any earlier player is
     * released first, and any setup exception ends the method without sound.
     */
    private void turnOnSoundStart() {
        try {
            if(mediaPlayerSound != null ){
                mediaPlayerSound.release();
                mediaPlayerSound = null;
            }

            mediaPlayerSound = new MediaPlayer();
            mediaPlayerSound.setDataSource(vocabularyTestingModel.getSoundUrl());
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayerSound.start();
                imgSpeaker.setImageResource(R.drawable.icon_speaker_active);
            }
        });
        // prepareAsync keeps the sound URL's loading off the UI thread. Playback and the active
        // speaker icon start only in onPrepared.
        mediaPlayerSound.prepareAsync();

        // On completion the player is reset and released and the speaker icon goes back to idle,
        // but the field keeps pointing at the released player.
        mediaPlayerSound.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if(mp != null){
                    mp.reset();
                    mp.release();
                    isPlay = false;
                    imgSpeaker.setImageResource(R.drawable.icon_speaker);
                }
            }
        });
    }

    /**
     * Replays the pronunciation when the speaker is tapped or after a result sound. It does
     * nothing for an empty URL. Unlike turnOnSoundStart, the icon turns active right after the
     * data source is set, before preparation finishes.
     */
    private void turnOnSound() {
        String url = vocabularyTestingModel.getSoundUrl();
        if(!url.isEmpty()){
            try {
                if(mediaPlayerSound != null ){
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }

                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(url);
                imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker_active));
            }
            catch (IOException e) {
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
            mediaPlayerSound.prepareAsync();

            mediaPlayerSound.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if(mp != null){
                        mp.reset();
                        mp.release();
                        isPlay = false;
                        imgSpeaker.setImageResource(R.drawable.icon_speaker);
                    }
                }
            });
        }
    }


    /**
     * Registers a global layout listener on the activity's content view. The listener removes
     * itself on the first layout pass after this fragment is no longer added, so it does not
     * outlive the fragment.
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
     * Pausing stops the pending next-question delay and the result overlay, but leaves the
     * question countdown running.
     */
    @Override
    public void onPause() {
        super.onPause();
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
     * Cancels both timers and releases all five media players. The fields are not set to null
     * afterwards, so the players must not be used after this.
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
        }
        if(mediaPlayerRight != null){
            mediaPlayerRight.release();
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
     * A delay exists only after a judged answer, so resuming then leads again to startTesting
     * after a full timeDelay. startDelayWhenSelect also cancels the question countdown.
     */
    public void resumeObject(){
        // A delay paused in onPause is restarted from the beginning
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
            startDelayWhenSelect();
        }
    }

    /**
     * Posts the answer with the user id and login token read from shared preferences, the song id,
     * the given token and the typed text. The endpoint travels in the map under urlCallService.
     * When no connection is detected, the connection message is shown.
     */
    private void checkTesting(String mToken, String mAnswer) {
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(mActivity);
        }
        Config config = new Config();
        HashMap<String, String> hashMapInfoModel = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("urlCallService", "https://musicapp.example/check-testing-vocabulary");
        mHashMap.put("user_id", hashMapInfoModel.get("user_id"));
        mHashMap.put("login_token", hashMapInfoModel.get("login_token"));
        mHashMap.put("song_id", songId);
        mHashMap.put("token", mToken);
        mHashMap.put("answer", mAnswer);

        TaskTogether task = new TaskTogether(mActivity, false);
        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject rootObject = new JSONObject(data);
                    // Only a response with is_success equal to 1 is used; other responses and JSON
                    // errors enable the input again so the answer can be sent once more.
                    if (rootObject.has("is_success") && 1 == rootObject.getInt("is_success")) {
                        // The new token replaces the activity's static token for the next
                        // question. This fragment's own token field is left unchanged.
                        if (rootObject.has("token")) {
                            TestVocabularyActivity.token = rootObject.getString("token");
                        }
                        // learning_data holds the next question as a JSON string. Type 1 is parsed
                        // with argument 0 and any other type with argument 1, and the result is
                        // appended to the activity's question list.
                        if (rootObject.has("learning_data") && isJSONValid(rootObject.getString("learning_data"))) {
                            JSONObject temp = new JSONObject(rootObject.getString("learning_data"));
                            if (temp.has("type")) {
                                int type = temp.getInt("type");
                                HelperTestingVocabularyModel helperTestingVocabularyModel = new HelperTestingVocabularyModel();
                                if (type == 1) {
                                    VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(rootObject.getString("learning_data"), 0);
                                    TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                } else {
                                    VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(rootObject.getString("learning_data"), 1);
                                    TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                }
                            }
                        }
                        // The result is drawn only while the fragment is still attached. is_right
                        // 1 counts as right and any other value as wrong. Both outcomes then start
                        // the delay to the next question.
                        if (rootObject.has("is_right") && isAdded()) {
                            int isRight = rootObject.getInt("is_right");
                            if (isRight == 1) {
                                helperFunctionTestVocabularyWrite.enterTrue();
                                turnOnWhenRight();
                            }else{
                                helperFunctionTestVocabularyWrite.enterFalse();
                                turnOnWhenFail();
                            }
                            startDelayWhenSelect();
                        }
                    } else {
                        enableAnswerInput();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableAnswerInput();
                }
            }
        });
        task.execute(mHashMap);
    }

    /**
     * Re-enables the input and both buttons so the same answer can be sent again. The button
     * colour is not changed here; it updates on the next text change.
     */
    private void enableAnswerInput() {
        edtAnswer.setEnabled(true);
        txtCheckShow.setEnabled(true);
        txtCheckHide.setEnabled(true);
    }


}
