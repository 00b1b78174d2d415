/*
 * Runs one question of a timed listening test in which the learner puts up to four shuffled
 * sentence pieces into order. The shuffled pieces fill the option boxes. Tapping a box writes its
 * number into the next numbered circle and appends its text to listResultUserSelect; tapping a
 * filled circle undoes that. Check is accepted once enough pieces are chosen: it stops the shared
 * countdown and sends the pieces to the server joined by "_". On a successful reply
 * HelperFuctionTestListen marks the answer, a sound plays, and after timeDelay seconds
 * TestListenActivity is asked for the next fragment. The countdown timer, token and question list
 * are static fields of TestListenActivity, and the lifecycle callbacks stop or release the timers
 * and sounds.
 */
package com.solvolor.vocamusic.listen.testing_listen;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListenCircleSelect;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestListenModel;
import com.solvolor.vocamusic.library_together.model.TestListenModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.HelperFuctionTestListen;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TestListenItemSixFragment extends BaseFragment{
    HelperFunction helperFunction;
    TestListenModel testListenModel;
    ArrayList<String> listParagraph;
    ArrayList<String> listParagraphShuffle;
    /**
     * The circles and boxes are stored in the fixed order one to four, so index i of
     * listCircleNumber and index i of listRelativeSelect refer to the same slot.
     */
    ArrayList<CustomizeTextViewListenCircleSelect> listCircleNumber;
    ArrayList<RelativeLayout> listRelativeSelect;
    /**
     * Holds the chosen piece texts in the order they were added, and this order is what gets sent.
     * It is replaced by a new list in initDataForFragmentAndEventForView.
     */
    ArrayList<String> listResultUserSelect = new ArrayList<>();
    boolean isAnwserYour = false;
    /**
     * timeFirst is the full answer time in seconds, and time counts down from it on each tick. The
     * defaults are overwritten from the arguments, where getInt yields 0 for a missing key.
     */
    int timeFirst = 15;
    int time = 15;
    int timeDelay = 2;
    String songId = "";
    String token = "";

    Button btnCheck;
    CircularProgressBar progressClock;
    RelativeLayout rlBoxTrue, rlBoxFalse, rlBoxTop, rlBoxQuestion, rlBoxFinish, rlBoxSelectOne, rlBoxSelectTwo, rlBoxSelectThree, rlBoxSelectFour;
    TextView txtWordTrueShow, txtTime;
    CustomizeTextViewListenCircleSelect txtCircleOne, txtCircleTwo, txtCircleThree, txtCircleFour;
    HelperFuctionTestListen helperFuctionTestListen;

    MediaPlayer mediaPlayerTime, mediaPlayerTimeLost, mediaPlayerRight, mediaPlayerFail ;
    /**
     * countDownTimerActivity is the same object as the static
     * TestListenActivity.countDownTimerActivity, so either side can cancel it. countDownTimerDelay
     * waits before the next question is requested.
     */
    CountDownTimer countDownTimerActivity, countDownTimerShowFalseTrue, countDownTimerDelay;
    /**
     * Set in destroyObject. The server callback checks it so it does nothing once the fragment is
     * destroyed.
     */
    boolean destroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_listen_item_six_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle bundle = getArguments();
        // Without a TestListenModel in the arguments, no view setup happens and the user is logged
        // out instead.
        testListenModel = (TestListenModel) bundle.getSerializable("TEST_LISTEN_MODEL");
        if(testListenModel != null){

            // The timing values and the request fields come from the arguments. time starts equal
            // to timeFirst and is not reset anywhere else in this class.
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            time = timeFirst;
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");

            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            // Takes over the timer the activity may already be running, so checkTrueOrFalse can
            // cancel it even if this fragment never started one.
            countDownTimerActivity =  TestListenActivity.countDownTimerActivity;

            // The order matters: addControls finds the views, the next call fills listParagraph
            // and wires the listeners, and only then can addTextViewForFragment read
            // listParagraph.
            addControls(view);
            initDataForFragmentAndEventForView();
            addTextViewForFragment();
        }else{
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    /**
     * Builds the correct sentence from listParagraph by joining its pieces with single spaces, and
     * makes box i and circle i visible for each piece. For example, ["a","b","c"] gives "a b c"
     * and shows boxes and circles one to three. Indices of 4 and above match no case, so no
     * further boxes appear. It also resets the clock display to 0 progress and timeFirst.
     */
    private void addTextViewForFragment(){

        String word = "";
        for(int i = 0; i < listParagraph.size(); i++){
            if(i != (listParagraph.size()-1)){
                word += listParagraph.get(i) + " ";
            }
            else{
                word += listParagraph.get(i);
            }
            switch (i){
                case 0:
                    rlBoxSelectOne.setVisibility(View.VISIBLE);
                    txtCircleOne.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    rlBoxSelectTwo.setVisibility(View.VISIBLE);
                    txtCircleTwo.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    rlBoxSelectThree.setVisibility(View.VISIBLE);
                    txtCircleThree.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    rlBoxSelectFour.setVisibility(View.VISIBLE);
                    txtCircleFour.setVisibility(View.VISIBLE);
                    break;
            }
        }
        txtWordTrueShow.setText(word);
        progressClock.setProgress(0);
        txtTime.setText(timeFirst+"");
    }

    /**
     * Looks up this fragment's views in its own layout. It takes the clock, the time text and the
     * right/wrong boxes from the activity, because those live outside the fragment.
     */
    private void addControls(View view) {
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        txtCircleOne = (CustomizeTextViewListenCircleSelect) view.findViewById(R.id.txtCircleOne);
        txtCircleTwo = (CustomizeTextViewListenCircleSelect) view.findViewById(R.id.txtCircleTwo);
        txtCircleThree = (CustomizeTextViewListenCircleSelect) view.findViewById(R.id.txtCircleThree);
        txtCircleFour = (CustomizeTextViewListenCircleSelect) view.findViewById(R.id.txtCircleFour);

        rlBoxTop = (RelativeLayout) view.findViewById(R.id.rlBoxTop);
        rlBoxQuestion = (RelativeLayout) view.findViewById(R.id.rlBoxQuestion);
        rlBoxFinish = (RelativeLayout) view.findViewById(R.id.rlBoxFinish);
        rlBoxSelectOne = (RelativeLayout)  view.findViewById(R.id.rlBoxSelectOne);
        rlBoxSelectTwo = (RelativeLayout) view.findViewById(R.id.rlBoxSelectTwo);
        rlBoxSelectThree = (RelativeLayout) view.findViewById(R.id.rlBoxSelectThree);
        rlBoxSelectFour = (RelativeLayout) view.findViewById(R.id.rlBoxSelectFour);
        txtWordTrueShow = (TextView) view.findViewById(R.id.txtWordTrueShow);
        rlBoxFinish = (RelativeLayout) view.findViewById(R.id.rlBoxFinish);

        // Views owned by the activity
        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);
        // The right/wrong result boxes start hidden for each new question.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);

        // Groups the circles and boxes into lists so the click handlers can walk them by index.
        listCircleNumber = new ArrayList<>();
        listRelativeSelect = new ArrayList<>();
        listCircleNumber.add(txtCircleOne);
        listCircleNumber.add(txtCircleTwo);
        listCircleNumber.add(txtCircleThree);
        listCircleNumber.add(txtCircleFour);
        listRelativeSelect.add(rlBoxSelectOne);
        listRelativeSelect.add(rlBoxSelectTwo);
        listRelativeSelect.add(rlBoxSelectThree);
        listRelativeSelect.add(rlBoxSelectFour);
    }

    /**
     * Resets the shared clock to white, builds the helper that later shows the result, fills the
     * boxes with the shuffled pieces and attaches the box, circle and Check listeners.
     */
    private void initDataForFragmentAndEventForView(){

        // init progress
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        progressClock.setProgress(0);
        txtTime.setText(timeFirst+"");

        // init lib
        helperFuctionTestListen = new HelperFuctionTestListen(mActivity, testListenModel, rlBoxTrue, rlBoxFalse, rlBoxFinish, rlBoxQuestion, countDownTimerShowFalseTrue);

        // Init data
        listResultUserSelect = new ArrayList<>();
        // listParagraph holds the pieces in their true order, listParagraphShuffle the order the
        // boxes show. Their size sets how many option boxes are visible and how many selections
        // Check requires.
        listParagraph = testListenModel.getParagraph();

        listParagraphShuffle = testListenModel.getParagraphShuffle();
        // Each shuffled piece goes into child 1 (the text) of box i. Child 0 holds the box's
        // number, so listParagraphShuffle must have no more entries than the four boxes in
        // listRelativeSelect.
        for(int i = 0; i < listParagraphShuffle.size(); i++){
            ((TextView)listRelativeSelect.get(i).getChildAt(1)).setText(listParagraphShuffle.get(i));
            listRelativeSelect.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A box is made unclickable once chosen, so a second tap on it only shows a
                    // toast and the same piece is not added twice.
                    if(v.isClickable()) {
                        v.setBackgroundResource(R.drawable.background_solid_txt_tested_default);
                        TextView txtKindNumber = (TextView) ((ViewGroup) v).getChildAt(0);
                        TextView txtName = (TextView) ((ViewGroup) v).getChildAt(1);
                        txtKindNumber.setBackgroundResource(R.drawable.shape_circle_char_gray);
                        txtName.setTextColor(mActivity.getResources().getColor(R.color.colorSelectedTextView));
                        // Walks the circles in order. The circle in state 1 takes the box's number
                        // and becomes state 2, and the first circle in state 0 after it becomes
                        // state 1, ready for the next pick. For example, states [2,1,0,0] and a
                        // tap on box "C" give [2,2 showing C,1,0].
                        for(int j = 0; j < listCircleNumber.size(); j++){
                            if(listCircleNumber.get(j).getState() == 1){
                                listCircleNumber.get(j).setState(2);
                                listCircleNumber.get(j).setText(txtKindNumber.getText());
                            }
                            if(listCircleNumber.get(j).getState() == 0) {
                                listCircleNumber.get(j).setState(1);
                                break;
                            }
                        }
                        v.setClickable(false);
                        listResultUserSelect.add(txtName.getText() + "");
                        // Check turns green only when every shuffled piece has been chosen;
                        // otherwise it stays gray.
                        if(listResultUserSelect.size() == listParagraphShuffle.size()){
                            btnCheck.setBackgroundResource(R.drawable.shape_button_song_green);
                        }else{
                            btnCheck.setBackgroundResource(R.drawable.shape_btn_check_listen_gray);
                        }
                    }else{
                        Toast.makeText(mActivity, "Bạn đã chọn rồi vui lòng chọn câu khác!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Tapping a circle in state 2 undoes that pick. The tap is matched to its box by comparing
        // the number texts, trimmed and ignoring case.
        for(int i = 0; i < listCircleNumber.size(); i++){
            listCircleNumber.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomizeTextViewListenCircleSelect txtKindNumberS = (CustomizeTextViewListenCircleSelect) v;
                    if(txtKindNumberS.getState() == 2){
                        txtKindNumberS.setState(0);
                        for(int i = 0; i < listRelativeSelect.size(); i++){
                            TextView txtKindNumber =  (TextView) listRelativeSelect.get(i).getChildAt(0);
                            TextView txtName = (TextView) listRelativeSelect.get(i).getChildAt(1);

                            // When the numbers match, the box's unselected look comes back, it
                            // becomes clickable again, and the first entry equal to its text is
                            // removed from listResultUserSelect.
                            if(txtKindNumber.getText().toString().trim().equalsIgnoreCase(txtKindNumberS.getText().toString().trim())){
                                listRelativeSelect.get(i).setBackgroundResource(R.drawable.shape_circle_step_state_one);
                                txtKindNumber.setBackgroundResource(R.drawable.shape_circle_step_state_two);
                                txtName.setTextColor(mActivity.getResources().getColor(R.color.colorChooseKind));
                                listRelativeSelect.get(i).setClickable(true);
                                listResultUserSelect.remove(txtName.getText().toString());
                                break;
                            }
                        }
                        // The freed circle shows its own position number again in place of the box
                        // number.
                        txtKindNumberS.setText(txtKindNumberS.getPosition()+"");
                        // Clears every state-1 circle and then marks the lowest state-0 circle as
                        // state 1, so the lowest free slot is filled next. For example, [2,2,1,0]
                        // with circle one tapped becomes [0,2,1,0], then [0,2,0,0], then
                        // [1,2,0,0].
                        for(int i = 0; i < listCircleNumber.size(); i++) {
                            if(listCircleNumber.get(i).getState() == 1){
                                listCircleNumber.get(i).setState(0);
                            }
                        }
                        for(int i = 0; i < listCircleNumber.size(); i++) {
                            if(listCircleNumber.get(i).getState() == 0){
                                listCircleNumber.get(i).setState(1);
                                break;
                            }
                        }
                    }
                    // This runs for any circle tap, even one on a circle not in state 2, and
                    // always greys Check.
                    btnCheck.setBackgroundResource(R.drawable.shape_btn_check_listen_gray);
                }
            });
        }

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the count of chosen pieces with listParagraph. Check is disabled before
                // sending so a second tap cannot send the answer again while the request is
                // running.
                if(listResultUserSelect.size() == listParagraph.size()){
                    btnCheck.setEnabled(false);
                    // Xử lý
                    checkTrueOrFalse();
                }else{
                    Toast.makeText(mActivity, "Bạn chưa sắp xếp đủ câu!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void checkTrueOrFalse(){
        if(countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        ArrayList<String> listData = new ArrayList<>();
        for(int i = 0; i < listResultUserSelect.size(); i++){
            listData.add(listResultUserSelect.get(i).toString());
        }
        checkTesting(token, TextUtils.join("_", listData));

        if(mActivity instanceof TestListenActivity) {
            ((TestListenActivity) mActivity).pauseVideo();
        }
    }

    /**
     * Replaces any running shared timer with a new one that lasts timeFirst + timeDelay seconds
     * and ticks once per second. It stores the timer both here and in the static
     * TestListenActivity field.
     */
    public void startCountDownTimerAtFragment(){
        if(countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        TestListenActivity.countDownTimerActivity = countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay)*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // time keeps falling during the extra timeDelay ticks, but the text only shows
                // values of 0 or more. The progress goes past 100 there: with timeFirst 15, time
                // -1 gives 16*100/15 = 106.
                time--;
                if(time >=0 ) {
                    txtTime.setText(time + "");
                }
                // Integer math: with timeFirst 15 and time 12, progress is 3*100/15 = 20.
                // timeFirst must not be 0, or the division throws.
                progressClock.setProgress((((timeFirst - time) * 100) / timeFirst));
                // From 6 seconds up the normal tick sound plays. From 5 down to 0 the faster tick
                // sound plays and the clock and text turn red.
                if (time >= 6) {
                    if (mediaPlayerTime != null) mediaPlayerTime.start();
                }
                else if (time < 6 && time >= 0) {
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

    /**
     * Cancels both timers so the clock cannot keep running. After timeDelay seconds it asks
     * TestListenActivity to add the next fragment.
     */
    private void startDelayWhenSelect(){
        if(countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if(countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        countDownTimerDelay = new CountDownTimer(timeDelay*1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if(mActivity instanceof TestListenActivity){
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
     * Called from onPause. It cancels the delay timer, so a fragment paused during the delay does
     * not move on while in the background.
     */
    public void pauseObject() {
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        // Hides the shared right/wrong boxes whenever that timer exists.
        if(countDownTimerShowFalseTrue != null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * The MediaPlayers are released only here; a reply arriving later is ignored, so the sounds
     * are not used after onDestroy.
     */
    public void destroyObject(){
        destroyed = true;
        if(countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
        }
        if(mediaPlayerFail != null) {
            mediaPlayerFail.release();
        }
        if(mediaPlayerRight != null) {
            mediaPlayerRight.release();
        }
        if(mediaPlayerTimeLost != null) {
            mediaPlayerTimeLost.release();
        }
        if(mediaPlayerTime != null) {
            mediaPlayerTime.release();
        }
        if(countDownTimerShowFalseTrue != null){
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume. A CountDownTimer started again after cancel runs its full length, so
     * the wait to the next question restarts from timeDelay seconds. It does nothing before the
     * first answer, when countDownTimerDelay is still null.
     */
    public void resumeObject() {
        if(countDownTimerDelay != null){
            countDownTimerDelay.cancel();
            countDownTimerDelay.start();
        }
    }

    /**
     * Sends the answer with the user id and login token read from shared preferences, plus the
     * song id, the question token and the question type, through TaskTogether. The reply comes
     * back in the listener.
     */
    private void checkTesting(String token, String answer) {
        // With no connection only a message is shown and Check is enabled again.
        boolean isConnection = new ConnectionDetector(mActivity).isConnectingToInternet();
        if (!isConnection) {
            HelperFunction.connectionMessage(mActivity);
            btnCheck.setEnabled(true);
            return;
        }
        Config config = new Config();
        HashMap<String, String> paramsInfoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        // TaskTogether reads the service address from the urlCallService entry.
        params.put("urlCallService", "https://musicapp.example/check-testing-listen");
        params.put("user_id", paramsInfoUser.get("user_id"));
        params.put("login_token", paramsInfoUser.get("login_token"));
        params.put("song_id", songId);
        params.put("token", token);
        params.put("answer", answer);
        params.put("type", String.valueOf(testListenModel.getQuestionType()));

        TaskTogether taskGetIntroduce =  new TaskTogether(mActivity, false);
        taskGetIntroduce.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Replies after destroyObject are dropped, so the views, the helper and the
                // released MediaPlayers are not touched.
                if (destroyed) {
                    return;
                }
                JSONObject jobj_main = null;
                try {
                    jobj_main = new JSONObject(data);
                    // A reply without is_success, or one whose JSON fails to parse, changes
                    // nothing and leaves Check disabled.
                    if (jobj_main.has("is_success")) {
                        int isSuccess = jobj_main.getInt("is_success");
                        if (isSuccess == 1) {
                            if (jobj_main.has("token")) {
                                // The token from the server replaces the activity's static token
                                // for the next request.
                                TestListenActivity.token = jobj_main.getString("token");
                            }
                            if (jobj_main.has("learning_data")) {
                                // Valid learning_data is parsed into another TestListenModel and
                                // appended to the activity's static question list.
                                if(isJSONValid(jobj_main.getString("learning_data"))) {
                                    HelperTestListenModel helperTestListenModel = new HelperTestListenModel();
                                    TestListenModel testListenModel = helperTestListenModel.getListenSelectWordModel(jobj_main.getString("learning_data"));
                                    TestListenActivity.listTestListen.add(testListenModel);
                                }
                            }
                            // is_right 0 takes the wrong-answer path and any other value the
                            // right-answer path. A missing is_right throws a JSONException, which
                            // is caught below, and no delay starts.
                            if(jobj_main.getInt("is_right") == 0){
                                helperFuctionTestListen.selectSententceTrueWhenSelectFalseTypeSix(rlBoxTop, btnCheck, listResultUserSelect, txtTime, timeFirst);
                                // Fail
                                if(mediaPlayerFail != null) mediaPlayerFail.start();
                            }else{
                                helperFuctionTestListen.selectSententceTrueWhenSelectTrueTypeSix(rlBoxTop, btnCheck, listResultUserSelect, txtTime, timeFirst);
                                // Right
                                if(mediaPlayerRight != null) mediaPlayerRight.start();
                            }

                            // Only a response with is_success of 1 reaches this delay. Other
                            // responses enable Check again so the answer can be sent once more.
                            startDelayWhenSelect();
                        } else {
                            // An is_success other than 1 re-enables Check so the same answer can
                            // be sent again.
                            btnCheck.setEnabled(true);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged.
                    e.printStackTrace();
                }
            }
        });
        taskGetIntroduce.execute(params);
    }
}
