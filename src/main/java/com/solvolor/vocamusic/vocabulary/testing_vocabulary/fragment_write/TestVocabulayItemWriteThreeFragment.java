/*
 * Runs one timed "write the word" question in a vocabulary test: it shows a word type with an
 * English definition, lets the user type the answer, and sends that answer to a web service for
 * grading. onCreateView reads the question and timing from the fragment arguments, wires the
 * views, then starts a countdown that replaces the activity's shared static timer. Submitting by
 * keyboard or either check button disables the input and calls checkTesting. A graded reply
 * triggers the true or false box through HelperFunctionTestVocabularyWrite, plays a sound and then
 * the word's audio, and after timeDelay seconds asks TestVocabularyActivity for the next question.
 * The server's new token and next question are written into the activity's static fields.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_write;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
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

/**
 * Fragment holding the UI, timers and media players for a single written-answer question; the
 * activity moves to the next question by calling startTesting.
 */
public class TestVocabulayItemWriteThreeFragment extends BaseFragment implements View.OnClickListener {

    TextView txtDefineEnAndWordType, txtTitleInput, txtCheckShow, txtCheckHide, txtTime;
    CustomizeEdittext edtAnswer;

    MediaPlayer mediaPlayerFail, mediaPlayerRight, mediaPlayerTimeLost, mediaPlayerTime, mediaPlayerSound;
    CountDownTimer countDownTimerActivity, countDownTimerDelay, countDownTimerShowFalseTrue;
    /**
     * Seconds allowed to answer; the default is replaced by the "TIME" argument and is used as the
     * divisor for the clock progress.
     */
    int timeFirst = 15;
    /**
     * Seconds left; starts equal to timeFirst and is decremented once per tick of the main
     * countdown, so it can drop below zero during the extra timeDelay seconds.
     */
    int time = 15;
    /**
     * Pause in seconds after grading before the next question, also added to the length of the
     * main countdown.
     */
    int timeDelay = 2;

    VocabularyTestingModel vocabularyTestingModel;
    CircularProgressBar progressClock;

    /**
     * Result overlays that belong to the activity layout, not to this fragment's view.
     */
    RelativeLayout rlBoxTrue, rlBoxFalse;

    MaterialShadowContainerView boxWhenTrue, boxQuestion;

    //components shown on true and false answers
    ImageView imgWordShow;
    TextView txtWordShow, txtWordTypeShow, txtDefineViShow;

    //playerMusic
    boolean isPlay = false;
    /**
     * Sent with every answer check; taken from the "SONG_ID" argument and empty if absent.
     */
    String songId = "";
    /**
     * Token sent with the answer, read from the "TOKEN" argument; a newer token from the server
     * goes into TestVocabularyActivity.token, not into this field.
     */
    String token = "";


    ProgressBar progressBar;

    RelativeLayout mainLayout;

    HelperFunction helperFunction;
    HelperFunctionTestVocabularyWrite helperFunctionTestVocabularyWrite;

    //load image
    ImageLoaderConfiguration imageLoaderConfiguration;
    DisplayImageOptions displayImageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.test_vocabulay_item_write_three_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = this.getArguments();
        // A missing question model is treated as a broken session: the else branch logs the user
        // out instead of building the screen.
        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");
        if (vocabularyTestingModel != null) {
            timeFirst =
                    bundle.getInt("TIME");
            timeDelay =
                    bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            // The clock restarts from the full time for each new fragment.
            time = timeFirst;

            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            // Holds the timer the previous question left in the activity so startCountDownFragment
            // can cancel it before starting a new one.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;

            // Order matters: views must exist before the helper is built from them, the image
            // options must exist before addDataForView loads the picture, and the timer starts
            // only once the views it updates are bound.
            addControls(v);
            initWhenFragmentCreated();
            addDataForView();
            addEvents();
            startCountDownFragment();
            setListenerToRootView();

        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return v;
    }

    private void addControls(View v) {
        txtDefineEnAndWordType = (TextView) v.findViewById(R.id.txtDefineEnAndWordType);
        txtTitleInput = (TextView) v.findViewById(R.id.txtTitleInput);

        txtCheckShow = (TextView) v.findViewById(R.id.txtCheckShow);
        txtCheckHide = (TextView) v.findViewById(R.id.txtCheckHide);

        edtAnswer = (CustomizeEdittext) v.findViewById(R.id.edtAnswer);
        // Found through mActivity rather than v because these overlays live in the activity
        // layout, which is shared across questions.
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);

        boxWhenTrue = (MaterialShadowContainerView) v.findViewById(R.id.boxWhenTrue);
        boxQuestion = (MaterialShadowContainerView) v.findViewById(R.id.boxQuestion);


        imgWordShow = (ImageView) v.findViewById(R.id.imgWordShow);
        txtWordShow = (TextView) v.findViewById(R.id.txtWordShow);
        txtWordTypeShow = (TextView) v.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = (TextView) v.findViewById(R.id.txtDefineViShow);

        // Hidden here so a result overlay left visible by the previous question does not show over
        // the new one.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);


        // The progress bar, clock and time label also come from the activity layout and are reused
        // by every question fragment.
        progressBar = (ProgressBar) mActivity.findViewById(R.id.progressBar);
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);

        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);


        mainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
        // Hands the root layout to HelperFunction.setupUI together with the activity.
        helperFunction.setupUI(mainLayout, mActivity);

    }

    private void initWhenFragmentCreated() {
        // Configures the global ImageLoader singleton from HelperFunction before any displayImage
        // call in addDataForView.
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        //option images
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The helper gets references to the input, buttons, overlays and boxes so it can switch
        // the screen into the right or wrong state when enterTrue or enterFalse is called.
        helperFunctionTestVocabularyWrite = new HelperFunctionTestVocabularyWrite
                (mActivity, vocabularyTestingModel,
                        edtAnswer, txtTitleInput,
                        txtCheckShow, txtCheckHide,
                        txtTime,
                        rlBoxTrue, rlBoxFalse,
                        boxWhenTrue, boxQuestion, timeFirst, countDownTimerShowFalseTrue);
    }


    private void addEvents() {
        //edittext events
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Colours both check buttons green while the field has text and gray while it is
            // empty; comparing with "" ignoring case amounts to an emptiness test.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        // Lets the keyboard's Done action submit the answer with the same checks as the buttons,
        // and also cancels the shared countdown before sending.
        edtAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // An empty answer only shows a toast; the field and buttons stay enabled so
                    // the user can try again.
                    if (mActivity != null) {
                        if (
                                edtAnswer.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(mActivity, "Vui lòng nhập đáp án", Toast.LENGTH_SHORT).show();
                        } else {
                            edtAnswer.setEnabled(false);
                            txtCheckShow.setEnabled(false);
                            txtCheckHide.setEnabled(false);

                            if (countDownTimerActivity != null) {
                                countDownTimerActivity.cancel();
                            }

                            checkTesting(token, edtAnswer.getText().toString());
                        }

                    }
                    // The buttons are grayed on every Done action, including an empty one, until
                    // the next text change turns them green again.
                    txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
                // Returning false leaves the Done action unconsumed, so the system's default
                // handling for it still runs.
                return false;
            }
        });

        // Submits on ACTION_DOWN instead of a click; returning true claims the rest of the gesture
        // so later events for this touch do not reach other handlers.
        txtCheckShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        checkTextEnterInput();
                        txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        return true;

                    default:
                        return false;
                }
            }
        });

        // The second check button behaves exactly like txtCheckShow, so the same submit and
        // gray-out runs whichever of the two is visible.
        txtCheckHide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        checkTextEnterInput();
                        txtCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        txtCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                        return true;

                    default:
                        return false;
                }
            }
        });


    }

    /**
     * Resets the clock and time label to white, because the previous question may have left them
     * in the warning colour.
     */
    private void addDataForView() {
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

        // Builds HTML in which the word type appears in parentheses inside a coloured font tag,
        // followed by the English definition, and shows it with Html.fromHtml.
        String styledText =  "<font color='"+mActivity.getResources().getColor(R.color.colorChooseKindTextSmall)+"'>("+vocabularyTestingModel.getWordType()+")</font> "+vocabularyTestingModel.getDefinitionEn();
        txtDefineEnAndWordType.setText(Html.fromHtml(styledText));

        // Fills the answer panel with picture, word, type and the getDefinitionVi text now, so it
        // only needs to be shown once the answer is graded.
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWordShow, displayImageOptions);
        txtWordShow.setText(vocabularyTestingModel.getWord());
        txtWordTypeShow.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());
    }

    /**
     * Submit path for the two check buttons: a toast on empty input, otherwise it locks the inputs
     * to block double submission and sends the answer. Unlike the Done path it does not cancel the
     * countdown here.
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
     * Runs the visible answer clock and publishes it as the activity's shared timer, so the next
     * fragment, or this one on submit, can cancel it.
     */
    private void startCountDownFragment() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        // Runs for the answer time plus the delay at one tick per second; with 15 and 2 that is
        // 17000 ms, so about 17 ticks.
        countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                --time;
                if (time >= 0) {
                    txtTime.setText(time + "");
                }

                // Clock fill as a percentage of elapsed time; with timeFirst 15 and time 12 it
                // gives (3 * 100) / 15 = 20.
                progressClock.setProgress(((timeFirst - time) * 100) / timeFirst);

                if (time == 0) {
                }

                // Ticks play the normal second sound while six or more seconds remain; from 5 down
                // to 0 they play the clock sound and turn the clock and label red.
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
        // Written back to the static field so the next question's fragment finds and cancels this
        // timer.
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity;
    }

    /**
     * Pauses for timeDelay seconds after a graded answer so the result overlay and sounds can
     * play, then asks the activity for the next question.
     */
    private void startDelayWhenSelect() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        // Stops the answer clock so its sounds and colour changes end once the answer has been
        // graded.
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The instanceof check keeps the callback from casting when the fragment sits in a
                // different activity.
                if (mActivity instanceof TestVocabularyActivity) {
                    ((TestVocabularyActivity) mActivity).startTesting();
                }
            }
        }.start();
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * Plays the right-answer effect and, when it ends, the word's pronunciation. The listener is
     * set after start, which works as long as the effect lasts longer than that call.
     */
    public void turnOnWhenRight() {
        this.mediaPlayerRight.start();
        this.mediaPlayerRight.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                turnOnSound();
            }
        });
    }

    /**
     * Same chain as turnOnWhenRight, with the wrong-answer effect first.
     */
    public void turnOnWhenFail() {
        this.mediaPlayerFail.start();
        this.mediaPlayerFail.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                turnOnSound();
            }
        });
    }

    /**
     * Streams the pronunciation from the question's sound URL; an empty URL plays nothing.
     */
    private void turnOnSound() {
        String UrlAudio = vocabularyTestingModel.getSoundUrl();
        if (!UrlAudio.isEmpty()) {
            try {
                // Releases any earlier pronunciation player before making a new one, so repeated
                // calls keep only one stream open.
                if (mediaPlayerSound != null) {
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(vocabularyTestingModel.getSoundUrl());

            } catch (IOException e) {
                e.printStackTrace();
                // Each failure to set the data source ends the method quietly without preparing or
                // playing.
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
            // prepareAsync lets a network source load without blocking the UI thread; playback
            // starts only from onPrepared.
            mediaPlayerSound.prepareAsync();

            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Frees the player as soon as the pronunciation ends.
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
     * Adds a global layout listener to the activity's content view; its only job is to remove
     * itself on the first layout pass after the fragment is no longer added.
     */
    public void setListenerToRootView() {
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                     @Override
                     public void onGlobalLayout() {
                         if (!isAdded()) {
                             activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                             return;
                         }

                     }
                 }
                );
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
     * Only the post-answer delay and the result timer are cancelled here; the main countdown keeps
     * running while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        // Hides the result overlays so they are not left on screen after the timer that would
        // close them has stopped.
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Stops this fragment's timers and releases all five media players when the fragment is
     * destroyed.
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
     * If an answer was graded before the pause, restarts the delay so the test still moves on; the
     * new delay runs for the full timeDelay, not the time that was left.
     */
    public void resumeObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            startDelayWhenSelect();
        }
    }

    /**
     * Restores input after a failed submission so the user can send the answer again.
     */
    private void enableAnswer() {
        edtAnswer.setEnabled(true);
        txtCheckShow.setEnabled(true);
        txtCheckHide.setEnabled(true);
    }


    /**
     * Sends the typed answer with the user's stored id and login token, the song id and the token
     * to the grading service, then applies the reply on the UI.
     */
    private void checkTesting(String token, String answer) {
        // Without a connection nothing is sent; the connection message shows and the inputs are
        // re-enabled.
        if (!(new ConnectionDetector(mActivity).isConnectingToInternet())) {
            HelperFunction.connectionMessage(mActivity);
            enableAnswer();
            return;
        }

        HashMap<String, String> user = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> values = new HashMap<>();
        values.put("urlCallService", "https://musicapp.example/check-testing-vocabulary");
        values.put("user_id", user.get("user_id"));
        values.put("login_token", user.get("login_token"));

        values.put("song_id", songId);
        values.put("token", token);
        values.put("answer", answer);
        TaskTogether getLogin = new TaskTogether(mActivity, false);
        getLogin.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {

                    JSONObject jsonObject = new JSONObject(data);
                    // optInt gives 0 when "is_success" is missing, so any reply that is not a
                    // success, including one without the field, re-enables the input.
                    if (jsonObject.optInt("is_success") != 1) {
                        enableAnswer();
                    }
                    if (jsonObject.has("is_success")) {
                        if (jsonObject.getInt("is_success") == 1) {

                            if (jsonObject.has("token")) {
                                // Stores the new token in TestVocabularyActivity.token for later
                                // requests.
                                TestVocabularyActivity.token = jsonObject.getString("token");
                            }

                            // The reply can carry the next question; it is parsed only if the
                            // string is valid JSON and has a "type" field, then appended to the
                            // activity's static list.
                            if (jsonObject.has("learning_data")) {
                                if (isJSONValid(jsonObject.getString("learning_data"))) {
                                    JSONObject jsonObjectLearningData = new JSONObject(jsonObject.getString("learning_data"));
                                    if (jsonObjectLearningData.has("type")) {
                                        int type = jsonObjectLearningData.getInt("type");
                                        HelperTestingVocabularyModel helperTestingVocabularyModel = new HelperTestingVocabularyModel();
                                        // Type 1 is built with mode 0 and every other type with
                                        // mode 1; this local model shadows the field and does not
                                        // change the current question.
                                        if (type == 1) {
                                            VocabularyTestingModel vocabularyTestingModel
                                                    = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 0);
                                            TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                        } else {
                                            VocabularyTestingModel vocabularyTestingModel
                                                    = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 1);
                                            TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                        }
                                    }

                                }
                            }

                            // Grading is shown only while the fragment is still attached, so a
                            // reply that arrives after the user has left does not touch detached
                            // views.
                            if (jsonObject.has("is_right") && isAdded()) {

                                if (jsonObject.getInt("is_right") == 1) {
                                    helperFunctionTestVocabularyWrite.enterTrue();
                                    turnOnWhenRight();
                                } else {
                                    helperFunctionTestVocabularyWrite.enterFalse();
                                    turnOnWhenFail();
                                }
                                // The delay that moves to the next question starts only after the
                                // result is shown, so a success reply without "is_right" leaves
                                // the screen on this question with the input disabled.
                                startDelayWhenSelect();
                            }


                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has the wrong field types is logged and the
                    // input is re-enabled.
                    e.printStackTrace();
                    enableAnswer();
                }

            }
        });

        // Runs the request through TaskTogether; the listener above handles the reply.
        getLogin.execute(values);
    }


}
