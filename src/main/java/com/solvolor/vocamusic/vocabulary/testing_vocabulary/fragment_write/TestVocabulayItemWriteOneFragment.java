/*
 * Shows one vocabulary question read from the fragment arguments, lets the learner type an answer,
 * and sends it with the user's stored credentials to a remote checking service through
 * TaskTogether. onCreateView wires the views and starts a one-second countdown that is also stored
 * in TestVocabularyActivity's static field. An answer is submitted either by the keyboard Done
 * action or by touching either check button. The reply updates the activity's static token and
 * question list, shows the right or wrong result through HelperFunctionTestVocabularyWrite, and
 * plays feedback followed by the word's sound; it then waits timeDelay seconds before calling the
 * activity's startTesting. Lifecycle callbacks cancel or restart these timers and release the
 * MediaPlayers.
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
import android.widget.LinearLayout;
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

public class TestVocabulayItemWriteOneFragment extends BaseFragment implements View.OnClickListener {
    TextView txtPronounce, txtTitleInput, txtCheckShow, txtCheckHide, txtTime;
    TextView txtWordShow, txtWordTypeShow, txtDefineViShow;

    ImageView imgSpeaker, imgWordShow;

    CustomizeEdittext edtAnswer;

    RelativeLayout rlBoxTrue, rlBoxFalse;

    LinearLayout lnBoxCheckAndInput;

    MaterialShadowContainerView boxQuestion, boxWhenTrue;

    DisplayImageOptions displayImageOptions;
    ImageLoaderConfiguration imageLoaderConfiguration;
    HelperFunction helperFunction;

    ProgressBar progressBar;

    CircularProgressBar progressClock;

    RelativeLayout mainLayout;

    /**
     * mediaPlayerSound is rebuilt for each playback of the word's audio, while the other four are
     * created once in onCreateView from bundled raw sounds and released in destroyAllObject.
     */
    MediaPlayer mediaPlayerSound, mediaPlayerFail, mediaPlayerRight, mediaPlayerTime, mediaPlayerTimeLost;
    VocabularyTestingModel vocabularyTestingModel;
    /**
     * Built in initWhenFragmentCreated from the same view references, so it can only be created
     * after addControls has run.
     */
    HelperFunctionTestVocabularyWrite helperFunctionTestVocabularyWrite;

    /**
     * countDownTimerActivity is the per-question countdown and is shared with the activity,
     * countDownTimerDelay is the pause between a graded answer and the next startTesting call, and
     * countDownTimerShowFalseTrue is only passed to the helper and checked in onPause and
     * destroyAllObject.
     */
    CountDownTimer countDownTimerActivity, countDownTimerDelay, countDownTimerShowFalseTrue;
    /**
     * The defaults are replaced from the arguments in onCreateView; time counts down from
     * timeFirst once per tick and may go negative during the extra delay ticks.
     */
    int timeFirst = 15, time = timeFirst, timeDelay = 2;
    boolean isPlay = false;

    /**
     * Both are filled from the arguments; token is the value sent with this question's answer,
     * while a newer token from the reply goes to TestVocabularyActivity.token instead.
     */
    String songId = "";
    String token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_vocabulay_item_write_one_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle bundle = getArguments();
        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        // Without a model in the arguments, nothing is set up and the logout helper is called
        // instead, so every method below assumes a non-null model.
        if (vocabularyTestingModel != null) {
            // getInt returns 0 for a missing key, so these arguments are expected to be present
            // whenever a model is passed.
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            time = timeFirst;
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            // Picks up the timer left by the previous question so that startCountDownFragment can
            // cancel it before starting its own.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;
            // The order matters: the views must exist before the helper is built, the image loader
            // and options must exist before addDataForView displays the image, and the listeners
            // are attached before the countdown starts.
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

    private void addControls(View view) {
        txtPronounce = view.findViewById(R.id.txtPronounce);
        imgSpeaker = view.findViewById(R.id.imgSpeaker);
        txtTitleInput = view.findViewById(R.id.txtTitleInput);

        txtCheckShow = view.findViewById(R.id.txtCheckShow);
        txtCheckHide = view.findViewById(R.id.txtCheckHide);

        edtAnswer = view.findViewById(R.id.edtAnswer);

        // The result boxes, progress bar, clock and time text are looked up in the activity's
        // layout, not in this fragment's view, so they are shared by every question fragment.
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);
        boxWhenTrue = view.findViewById(R.id.boxWhenTrue);
        boxQuestion = view.findViewById(R.id.boxQuestion);

        imgWordShow = view.findViewById(R.id.imgWordShow);
        txtWordShow = view.findViewById(R.id.txtWordShow);
        txtWordTypeShow = view.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = view.findViewById(R.id.txtDefineViShow);

        // Hides both activity-level result boxes so neither is visible when this question opens.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

        progressBar = mActivity.findViewById(R.id.progressBar);

        progressClock = mActivity.findViewById(R.id.progressClock);
        txtTime = mActivity.findViewById(R.id.txtTime);

        mainLayout = view.findViewById(R.id.mainLayout);
        helperFunction.setupUI(mainLayout, mActivity);
    }

    private void initWhenFragmentCreated() {
        // Initialises the process-wide ImageLoader singleton with the helper's configuration
        // before any displayImage call.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        // Images are cached in memory and on disk and fade in over 300 ms; RGB_565 stores two
        // bytes per pixel instead of four, and empty_photo covers both a failed load and an empty
        // address.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        helperFunctionTestVocabularyWrite = new HelperFunctionTestVocabularyWrite(mActivity, vocabularyTestingModel, edtAnswer, txtTitleInput, txtCheckShow, txtCheckHide, txtTime, rlBoxTrue, rlBoxFalse, boxWhenTrue, boxQuestion, timeFirst, countDownTimerShowFalseTrue);
    }

    private void addEvents() {
        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnOnSound();
            }
        });

        // Only recolours the check buttons: green while the answer has text, gray when it is
        // empty; it does not enable or disable them.
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!edtAnswer.getText().toString().equalsIgnoreCase("")) {
                    txtCheckShow.setBackgroundResource(R.drawable.shape_button_song_green);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_button_song_green);
                } else {
                    txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Keyboard Done submits the answer; unlike the touch path, it also cancels the question
        // countdown before the request is sent.
        edtAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mActivity != null) {
                        if (edtAnswer.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_please_enter_result), Toast.LENGTH_SHORT).show();
                        } else {
                            // Inputs are disabled until the reply arrives so the same answer
                            // cannot be submitted twice; enableInputs turns them back on if the
                            // reply is not successful.
                            edtAnswer.setEnabled(false);
                            txtCheckShow.setEnabled(false);
                            txtCheckHide.setEnabled(false);

                            if (countDownTimerActivity != null) {
                                countDownTimerActivity.cancel();
                            }
                            checkTesting(token, edtAnswer.getText().toString());
                        }
                        // Both buttons are turned gray even when the empty-answer toast was shown,
                        // and they turn green again on the next text change.
                        txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    }
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // Done handling still runs.
                return false;
            }
        });

        // Checking happens on ACTION_DOWN and the event is consumed, so a single press submits
        // once and no click event follows.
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

        // Same handling as the other check button; both share checkTextEnterInput and both turn
        // gray together.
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

    }

    /**
     * The clock and time text start white because the previous question's countdown may have left
     * them in colorFalseText.
     */
    private void addDataForView() {
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtPronounce.setText(vocabularyTestingModel.getPronounce());

        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWordShow, displayImageOptions);
        txtWordShow.setText(vocabularyTestingModel.getWord());
        // Wraps the word type in parentheses, so a type of noun is shown as (noun).
        txtWordTypeShow.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());
    }

    /**
     * Touch-path submission: it shows a toast for an empty answer, or else locks the inputs and
     * sends the request without cancelling the question countdown, which keeps ticking until
     * startDelayWhenSelect cancels it once the result arrives.
     */
    private void checkTextEnterInput() {
        if (edtAnswer.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_please_enter_result), Toast.LENGTH_SHORT).show();
        } else {
            edtAnswer.setEnabled(false);
            txtCheckShow.setEnabled(false);
            txtCheckHide.setEnabled(false);

            checkTesting(token, edtAnswer.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Any running countdown is cancelled first so that two timers never decrement the shared clock
     * at the same time.
     */
    private void startCountDownFragment() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }

        // shared with the activity so it can stop this timer
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // time is decremented before it is shown, so with timeFirst 15 the first tick
                // displays 14, and the text stops updating once time goes below 0.
                time--;
                if (time >= 0) txtTime.setText(time + "");
                // Progress is the elapsed share of timeFirst in percent, using integer division:
                // with timeFirst 15 and time 12, (15 - 12) * 100 / 15 = 20.
                progressClock.setProgress((timeFirst - time) * 100 / timeFirst);
                if (time == 0) {
                    //Ktra neu vuot thoi gian tra loi
                }

                // From 14 down to 6 the normal tick sound plays; from 5 down to 0 the warning tick
                // plays and the clock and text turn colorFalseText; during negative times neither
                // sound plays.
                if (time >= 6) {
                    if (mediaPlayerTime != null) mediaPlayerTime.start();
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
    }

    /**
     * Stops the question countdown and any earlier delay, then waits timeDelay seconds so the
     * result can be seen before the activity moves on.
     */
    private void startDelayWhenSelect() {
        if (countDownTimerActivity != null) countDownTimerActivity.cancel();
        if (countDownTimerDelay != null) countDownTimerDelay.cancel();

        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Only a TestVocabularyActivity host is told to continue; under any other host the
                // delay finishes without effect.
                if (mActivity instanceof TestVocabularyActivity)
                    ((TestVocabularyActivity) mActivity).startTesting();
            }
        }.start();
    }

    /**
     * Plays the correct-answer sound and, when it ends, plays the word's own audio through
     * turnOnSound.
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
     * Plays the wrong-answer sound and, when it ends, plays the word's own audio through
     * turnOnSound.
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
     * Streams the word's audio from getSoundUrl; an empty address plays nothing.
     */
    private void turnOnSound() {
        String URL = vocabularyTestingModel.getSoundUrl();
        if (!URL.isEmpty()) {
            try {
                // Releases the player from an earlier playback before creating a new one, so a
                // repeated tap on the speaker replaces the sound rather than starting a second
                // player.
                if (mediaPlayerSound != null) {
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(URL);
                // The active speaker icon is set only after setDataSource succeeds, so a failed
                // address leaves the normal icon in place.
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

            // prepareAsync prepares without blocking the UI thread, and playback starts only in
            // this callback once preparation is done.
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayerSound.start();
                }
            });

            mediaPlayerSound.prepareAsync();
            // After the sound finishes, the player is reset and released and the speaker icon
            // returns to its inactive form.
            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        isPlay = false;
                        imgSpeaker.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_speaker));
                    }
                }
            });
        }
    }

    /**
     * Registers a layout listener on the activity's content view; its only action is to remove
     * itself on the first layout pass after this fragment is no longer added.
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
     * Cancelling the delay here stops startTesting from firing while paused, but the question
     * countdown is left running.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimerDelay != null) countDownTimerDelay.cancel();
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels every timer and releases every MediaPlayer this fragment holds; each is null-checked
     * because a fragment created without a model never builds them.
     */
    public void destroyAllObject() {
        if (countDownTimerActivity != null) countDownTimerActivity.cancel();
        if (countDownTimerDelay != null) countDownTimerDelay.cancel();
        if (mediaPlayerFail != null) mediaPlayerFail.release();
        if (mediaPlayerRight != null) mediaPlayerRight.release();
        if (mediaPlayerTimeLost != null) mediaPlayerTimeLost.release();
        if (mediaPlayerTime != null) mediaPlayerTime.release();
        if (mediaPlayerSound != null) mediaPlayerSound.release();
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts if an answer has already been graded and a delay existed; the delay then restarts
     * in full, so after a pause the learner waits timeDelay seconds again.
     */
    public void resumeObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            startDelayWhenSelect();
        }
    }

    /**
     * The request is sent even when the connection check fails; in that case only the connection
     * message is shown first.
     */
    private void checkTesting(String token, String enterAnswser) {
        boolean isInternet = new ConnectionDetector(mActivity).isConnectingToInternet();
        if (!isInternet) HelperFunction.connectionMessage(mActivity);
        Config config = new Config();
        // user_id and login_token come from the user's stored preferences and travel in the same
        // map as the service address, song, question token and answer.
        HashMap<String, String> user_data = helperFunction.getInfoUserIntoSharepreference(mActivity);
        final HashMap<String, String> header = new HashMap<>();
        header.put("urlCallService", "https://api.example/check-testing-vocabulary");
        header.put("user_id", user_data.get("user_id"));
        header.put("login_token", user_data.get("login_token"));
        header.put("song_id", songId);
        header.put("token", token);
        header.put("answer", enterAnswser);
        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("is_success")) {
                        if (jsonObject.getInt("is_success") == 1) {
                            if (jsonObject.has("token")) {
                                // A successful reply may carry the token for the next request,
                                // which is stored in the activity's static field, not in this
                                // fragment's token.
                                TestVocabularyActivity.token = jsonObject.getString("token");
                            }

                            if (jsonObject.has("learning_data")) {
                                // learning_data is parsed only when isJSONValid accepts it and it
                                // has a type; type 1 is read with argument 0 and any other type
                                // with argument 1, and the resulting model is appended to the
                                // activity's static question list.
                                if (isJSONValid(jsonObject.getString("learning_data"))) {
                                    JSONObject jsonObjectLearningData = new JSONObject(jsonObject.getString("learning_data"));
                                    if (jsonObjectLearningData.has("type")) {
                                        int type = jsonObjectLearningData.getInt("type");
                                        HelperTestingVocabularyModel helperTestingVocabularyModel = new HelperTestingVocabularyModel();
                                        if (type == 1) {
                                            // This local model shadows the field, so the question
                                            // currently on screen is left unchanged.
                                            VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 0);
                                            TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                        } else {
                                            VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 1);
                                            TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                        }
                                    }
                                }
                            }
                            //check kq;
                            if (jsonObject.has("is_right") && isAdded()) {
                                if (jsonObject.getInt("is_right") == 1) {
                                    helperFunctionTestVocabularyWrite.enterTrue();
                                    turnOnWhenRight();
                                } else {
                                    helperFunctionTestVocabularyWrite.enterFalse();
                                    turnOnWhenFail();
                                }
                                // The delay starts after feedback begins, so the next question
                                // comes timeDelay seconds after the result rather than after the
                                // sounds end.
                                startDelayWhenSelect();
                            }
                        } else {
                            // When is_success is not 1 or the JSON cannot be parsed, the inputs
                            // are unlocked for another try; a reply without is_success leaves them
                            // locked.
                            enableInputs();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableInputs();
                }
            }
        });
        taskTogether.execute(header);
    }

    /**
     * Re-enables the answer field and both check buttons; their background stays gray until the
     * text changes again.
     */
    private void enableInputs() {
        edtAnswer.setEnabled(true);
        txtCheckShow.setEnabled(true);
        txtCheckHide.setEnabled(true);
    }
}
