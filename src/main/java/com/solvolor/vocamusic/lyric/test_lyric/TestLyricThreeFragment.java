/*
 * Shows one lyric-test question with four answer choices, runs a per-second countdown with tick
 * sounds and a progress ring, and sends the chosen answer to a remote service. onCreateView reads
 * the question and timing from the arguments, binds views (some from the hosting activity), fills
 * in text, wires the clicks and starts the countdown. A click disables all four choices, cancels
 * the countdown and calls checkTesting. Its response handler marks the right and wrong choices,
 * plays a sound, may queue the next question into TestLyricActivity.listTestLyric, and starts a
 * delay timer that ends in the activity's runVideoWhenSelect. The timers and media players are
 * shared with the pause, resume and destroy handlers, and the countdown is also published to
 * TestLyricActivity.countDownTimerActivity.
 */
package com.solvolor.vocamusic.lyric.test_lyric;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListenSelect;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestLyricModel;
import com.solvolor.vocamusic.library_together.model.TestLyricModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.lyric.HelperFunctionTestLyric;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestLyricThreeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Seconds allowed for answering, replaced by the "TIME" argument; it is also the divisor of
     * the progress percentage in onTick.
     */
    int timeFirst = 16;

    /**
     * Seconds remaining, lowered by one on each tick and starting equal to timeFirst; it keeps
     * going below zero during the delay part of the countdown.
     */
    int time = 16;

    /**
     * Seconds to wait after an answer before the activity moves on.
     */
    int timeDelay = 2;
    /**
     * Total countdown length in seconds, answer time plus delay; set to 0 once an answer has been
     * processed so no new countdown starts.
     */
    int timeStop = 16 + 2;

    /**
     * Question shown by this fragment, taken from the "TEST_LYRIC_MODEL" argument.
     */
    TestLyricModel testLyricModel;

    TextView txtSampleContentVi;
    RelativeLayout rlBoxTop;
    /**
     * Result boxes and, below, the clock views belong to the hosting activity's layout, not this
     * fragment's, so they are shared between questions.
     */
    RelativeLayout rlBoxTrue;
    RelativeLayout rlBoxFalse;
    CustomizeTextViewListenSelect txtOne;
    CustomizeTextViewListenSelect txtTwo;
    CustomizeTextViewListenSelect txtThree;
    CustomizeTextViewListenSelect txtFour;
    CircularProgressBar progressClock;
    TextView txtTime;

    //helper
    HelperFunction helperFunction;//helper function
    /**
     * Created in onCreateView with the result boxes and the current value of
     * countDownTimerShowFalseTrue; it draws the true/false result after an answer.
     */
    HelperFunctionTestLyric helperFunctionTestLyric;

    /**
     * Song id and test token sent with the answer request; both default to empty when the
     * arguments lack them.
     */
    String songId = "";
    String token = "";

    //count down timer

    CountDownTimer countDownTimerActivity;
    /**
     * Post-answer delay timer; it is non-null only while a delay is pending, which is what
     * onResume checks before restarting it.
     */
    CountDownTimer countDownTimerDelay;
    CountDownTimer countDownTimerShowFalseTrue;

    /**
     * Four sound players created in onCreateView: regular tick, last-seconds tick, wrong answer
     * and right answer.
     */
    MediaPlayer mediaPlayerTime;
    MediaPlayer mediaPlayerTimeLost;
    MediaPlayer mediaPlayerFail;
    MediaPlayer mediaPlayerRight;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TestLyricThreeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.test_lyric_three_fragment, container, false);


        //helper function
        helperFunction = new HelperFunction();

        //get infor for fragment
        Bundle bundle = getArguments();
        // A missing question model sends the user to logout instead of building the screen.
        testLyricModel = (TestLyricModel) bundle.getSerializable("TEST_LYRIC_MODEL");
        if (testLyricModel != null) {
            // Bundle.getInt gives 0 for a missing key, so absent timing arguments yield zero
            // seconds.
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");

            time = timeFirst;//time first
            // With TIME 16 and TIME_DELAY 2, timeStop is 18: the countdown runs 16 answer seconds
            // plus 2 seconds in which time drops below zero.
            timeStop = timeDelay + timeFirst;

            //media play
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);

            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);

            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            //get controls
            addControls(view);

            // Must come after addControls, because it receives rlBoxTrue and rlBoxFalse, which
            // addControls looks up.
            helperFunctionTestLyric = new HelperFunctionTestLyric(mActivity, testLyricModel, rlBoxTrue, rlBoxFalse, countDownTimerShowFalseTrue);

            //set data for view
            addDataForViewOfFragment();

            //add events
            addEvents();

            //start count down time
            startCountDownTimerFragment();

        } else {
            //loguout
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }


        return view;
    }

    private void addControls(View view) {
        //text
        txtSampleContentVi = (TextView) view.findViewById(R.id.txtSampleContentVi);

        //relative layout
        rlBoxTop = (RelativeLayout) view.findViewById(R.id.rlBoxTop);
        // These boxes are found through the activity, so the activity's content view must contain
        // them before this fragment is created.
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);

        //custom
        txtOne = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtOne);
        txtTwo = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtTwo);
        txtThree = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtThree);
        txtFour = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtFour);

        //CircularProgressBar
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);

        //text time
        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);

        //hide
        rlBoxTrue.setVisibility(View.GONE);
        // Both boxes start hidden so a result from a previous question is not left on screen.
        rlBoxFalse.setVisibility(View.GONE);
    }

    private void addDataForViewOfFragment() {

        //progressClock
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        //time
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

        //sample content
        txtSampleContentVi.setText(testLyricModel.getSampleContentVi());

        //set text one two three four
        txtOne.setText(testLyricModel.getAnswerOne());
        txtTwo.setText(testLyricModel.getAnswerTwo());
        txtThree.setText(testLyricModel.getAnswerThree());
        txtFour.setText(testLyricModel.getAnswerFour());
    }

    private void addEvents() {
        //set click events
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // All four choices are disabled first so only one answer is sent; they are enabled again
        // only when there is no connection.
        txtOne.setEnabled(false);
        txtTwo.setEnabled(false);
        txtThree.setEnabled(false);
        txtFour.setEnabled(false);
        // The clicked view is matched by id against the four choices to get the answer number 1 to
        // 4.
        if (v.getId() == txtOne.getId()) {
            //1
            eventCheckAnswer(v, 1);
        } else if (v.getId() == txtTwo.getId()) {
            //2
            eventCheckAnswer(v, 2);
        } else if (v.getId() == txtThree.getId()) {
            //3
            eventCheckAnswer(v, 3);
        } else if (v.getId() == txtFour.getId()) {
            //4
            eventCheckAnswer(v, 4);
        }
    }


    /**
     * Cancels the countdown so the remaining time freezes at the moment of the click before the
     * answer is checked.
     */
    private void eventCheckAnswer(View view, int answer) {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        checkTesting(token, answer);
    }

    /**
     * Any running countdown is cancelled first, so calling this again restarts from the current
     * timeStop.
     */
    public void startCountDownTimerFragment() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        // After an answer timeStop is 0, so this creates no timer.
        if (timeStop > 0) {
            // Ticks every 1000 ms for timeStop seconds; the displayed time comes from the time
            // field, not from millisUntilFinished.
            countDownTimerActivity = new CountDownTimer(timeStop * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    time--;
                    // Once time is negative (the delay part), the text stays at the last shown
                    // value.
                    if (time >= 0) {
                        txtTime.setText(time + "");
                    }
                    // Percentage of answer time used, e.g. timeFirst 16 and time 12 gives (4 *
                    // 100) / 16 = 25.
                    progressClock.setProgress(((timeFirst - time) * 100) / timeFirst);
                    // From 6 seconds up the normal tick plays; from 5 down to 0 the other tick
                    // plays and the clock turns red; below 0 nothing plays.
                    if (time >= 6) {
                        //play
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
            // Published to a static field on the activity so the activity can reach the running
            // countdown.
            TestLyricActivity.countDownTimerActivity = countDownTimerActivity;
        }
    }

    private void startDelayWhenSelect() {
        // Zeroing timeStop keeps any later startCountDownTimerFragment call from starting a new
        // countdown.
        timeStop = 0;//set
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        // Waits timeDelay seconds after the result is shown, then hands control to the activity.
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Cleared before the callback so onResume will not restart a delay that has
                // already finished.
                countDownTimerDelay = null;
                if (mActivity instanceof TestLyricActivity) {
                    ((TestLyricActivity) mActivity).runVideoWhenSelect();
                }
            }
        }.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    //for pause activity
    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // CountDownTimer.start restarts from the full duration, so a delay interrupted by a pause
        // waits its whole timeDelay again.
        if (countDownTimerDelay != null) {
            countDownTimerDelay.start();
        }
    }

    /**
     * Pausing cancels the timers; only the delay timer is started again on resume.
     */
    public void pauseObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }

        //cancel
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();

        }

        //close box true false
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels both timers and releases the players; the fail and right players are also set to
     * null so the response handler's null checks skip them if a response arrives afterwards.
     */
    public void destroyObject() {
        //cancel
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();

        }
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        //media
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
        //close box true false
        if (countDownTimerShowFalseTrue != null) {
            // The result boxes are hidden along with their timer so they do not stay visible on
            // the shared activity layout.
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }

    }

    private void checkTesting(String token, final int answer) {
        // A missing connection shows a message, enables the answers again and lets the countdown
        // go on; nothing is sent.
        boolean resultConnect = new ConnectionDetector(mActivity).isConnectingToInternet();
        if (!resultConnect) {
            HelperFunction.connectionMessage(mActivity);
            txtOne.setEnabled(true);
            txtTwo.setEnabled(true);
            txtThree.setEnabled(true);
            txtFour.setEnabled(true);
            // The countdown resumes from the time left, e.g. 9 seconds left and a 2-second delay
            // gives timeStop 11.
            timeStop = time + timeDelay;
            startCountDownTimerFragment();
            return;
        }
        Config config = new Config();
        // User id and login token come from shared preferences and are sent with every answer.
        HashMap<String, String> hashInfoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);

        HashMap<String, String> hashMap = new HashMap<>();
        // The map carries the service address under "urlCallService" alongside the form fields;
        // "answer" is the 1 to 4 choice number from onClick.
        hashMap.put("urlCallService", "https://musicapp.example/check-testing-listen");
        hashMap.put("user_id", hashInfoUser.get("user_id"));
        hashMap.put("login_token", hashInfoUser.get("login_token"));
        hashMap.put("song_id", songId);
        hashMap.put("token", token);
        hashMap.put("answer", String.valueOf(answer));
        hashMap.put("type", String.valueOf(testLyricModel.getQuestionType()));

        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        // The listener is registered before execute so the response reaches this handler.
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String dataResult) {
                Log.d("check_testing", dataResult);
                try {
                    JSONObject jsonObject = new JSONObject(dataResult);//try convert to JSONObject
                    // When "is_success" is absent nothing follows: the choices stay disabled and
                    // no delay timer starts.
                    if (jsonObject.has("is_success")) {
                        int is_success = jsonObject.getInt("is_success");

                        //neu ok va khong co loi
                        if (is_success == 1) {
                            if (jsonObject.has("token")) {
                                // The new token is stored on the activity for the next question's
                                // request.
                                TestLyricActivity.token = jsonObject.getString("token");
                            }

                            if (jsonObject.has("learning_data")) {

                                //add learning data to list
                                String dataStringLearningdata = jsonObject.getString("learning_data");

                                // "learning_data" is appended as the next question only when it
                                // parses as JSON.
                                if (isJSONValid(dataStringLearningdata)) {
                                    HelperTestLyricModel helperTestLyricModel = new HelperTestLyricModel();
                                    TestLyricModel testLyricModel = helperTestLyricModel.getTestLyricModel(dataStringLearningdata);
                                    TestLyricActivity.listTestLyric.add(testLyricModel);
                                }

                            }

                            //right_answer
                            int rightAnswer = 1;
                            if (jsonObject.has("right_answer")) {
                                rightAnswer = jsonObject.getInt("right_answer");
                                switch (rightAnswer) {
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
                                        // When choice four is correct, its text is replaced by the
                                        // model's hidden answer.
                                        txtFour.setText(testLyricModel.getHideAnswer());
                                        break;
                                }
                            }

                            //is_right
                            if (jsonObject.getInt("is_right") == 0) {//is false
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

                                //box true false
                                helperFunctionTestLyric.selectSententceTrueWhenSelectFalse(txtOne, txtTwo, txtThree, txtFour, txtTime, timeFirst, answer, rightAnswer);

                                if (mediaPlayerFail != null) {
                                    mediaPlayerFail.start();
                                }
                            } else {
                                //box true false
                                helperFunctionTestLyric.selectSententceTrueWhenSelectTrue(txtOne, txtTwo, txtThree, txtFour, txtTime, timeFirst, answer, rightAnswer);
                                if (mediaPlayerRight != null) {
                                    mediaPlayerRight.start();
                                }
                            }
                            //process after select
                            startDelayWhenSelect();
                        } else {
                            // A response with is_success other than 1 skips all marking but still
                            // moves on after the delay.
                            startDelayWhenSelect();
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the choices stay disabled and no delay
                    // starts.
                    e.printStackTrace();
                }
            }
        });
        taskTogether.execute(hashMap);

    }
}
