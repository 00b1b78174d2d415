/*
 * Runs one four-choice listening question. It fills four answer buttons from a TestListenModel
 * passed in the arguments, drives a per-second countdown on clock views that belong to the host
 * activity, and on a tap sends the chosen number (1 to 4) to the server. The reply marks the
 * tapped answer and the right one, plays a sound, and stores the next token and any next question
 * model in static fields of TestListenActivity. It then starts a short delay, after which the
 * activity adds the next fragment. The question timer is kept in a static field of
 * TestListenActivity, so a new question can cancel the timer left by the one before.
 */
package com.solvolor.vocamusic.listen.testing_listen;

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
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListenSelect;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestListenModel;
import com.solvolor.vocamusic.library_together.model.TestListenModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.HelperFuctionTestListen;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestListenItemFourFragment extends BaseFragment implements View.OnClickListener {
    //defind time load
    int timeFirst = 15;
    /**
     * Seconds left on the clock. It is reset from timeFirst in onCreateView, because this
     * initializer only sees the default of 15, not the value from the arguments.
     */
    int time = timeFirst;
    /**
     * Seconds between a successful reply and the move to the next question. It also lengthens the
     * question timer, so its ticks run on past zero.
     */
    int timeDelay = 2;
    //defind
    HelperFunction helperFunction;
    //bien toan cuc
    LinearLayout mainLayout;
    TextView txtWordTrueShow, txtTime;
    RelativeLayout rlBoxTrue, rlBoxFalse, rlBoxFinish, rlBoxQuestion;
    CustomizeTextViewListenSelect txtOne, txtTwo, txtThree, txtFour;
    ProgressBar progressBar;
    CircularProgressBar progressClock;
    //countDown
    CountDownTimer countDownTimerActivity, countDownTimerDelay, countDownTimerShowFalseTrue;
    //defind media player
    MediaPlayer mediaPlayerTime, mediaPlayerTimeLost, mediaPlayerFail, mediaPlayerRight;
    //model
    TestListenModel testListenModel;
    //helper
    HelperFuctionTestListen helperFuctionTestListen;
    //download data
    String songId = "";
    String token = "";
    /**
     * Checked first in the reply callback, before it touches any view or player.
     */
    boolean destroyed = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.test_listen_item_four_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        // Everything below depends on this model. If it or the activity is missing, the else
        // branch only runs the logout helper and returns the inflated view with no data or
        // listeners.
        testListenModel = (TestListenModel) bundle.getSerializable("TEST_LISTEN_MODEL");
        if (mActivity != null && testListenModel != null) {
            //lay thong tin
            timeFirst = bundle.getInt("TIME");
            // Bundle.getInt returns 0 for a missing key, so TIME and TIME_DELAY are expected in
            // the arguments. time is copied from timeFirst only after both are read.
            timeDelay= bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID","");
            token = bundle.getString("TOKEN","");
            //thoi gian thuc san khi khong chon
            time = timeFirst;
            //defind media load
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost= MediaPlayer.create(mActivity,R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            // Picks up the timer the previous question left running, so
            // startCountDownTimerAtFragment can cancel it before starting its own.
            countDownTimerActivity = TestListenActivity.countDownTimerActivity;
            // addControls must come first, because initForHelper and addDataForView both use the
            // box and clock views it looks up.
            addControls(view);
            initForHelper();
            addDataForView();
            addEvents();
            if (mActivity instanceof TestListenActivity) {
                ((TestListenActivity) mActivity).setRelativeFragmentBelowYoutbeFragment();
                ((TestListenActivity) mActivity).zoomInVideoYoutube();
            }
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addEvents() {
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
    }


    private void initForHelper() {
        helperFuctionTestListen = new HelperFuctionTestListen(mActivity, testListenModel, rlBoxTrue, rlBoxFalse, rlBoxFinish,null,countDownTimerShowFalseTrue);
    }

    /**
     * The progress bar, clock, time label and true/false boxes live in the activity layout and are
     * found through mActivity. The answer buttons, the shown word and the finish box come from
     * this fragment's own view.
     */
    private void addControls(View view) {
        progressBar = mActivity.findViewById(R.id.progressBar);
        progressClock = mActivity.findViewById(R.id.progressClock);
        txtTime = mActivity.findViewById(R.id.txtTime);
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);
        txtOne = view.findViewById(R.id.txtOne);
        txtTwo = view.findViewById(R.id.txtTwo);
        txtThree = view.findViewById(R.id.txtThree);
        txtFour = view.findViewById(R.id.txtFour);
        txtWordTrueShow = view.findViewById(R.id.txtWordTrueShow);
        rlBoxQuestion = view.findViewById(R.id.rlBoxQuestion);
        rlBoxFinish = view.findViewById(R.id.rlBoxFinish);
        //ban dau an cac box true false
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        mainLayout = view.findViewById(R.id.mainLayout);
    }

    /**
     * The clock views are shared with earlier questions and may still be red and partly filled, so
     * the color goes back to white and the progress to 0 before the answers are filled in.
     */
    private void addDataForView() {
        //cho time quay ve mac dinh
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        progressClock.setProgress(0);
        //set du lieu vao text
        txtOne.setText(testListenModel.getAnswerOne());
        txtTwo.setText(testListenModel.getAnswerTwo());
        txtThree.setText(testListenModel.getAnswerThree());
        txtFour.setText(testListenModel.getAnswerFour());
        txtTime.setText(timeFirst + "");
        //cho khong hien dap an
        txtWordTrueShow.setText("");
    }

    /**
     * Cancels any running question timer and stores the new one in both this field and the static
     * field of TestListenActivity. Each tick moves the clock label, the ring and the sounds.
     */
    public void startCountDownTimerAtFragment() {
        if (countDownTimerActivity != null) countDownTimerActivity.cancel();
        // With timeFirst 15 and timeDelay 2, the timer runs 17000 ms with 1000 ms ticks. time
        // therefore goes below zero during the last ticks, while the label stays at its last
        // value, 0.
        TestListenActivity.countDownTimerActivity = countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The check runs before the decrement. With timeFirst 15, the ticks that see time
                // 15, 14 and 13 each ask the activity to zoom the video out.
                if (time >= 13&&mActivity instanceof TestListenActivity) {
                    ((TestListenActivity) mActivity).zoomOutVideoYoutube();
                }
                time--;
                if (time >= 0) txtTime.setText(time + "");
                // The ring fills in proportion to the seconds used. With timeFirst 15, time 14
                // gives 1*100/15 = 6, and time 0 gives 100.
                progressClock.setProgress((timeFirst - time) * 100 / timeFirst);
                // With timeFirst 15, times 14 down to 6 play the second tick. Times 5 down to 0
                // play the clock tick and turn the ring and label red.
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

    @Override
    public void onClick(View view) {
        // All four answers are disabled at once so only the first tap is sent to the server.
        // Without a connection nothing is sent.
        if (!new ConnectionDetector(mActivity).isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
            return;
        }
        txtOne.setEnabled(false);
        txtTwo.setEnabled(false);
        txtThree.setEnabled(false);
        txtFour.setEnabled(false);
        // The buttons map to answer numbers 1 to 4. The same numbers are sent to the server and
        // are matched by the right_answer cases in the reply.
        if (view.getId() == txtOne.getId()) {
            eventCheckAnswer(view,1);
        } else if (view.getId() == txtTwo.getId()) {
            eventCheckAnswer(view,2);
        } else if (view.getId() == txtThree.getId()) {
            eventCheckAnswer(view,3);
        } else if (view.getId() == txtFour.getId()) {
            eventCheckAnswer(view,4);
        }

    }

    /**
     * Stops the question timer so the clock freezes at the moment of the tap. It then sends the
     * answer and removes the main layout's padding.
     */
    private void eventCheckAnswer(View view, int answer) {
        if (countDownTimerActivity != null) countDownTimerActivity.cancel();
        checkTesting(token, answer);
        mainLayout.setPadding(0, 0, 0, 0);
    }

    /**
     * Enlarges the video, moves the fragment below it and shows the finish box, but only inside
     * TestListenActivity. Both timers are cancelled, so no clock tick or earlier delay can fire
     * during the wait.
     */
    private void startDelayWhenSelect() {
        if (mActivity instanceof TestListenActivity) {
            //cho hien thi len full khi delay
            ((TestListenActivity) mActivity).zoomOutVideoYoutube();
            //cho set lai configlayout
            ((TestListenActivity) mActivity).setRelativeFragmentBelowRelativeVideo();
            //hien thi box finish khi delay
            rlBoxFinish.setVisibility(View.VISIBLE);
        }
        //cho huy thoi gian dem
        if (countDownTimerActivity != null) countDownTimerActivity.cancel();
        //cho huy thoi gian dem
        if (countDownTimerDelay != null) countDownTimerDelay.cancel();
        //tao count down
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Runs once, timeDelay seconds after the start: about 2000 ms for a delay of 2.
                if (mActivity instanceof TestListenActivity) {
                    ((TestListenActivity) mActivity).addFragmentNext();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeObject();
    }

    /**
     * Cancelling the delay here stops addFragmentNext from firing while the fragment is in the
     * background. resumeObject starts it again.
     */
    public void pauseObject() {
        //cho huy thoi gian dem
        if (countDownTimerDelay != null) countDownTimerDelay.cancel();
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Releases all four players; they must not be started after this, so a later reply is
     * ignored.
     */
    public void destroyObject() {
        destroyed = true;
        if (countDownTimerActivity != null) countDownTimerActivity.cancel();
        if (countDownTimerDelay != null) countDownTimerDelay.cancel();
        if (mediaPlayerFail != null) { mediaPlayerFail.release(); mediaPlayerFail = null; }
        if (mediaPlayerRight != null) { mediaPlayerRight.release(); mediaPlayerRight = null; }
        if (mediaPlayerTimeLost != null) mediaPlayerTimeLost.release();
        if (mediaPlayerTime != null) mediaPlayerTime.release();
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * CountDownTimer.start begins again from the full duration. With timeDelay 2, a pause 1.5 s
     * into the delay means waiting another full 2 s after resuming.
     */
    public void resumeObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            countDownTimerDelay.start();
        }
    }
    /**
     * Sends the user's id and login token from stored user info, plus the song id, the question
     * token, the chosen answer and the question type. The reply is handled in the listener below.
     */
    private void checkTesting(String token,final int answer) {
        boolean isConnectingToInternet = new ConnectionDetector(mActivity).isConnectingToInternet();
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(mActivity);
        }
        Config config = new Config();
        HashMap<String, String> map = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> hashMapData = new HashMap<>();
        hashMapData.put("urlCallService", "https://musicservice.example/check-testing-listen");
        hashMapData.put("user_id", map.get("user_id"));
        hashMapData.put("login_token", map.get("login_token"));
        hashMapData.put("song_id", songId);
        hashMapData.put("token", token);
        hashMapData.put("answer", String.valueOf(answer));
        hashMapData.put("type",String.valueOf(testListenModel.getQuestionType()));
        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The players may already be released and the views detached by now.
                if (destroyed) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without is_success changes nothing, so the four answers stay
                    // disabled.
                    if (jsonObject.has("is_success")) {
                        if (jsonObject.getInt("is_success") == 1) {
                            if (jsonObject.has("token")) {
                                // The next question's request uses the token stored statically on
                                // the activity. The token field of this fragment is left
                                // unchanged.
                                TestListenActivity.token = jsonObject.getString("token");
                            }
                            // If the reply carries the next question, it is parsed and appended to
                            // the activity's shared list, ready for addFragmentNext.
                            if (jsonObject.has("learning_data")&&isJSONValid(jsonObject.getString("learning_data"))) {
                                HelperTestListenModel helperTestListenModel = new HelperTestListenModel();
                                TestListenModel listenSelectWordModel = helperTestListenModel.getListenSelectWordModel(jsonObject.getString("learning_data"));
                                //add list
                                TestListenActivity.listTestListen.add(listenSelectWordModel);
                            }
                            jsonObject.has("is_right");
                            // A reply without is_right makes getInt throw. The catch below then
                            // skips all feedback and the delay.
                            if (jsonObject.getInt("is_right") == 0) {
                                // The tapped button is greyed out with the false background, and
                                // its text is copied into txtWordTrueShow. For example, tapping 3
                                // in reply to {"is_success":1,"is_right":0,"right_answer":2} greys
                                // txtThree, shows its word and plays the fail sound. The
                                // right_answer block then gives txtTwo the true background.
                                switch (answer){
                                    case 1:
                                        txtOne.setBackgroundViewFalse();
                                        txtOne.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                        txtWordTrueShow.setText(txtOne.getText().toString());
                                        break;
                                    case 2:
                                        txtTwo.setBackgroundViewFalse();
                                        txtTwo.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                        txtWordTrueShow.setText(txtTwo.getText().toString());
                                        break;
                                    case 3:
                                        txtThree.setBackgroundViewFalse();
                                        txtThree.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                        txtWordTrueShow.setText(txtThree.getText().toString());
                                        break;
                                    case 4:
                                        txtFour.setBackgroundViewFalse();
                                        txtFour.setTextColor(mActivity.getResources().getColor(R.color.colorTextGray));
                                        txtWordTrueShow.setText(txtFour.getText().toString());
                                        break;
                                }
                                // dapan sai cho dap an sai co mau khac
                                helperFuctionTestListen.selectSententceTrueWhenSelectFalseTypeFour(txtOne, txtTwo, txtThree,txtFour, txtTime, timeFirst,answer);
                                if (mediaPlayerFail != null) mediaPlayerFail.start();
                            } else {
                                helperFuctionTestListen.selectSententceTrueWhenSelectTrueTypeFour(txtOne, txtTwo, txtThree,txtFour, txtTime, timeFirst,answer);
                                if (mediaPlayerRight != null) mediaPlayerRight.start();
                            }
                            // Runs for right and wrong answers alike, so the right button is
                            // highlighted either way. Any value outside 1 to 4 highlights nothing.
                            if (jsonObject.has("right_answer")) {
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
                                        // Only answer four also has its text replaced, by the
                                        // model's hidden answer.
                                        txtFour.setText(testListenModel.getHideAnswer());
                                        break;
                                }
                            }
                            // The move to the next question starts only after a successful reply;
                            // a failed reply enables the answers again, an unparsable one leaves
                            // them disabled.
                            startDelayWhenSelect();
                        } else {
                            // Any is_success other than 1 enables the answers again, so the user
                            // can tap once more and send a new request.
                            txtOne.setEnabled(true);
                            txtTwo.setEnabled(true);
                            txtThree.setEnabled(true);
                            txtFour.setEnabled(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogether.execute(hashMapData);
    }
}
