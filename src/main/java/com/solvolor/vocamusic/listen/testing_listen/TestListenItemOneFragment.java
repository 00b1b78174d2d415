/*
 * Shows one listening question with four answer choices, a countdown clock and tick sounds, and
 * checks the chosen answer with the server. onCreateView reads the question and timing from the
 * arguments, binds the views, builds the helper and fills the views, in that order. The public
 * startCountDownTimerAtFragment runs the clock and shares its timer with TestListenActivity
 * through a static field. A tap disables the answers, stops the clock, pauses the video and posts
 * the answer; a successful reply updates the activity's token and question list, colours the
 * choices, plays a sound and, after timeDelay seconds, asks the activity for the next fragment.
 */
package com.solvolor.vocamusic.listen.testing_listen;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public class TestListenItemOneFragment extends BaseFragment implements View.OnClickListener {
    TestListenModel testListenModel;

    WebView webView;

    CountDownTimer countDownTimerActivity, countDownTimerDelay, countDownTimerShowFalseTrue;

    ProgressBar progressBar;
    TextView txtTime, txtWordTrueShow;
    RelativeLayout rlBoxTrue, rlBoxFalse, rlBoxQuestion, rlBoxFinish, rlBoxTop;

    CircularProgressBar progressClock;

    CustomizeTextViewListenSelect txtOne, txtTwo, txtThree, txtFour;

    // Time để đếm ngược
    int timeFirst = 15;
    /**
     * Seconds left on the clock; each tick decrements it, and the label is updated only while it
     * is 0 or more.
     */
    int time = timeFirst;
    /**
     * Seconds between showing the result and moving on; it is also added to the clock's total
     * length.
     */
    int timeDelay = 2;

    HelperFuctionTestListen helperFuctionTestListen;
    HelperFunction helperFunction;

    /**
     * songId and token come from the arguments and are sent with the answer check.
     */
    String songId = "";
    String token = "";

    // Thêm âm thanh
    MediaPlayer mediaPlayerTime, mediaPlayerRight, mediaPlayerFail, mediaPlayerTimeLost;

    // Set once the players are released, so a late server reply does not use them.
    boolean destroyedFragment = false;

    public TestListenItemOneFragment() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_listen_item_one_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        // Without a question under TEST_LISTEN_MODEL, or without an activity, the user is logged
        // out and the inflated but unfilled view is still returned.
        testListenModel = (TestListenModel) bundle.getSerializable("TEST_LISTEN_MODEL");
        if (mActivity != null && testListenModel != null){
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            // The clock starts from the passed TIME value, not from the field default of 15.
            time = timeFirst;

             // Thêm âm thanh cho page này
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);

            // Thêm âm thanh cho chọn câu sai
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);

            // Thêm âm thanh cho câu chọn đúng

            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);

            // Takes the timer the activity currently holds, so startCountDownTimerAtFragment can
            // cancel it before starting a new one.
            countDownTimerActivity = TestListenActivity.countDownTimerActivity;
            // Order matters: the helper needs the bound views, and addDataForView uses the helper.
            addControls(view);
            initForHelper();
            addDataForView();
            addEvents();

        }else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;

    }

    private void addEvents(){

        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtFour.setOnClickListener(this);
    }

    private void initForHelper(){
        // The helper receives the model and the result boxes and uses them when it marks answers
        // as right or wrong.
        helperFuctionTestListen = new HelperFuctionTestListen(
                mActivity,
                testListenModel,
                rlBoxTrue,
                rlBoxFalse,
                rlBoxFinish,
                rlBoxQuestion,
                countDownTimerShowFalseTrue
        );

    }

    private void addControls(View view) {
        // These five views are looked up in the activity layout, not in this fragment's view, so
        // they are shared with the other question fragments.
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

        webView = view.findViewById(R.id.webView);

        rlBoxQuestion = view.findViewById(R.id.rlBoxQuestion);
        rlBoxFinish = view.findViewById(R.id.rlBoxFinish);

        rlBoxTop = view.findViewById(R.id.rlBoxTop);

        // The shared right and wrong boxes start hidden for each new question.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

    }

    private void addDataForView() {
        // The shared clock may still be red from the last seconds of a previous question, so its
        // colours are reset to white.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

        helperFuctionTestListen.addDataForTextViewSententce(webView);

        txtOne.setText(testListenModel.getAnswerOne());
        txtTwo.setText(testListenModel.getAnswerTwo());
        txtThree.setText(testListenModel.getAnswerThree());
        txtFour.setText(testListenModel.getAnswerFour());

        progressClock.setProgress(0);
        txtTime.setText(timeFirst + "");

        // The word to bold is empty until the server names the right answer.
        helperFuctionTestListen.addDataForTextViewBoldTrue(txtWordTrueShow, "");

    }
    public void startCountDownTimerAtFragment() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        // The new timer is stored both here and in the static field on TestListenActivity, so
        // cancelling either reference stops the same timer. With timeFirst 15 and timeDelay 2 it
        // runs for 17000 ms, ticking every second.
        countDownTimerActivity = TestListenActivity.countDownTimerActivity = new CountDownTimer( (timeFirst + timeDelay) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                --time;
                if (time >= 0) {
                    txtTime.setText(time + "");
                }
                // Progress is the share of elapsed seconds: with timeFirst 15 and time 12, (15 -
                // 12) * 100 / 15 = 20.
                progressClock.setProgress((int) ((timeFirst - time) * 100) / timeFirst);
                int value = time;
                // From 6 seconds upward the normal tick plays; it is rewound first if still
                // playing, so every tick restarts the sound.
                if (time >= 6) {
                    if (mediaPlayerTime != null) {
                        if (mediaPlayerTime.isPlaying()){
                            mediaPlayerTime.pause();
                            mediaPlayerTime.seekTo(0);
                        }
                        mediaPlayerTime.start();
                    }
                }else if(time < 6 && time >= 0){
                    if (mediaPlayerTimeLost != null) {
                        if (mediaPlayerTimeLost.isPlaying()){
                            mediaPlayerTimeLost.pause();
                            mediaPlayerTimeLost.seekTo(0);
                        }
                        mediaPlayerTimeLost.start();
                    }
                    progressClock.setColor(mActivity.getResources().getColor(R.color.colorFalseText));
                    txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                }
            }

            @Override
            public void onFinish() {}
        };
        countDownTimerActivity.start();

    }
    /**
     * All four answers are disabled first, so only one answer is sent per question; without a
     * connection nothing is sent, and a reply that is not a success enables them again.
     */
    public void onClick(View v) {
        // Without a connection only a message is shown and the answers stay enabled, so the user
        // can tap again.
        if (!(new ConnectionDetector(mActivity).isConnectingToInternet())) {
            HelperFunction.connectionMessage(mActivity);
            return;
        }
        txtOne.setEnabled(false);
        txtTwo.setEnabled(false);
        txtThree.setEnabled(false);
        txtFour.setEnabled(false);

        // The tapped view's id selects the answer number 1 to 4 that is sent to the server.
        if (v.getId() == txtOne.getId()) {
            eventCheckAnswer(v, 1);
        }else if(v.getId() == txtTwo.getId()) {
            eventCheckAnswer(v, 2);
        }else if(v.getId() == txtThree.getId()) {
            eventCheckAnswer(v, 3);
        }else if(v.getId() == txtFour.getId()) {
            eventCheckAnswer(v, 4);
        }

    }

    private void eventCheckAnswer(View v, int number){
        // The clock is stopped as soon as an answer is chosen, before the server replies.
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }

        checkTesting(token, number); // Check câu trả lời ngay

        if (mActivity instanceof TestListenActivity){
            ((TestListenActivity) mActivity).pauseVideo();
        }
    }

    // Dừng thời gian hiện câu trả lời và chọn
    private void startDelayWhenSelect() {
        // Both timers are cancelled first, so only one delay runs and the clock cannot tick during
        // it.
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                // When the delay ends the activity is asked to show the next question; no timer is
                // restarted here.
                if (mActivity instanceof TestListenActivity){
                    ((TestListenActivity) mActivity).addFragmentNext();
                }

            }
        };
        countDownTimerDelay.start();
    }
    public void showHideBoxTop(int status){
        if (rlBoxTop != null){
            // Status 0 hides the top box and any other value shows it; nothing happens before the
            // views are bound.
            if (status == 0){
                rlBoxTop.setVisibility(View.GONE);
            }else {
                rlBoxTop.setVisibility(View.VISIBLE);
            }
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyObject sets destroyedFragment and releases the media players after the lifecycle
        // call.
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
    public void  pauseObject(){
        // Pausing cancels the delay to the next question and any result-box timer; the main clock
        // is not cancelled here.
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        // Show box true và false ở sentence
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }

    }

    public void  destroyObject(){
        // The flag is set first so a server reply arriving later skips all view and sound work.
        destroyedFragment = true;
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        // Trả bộ nhớ để chạy âm thanh
        if (mediaPlayerFail != null){
            mediaPlayerFail.release();
        }
        if (mediaPlayerRight != null){
            mediaPlayerRight.release();
        }
        if (mediaPlayerTimeLost != null){
            mediaPlayerTimeLost.release();
        }
        if (mediaPlayerTime != null){
            mediaPlayerTime.release();
        }

        // Show box true và false ở sentence
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }

    }

    public void  resumeObject(){
        // CountDownTimer.start restarts from its full length, so after a resume the delay runs the
        // whole timeDelay again rather than the time that was left.
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            countDownTimerDelay.start();
        }
    }
    private void checkTesting(String token, int answer){
        if (!(new ConnectionDetector(mActivity).isConnectingToInternet())) {
            HelperFunction.connectionMessage(mActivity);
        }
        Config config = new Config();
        // user_id and login_token are read from the user info stored in shared preferences.
        HashMap<String, String> redirect = helperFunction.getInfoUserIntoSharepreference(mActivity);
        String urlCallService = "https://api.example/check-testing-listen";
        HashMap<String, String> params = new HashMap<>();
        // The endpoint address travels inside the same parameter map under urlCallService.
        params.put("urlCallService", urlCallService);
        params.put("user_id", redirect.get("user_id"));
        params.put("login_token", redirect.get("login_token"));
        params.put("song_id", songId);
        params.put("token", token);
        params.put("answer", String.valueOf(answer));
        // The question type is sent with the answer number so the server can check it against the
        // matching question kind.
        params.put("type", String.valueOf(testListenModel.getQuestionType()));

        TaskTogether task = new TaskTogether(mActivity, false);
        task.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonRoot = new JSONObject(data);
                    // Nothing is shown and no delay starts unless is_success is 1; on failure the
                    // answers are enabled again while the clock stays stopped.
                    if (jsonRoot.has("is_success")) {
                        if (jsonRoot.getInt("is_success") == 1) {
                            if (jsonRoot.has("token")) {
                                // The token in the reply replaces the activity's token, for use
                                // with the following question.
                                TestListenActivity.token = jsonRoot.getString("token");
                            }

                            if (jsonRoot.has("learning_data")) {
                                if (isJSONValid(jsonRoot.getString("learning_data")) == true){
                                    HelperTestListenModel helperTestListenModel = new HelperTestListenModel();
                                    // A learning_data string that parses as JSON becomes a new
                                    // question model appended to the activity's list; this local
                                    // model is separate from the field of the same name.
                                    TestListenModel testListenModel = helperTestListenModel.getListenSelectWordModel(jsonRoot.getString("learning_data"));
                                    TestListenActivity.listTestListen.add(testListenModel);
                                }
                            }

                            // The token and list updates above still happen after destruction;
                            // only the view and sound work below is skipped.
                            if (destroyedFragment) {
                                return;
                            }
                            // is_right 0 marks the chosen answer with the wrong background and
                            // grey text before the helper updates the other choices and the clock
                            // label.
                            if (jsonRoot.getInt("is_right") == 0){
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

                                // If is_success is missing, or the JSON cannot be parsed, none of
                                // this runs and the answers stay disabled.
                                helperFuctionTestListen.selectSententceTrueWhenSelectFalse(txtOne, txtTwo, txtThree, txtFour, txtTime, timeFirst, answer);
                                // Âm thanh khi chọn câu trả sai
                                if (mediaPlayerFail != null){
                                    mediaPlayerFail.start();
                                }
                            }else {
                                helperFuctionTestListen.selectSententceTrueWhenSelectTrue(txtOne, txtTwo, txtThree, txtFour, txtTime, timeFirst, answer);
                                // Âm thanh khi chọn câu trả lời đúng
                                if (mediaPlayerRight != null){
                                    mediaPlayerRight.start();
                                }
                            }

                            // The right answer is marked separately. For example, choosing 2 with
                            // right_answer 3 leaves txtTwo grey and gives txtThree the right
                            // background, and txtThree's text becomes the bold word.
                            if (jsonRoot.has("right_answer")) {
                                switch (jsonRoot.getInt("right_answer")) {
                                    case 1:
                                        txtOne.setBackgroundViewTrue();
                                        helperFuctionTestListen.addDataForTextViewBoldTrue(txtWordTrueShow, txtOne.getText().toString());
                                        break;
                                    case 2:
                                        txtTwo.setBackgroundViewTrue();
                                        helperFuctionTestListen.addDataForTextViewBoldTrue(txtWordTrueShow, txtTwo.getText().toString());
                                        break;
                                    case 3:
                                        txtThree.setBackgroundViewTrue();
                                        helperFuctionTestListen.addDataForTextViewBoldTrue(txtWordTrueShow, txtThree.getText().toString());
                                        break;
                                    case 4:
                                        txtFour.setBackgroundViewTrue();
                                        // For the fourth choice the label text is replaced by the
                                        // model's hidden answer before it is copied into the bold
                                        // word.
                                        txtFour.setText(testListenModel.getHideAnswer());
                                        helperFuctionTestListen.addDataForTextViewBoldTrue(txtWordTrueShow, txtFour.getText().toString());
                                        break;
                                }
                            }

                            // The delay to the next question starts only after the reply has been
                            // shown.
                            startDelayWhenSelect();
                        } else {
                            // On a reply that is not a success the answers become tappable again
                            // while the clock stays stopped.
                            txtOne.setEnabled(true);
                            txtTwo.setEnabled(true);
                            txtThree.setEnabled(true);
                            txtFour.setEnabled(true);
                        }
                    }

                } catch (JSONException e) {
                    // A parse error is only printed; the answers stay disabled and no delay
                    // starts.
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);

    }

}
