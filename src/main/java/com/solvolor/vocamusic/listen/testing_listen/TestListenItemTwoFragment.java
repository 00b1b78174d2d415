/*
 * Runs one typed-answer listening question inside TestListenActivity: it reads the question model
 * and timings from its arguments, renders the sentence into a WebView and waits for the learner to
 * type a word. Submitting through the keyboard's Done key or either check button cancels the
 * countdown, locks the inputs and posts the answer to a service; the reply marks it right or wrong
 * through HelperFuctionTestListen, plays a sound and adds the next question to the activity's
 * static list. A delay timer then asks the activity to add the next fragment. The countdown is
 * shared with the activity through a static field, and the lifecycle callbacks pause, restart or
 * release the timers and players.
 */
package com.solvolor.vocamusic.listen.testing_listen;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Build;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeEdittext;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestListenModel;
import com.solvolor.vocamusic.library_together.model.TestListenModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.HelperFuctionTestListen;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TestListenItemTwoFragment extends BaseFragment {
    WebView webView;
    CircularProgressBar progressClock;
    TextView txtTime,txtTitleInput,txtWordTrueShow;
    Button btnCheckShow,btnCheckHide;
    CustomizeEdittext edtAnswer;
    RelativeLayout rlBoxQuestion,rlBoxTrue,rlBoxFalse,rlBoxFinish,rlBoxTop,mainLayout,rlToolbar;
    ProgressBar progressBar;
    HelperFunction helperFunction;
    HelperFuctionTestListen helperFuctionTestListen;
    /**
     * Four sound players: a per-second tick, a tick for the last seconds, and the wrong and right
     * answer sounds; all are created together and released together in destroyObject.
     */
    MediaPlayer mediaPlayerTime,mediaPlayerTimeLost, mediaPlayerFail,mediaPlayerRight;
    /**
     * Set when the fragment is destroyed so a server reply that arrives later does nothing.
     */
    boolean destroyed = false;
    CountDownTimer countDownTimerActivity,countDownTimerDelay,countDownTimerShowFalseTrue;
    TestListenModel testListenModel;
    /**
     * Seconds: time counts down from timeFirst, and timeDelay is both the extra run time of the
     * countdown and the pause before the next question; the arguments replace all three.
     */
    int time = 15,timeDelay=2,timeFirst=15;
    private int currentApiVersion;
    boolean isOpened = false;
    /**
     * The token is sent with the answer, while the token from each reply is stored on the activity
     * instead.
     */
    String songId="",token="";
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_listen_item_two_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle arguments = this.getArguments();
        testListenModel = (TestListenModel) arguments.getSerializable("TEST_LISTEN_MODEL");
        // Without an activity or a question model, the user is logged out and all setup is
        // skipped, so the views, players and helper stay unset.
        if(mActivity == null || testListenModel == null){
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }else {
            // Bundle.getInt gives 0 for a missing key; TIME must be positive because the countdown
            // divides by it when it computes the progress.
            timeFirst = arguments.getInt("TIME");
            timeDelay = arguments.getInt("TIME_DELAY");
            time = timeFirst;
            songId = arguments.getString("SONG_ID","");
            token = arguments.getString("TOKEN","");
            // MediaPlayer.create returns a player already prepared, so start can be called on it
            // directly.
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            // Takes over the activity's current countdown so that a submission here can cancel it
            // even if this fragment did not start it.
            countDownTimerActivity = TestListenActivity.countDownTimerActivity;
            // Order matters: the helper needs the views found by addControls, and addDataForView
            // and addEvents use both.
            addControls(view);
            initForHelper();
            addDataForView();
            addEvents();
            setListenerToRootView();
        }

        //             hide navigation bar
        currentApiVersion = Build.VERSION.SDK_INT;
        // Hides the navigation bar in sticky immersive mode each time the view is created, even
        // when setup was skipped.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
        return view;
    }

    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text turns both check buttons green, and clearing the field turns
                // them gray again.
                if(!edtAnswer.getText().toString().equalsIgnoreCase("")){
                    btnCheckShow.setBackgroundResource(R.drawable.shape_button_song_green);
                    btnCheckHide.setBackgroundResource(R.drawable.shape_button_song_green);
                }else {
                    btnCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    btnCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for Next consumes the action, so focus does not leave the answer
                // field.
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    return true;
                }else if(actionId == EditorInfo.IME_ACTION_DONE
                        ) {
                    // Done submits just like the check buttons; returning false afterwards still
                    // lets the system handle the action as usual.
                    processTestEnter();
                    if(mActivity instanceof TestListenActivity){
                        ((TestListenActivity) mActivity).pauseVideo();
                    }
                    btnCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    btnCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }
                return false;
            }
        });
        btnCheckShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press-down event submits, so one tap sends the answer once; the other
                // events of the gesture are left unhandled.
                if(event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                processTestEnter();
                if(mActivity instanceof TestListenActivity){
                    ((TestListenActivity) mActivity).pauseVideo();
                }
                btnCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                btnCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                return true;
            }
        });
        // Same action as btnCheckShow; the two buttons swap visibility depending on whether the
        // keyboard is open.
        btnCheckHide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                processTestEnter();
                if(mActivity instanceof TestListenActivity){
                    ((TestListenActivity) mActivity).pauseVideo();
                }
                btnCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                btnCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                return true;
            }
        });
    }

    /**
     * An empty answer only shows a hint, and no connection only a message, but the countdown has
     * already been cancelled by then. Otherwise the answer locks the field and both buttons so the
     * same question cannot be sent twice.
     */
    public void processTestEnter() {
        HelperFunction.hideSoftKeyboard(mActivity);
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        // The checks run in order: empty text first, then connectivity; only when both pass are
        // the inputs locked and the request sent.
        if(edtAnswer.getText().toString().equalsIgnoreCase("")){
            Toast toast = Toast.makeText(mActivity,"Vui lòng nhập đáp án", Toast.LENGTH_SHORT);
            toast.show();
        }else if(!new ConnectionDetector(mActivity).isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
        }else {
            edtAnswer.setFocusableInTouchMode(false);
            edtAnswer.setFocusable(false);
            edtAnswer.setEnabled(false);
            btnCheckShow.setEnabled(false);
            btnCheckShow.setFocusable(false);
            btnCheckShow.setFocusableInTouchMode(false);
            btnCheckHide.setEnabled(false);
            btnCheckHide.setFocusable(false);
            btnCheckHide.setFocusableInTouchMode(false);
            checkTesting(token,edtAnswer.getText().toString());
        }
    }

    /**
     * Must run after addControls, because the helper receives the answer boxes, and the timer
     * field is passed at its current value.
     */
    private void initForHelper(){
        helperFuctionTestListen = new HelperFuctionTestListen(mActivity,testListenModel,rlBoxTrue,rlBoxFalse,rlBoxFinish,rlBoxQuestion,countDownTimerShowFalseTrue);
    }

    private void addControls(View view){
        // The toolbar, progress bar, clock, time text and right and wrong boxes come from the
        // activity layout; the remaining views come from this fragment's own layout.
        rlToolbar = mActivity.findViewById(R.id.rlToolbar);
        progressBar = mActivity.findViewById(R.id.progressBar);
        progressClock = mActivity.findViewById(R.id.progressClock);
        txtTime = mActivity.findViewById(R.id.txtTime);
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);
        txtWordTrueShow = view.findViewById(R.id.txtWordTrueShow);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        btnCheckShow = view.findViewById(R.id.btnCheckShow);
        btnCheckHide = view.findViewById(R.id.btnCheckHide);
        txtTitleInput = view.findViewById(R.id.txtTitleInput);
        webView = view.findViewById(R.id.webView);
        rlBoxQuestion = view.findViewById(R.id.rlBoxQuestion);
        rlBoxFinish = view.findViewById(R.id.rlBoxFinish);
        rlBoxTop = view.findViewById(R.id.rlBoxTop);
        // The right and wrong boxes belong to the activity, so they are hidden at the start of
        // every question.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        mainLayout = view.findViewById(R.id.mainLayout);
        helperFunction.setupUI(mainLayout,mActivity);
    }

    private void addDataForView(){
        // The clock and time text are activity views that the previous question may have turned
        // red, so they are set back to white and zero here.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));

        progressClock.setProgress(0);
        helperFuctionTestListen.addDataForTextViewSententce(webView);
        // Shows the full time before the countdown starts, and the highlighted word starts empty
        // until the reply supplies the right answer.
        txtTime.setText(timeFirst+"");
        helperFuctionTestListen.addDataForTextViewBoldTrue(txtWordTrueShow,"");
    }

    /**
     * Not called within this class; whoever calls it replaces any running countdown with a new
     * one.
     */
    public void startCountDownTimerAtFragment(){
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        // Runs for the question time plus the delay with one tick per second; for example 15 + 2
        // gives 17000 ms.
        countDownTimerActivity =  new CountDownTimer((timeFirst+timeDelay)*1000,1000) {
            @Override
            public void onTick(long l) {
                // time keeps falling during the delay part, but the text only shows values from 0
                // upward.
                time --;
                if(time >= 0){
                    txtTime.setText(time+"");
                }
                // Progress is the elapsed share in percent using integer division: with timeFirst
                // 15 and time 10, (15 - 10) * 100 / 15 = 33.
                progressClock.setProgress((timeFirst-time)*100/timeFirst);
                int perCent = time;
                // From 6 seconds up the short tick is rewound and replayed each second; from 5
                // down to 0 the other tick plays and the clock and text turn red.
                if(time >= 6){
                    //Normal
                    if(mediaPlayerTime != null){
                        if(mediaPlayerTime.isPlaying()){
                            mediaPlayerTime.pause();
                            mediaPlayerTime.seekTo(0);
                        }
                        mediaPlayerTime.start();
                    }
                }else if(time < 6 && time >= 0){
                    //Overtime
                    mediaPlayerTimeLost.start();
                    progressClock.setColor(mActivity.getResources().getColor(R.color.colorFalseText));
                    txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                }
            }
            @Override
            public void onFinish() {

            }
        }.start();
        // Stores the new timer on the activity so the activity and the next fragment can cancel
        // it.
        TestListenActivity.countDownTimerActivity = countDownTimerActivity;
    }

    /**
     * Called after a reply has been shown: it stops the countdown and, after timeDelay seconds
     * (2000 ms for 2), asks the activity to add the next question.
     */
    private void startDelayWhenSelect(){
        if(countDownTimerDelay!=null){
            countDownTimerDelay.cancel();
        }
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay*1000,1000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                // Only a TestListenActivity can add the next question; any other host leaves the
                // fragment on screen.
                if(mActivity instanceof TestListenActivity){
                    ((TestListenActivity) mActivity).addFragmentNext();
                }
            }
        }.start();
    }

    /**
     * 0 hides the top box and any other value shows it; the null check covers calls made before
     * the views are found or when setup was skipped.
     */
    public void showHideBoxTop(int hide){
        if(rlBoxTop !=null){
            if(hide == 0){
                rlBoxTop.setVisibility(View.GONE);
            }else {
                rlBoxTop.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setListenerToRootView(){
        // The gap between the window root's height and the content view's height serves as the
        // keyboard height.
        final View activityRootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100){ // a large height difference is taken to mean the keyboard is shown
                    // isOpened makes the views switch only when the keyboard state changes, not on
                    // every layout pass.
                    if(!isOpened){
                        txtTitleInput.setVisibility(View.GONE);
                        btnCheckShow.setVisibility(View.GONE);
                        btnCheckHide.setVisibility(View.VISIBLE);
                        rlToolbar.setVisibility(View.GONE);
                    }
                    isOpened = true;
                }else if(isOpened){
                    //Keyboard hidden: restore the input title, check button and toolbar
                    txtTitleInput.setVisibility(View.VISIBLE);
                    btnCheckShow.setVisibility(View.VISIBLE);
                    btnCheckHide.setVisibility(View.GONE);
                    rlToolbar.setVisibility(View.VISIBLE);
                    isOpened = false;
                }
            }
        });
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
     * Pausing stops the delay timer and the answer boxes but leaves the main countdown running.
     */
    public void pauseObject(){
        if(countDownTimerDelay!=null){
            countDownTimerDelay.cancel();
        }
        if(countDownTimerShowFalseTrue!=null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Releases all four players; after this they must not be started again, so any pending timer
     * that could reach them is cancelled first and a later reply is ignored.
     */
    public void destroyObject(){
        // Set first so that a reply still in flight returns at once instead of using the released
        // players.
        destroyed = true;
        if(countDownTimerActivity != null){
            countDownTimerActivity.cancel();
        }
        if(countDownTimerDelay!=null){
            countDownTimerDelay.cancel();
        }
        if(mediaPlayerFail!=null){
            mediaPlayerFail.release();
        }
        if(mediaPlayerRight!=null){
            mediaPlayerRight.release();
        }
        if(mediaPlayerTimeLost!=null){
            mediaPlayerTimeLost.release();
        }
        if(mediaPlayerTime!=null){
            mediaPlayerTime.release();
        }

        if(countDownTimerShowFalseTrue!=null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * CountDownTimer.start restarts from the full length, so after a resume the delay begins again
     * with the whole timeDelay.
     */
    public void resumeObject(){
        if(countDownTimerDelay!=null){
            countDownTimerDelay.cancel();
            countDownTimerDelay.start();
        }
    }


    /**
     * Posts the answer together with the stored user id and login token, the song id, the question
     * token and the question type.
     */
    private void checkTesting(String token, String answer){
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isConnection = connectionDetector.isConnectingToInternet();
        if(isConnection == false) {
            HelperFunction.connectionMessage(mActivity);
        }
        Config config = new Config();
        HashMap<String, String> dataSharedPreference = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> param = new HashMap<>();
        param.put("urlCallService","https://service.example/check-testing-listen");
        param.put("user_id", dataSharedPreference.get("user_id"));
        param.put("login_token", dataSharedPreference.get("login_token"));
        param.put("song_id", songId);
        param.put("token", token);
        param.put("answer", String.valueOf(answer));
        param.put("type", String.valueOf(testListenModel.getQuestionType()));
        TaskTogether retrieve = new TaskTogether(mActivity, false);
        retrieve.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Ignores the reply once the fragment is destroyed, because its players have been
                // released.
                if(destroyed){
                    return;
                }
                try {
                    JSONObject jsonData = new JSONObject(data);
                    // check status
                    if (jsonData.has("is_success") && jsonData.getInt("is_success") == 1) {
                        if(jsonData.has("token")){
                            // The new token is kept on the activity for the next question's
                            // request.
                            TestListenActivity.token = jsonData.getString("token");
                        }
                        // The next question comes inside this reply and is appended to the
                        // activity's list, which is why the answer check also drives the move to
                        // the next question.
                        if(jsonData.has("learning_data")&& isJSONValid(jsonData.getString("learning_data"))){
                            HelperTestListenModel helperTestListenModel = new HelperTestListenModel();
                            TestListenModel testListenModel = helperTestListenModel.getListenSelectWordModel(jsonData.getString("learning_data"));
                            TestListenActivity.listTestListen.add(testListenModel);
                        }
                        jsonData.has("is_right");
                        // getInt throws if is_right is missing, and that lands in the catch below;
                        // 0 means wrong and any other value means right.
                        if(jsonData.getInt("is_right") == 0){
                            // false
                            helperFuctionTestListen.enterFalse(edtAnswer,btnCheckShow,btnCheckHide,txtTime,timeFirst);
                            if(mediaPlayerFail != null){
                                mediaPlayerFail.start();
                            }
                        }else {
                            // true
                            helperFuctionTestListen.enterTrue(edtAnswer,btnCheckShow,btnCheckHide,txtTime,timeFirst);
                            if(mediaPlayerRight != null){
                                mediaPlayerRight.start();
                            }
                        }
                        if(jsonData.has("right_answer")){
                            // The typed text is replaced with the server's right answer, which is
                            // also shown highlighted.
                            edtAnswer.setText(jsonData.getString("right_answer"));
                            helperFuctionTestListen.addDataForTextViewBoldTrue(txtWordTrueShow,jsonData.getString("right_answer"));
                        }
                        // Starts the pause before the next question whether the answer was right
                        // or wrong.
                        startDelayWhenSelect();

                    }else {
                        // A reply without success unlocks the field and both buttons so that the
                        // answer can be sent again.
                        edtAnswer.setEnabled(true);
                        edtAnswer.setFocusable(true);
                        edtAnswer.setFocusableInTouchMode(true);
                        btnCheckShow.setEnabled(true);
                        btnCheckShow.setFocusable(true);
                        btnCheckShow.setFocusableInTouchMode(true);
                        btnCheckHide.setEnabled(true);
                        btnCheckHide.setFocusable(true);
                        btnCheckHide.setFocusableInTouchMode(true);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only printed.
                    e.printStackTrace();
                }
            }
        });
        retrieve.execute(param);
    }
}
