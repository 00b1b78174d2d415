/*
 * Runs one four-option vocabulary question: it shows an English definition with the word type,
 * four answer options, and a reveal box with the word, its image and the getDefinitionVi text.
 * onCreateView reads the question model and timing from the fragment arguments, binds views from
 * both its own layout and the host activity's layout, and starts a countdown clock. That clock is
 * kept in a static field of TestVocabularyActivity, so each new question cancels the previous
 * question's clock. Tapping an option disables all four, stops the clock, and posts the answer
 * with the session token through TaskTogether. The reply marks the chosen and correct options,
 * plays a cue and then the pronunciation, stores the next token and next question in the activity,
 * and after timeDelay seconds asks the activity to start the next question. The lifecycle
 * callbacks cancel the timers and release the media players.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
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
 * A single fragment instance is the click listener for all four option views, and onClick tells
 * them apart by view id.
 */
public class TestVocabulayItemGuessFourFragment extends BaseFragment implements View.OnClickListener {
    TextView txtDefineEnAndWordType, txtTime;
    LinearLayout lnBoxSelect;
    CustomizeTextViewSelect txtOne, txtTwo, txtThree, txtFour;
    MaterialShadowContainerView boxQuestion, boxWhenTrue;
    /**
     * progressClock, progressBar and txtTime belong to the host activity's layout, so colours set
     * on them for one question stay visible until the next fragment resets them.
     */
    CircularProgressBar progressClock;
    ProgressBar progressBar;

    /**
     * Deserialized from the "VOCABULARY_GUESS_MODEL" argument; a null model logs the user out
     * instead of building the question.
     */
    VocabularyTestingModel vocabularyTestingModel;

    /**
     * Result overlays from the activity layout; hidden when the question opens and again whenever
     * countDownTimerShowFalseTrue is cancelled.
     */
    RelativeLayout rlBoxTrue, rlBoxFalse;

    //box after ward
    ImageView imgWordShow;
    /**
     * Reveal-box views, filled with the word, word type, image and getDefinitionVi text before any
     * answer is given.
     */
    TextView txtWordShow, txtWordTypeShow, txtDefineViShow;

    /**
     * Passed to the helper at construction; cancelled on pause and destroy only when non-null.
     */
    CountDownTimer countDownTimerShowFalseTrue;
    /**
     * countDownTimerActivity mirrors TestVocabularyActivity.countDownTimerActivity, so whichever
     * fragment is current can cancel the clock left by the one before.
     */
    CountDownTimer countDownTimerActivity, countDownTimerDelay;
    /**
     * These defaults are overwritten from the arguments when a model is present; time counts down
     * from timeFirst once per tick.
     */
    int timeFirst = 15, time = 15, timeDelay = 2;
    boolean isPlay = false;
    /**
     * Both are sent with the answer request; a missing argument becomes an empty string.
     */
    String songId = "", token = "";
    HelperFunction helperFunction;
    /**
     * Receives the option views, boxes, overlays and model, and is called after the reply with the
     * chosen option index.
     */
    HelperFunctionTestVocabularyGuess helperFunctionTestVocabularyGuess;
    //nhạc
    MediaPlayer mediaPlayerTime, mediaPlayerTimeLost, mediaPlayerFail, mediaPlayerRight, mediaPlayerSound;

    //load image
    DisplayImageOptions displayImageOptions;
    ImageLoaderConfiguration imageLoaderConfiguration;

    /**
     * The order of the calls below matters: views must be bound before the helper is built from
     * them, and the image options must exist before addDataForView uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.test_vocabulay_item_guess_four_fragment, container, false);
        helperFunction = new HelperFunction();
        //get data intent
        Bundle bundle = getArguments();

        vocabularyTestingModel = (VocabularyTestingModel) bundle.getSerializable("VOCABULARY_GUESS_MODEL");

        if (vocabularyTestingModel != null) {

            // Bundle.getInt gives 0 for a missing key; TIME must be positive because the clock
            // divides by timeFirst.
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");

            // Restart the visible counter from the full question time.
            time = timeFirst;
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);

            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            // Pick up the clock left by the previous question so startCountDownFragment can cancel
            // it.
            countDownTimerActivity = TestVocabularyActivity.countDownTimerActivity;

            addControls(v);
            //khà tạo các thành phần của view
            initWhenFragmentCreated();

            // Fills the text and reveal box after initWhenFragmentCreated has built
            // displayImageOptions.
            addDataForView();
            addEvents();
            // The clock starts last, once the options are filled and can be tapped.
            startCountDownFragment();
        } else helperFunction.logOutAndDeleteSharepreference(mActivity);


        return v;
    }

    /**
     * Mixes lookups in the inflated view and in the activity; the activity layout must contain
     * rlBoxTrue, rlBoxFalse, progressBar, progressClock and txtTime, or the calls that follow fail
     * on null.
     */
    private void addControls(View v) {
        txtDefineEnAndWordType = v.findViewById(R.id.txtDefineEnAndWordType);

        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);

        lnBoxSelect = v.findViewById(R.id.lnBoxSelect);

        txtOne = v.findViewById(R.id.txtOne);
        txtTwo = v.findViewById(R.id.txtTwo);
        txtThree = v.findViewById(R.id.txtThree);
        txtFour = v.findViewById(R.id.txtFour);

        boxWhenTrue = v.findViewById(R.id.boxWhenTrue);
        boxQuestion = v.findViewById(R.id.boxQuestion);

        imgWordShow = v.findViewById(R.id.imgWordShow);
        txtWordShow = v.findViewById(R.id.txtWordShow);
        txtWordTypeShow = v.findViewById(R.id.txtWordTypeShow);
        txtDefineViShow = v.findViewById(R.id.txtDefineViShow);

        //set visible
        rlBoxTrue.setVisibility(View.GONE);
        // Both overlays start hidden for every new question, since a previous question may have
        // left one showing.
        rlBoxFalse.setVisibility(View.GONE);

        //add control get in activity
        progressBar = mActivity.findViewById(R.id.progressBar);
        progressClock = mActivity.findViewById(R.id.progressClock);
        txtTime = mActivity.findViewById(R.id.txtTime);
    }

    /**
     * ImageLoader is a process-wide singleton; once it has been initialized, Universal Image
     * Loader ignores later init calls, so only the first question's configuration takes effect.
     */
    private void initWhenFragmentCreated() {
        //set up image loader
        ImageLoader.getInstance().init(helperFunction.buiderConfigImageLoader(mActivity));
        // Images are cached in memory and on disk, fade in over 300 ms, and use a placeholder when
        // the load fails or the URI is empty. RGB_565 uses 2 bytes per pixel instead of the 4
        // bytes of ARGB_8888.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .showImageOnFail(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)

                .build();
        // The helper gets the same view references that this fragment updates, so both work on one
        // shared set of widgets.
        helperFunctionTestVocabularyGuess = new HelperFunctionTestVocabularyGuess(mActivity, txtTime, progressClock, txtOne, txtTwo, txtThree
                , txtFour, boxWhenTrue, boxQuestion, rlBoxTrue, rlBoxFalse, vocabularyTestingModel, timeFirst, countDownTimerShowFalseTrue);
    }

    /**
     * Every option goes through onClick, which maps it to an index from 1 to 4.
     */
    private void addEvents() {
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
    }

    /**
     * The clock and timer text are reset to white because the previous question may have turned
     * them red in its final seconds.
     */
    private void addDataForView() {
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

        // Builds, for example, "(noun) a short tune" with the word type in parentheses in its own
        // colour, followed by the English definition.
        String htmlEn = "<font color='" + mActivity.getResources().getColor(R.color.colorChooseKindTextSmall) + "'>" + "(" + vocabularyTestingModel.getWordType() + ")" + "</font> " + vocabularyTestingModel.getDefinitionEn();
        txtDefineEnAndWordType.setText(Html.fromHtml(htmlEn));

        txtOne.setText(vocabularyTestingModel.getAnswerOne());
        txtTwo.setText(vocabularyTestingModel.getAnswerTwo());
        txtThree.setText(vocabularyTestingModel.getAnswerThree());
        txtFour.setText(vocabularyTestingModel.getAnswerFour());

        // The reveal image starts loading now, so it is ready when the outcome is shown.
        ImageLoader.getInstance().displayImage(vocabularyTestingModel.getImageUrl().toString(), imgWordShow, displayImageOptions);
        txtWordShow.setText(vocabularyTestingModel.getWord());
        txtWordTypeShow.setText("(" + vocabularyTestingModel.getWordType() + ")");
        txtDefineViShow.setText(vocabularyTestingModel.getDefinitionVi());
    }

    /**
     * The index passed on here is both the answer value sent to the server and the switch key used
     * for highlighting in the reply.
     */
    @Override
    public void onClick(View v) {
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

    //xử lý sự kiện khi check đán án
    private void eventCheckAnswer(View v, int i) {
        // All four options are disabled before the request so a second tap cannot send a second
        // answer while the first is pending; enableAnswers restores only the enabled flag.
        txtOne.setEnabled(false);
        txtOne.setFocusableInTouchMode(false);
        txtOne.setFocusable(false);

        txtTwo.setEnabled(false);
        txtTwo.setFocusableInTouchMode(false);
        txtTwo.setFocusable(false);

        txtThree.setEnabled(false);
        txtThree.setFocusableInTouchMode(false);
        txtThree.setFocusable(false);

        txtFour.setEnabled(false);
        txtFour.setFocusableInTouchMode(false);
        txtFour.setFocusable(false);

        // Stops the ticking and colour changes while the answer is being checked.
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        // Sends the token that came with this question's arguments, not the one the reply will
        // store.
        checkTesting(token, i);
    }

    //khởi tạo countdown
    private void startCountDownFragment() {
        // Any earlier clock, possibly started by the previous fragment, is cancelled so only one
        // clock drives the shared views.
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }

        // Runs for timeFirst plus timeDelay seconds with one-second ticks, for example (15 + 2) *
        // 1000 = 17000 ms; onFinish does nothing, because the move to the next question comes from
        // startDelayWhenSelect.
        countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The counter drops before it is displayed, so the first tick shows timeFirst - 1;
                // once it goes below 0, during the extra delay seconds, the text stops changing.
                time--;
                if (time >= 0) {
                    txtTime.setText(time + "");
                }

                // Integer percentage of time used; with timeFirst 15 and time 12, (3 * 100) / 15 =
                // 20.
                progressClock.setProgress(((timeFirst - time) * 100) / timeFirst);
                int tempTime = time;
                // From 6 upward the normal tick plays; from 5 down to 0 the faster tick plays and
                // the clock and text turn red.
                if (time >= 6) {
                    if (mediaPlayerTime != null) mediaPlayerTime.start();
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
        // Publishes the new clock so the next fragment can cancel it.
        TestVocabularyActivity.countDownTimerActivity = countDownTimerActivity;
    }

    /**
     * Schedules the next question timeDelay seconds after an answer; the earlier delay and the
     * clock are cancelled, so there is only one pending transition.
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
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // The next question is requested only when the host is a TestVocabularyActivity.
                if (mActivity instanceof TestVocabularyActivity) {
                    ((TestVocabularyActivity) mActivity).startTesting();
                }
            }
        }.start();
    }

    /**
     * The right cue plays first, and the pronunciation starts when the cue completes; the caller
     * checks that the player has not been released.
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
     * Same chain as turnOnWhenRight, using the fail cue.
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

    //xử lý sự kiện bật sound
    private void turnOnSound() {

        // An empty sound URL skips the pronunciation entirely.
        String audioUrl = vocabularyTestingModel.getSoundUrl();
        if (!audioUrl.isEmpty()) {
            try {
                if (mediaPlayerSound != null) {
                    // The previous pronunciation player is released first, so this fragment holds
                    // at most one.
                    mediaPlayerSound.release();
                    mediaPlayerSound = null;
                }
                // A fresh player streams the URL given to setDataSource.
                mediaPlayerSound = new MediaPlayer();
                mediaPlayerSound.setDataSource(audioUrl);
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

            // If setDataSource threw above, the player has no source and pronunciation is
            // skipped; onDestroy releases it.
            mediaPlayerSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayerSound.start();

                }

            });
            // Preparing asynchronously keeps network buffering off the UI thread; playback begins
            // in onPrepared.
            mediaPlayerSound.prepareAsync();

            // When playback ends, the player is reset and released, and isPlay is cleared.
            mediaPlayerSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        isPlay = false;
                    }
                }
            });
        }

    }

    /**
     * All timers and players are cleaned up when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAllObject();
    }

    /**
     * Restarts a pending next-question delay that onPause cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeObject();
    }

    /**
     * Cancels the pending transition and hides the overlays; the question clock is not cancelled
     * here.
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
     * Only the fail and right players are set to null. A reply that arrives after destroy finds
     * them null, and the null checks in the reply handler then skip the cues.
     */
    public void destroyAllObject() {
        if (this.countDownTimerActivity != null) {
            this.countDownTimerActivity.cancel();
        }
        if (this.countDownTimerDelay != null) {
            this.countDownTimerDelay.cancel();
        }
        if (this.mediaPlayerFail != null) {
            this.mediaPlayerFail.release();
            this.mediaPlayerFail = null;
        }
        if (this.mediaPlayerRight != null) {
            this.mediaPlayerRight.release();
            this.mediaPlayerRight = null;
        }
        if (mediaPlayerTimeLost != null) {
            this.mediaPlayerTimeLost.release();
        }
        if (mediaPlayerTime != null) {
            this.mediaPlayerTime.release();
        }
        if (mediaPlayerSound != null) this.mediaPlayerSound.release();
        if (this.countDownTimerShowFalseTrue != null) {
            this.countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only after an answer has scheduled a delay. The full timeDelay starts again, so a pause
     * 1 s into a 2 s delay still waits 2 s after resume.
     */
    public void resumeObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            startDelayWhenSelect();
        }
    }

    //    số dữ liệu đầu vào là Map<String, String> và urlCallService có key "urlCallService";
    private void checkTesting(String token, int answer) {
        // Without a connection a message is shown, but the request below is still built and
        // executed.
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = cd.isConnectingToInternet();

        if (!isInternetPresent) HelperFunction.connectionMessage(mActivity);

        Config config = new Config();

        // The user id and login token come from shared preferences and identify the caller along
        // with the song and question token.
        HashMap<String, String> info = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> mapUser = new HashMap<>();
        mapUser.put("urlCallService", "https://musicapp.example/check-testing-vocabulary");
        mapUser.put("user_id", info.get("user_id"));
        mapUser.put("login_token", info.get("login_token"));
        mapUser.put("song_id", songId);
        mapUser.put("token", token);
        // The answer is sent as the string "1" to "4".
        mapUser.put("answer", String.valueOf(answer));

        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        final int finalAnswer = answer;
        // Runs with the raw response body; all view updates below depend on its JSON fields.
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("is_success")) {
                        int is_success = jsonObject.getInt("is_success");
                        if (is_success == 1) {
                            // The new token replaces the activity's token so that the next request
                            // uses it.
                            if (jsonObject.has("token"))
                                TestVocabularyActivity.token = jsonObject.getString("token");
                            if (jsonObject.has("learning_data")) {
                                JSONObject objectData = new JSONObject(jsonObject.getString("learning_data"));
                                if (objectData.has("type")) {
                                    int type = objectData.getInt("type");
                                    HelperTestingVocabularyModel helperTestingVocabularyModel = new HelperTestingVocabularyModel();
                                    // Type 1 parses the next question with variant 0 and any other
                                    // type with variant 1; either way, the result is appended to
                                    // the activity's question list.
                                    if (type == 1) {
                                        VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 0);
                                        TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                    } else {
                                        VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(jsonObject.getString("learning_data"), 1);
                                        TestVocabularyActivity.listVocabularyTesting.add(vocabularyTestingModel);
                                    }
                                }
                            }
                            // The next token and question are stored even when the fragment is no
                            // longer attached; only the view updates are skipped.
                            if (!isAdded()) return;
                            jsonObject.has("is_right");
                            // A missing "is_right" makes getInt throw JSONException, which the
                            // catch below handles by enabling the options again.
                            if (jsonObject.getInt("is_right") == 0) {
                                // The chosen wrong option gets the false background and grey text,
                                // then the helper shows the wrong-answer state.
                                switch (finalAnswer) {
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

                                    default:
                                        break;
                                }
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectFalse(finalAnswer);
                                if (mediaPlayerFail != null) turnOnWhenFail();
                            } else {
                                // On a right answer the helper shows the success state for the
                                // chosen index.
                                helperFunctionTestVocabularyGuess.selectSententceTrueWhenSelectTrue(finalAnswer);
                                if (mediaPlayerRight != null) turnOnWhenRight();
                            }

                            // The correct option gets the true background; on a right answer this
                            // is the option just chosen.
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

                                    default:
                                        break;
                                }
                            }
                            // The move to the next question is scheduled only after a successful
                            // response; on failure or is_success other than 1 the buttons are
                            // enabled again.
                            startDelayWhenSelect();
                        } else {
                            // A reply with is_success other than 1 lets the user pick again.
                            enableAnswers();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Values stored before the parse failure, such as the new token, are kept.
                    enableAnswers();
                }
            }
        });
        taskTogether.execute(mapUser);


    }

    /**
     * Only the enabled flag is restored; the focus flags cleared in eventCheckAnswer stay false.
     */
    private void enableAnswers() {
        txtOne.setEnabled(true);
        txtTwo.setEnabled(true);
        txtThree.setEnabled(true);
        txtFour.setEnabled(true);
    }
}
