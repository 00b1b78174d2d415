/*
 * Runs one multiple-choice lyric question inside the test activity: it shows the sentence in a
 * WebView through the lyric helper, fills four answer choices and drives a per-second countdown
 * with tick sounds. The countdown timer is shared with the activity through the static
 * TestLyricActivity.countDownTimerActivity, so each new question's fragment cancels the previous
 * one before starting its own. A tap disables every choice, stops the clock and posts the chosen
 * number to the check service. A successful reply stores the returned token and any next question
 * in the activity's static fields, then highlights the right and wrong choices and plays a sound.
 * After timeDelay seconds the fragment calls the activity's runVideoWhenSelect; pausing cancels
 * the timers, and destroying also releases the sound players.
 */
package com.solvolor.vocamusic.lyric.test_lyric;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public class TestLyricOneFragment extends BaseFragment implements View.OnClickListener {

    CircularProgressBar progressClock;
    WebView webView;
    RelativeLayout rlBoxTop, rlBoxTrue, rlBoxFalse;
    MediaPlayer mediaPlayerTime, mediaPlayerFail, mediaPlayerRight, mediaPlayerTimeLost;
    TextView txtTime;
    CustomizeTextViewListenSelect txtOne, txtTwo, txtThree, txtFour;
    TestLyricModel testLyricModel;
    CountDownTimer countDownTimerActivity, countDownTimerDelay, countDownTimerShowFalseTrue;

    /**
     * Seconds given for the question; it stays fixed as the denominator of the progress percentage
     * while time counts down from it.
     */
    int timeFirst = 16;
    int time = 16;
    int timeDelay = 2;
    /**
     * Total countdown length in seconds: the answer time plus the delay, so the defaults give 16 +
     * 2 = 18. It is set to 0 once an answer has been handled.
     */
    int timeStop = time + timeDelay;

    HelperFunction helperFunction;
    HelperFunctionTestLyric helperFunctionTestLyric;

    String songId = "";
    String token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.test_lyric_one_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle bundle = getArguments();
        // If no model arrives under TEST_LYRIC_MODEL, the else branch logs the user out through
        // the helper, and no view is filled and no timer starts.
        testLyricModel = (TestLyricModel) bundle.getSerializable("TEST_LYRIC_MODEL");

        if (testLyricModel != null) {

            //Get time
            timeFirst = bundle.getInt("TIME");
            // Bundle.getInt returns 0 for a missing key, so the field defaults are always replaced
            // here and the caller must supply TIME and TIME_DELAY.
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            time = timeFirst;
            // Recomputed because the field initialiser used the defaults; for example TIME 20 and
            // TIME_DELAY 3 give a 23-second timer.
            timeStop = time + timeDelay;

            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);

            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);

            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            // Takes the timer left by the previous question so startCountDownTimerFragment can
            // cancel it before starting a new one.
            countDownTimerActivity = TestLyricActivity.countDownTimerActivity;

            addControls(view);
            helperFunctionTestLyric = new HelperFunctionTestLyric(mActivity, testLyricModel, rlBoxTrue, rlBoxFalse, countDownTimerShowFalseTrue);
            addDataForViewOfFragment();
            addEvents();
            startCountDownTimerFragment();

        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    /*Func khởi tạo view*/

    private void addControls(View view) {

        //khởi tạo đồng hồ
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);
        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);

        //Video
        webView = (WebView) view.findViewById(R.id.webView);
        rlBoxTop = (RelativeLayout) view.findViewById(R.id.rlBoxTop);
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);

        //Selete select
        txtOne = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtOne);
        txtTwo = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtTwo);
        txtThree = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtThree);
        txtFour = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtFour);

        // The shared result boxes may still be visible from the previous question, so they are
        // hidden at start.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
    }

    //Add data cho các view của fragment
    private void addDataForViewOfFragment() {

        // Resets the colours to white because onTick turns the shared clock and label red in the
        // last seconds of the previous question.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

        helperFunctionTestLyric.addDataForTextViewSententce(webView);

        txtOne.setText(testLyricModel.getAnswerOne());
        txtTwo.setText(testLyricModel.getAnswerTwo());
        txtThree.setText(testLyricModel.getAnswerThree());
        txtFour.setText(testLyricModel.getAnswerFour());
    }

    private void addEvents() {

        // All four choices share onClick, which maps the tapped view to an answer number.
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Every choice is disabled before the request so a second tap cannot send another answer.
        // Only the offline path in checkTesting enables them again.
        txtOne.setEnabled(false);
        txtTwo.setEnabled(false);
        txtThree.setEnabled(false);
        txtFour.setEnabled(false);

        // The numbers 1 to 4 are the answer value sent to the server and are compared with its
        // right_answer.
        if(view.getId() == txtOne.getId()){
            eventCheckAnswer(view, 1);
        } else if (view.getId() == txtTwo.getId()){
            eventCheckAnswer(view, 2);
        } else if (view.getId() == txtThree.getId()){
            eventCheckAnswer(view, 3);
        } else if (view.getId() == txtFour.getId()){
            eventCheckAnswer(view, 4);
        }
    }

    private void eventCheckAnswer(View view, int selectedAnswer){

        // The clock stops while the answer is checked. It starts again only when the device is
        // offline.
        if(countDownTimerActivity != null) countDownTimerActivity.cancel();
        checkTesting(token, selectedAnswer);
    }


    /*--------------Count dowm và delay----------------*/
    //Khởi tạo đồng hồ
    public void startCountDownTimerFragment() {

        // The timer may belong to the previous question's fragment, because it was read from the
        // activity's static field; cancelling it leaves one countdown running.
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }

        // timeStop is 0 after an answer has been handled, so a later call starts nothing.
        if(timeStop > 0) {
            // CountDownTimer calls onTick once at start and then every second, so time drops on
            // the first tick. After it reaches 0, the ticks continue through the delay seconds
            // with negative values that are no longer shown. Progress example: timeFirst 16 and
            // time 8 give (8 * 100) / 16 = 50.
            TestLyricActivity.countDownTimerActivity = countDownTimerActivity = new CountDownTimer(timeStop * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    time--;

                    if (time >= 0) txtTime.setText(time + "");

                    progressClock.setProgress(((timeFirst - time) * 100) / timeFirst);//Set tiến trình clock theo thời gian

                    //Hiệu ứng tích tích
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
        }
    }

    /**
     * Zeroing timeStop stops startCountDownTimerFragment from restarting the clock. After
     * timeDelay seconds the host's runVideoWhenSelect is called, but only when the host is a
     * TestLyricActivity.
     */
    private void startDelayWhenSelect(){

        timeStop = 0;

        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }

        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Cleared before moving on so onResume does not restart a delay that has already
                // finished.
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

    //Nếu out ứng dụng thì dừng ứng dụng trong tgian đó
    //Out app và quay lại thì time ko tính phần out nữa
    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // CountDownTimer.start begins again from its full length, so a delay cut off by onPause
        // runs its whole timeDelay again. The question countdown is not restarted here.
        if (countDownTimerDelay != null) {
            countDownTimerDelay.start();
        }
    }

    public void pauseObject(){

        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }

        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }

        // The result boxes are hidden only when this timer reference is non-null.
        if(countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    public void destroyObject(){

        // Cancelling the timers first stops pending ticks from touching the players after they are
        // released below.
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

        if(countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    private void checkTesting(String token, final int selectedAnswer) {

        Boolean isNetWorking = new ConnectionDetector(mActivity).isConnectingToInternet();

        // Offline: the choices are enabled again and the clock restarts from the seconds left plus
        // the delay. For example time 9 with delay 2 gives an 11-second timer, so the answer can
        // be retried.
        if (!isNetWorking) {
            HelperFunction.connectionMessage(mActivity);
            txtOne.setEnabled(true);
            txtTwo.setEnabled(true);
            txtThree.setEnabled(true);
            txtFour.setEnabled(true);
            timeStop = time + timeDelay;
            startCountDownTimerFragment();
            return;
        }

        Config config = new Config();
        // user_id and login_token come from the login data saved in shared preferences.
        final HashMap<String, String> informationLogin = helperFunction.getInfoUserIntoSharepreference(mActivity);

        HashMap<String, String> mapData = new HashMap<String, String>();

        // The service address is sent in the same map as the form fields.
        mapData.put("urlCallService", "https://musicapp.example/check-testing-listen");
        mapData.put("user_id", informationLogin.get("user_id"));
        mapData.put("login_token", informationLogin.get("login_token"));
        mapData.put("song_id", songId);
        mapData.put("token", token);
        mapData.put("answer", String.valueOf(selectedAnswer));
        // The question type from the current model is sent with the chosen answer.
        mapData.put("type", String.valueOf(testLyricModel.getQuestionType()));

        TaskTogether mAuthTask = new TaskTogether(mActivity, false);
        mAuthTask.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String template) {

                // Logs the raw reply under the check_testing tag.
                Log.d("check_testing", template);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(template);
                    // Nothing on screen changes unless is_success is 1. Otherwise only the delay
                    // timer starts, so the test moves on.
                    if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {

                        // Replaces the activity's static token with the new value from the reply.
                        if (jsonObject.has("token")) {//chuỗi mã hóa trả về
                            TestLyricActivity.token = jsonObject.getString("token");
                        }

                        if (jsonObject.has("learning_data")) {//Câu hỏi tiếp theo
                            // The next question is parsed only when learning_data passes
                            // isJSONValid, and it is appended to the activity's shared question
                            // list.
                            if (isJSONValid(jsonObject.getString("learning_data")) == true) {
                                TestLyricModel testLyricModelNext = new HelperTestLyricModel().getTestLyricModel(jsonObject.getString("learning_data"));
                                TestLyricActivity.listTestLyric.add(testLyricModelNext);
                            }
                        }

                        // Falls back to 1 when right_answer is absent, and this value is still
                        // passed to the helper below. A value outside 1 to 4 highlights no choice.
                        int correctAnswer = 1;
                        if (jsonObject.has("right_answer")) {
                            correctAnswer = jsonObject.getInt("right_answer");
                            switch (correctAnswer) {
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
                                    // For choice 4 the label is also replaced with the model's
                                    // hidden answer when it is the correct one.
                                    txtFour.setText(testLyricModel.getHideAnswer());
                                    break;
                            }
                        }

                        // Here is_right is read with getInt and no has() check, unlike the
                        // optional keys above.
                        if (jsonObject.getInt("is_right") == 0) {//Sáng đỏ
                            switch (selectedAnswer) {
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

                            // The helper receives the chosen and correct numbers together with
                            // timeFirst and the time label.
                            helperFunctionTestLyric.selectSententceTrueWhenSelectFalse(txtOne, txtTwo, txtThree, txtFour, txtTime, timeFirst, selectedAnswer, correctAnswer);
                            if (mediaPlayerFail != null) mediaPlayerFail.start();

                        } else {//Sáng xanh

                            helperFunctionTestLyric.selectSententceTrueWhenSelectTrue(txtOne, txtTwo, txtThree, txtFour, txtTime, timeFirst, selectedAnswer, correctAnswer);
                            if (mediaPlayerRight != null) mediaPlayerRight.start();
                        }

                        // The delay starts after both a right and a wrong answer, so the test
                        // always moves on once the reply is handled.
                        startDelayWhenSelect();
                    } else {
                        startDelayWhenSelect();
                    }
                } catch (JSONException e) {
                    // A JSONException, such as a reply with no is_right, is only printed. The
                    // delay then never starts and the choices stay disabled.
                    e.printStackTrace();
                }
            }
        });
        // Only the success callback is set on the task, and the reply is handled inside it.
        mAuthTask.execute(mapData);
    }

}
