/*
 * Shows one listening-quiz question with four answer options, runs its countdown clock, sends the
 * chosen option to a server and shows the verdict. onCreateView reads the question and timings
 * from the arguments, binds views from both the fragment layout and the host activity, fills the
 * options and wires clicks; onCreateView does not start the clock, which
 * startCountDownTimerAtFragment does. A tap stops the clock, disables the options and posts the
 * answer; an accepted reply colors the options, plays a sound, may queue the next question in
 * TestListenActivity.listTestListen, and starts a delay timer that asks the activity for the next
 * fragment. The question timer and the server token are shared with TestListenActivity through its
 * static fields, while lifecycle callbacks cancel or restart timers and release the four
 * MediaPlayers.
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

/**
 * Implements OnClickListener itself, so one onClick handles all four options and the view id picks
 * the option number.
 */
public class TestListenItemThreeFragment extends BaseFragment implements View.OnClickListener{


    /**
     * The clock views and the true/false boxes are found in the host activity's layout, not this
     * fragment's, so they outlive this fragment and are shared with whatever else the activity
     * shows.
     */
    ProgressBar progressBar;
    CircularProgressBar progressClock;
    TextView txtTime;
    RelativeLayout rlBoxTrue;
    RelativeLayout rlBoxFalse;
    CustomizeTextViewListenSelect txtOne,txtTwo,txtThree,txtFour;
    RelativeLayout rlBoxFinish;
    TextView txtDefineEn;

    /**
     * These defaults are replaced in onCreateView by the TIME and TIME_DELAY arguments, and
     * Bundle.getInt yields 0 for a missing key. time is the live count, starting at timeFirst and
     * dropping by one on each tick.
     */
    int timeFirst = 15;
    int time = 15;
    int timeDelay = 2;

    /**
     * Created in onCreateView and released only in destroyObject; MediaPlayer.create returns null
     * when creation fails, which is why each use checks for null.
     */
    MediaPlayer mediaPlayerTime;
    MediaPlayer mediaPlayerTimeLost;
    MediaPlayer mediaPlayerFail;
    MediaPlayer mediaPlayerRight;

    TestListenModel testListenModel;
    HelperFuctionTestListen helperFuctionTestListen;
    /**
     * Holds the same object as TestListenActivity.countDownTimerActivity after onCreateView copies
     * it or startCountDownTimerAtFragment creates it, so cancelling it stops the activity-wide
     * question clock.
     */
    CountDownTimer countDownTimerActivity;
    CountDownTimer countDownTimerDelay;
    CountDownTimer countDownTimerShowFalseTrue;
    String songId = "";
    String token = "";
    HelperFunction helperFunction;
    LinearLayout mainLayout;
    /**
     * Set by destroyObject; the server callback checks it so a late reply does not touch released
     * players.
     */
    boolean destroyed = false;
    /**
     * Android recreates fragments through a public no-argument constructor, so all input arrives
     * through getArguments.
     */
    public TestListenItemThreeFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.test_listen_item_three_fragment, container, false);

        helperFunction = new HelperFunction();
        Bundle bundle = this.getArguments();
        // If TEST_LISTEN_MODEL is absent the model is null and control goes to the logout branch
        // below.
        testListenModel = (TestListenModel) bundle.getSerializable("TEST_LISTEN_MODEL");
        if(mActivity != null && testListenModel != null) {
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID","");
            token = bundle.getString("TOKEN","");
            // time must start equal to timeFirst because the clock label and progress measure
            // elapsed seconds as timeFirst - time.
            time = timeFirst;



            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);

            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);

            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            // Adopts the activity-wide timer so eventCheckAnswer and destroyObject can cancel the
            // clock even if it was started before this fragment existed.
            countDownTimerActivity = TestListenActivity.countDownTimerActivity;
            // Order matters: views are bound before the helper receives rlBoxTrue and rlBoxFalse
            // and before addDataForView and addEvents use them.
            addControls(rootView);
            initForHelper();
            addDataForView();
            addEvents();
            if(mActivity instanceof  TestListenActivity){
                ((TestListenActivity)mActivity).setRelativeFragmentBelowYoutbeFragment();
                ((TestListenActivity)mActivity).zoomInVideoYoutube();
            }
        }else{
            // Without an activity or a question model nothing can be shown, so the user is logged
            // out and stored preferences are cleared.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return rootView;
    }
    private void addEvents() {
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
    }

    private void initForHelper(){
        // countDownTimerShowFalseTrue is passed by its current reference, so assigning that field
        // later here would not reach the helper.
        helperFuctionTestListen = new HelperFuctionTestListen(mActivity,testListenModel,rlBoxTrue,rlBoxFalse,null,null,countDownTimerShowFalseTrue);
    }

    private void addControls(View view){

        progressBar = (ProgressBar)mActivity.findViewById(R.id.progressBar);
        progressClock = (CircularProgressBar)mActivity.findViewById(R.id.progressClock);
        txtTime = (TextView)mActivity.findViewById(R.id.txtTime);

        rlBoxTrue = (RelativeLayout)mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout)mActivity.findViewById(R.id.rlBoxFalse);


        txtOne = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtOne);
        txtTwo = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtTwo);
        txtThree = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtThree);
        txtFour = (CustomizeTextViewListenSelect) view.findViewById(R.id.txtFour);
        rlBoxFinish = (RelativeLayout) view.findViewById(R.id.rlBoxFinish);
        txtDefineEn = (TextView)view.findViewById(R.id.txtDefineEn);

        // Both verdict boxes are activity views, so they are hidden again for each new question.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

        mainLayout = (LinearLayout)view.findViewById(R.id.mainLayout);
    }
    private void addDataForView() {

        // Until an answer is checked, the definition line shows the model's right answer; an
        // accepted reply overwrites it with the text of the option the server reports as correct.
        txtDefineEn.setText(testListenModel.getRightAnswer());

        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        // The clock starts white and empty; onTick switches it to colorFalseText for the last six
        // seconds.
        progressClock.setProgress(0);
        txtOne.setText(testListenModel.getAnswerOne());
        txtTwo.setText(testListenModel.getAnswerTwo());
        txtThree.setText(testListenModel.getAnswerThree());
        txtFour.setText(testListenModel.getAnswerFour());
        txtTime.setText("" + timeFirst);
        // Marks the correct option locally from answerPos: 1 to 3 pick that option, and any other
        // value, such as 0 or 5, marks txtFour.
        if(testListenModel.getAnswerPos() == 1){
            txtOne.setAnswerTrue(true);
        }else  if(testListenModel.getAnswerPos() == 2){
            txtTwo.setAnswerTrue(true);
        }else  if(testListenModel.getAnswerPos() == 3){
            txtThree.setAnswerTrue(true);
        }else{
            txtFour.setAnswerTrue(true);
        }
    }

    /**
     * Cancels any running question timer, then stores the new one both here and in the static
     * field so the activity and later fragments share one instance. It runs (timeFirst +
     * timeDelay) seconds, e.g. (15 + 2) * 1000 = 17000 ms, ticking each second, so time can drop
     * below zero. time is not reset here.
     */
    public void startCountDownTimerAtFragment(){

        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }

        TestListenActivity.countDownTimerActivity = countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay)*1000,1000){

            @Override
            public void onTick(long l) {
                // The check runs before the decrement, so with time starting at 15 the video is
                // zoomed out on the first three ticks, at 15, 14 and 13.
                if(time >= 13){
                    if(mActivity instanceof  TestListenActivity){
                        ((TestListenActivity)mActivity).zoomOutVideoYoutube();
                    }
                }
                time--;
                // Negative counts from the extra delay seconds are not shown, so the label stays
                // at 0.
                if (time >= 0) {
                    txtTime.setText("" + time);
                }
                // Elapsed share in percent with integer division: timeFirst 15 and time 14 give
                // 100 / 15 = 6, and time 0 gives 100.
                progressClock.setProgress(((timeFirst - time) * 100) / timeFirst);

                // With timeFirst 15, remaining values 14 down to 6 play second_tick; 5 down to 0
                // play clock_tick and recolor the clock, and negative values play nothing.
                if (time >= 6) {
                    if(mediaPlayerTime != null){
                        mediaPlayerTime.start();
                    }
                }else if (time < 6 && time >= 0) {
                    if (mediaPlayerTimeLost != null) {
                        // Pausing and seeking to 0 makes the clip start over each second instead
                        // of carrying on from where it was.
                        if (mediaPlayerTimeLost.isPlaying()) {
                            mediaPlayerTimeLost.pause();
                            mediaPlayerTimeLost.seekTo(0);
                        }
                        mediaPlayerTimeLost.start();
                    }
                    progressClock.setColor(mActivity.getResources().getColor(R.color.colorFalseText));
                    txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                }
            }

            // Expiry does nothing in this fragment.
            @Override
            public void onFinish() {
            }
        }.start();

    }

    @Override
    public void onClick(View view) {
        // All four answers are disabled before the check, so only one answer is ever sent for this
        // question, even if the user taps again while the request is running. Without a connection
        // nothing is sent.
        if (!new ConnectionDetector(mActivity).isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
            return;
        }
        txtOne.setEnabled(false);
        txtTwo.setEnabled(false);
        txtThree.setEnabled(false);
        txtFour.setEnabled(false);
        // The option number comes from comparing ids, so the four options must keep distinct ids
        // in the layout.
        if(view.getId() == txtOne.getId()){
            eventCheckAnswer(view,1);
        } else if(view.getId() == txtTwo.getId()){
            eventCheckAnswer(view,2);
        } else if(view.getId() == txtThree.getId()){
            eventCheckAnswer(view,3);
        } else if(view.getId() == txtFour.getId()){
            eventCheckAnswer(view,4);
        }
    }
    /**
     * Stops the clock at its current value before the request, so no tick sounds or color changes
     * happen while the verdict is pending.
     */
    private void eventCheckAnswer(View view, int pos) {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        checkTesting(token,pos);
        if(mActivity instanceof TestListenActivity){
            ((TestListenActivity) mActivity).pauseVideo();
        }

    }


    /**
     * Called only after an accepted verdict. When hosted by TestListenActivity it shows the finish
     * box; after timeDelay seconds, e.g. 2 * 1000 = 2000 ms, it asks the activity for the next
     * fragment. Both timers are cancelled first so only one delay is pending.
     */
    private void startDelayWhenSelect(){

        if(mActivity instanceof TestListenActivity){
            ((TestListenActivity) mActivity).zoomOutVideoYoutube();
            ((TestListenActivity) mActivity).setRelativeFragmentBelowRelativeVideo();
            rlBoxFinish.setVisibility(View.VISIBLE);
        }

        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }

        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay*1000, 1000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                if(mActivity instanceof  TestListenActivity){
                    ((TestListenActivity)mActivity).addFragmentNext();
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
     * Cancels only the delay and verdict timers; the verdict boxes are hidden together with their
     * timer.
     */
    public void pauseObject(){
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if(countDownTimerShowFalseTrue != null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }
    /**
     * Marks the fragment destroyed first, then stops the timers and releases the players, which
     * must not be used after release.
     */
    public void destroyObject(){
        destroyed = true;
        if(countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        if(countDownTimerDelay != null) {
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

        if(countDownTimerShowFalseTrue != null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }
    /**
     * CountDownTimer.start runs the full duration again, so a pause during the delay restarts the
     * whole timeDelay wait. On the first onResume the delay timer is still null and nothing
     * happens.
     */
    public void resumeObject(){
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            countDownTimerDelay.start();
        }
    }

    /**
     * Builds the answer request from stored user credentials, the song id, the question token and
     * the option 1 to 4, then hands it to TaskTogether; the reply is handled in
     * dataDownloadedSuccessfully.
     */
    private void checkTesting(String token,int option){
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(mActivity);
        }
        String url = "https://listening-quiz.example/check-testing-listen";
        HashMap<String, String> stringHashMap = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> mapDataServer = new HashMap<>();
        // The endpoint travels in the same map as the form fields, under urlCallService.
        mapDataServer.put("urlCallService", url);
        mapDataServer.put("user_id", stringHashMap.get("user_id"));
        mapDataServer.put("login_token", stringHashMap.get("login_token"));
        mapDataServer.put("song_id", songId);
        // The token sent is this fragment's, read from the TOKEN argument; an accepted reply
        // stores the server's new token in TestListenActivity.token, not in this field.
        mapDataServer.put("token", token);
        // Option and question type go as decimal strings, e.g. option 3 becomes "3".
        mapDataServer.put("answer", String.valueOf(option));
        mapDataServer.put("type", String.valueOf(testListenModel.getQuestionType()));

        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                if (destroyed) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    // Without an is_success key nothing happens and the options stay disabled.
                    if (object.has("is_success")) {
                        int is_success = object.getInt("is_success");
                        // Only a response with is_success equal to 1 changes the screen and moves
                        // on. Any other value enables the answers again; invalid JSON leaves them
                        // disabled. Neither calls startDelayWhenSelect.
                        if (is_success == 1) {
                            if(object.has("token")){
                                TestListenActivity.token = object.getString("token");
                            }
                            // learning_data holds the next question; once parsed it is appended to
                            // the activity's shared list.
                            if(object.has("learning_data") && isJSONValid(object.getString("learning_data"))){
                                HelperTestListenModel helperTestListenModel = new HelperTestListenModel();
                                TestListenModel testListenModel = helperTestListenModel.getListenSelectWordModel(object.getString("learning_data"));
                                TestListenActivity.listTestListen.add(testListenModel);
                            }
                            // getInt throws JSONException when is_right is absent; the catch then
                            // skips all coloring and the delay, and the options stay disabled.
                            int is_right = object.getInt("is_right");
                            // A zero greys the chosen option, hands the views and option to the
                            // helper and plays wrong_answer; any other value counts as right.
                            if(is_right == 0){
                                switch (option){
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
                                helperFuctionTestListen.selectSententceTrueWhenSelectFalseTypeThree
                                        (txtOne, txtTwo, txtThree, txtFour,txtTime,timeFirst,option);
                                if(mediaPlayerFail != null){
                                    mediaPlayerFail.start();
                                }
                            }else{
                                helperFuctionTestListen.selectSententceTrueWhenSelectTrueTypeThree(txtOne, txtTwo, txtThree, txtFour,txtTime,timeFirst,option);
                                if(mediaPlayerRight != null) {
                                    mediaPlayerRight.start();
                                }
                            }
                            // Highlights the option the server reports as correct and copies its
                            // text into txtDefineEn. For option 4 the text is first replaced by
                            // getHideAnswer from the fragment's model field, since the model
                            // parsed above is scoped to its own block. Values outside 1 to 4
                            // change nothing.
                            if(object.has("right_answer")){
                                int right_answer = object.getInt("right_answer");
                                switch (right_answer){
                                    case 1:
                                        txtOne.setBackgroundViewTrue();
                                        txtDefineEn.setText(txtOne.getText().toString());
                                        break;
                                    case 2:
                                        txtTwo.setBackgroundViewTrue();
                                        txtDefineEn.setText(txtTwo.getText().toString());
                                        break;
                                    case 3:
                                        txtThree.setBackgroundViewTrue();
                                        txtDefineEn.setText(txtThree.getText().toString());
                                        break;
                                    case 4:
                                        txtFour.setBackgroundViewTrue();
                                        txtFour.setText(testListenModel.getHideAnswer());
                                        txtDefineEn.setText(txtFour.getText().toString());
                                        break;
                                }
                            }
                            // Example: tapping option 2 with a reply of is_success 1, is_right 0
                            // and right_answer 3 greys txtTwo, plays wrong_answer, highlights
                            // txtThree and shows its text, then moves on after timeDelay seconds.
                            startDelayWhenSelect();
                        } else {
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
        taskTogether.execute(mapDataServer);
    }
}
