/*
 * Runs one timed, type-in question of a lyric test. It reads the question model and timing values
 * from the fragment arguments, shows the sample lyric and sentence, and counts down with tick
 * sounds while the user types. Submitting, by the keyboard's done action or by touching either
 * check button, cancels the countdown and posts the answer to a remote service. After a reply with
 * is_success equal to 1 it shows the right or wrong result. It then waits timeDelay seconds and
 * asks the host activity to move on. The countdown timer is shared with TestLyricActivity through
 * its static countDownTimerActivity field, so either side can cancel it.
 */
package com.solvolor.vocamusic.lyric.test_lyric;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeEdittext;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestLyricModel;
import com.solvolor.vocamusic.library_together.model.TestLyricModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.lyric.HelperFunctionTestLyric;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestLyricTwoFragment extends BaseFragment{
    TestLyricModel testLyricModel;
    Button btnCheckShow;
    RelativeLayout mainLayout;
    TextView txtLyic;
    CountDownTimer countDownTimerDelay;
    TextView txtTitleInput;
    WebView webView;
    CircularProgressBar progressClock;
    TextView txtTime;
    /**
     * Default answer time is 3*5+1 = 16 seconds; onCreateView replaces it from the "TIME" argument
     * whenever a model is present.
     */
    int timeFirst=3*5+1;
    int time=timeFirst;
    int timeDelay=2;
    /**
     * Total countdown length in seconds, answer time plus delay: with the defaults 16+2 = 18.
     * startDelayWhenSelect sets it to 0, so a later startCountDownTimerFragment call starts
     * nothing.
     */
    int timeStop=time+timeDelay;
    CustomizeEdittext edtAnswer;
    HelperFunctionTestLyric helperFunctionTestLyric;
    RelativeLayout rlBoxTrue;
    RelativeLayout rlBoxFalse;
    CountDownTimer countDownTimerActivity;
    CountDownTimer countDownTimerShowFalseTrue;

    Button btnCheckHide;
    boolean isOpened=false;

    HelperFunction helperFunction;

    MediaPlayer mediaPlayerTime;
    RelativeLayout rlBoxTop;

    String songId="";
    String token="";

    MediaPlayer mediaPlayerFail;
    MediaPlayer mediaPlayerRight;
    MediaPlayer mediaPlayerTimeLost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.test_lyric_two_fragment, container, false);
        helperFunction=new HelperFunction();
        Bundle bundle=getArguments();
        // Everything below depends on the model; without it no views, sounds or timers are set up
        // and the user is logged out instead.
        testLyricModel=(TestLyricModel) bundle.getSerializable("TEST_LYRIC_MODEL");
        if(testLyricModel!=null){
            // Bundle.getInt returns 0 for a missing key, so a missing "TIME" and "TIME_DELAY" give
            // timeStop 0, and no countdown starts.
            timeFirst=bundle.getInt("TIME");
            timeDelay=bundle.getInt("TIME_DELAY");
            songId=  bundle.getString("SONG_ID","");
            token=bundle.getString("TOKEN","");
            time=timeFirst;
            timeStop=time+timeDelay;

            mediaPlayerTime=MediaPlayer.create(this.mActivity,R.raw.second_tick);

            mediaPlayerTimeLost=MediaPlayer.create(this.mActivity,R.raw.clock_tick);


            mediaPlayerFail=MediaPlayer.create(this.mActivity,R.raw.wrong_answer);

            mediaPlayerRight=MediaPlayer.create(this.mActivity,R.raw.right_answer);


            // Takes over the activity's running timer so that startCountDownTimerFragment can
            // cancel it before starting this question's own countdown.
            countDownTimerActivity=TestLyricActivity.countDownTimerActivity;


            // Must run before the helper is built, because the helper receives rlBoxTrue and
            // rlBoxFalse, which addControls looks up.
            addControls(view);

            txtLyic.setText(testLyricModel.getSampleContentVi());

            helperFunctionTestLyric=new HelperFunctionTestLyric(mActivity,testLyricModel,rlBoxTrue,rlBoxFalse,countDownTimerShowFalseTrue);
            addDataForViewOfFragment();
            addEvents();
            startCountDownTimerFragment();
            setListenerToRootView();
        }
        else{
            helperFunction.logOutAndDeleteSharepreference(this.mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        btnCheckShow=view.findViewById(R.id.btnCheckShow);
        btnCheckHide=view.findViewById(R.id.btnCheckHide);
        txtTitleInput=view.findViewById(R.id.txtTitleInput);
        // The clock, the time text and the result boxes are found in the activity layout, not the
        // fragment view, so they are the same views for every question.
        progressClock=this.mActivity.findViewById(R.id.progressClock);
        txtTime=this.mActivity.findViewById(R.id.txtTime);
        txtLyic=view.findViewById(R.id.txtLyic);
        webView=view.findViewById(R.id.webView);
        edtAnswer=view.findViewById(R.id.edtAnswer);
        mainLayout=view.findViewById(R.id.mainLayout);
        helperFunction.setupUI(mainLayout,mActivity);
        rlBoxTop=view.findViewById(R.id.rlBoxTop);
        rlBoxTrue=this.mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse=this.mActivity.findViewById(R.id.rlBoxFalse);
        // Hides any right or wrong box still showing from the previous question.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

    }

    private void addDataForViewOfFragment() {
       // Resets the clock to white, because the countdown turns it red in the last seconds.
       progressClock. setColor(mActivity.getResources().getColor(R.color.colorWhite));
       txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
       helperFunctionTestLyric.addDataForTextViewSententce(webView);
    }

    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only changes the button color: green for any typed text, gray for empty.
                // processTestEnter still checks for an empty answer itself.
                if(!edtAnswer.getText().toString().equalsIgnoreCase("")){
                    btnCheckShow.setBackgroundResource(R.drawable.shape_button_song_green);
                    btnCheckHide.setBackgroundResource(R.drawable.shape_button_song_green);
                }
                else{
                    btnCheckShow.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                    btnCheckHide.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the next action, so focus stays in the field. The done
                // action submits and then returns false, so default handling still follows.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    return true;
                }
                else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    processTestEnter();
                }
                return false;
            }
        });
        btnCheckShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Submits on the finger-down event and consumes it. Every other action returns
                // false, so each touch submits once.
                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:
                        processTestEnter();
                        return true;
                }

                return false;
            }
        });
        btnCheckHide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:
                        processTestEnter();
                        return true;
                }

                return false;
            }
        });

    }

    public void processTestEnter(){
        HelperFunction.hideSoftKeyboard(mActivity);
        // The countdown is stopped before the empty check, so it is stopped even when only the
        // toast asking for an answer is shown.
        if(countDownTimerActivity!=null)
            countDownTimerActivity.cancel();
        if(edtAnswer.getText().toString().equalsIgnoreCase("")==true){
            Toast.makeText(mActivity,"Vui lòng nhập đáp án",Toast.LENGTH_SHORT).show();
        }
        else{
            // The answer is trimmed before sending; the emptiness check above uses the untrimmed
            // text.
            checkTesting(token,edtAnswer.getText().toString().trim());
        }
    }

    public  void startCountDownTimerFragment(){
        if(countDownTimerActivity!=null)
            countDownTimerActivity.cancel();
        if(countDownTimerActivity!=null)
            countDownTimerActivity.cancel();
        // Ticks come every second for timeStop seconds, so they continue through the delay window
        // after the displayed time reaches 0.
        if(timeStop>0){
            countDownTimerActivity=new CountDownTimer(timeStop*1000, 1000) {

                public void onTick(long millisUntilFinished) {


                    // Each tick takes one second off the remaining time. Progress is the elapsed
                    // share: with timeFirst 16, after 4 ticks time is 12 and progress is
                    // (16-12)*100/16 = 25.
                    time=time-1;
                    if(time>=0)
                        txtTime.setText(time+"");
                    progressClock.setProgress(((timeFirst-time)*100)/timeFirst);
                    int currentTime= time;
                    // From 6 seconds up the normal tick sound plays. From 5 down to 0 the warning
                    // sound plays and the clock and text turn red.
                    if(time>=6){
                        if(mediaPlayerTime!=null){
                            mediaPlayerTime.start();
                        }

                    }
                    else if(time<6&&time>=0){
                        mediaPlayerTimeLost.start();
                        progressClock. setColor(mActivity.getResources().getColor(R.color.colorFalseText));
                        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorFalseText));
                    }

                }

                public void onFinish() {

                }
            }.start();
            // Publishes the new timer to the activity so that it can cancel this countdown too.
            TestLyricActivity.countDownTimerActivity=countDownTimerActivity;

        }

    }


    /**
     * Ends the answer phase: stops the countdown and, after timeDelay seconds, calls the
     * activity's runVideoWhenSelect if the host is a TestLyricActivity.
     */
    private void startDelayWhenSelect(){
        timeStop=0;
        if(countDownTimerDelay!=null)
            countDownTimerDelay.cancel();

        if(countDownTimerActivity!=null)
            countDownTimerActivity.cancel();
        countDownTimerDelay=new CountDownTimer(timeDelay*1000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Cleared on finish so that onResume only restarts a delay that had not yet
                // finished.
                countDownTimerDelay=null;
                if(mActivity instanceof TestLyricActivity){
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

    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // CountDownTimer.start runs the full duration again, so a delay interrupted by a pause
        // restarts from timeDelay seconds. The question countdown is not restarted here.
        if(countDownTimerDelay!=null)
            countDownTimerDelay.start();
    }

    /**
     * Cancels the timers but keeps the countDownTimerDelay reference, which onResume uses to
     * restart the delay.
     */
    public void pauseObject() {
        if(countDownTimerDelay!=null)
            countDownTimerDelay.cancel();

        if(countDownTimerActivity!=null)
            countDownTimerActivity.cancel();

        // The result boxes are hidden only when a show timer is set.
        if(countDownTimerShowFalseTrue!=null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    public void destroyObject() {
        if(countDownTimerActivity!=null)
            countDownTimerActivity.cancel();
        if(countDownTimerDelay!=null)
            countDownTimerDelay.cancel();

        // The fail and right players are set to null after release; the response handler checks
        // for null before starting them.
        if(mediaPlayerFail!=null){
            mediaPlayerFail.release();
            mediaPlayerFail=null;
        }
        if(mediaPlayerRight!=null){
            mediaPlayerRight.release();
            mediaPlayerRight=null;
        }
        if(mediaPlayerTimeLost!=null)
            mediaPlayerTimeLost.release();
        if(mediaPlayerTime!=null)
            mediaPlayerTime.release();
        if(countDownTimerShowFalseTrue!=null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the answer with the stored user id and login token, the song id, the question token
     * and the question type. The response is handled asynchronously in the listener.
     */
    private void checkTesting(String token,String answer) {
        boolean isConnectingToInternet;
        ConnectionDetector connectionDetector=new ConnectionDetector(mActivity);
        isConnectingToInternet=connectionDetector.isConnectingToInternet();
        // When offline, a connection message is shown, but the request below is still built and
        // executed.
        if(isConnectingToInternet==false){
            HelperFunction.connectionMessage(mActivity);
        }
        Config config=new Config();
        HashMap<String,String> userInfo=helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> hashMapParams=new HashMap<>();
        hashMapParams.put("urlCallService","https://musicapp.example/check-testing-listen");
        hashMapParams.put("user_id",userInfo.get("user_id"));
        hashMapParams.put("login_token",userInfo.get("login_token"));
        hashMapParams.put("song_id",songId);
        hashMapParams.put("token",token);
        hashMapParams.put("answer",String.valueOf(answer));
        hashMapParams.put("type",String.valueOf(testLyricModel.getQuestionType()));
        TaskTogether taskGetInfoUser = new TaskTogether(this.mActivity,false);
        // The listener is attached before execute so that the response is delivered to it.
        taskGetInfoUser.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                Log.d("check_testing",data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // The response is used only when is_success is present and equals 1. Anything
                    // else only starts the delay, so the test moves on.
                    if (jsonObject.has("is_success")&&jsonObject.getInt("is_success")==1) {
                        // Stores the returned token in the activity so that the next question's
                        // request uses it.
                        if(jsonObject.has("token"))
                            TestLyricActivity.token=jsonObject.getString("token");
                        // A valid learning_data value is parsed into the next question model and
                        // appended to the activity's question list.
                        if(jsonObject.has("learning_data"))
                            if(isJSONValid(jsonObject.getString("learning_data"))==true){
                                TestLyricModel testLyricModel;
                                HelperTestLyricModel helperTestLyricModel=new HelperTestLyricModel();
                                testLyricModel=helperTestLyricModel.getTestLyricModel(jsonObject.getString("learning_data"));
                                TestLyricActivity.listTestLyric.add(testLyricModel);
                            }

                        // The correct answer from the server replaces the typed text and is passed
                        // to the result display; it stays empty when the key is absent.
                        String answerTrue="";
                        if(jsonObject.has("right_answer")){
                            edtAnswer.setText(jsonObject.getString("right_answer"));
                            answerTrue=jsonObject.getString("right_answer");
                        }
                        // An is_right value of 0 marks the answer wrong; any other value marks it
                        // right. A missing is_right makes getInt throw, which goes to the catch
                        // below and skips the delay.
                        if(jsonObject.getInt("is_right")==0){
                            helperFunctionTestLyric.enterFalse(edtAnswer,btnCheckShow,btnCheckHide,txtTime,timeFirst,answerTrue);
                            if(mediaPlayerFail!=null){
                                mediaPlayerFail.start();
                            }

                        }
                        else{
                            helperFunctionTestLyric.enterTrue(edtAnswer,btnCheckShow,btnCheckHide,txtTime,timeFirst,answerTrue);
                            if(mediaPlayerRight!=null){
                                mediaPlayerRight.start();
                            }

                        }

                        // Runs after either result is shown, so the activity moves on once the
                        // delay ends.
                        startDelayWhenSelect();
                    }
                    else{
                        startDelayWhenSelect();
                    }

                } catch (JSONException e) {
                    // Parse failures are only printed; no result is shown and no delay starts.
                    e.printStackTrace();
                }
            }

        });
        taskGetInfoUser.execute(hashMapParams);
    }

    public void setListenerToRootView() {
    }
}
