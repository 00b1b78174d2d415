/*
 * Shows one four-choice lyric quiz question inside TestLyricActivity and times the answer.
 * onCreateView reads the question model and timing values from the fragment arguments, fills the
 * texts, routes all four answer views to one click handler and starts a once-per-second countdown.
 * That timer is stored in TestLyricActivity's static field so it is shared with the activity. A
 * click disables the answers, stops the countdown and posts the chosen number to a remote service.
 * The reply marks the right and wrong choices, plays a sound, may queue the next question and
 * token on the activity, and then a delay timer calls runVideoWhenSelect.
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

public class TestLyricFourFragment extends BaseFragment implements View.OnClickListener{
    TextView txtSampleContentEn;
    RelativeLayout rlBoxTop;
    RelativeLayout rlBoxTrue,rlBoxFalse;
    CustomizeTextViewListenSelect txtOne,txtTwo,txtThree,txtFour;
    TestLyricModel testLyricModel;
    //view number
    CircularProgressBar progressClock;
    TextView txtTime;
    /*time*/
    int timeFirst = 16;
    int time =16;
    int timeDelay = 2;
    /**
     * The whole countdown lasts the answer seconds plus the delay seconds, so the defaults give 16
     * + 2 = 18 seconds; onCreateView recomputes it from the arguments.
     */
    int timeStop = time + timeDelay;
    String songId = "";
    String token = "";
    /*count down timer*/
    CountDownTimer countDownTimerDelay; //time delay
    CountDownTimer countDownTimerActivity; //for activity

    CountDownTimer countDownTimerShowFalseTrue; //show false, true

    /*sound*/
    MediaPlayer mediaPlayerTime; //sound stop watch
    MediaPlayer mediaPlayerTimeLost; //sound stop watch lost time
    MediaPlayer mediaPlayerFail; // sound select false
    MediaPlayer mediaPlayerRight; //sound select right

    /*HelperFuntion*/
    HelperFunction helperFunction;
    HelperFunctionTestLyric helperFunctionTestLyric;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_lyric_four_fragment,container,false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        // Without a model nothing is bound, no timer or sound starts and the user is logged out
        // through the helper, but the inflated layout is still returned.
        testLyricModel = (TestLyricModel) bundle.getSerializable("TEST_LYRIC_MODEL");
        if (testLyricModel != null) {
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID","");
            token = bundle.getString("TOKEN","");
            time = timeFirst;
            timeStop = time + timeDelay;

            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);

            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);

            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            // The activity's shared timer is taken here so that startCountDownTimerFragment can
            // cancel a countdown still running from an earlier question before it starts its own.
            countDownTimerActivity = TestLyricActivity.countDownTimerActivity;
            addControls(view);
            helperFunctionTestLyric = new HelperFunctionTestLyric(mActivity,testLyricModel,rlBoxTrue,rlBoxFalse,countDownTimerShowFalseTrue);
            addDataForViewOfFragment();
            addEvents();
            startCountDownTimerFragment();
        }else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }
    /*addControls*/
    private void addControls(View view) {
        txtSampleContentEn = view.findViewById(R.id.txtSampleContentEn);
        rlBoxTop = view.findViewById(R.id.rlBoxTop);

        // The result boxes, clock and time label are found in the activity's layout rather than
        // the inflated fragment view. The boxes are hidden at the start so no earlier result stays
        // visible.
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);

        txtOne = view.findViewById(R.id.txtOne);
        txtTwo = view.findViewById(R.id.txtTwo);
        txtThree = view.findViewById(R.id.txtThree);
        txtFour = view.findViewById(R.id.txtFour);

        progressClock = mActivity.findViewById(R.id.progressClock);
        txtTime = mActivity.findViewById(R.id.txtTime);

        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
    }
    private void addDataForViewOfFragment(){
        // The clock and label are reset to white because the countdown turns them to the false
        // colour during its last seconds.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

        countDownTimerActivity = TestLyricActivity.countDownTimerActivity;
        txtSampleContentEn.setText(testLyricModel.getSampleContent());
        txtOne.setText(testLyricModel.getAnswerOne());
        txtTwo.setText(testLyricModel.getAnswerTwo());
        txtThree.setText(testLyricModel.getAnswerThree());
        txtFour.setText(testLyricModel.getAnswerFour());
    }
    /*addEvents*/
    private void addEvents(){
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // All four answers are disabled before dispatching so that a second tap cannot send
        // another answer while the request runs; only the offline path enables them again.
        txtOne.setEnabled(false);
        txtTwo.setEnabled(false);
        txtThree.setEnabled(false);
        txtFour.setEnabled(false);
        // The view is matched by id to answer numbers 1 to 4, the values the service receives.
        if (v.getId() == txtOne.getId()){
            eventCheckAnswer(v,1);
        }else if (v.getId() == txtTwo.getId()){
            eventCheckAnswer(v,2);
        }else if (v.getId() == txtThree.getId()){
            eventCheckAnswer(v,3);
        }else if (v.getId() == txtFour.getId()){
            eventCheckAnswer(v,4);
        }
    }
    private void eventCheckAnswer(View view,int answer){
        if (countDownTimerActivity!=null) {
            countDownTimerActivity.cancel();
        }
        checkTesting(token,answer);
    }
    /*start countDownTimer fragment*/
    public void startCountDownTimerFragment(){
        // The existing countdown is cancelled first so that two timers never decrement time
        // together.
        if (countDownTimerActivity!=null) {
            countDownTimerActivity.cancel();
        }
        // No timer is created when timeStop is zero or less, which is the value
        // startDelayWhenSelect leaves behind.
        if (timeStop > 0) {
            countDownTimerActivity = new CountDownTimer(timeStop*1000, 1000) {
                // Each tick takes one second off time, so the label counts down the answer seconds
                // and stops changing once time drops below zero while the delay seconds run out.
                public void onTick(long millisUntilFinished) {
                    //time
                    time -= 1;
                    if (time >=0) {
                        txtTime.setText("" + time);
                    }
                    // Progress uses integer percent and needs a non-zero timeFirst; for example,
                    // with timeFirst 16 and time 12 it gives (16 - 12) * 100 / 16 = 25.
                    progressClock.setProgress((timeFirst - time) * 100 / timeFirst);
                    // From 6 seconds upward the normal tick plays; from 5 down to 0 the lost-time
                    // tick plays and the clock and label turn to the false colour.
                    if (time >= 6) {
                        if (mediaPlayerTime!= null) {
                            mediaPlayerTime.start();
                        }
                    }else if (time < 6 && time >=0) {
                        mediaPlayerTimeLost.start();
                        progressClock.setColor(mActivity.getResources().getColor(R.color.colorFalseText));
                        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                    }
                }
                // Nothing happens in this fragment when the countdown runs out.
                public void onFinish() {
                }
            }.start();
            // The new timer is published on the activity so that the activity, and the next
            // fragment through onCreateView, can cancel it.
            TestLyricActivity.countDownTimerActivity = countDownTimerActivity;
        }
    }
    /*start delay when select one the answer (RUN AGAIN VIDEO)*/
    private void startDelayWhenSelect(){
        // timeStop is set to zero so that any later call to startCountDownTimerFragment creates no
        // countdown once an answer has been judged.
        timeStop = 0;
        if (countDownTimerDelay!=null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerActivity!=null) {
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The field is cleared before the activity moves on, so onResume does not start an
                // already finished delay again.
                countDownTimerDelay = null;
                if (mActivity instanceof TestLyricActivity){
                    ((TestLyricActivity)mActivity).runVideoWhenSelect();
                }

            }
        }.start();


    }
    /*onDestroy*/
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyObject();
    }
    /*onPause*/
    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only the delay timer resumes, and CountDownTimer.start begins the full timeDelay again
        // rather than the remaining time; the answer countdown is not restarted here.
        if (countDownTimerDelay != null) {
            countDownTimerDelay.start();
        }
    }
    /*pause object int this fragment*/
    public void pauseObject(){
        if (countDownTimerDelay!=null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerActivity!=null) {
            countDownTimerActivity.cancel();
        }

        // The result boxes are hidden only when the show timer field is non-null.
        if (countDownTimerShowFalseTrue!=null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }
    /*destroy object in this fragment*/
    public void destroyObject(){
        if (countDownTimerActivity!=null) {
            countDownTimerActivity.cancel();
        }
        if (countDownTimerDelay!=null) {
            countDownTimerDelay.cancel();
        }
        if (mediaPlayerFail !=null) mediaPlayerFail.release();
        // The fail and right players are set to null after release so that the null checks before
        // start() skip them.
        mediaPlayerFail = null;
        if (mediaPlayerRight !=null) mediaPlayerRight.release();
        mediaPlayerRight = null;
        if (mediaPlayerTimeLost !=null) mediaPlayerTimeLost.release();
        if (mediaPlayerTime!=null) mediaPlayerTime.release();

        if (countDownTimerShowFalseTrue!=null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }
    /*api*/
    private void checkTesting(String token, final int answer){
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // When offline a message is shown, the answers are enabled again and the countdown goes on.
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(mActivity);
            txtOne.setEnabled(true);
            txtTwo.setEnabled(true);
            txtThree.setEnabled(true);
            txtFour.setEnabled(true);
            // timeStop is rebuilt from the seconds left so the restarted countdown carries on from
            // the same point; for example, 9 seconds left with a delay of 2 gives an 11-second
            // timer.
            timeStop = time + timeDelay;
            startCountDownTimerFragment();
            return;
        }
        Config config = new Config();

        // The user id and login token come from the values saved in shared preferences.
        HashMap<String, String> keyMap = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String,String> hashMapParameter = new HashMap<>();
        // The endpoint travels in the same map as the form fields sent to the task.
        hashMapParameter.put("urlCallService", "https://api.example/check-testing-listen");
        hashMapParameter.put("user_id", keyMap.get("user_id"));
        hashMapParameter.put("login_token",  keyMap.get("login_token"));
        hashMapParameter.put("song_id", songId);
        hashMapParameter.put("token", token);
        hashMapParameter.put("answer", String.valueOf(answer));
        // The question type is sent with the answer so the service can judge it.
        hashMapParameter.put("type", String.valueOf(testLyricModel.getQuestionType()));

        // The request runs through TaskTogether.execute, and the listener below handles the
        // response text when the download succeeds.
        TaskTogether getTagInfoTask = new TaskTogether(mActivity,false);
        getTagInfoTask.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                Log.d("check_testing",data);
                try {
                    // If the reply has no right_answer field, answer 1 is handed to the helper as
                    // the right one.
                    int rightAnswer = 1;
                    JSONObject jsonObjectResponse = new JSONObject(data);
                    if (jsonObjectResponse.has("is_success") && jsonObjectResponse.getInt("is_success")==1) {
                        if (jsonObjectResponse.has("token")==true) {
                            // The returned token replaces the activity's static token used for the
                            // next request.
                            TestLyricActivity.token = jsonObjectResponse.getString("token");
                        }
                        if (jsonObjectResponse.has("learning_data") && isJSONValid(jsonObjectResponse.getString("learning_data"))==true){
                            // When learning_data is valid JSON it is parsed into the next question
                            // and appended to the activity's shared list.
                            TestLyricModel testLyricModel = new HelperTestLyricModel().getTestLyricModel(jsonObjectResponse.getString("learning_data"));
                            TestLyricActivity.listTestLyric.add(testLyricModel);
                        }
                        if (jsonObjectResponse.has("right_answer")) {
                            rightAnswer = jsonObjectResponse.getInt("right_answer");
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
                                    // For the fourth choice the text is also replaced with the
                                    // model's hidden answer once that choice is revealed as right.
                                    txtFour.setText(testLyricModel.getHideAnswer());
                                    break;
                                default:
                                    break;
                            }
                        }
                        jsonObjectResponse.has("is_right");
                        // If is_right is missing, getInt throws and control jumps to the catch
                        // block, so no result sound and no delay follow.
                        if (jsonObjectResponse.getInt("is_right") ==0){ //select false
                            // The chosen wrong answer is marked false and greyed out, and the
                            // helper then highlights the right one.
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
                                    default:
                                        break;
                            }
                            helperFunctionTestLyric.selectSententceTrueWhenSelectFalse(txtOne,txtTwo,txtThree,txtFour,txtTime,timeFirst,answer,rightAnswer);
                            //sound select false
                            if (mediaPlayerFail != null) {
                                mediaPlayerFail.start();
                            }
                        }else {
                            // On a right answer the helper is given the same views, time and
                            // answer numbers to show the success state.
                            helperFunctionTestLyric.selectSententceTrueWhenSelectTrue(txtOne,txtTwo,txtThree,txtFour,txtTime,timeFirst,answer,rightAnswer);
                            //sound select true
                            if (mediaPlayerRight != null) {
                                mediaPlayerRight.start();
                            }
                        }
                        /*count down when view show result*/
                        startDelayWhenSelect();
                    }else {
                        // A reply whose is_success is not 1 still moves on through the delay
                        // without marking any answer.
                        startDelayWhenSelect();
                    }
                } catch (JSONException e) {
                    // On a parse failure the trace is only printed; the answers stay disabled and
                    // no delay timer is started.
                    e.printStackTrace();
                }
            }
        });
        getTagInfoTask.execute(hashMapParameter);
    }
}
