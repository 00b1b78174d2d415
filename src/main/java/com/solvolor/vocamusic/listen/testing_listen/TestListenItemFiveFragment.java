/*
 * Runs one listening-test question in which the user builds a sentence from shuffled words and has
 * a server judge it. onCreateView reads the question model and timing values from the arguments,
 * creates the sound players and binds views, some of them from the host activity's layout. Word
 * picking is delegated to HelperFunctionSelectWord. Pressing check sends the chosen words with the
 * user's credentials, and the reply stores the next token and question in TestListenActivity's
 * static fields. HelperFuctionTestListen then shows right or wrong feedback, and a delay timer
 * asks the activity for the next fragment. The answer countdown is shared through
 * TestListenActivity.countDownTimerActivity, so starting or cancelling it here affects the
 * activity's copy as well.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestListenModel;
import com.solvolor.vocamusic.library_together.model.TestListenModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.HelperFuctionTestListen;
import com.solvolor.vocamusic.listen.HelperFunctionSelectWord;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

public class TestListenItemFiveFragment extends BaseFragment {

    Button btnCheck;
    ScrollView scrollView;
    RelativeLayout rlBoxReset, rlTextViewSelect, rlBoxFinish;
    LinearLayout lnRow, lnBoxResult, lnBoxListTextView, lnBoxListRow, lnBoxTop;
    TestListenModel testListenModel;
    FlowLayout lnBoxSentence;
    ArrayList<String> listStringResultTrue;
    ArrayList<String> listStringShuffe;
    TextView txtWordTrueShow;
    CountDownTimer countDownTimerActivity, countDownTimerDelay, countDownTimerShowFalseTrue;
    /**
     * Stops the answer from being sent twice. It is set after a send and cleared only when the
     * server reports is_success other than 1.
     */
    boolean isClickCheckButton = false;
    /**
     * Set by destroyObject so that a server reply arriving after the fragment is gone is dropped
     * before it touches released players or views.
     */
    boolean destroyed = false;
    /**
     * timeFirst is the answer time in seconds, time counts down from it once per tick, and
     * timeDelay is the number of seconds between feedback and the next question. The defaults hold
     * only until the arguments replace them.
     */
    int timeFirst = 15, time = 15, timeDelay = 2;
    MediaPlayer mediaPlayerTime, mediaPlayerTimeLost, mediaPlayerFail, mediaPlayerRight;
    TextView txtTime;
    ProgressBar progressBar;
    HelperFuctionTestListen helperFuctionTestListen;
    CircularProgressBar progressClock;
    RelativeLayout rlBoxFalse, rlBoxTrue;
    HelperFunction helperFunction;
    HelperFunctionSelectWord helperFunctionSelectWord;
    String songId = "";
    String token = "";
    /**
     * Width value from the arguments. It is raised to at least 348 and turned into the word
     * padding in initDataForFragment.
     */
    int distance = 348;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_listen_item_five_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle bundle = this.getArguments();
        // The question model decides the whole setup. Without it, the user is logged out and the
        // bare inflated view is returned.
        testListenModel = (TestListenModel) bundle.getSerializable("TEST_LISTEN_MODEL");
        if (testListenModel != null) {
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            distance = bundle.getInt("distance", 348);
            time = timeFirst;
            // MediaPlayer.create returns a new prepared player. create can return null, which is
            // why later calls check for null.
            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            // Keeps a local reference to the activity's static timer so the check button and the
            // delay timer can stop the running countdown.
            countDownTimerActivity = TestListenActivity.countDownTimerActivity;
            addControls(view);
            // Built after addControls because it needs the feedback boxes bound from the activity
            // layout.
            helperFuctionTestListen = new HelperFuctionTestListen(mActivity, testListenModel, rlBoxTrue, rlBoxFalse, rlBoxFinish, null, countDownTimerShowFalseTrue);

            // Must follow addControls, since it configures progressClock, txtTime and btnCheck and
            // passes the bound layouts to the word helper.
            initDataForFragment();

            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    private void addEvents() {

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickCheckButton) {
                    // The answer is only sent once the number of selected words equals the number
                    // of words in the expected sentence; otherwise a toast asks for more words and
                    // nothing else happens. Without a connection only a message is shown.
                    if (helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size() != listStringResultTrue.size()) {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_select_not_enought_word), Toast.LENGTH_SHORT).show();
                    } else if (!new ConnectionDetector(mActivity).isConnectingToInternet()) {
                        HelperFunction.connectionMessage(mActivity);
                    } else {
                        btnCheck.setEnabled(false);
                        // Builds the answer in slot order. Each selected slot's link id indexes
                        // the word list, so slots holding "I", "love" and "you" give the answer
                        // "I_love_you".
                        ArrayList<String> strings = new ArrayList<String>();
                        for (int i = 0; i < helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size(); i++) {
                            strings.add(helperFunctionSelectWord.getListTextView().get(helperFunctionSelectWord.getListTextViewEmpty().get(i).getLinkIdTextView()).getText().toString());
                        }
                        // Stops the countdown so time does not run out while the server reply is
                        // pending.
                        if (countDownTimerActivity != null) {
                            countDownTimerActivity.cancel();
                        }
                        helperFunctionSelectWord.addListText();
                        checkTesting(token, TextUtils.join("_", strings));

                        if (mActivity instanceof TestListenActivity) {
                            ((TestListenActivity) mActivity).pauseVideo();
                        }
                        // Locks the button until the reply either moves on or re-enables it.
                        isClickCheckButton = true;
                        btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);

                    }
                }
            }
        });
    }

    private void addControls(View view) {
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        rlBoxReset = (RelativeLayout) view.findViewById(R.id.rlBoxReset);
        rlTextViewSelect = (RelativeLayout) view.findViewById(R.id.rlTextViewSelect);
        lnRow = (LinearLayout) view.findViewById(R.id.lnRow);
        lnBoxResult = (LinearLayout) view.findViewById(R.id.lnBoxResult);
        lnBoxSentence = (FlowLayout) view.findViewById(R.id.lnBoxSentence);
        lnBoxListTextView = (LinearLayout) view.findViewById(R.id.lnBoxListTextView);
        lnBoxListRow = (LinearLayout) view.findViewById(R.id.lnBoxListRow);
        rlBoxFinish = (RelativeLayout) view.findViewById(R.id.rlBoxFinish);
        lnBoxResult = (LinearLayout) view.findViewById(R.id.lnBoxResult);
        lnBoxTop = (LinearLayout) view.findViewById(R.id.lnBoxTop);
        // These four views belong to the activity rather than the fragment view, so they outlive
        // this question and are looked up on mActivity.
        rlBoxTrue = (RelativeLayout) mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = (RelativeLayout) mActivity.findViewById(R.id.rlBoxFalse);
        txtTime = (TextView) mActivity.findViewById(R.id.txtTime);
        progressClock = (CircularProgressBar) mActivity.findViewById(R.id.progressClock);
        lnBoxResult = (LinearLayout) view.findViewById(R.id.lnBoxResult);
        txtWordTrueShow = (TextView) view.findViewById(R.id.txtWordTrueShow);
        txtWordTrueShow.setText(testListenModel.getSampleContent());
        // Hides right/wrong feedback that may still be visible from the previous question.
        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        txtTime.setText(timeFirst + "");
    }

    private void initDataForFragment() {
        // Resets the shared clock to white and zero, because the previous question's final seconds
        // turned it red.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        progressClock.setProgress(0f);
        btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);

        listStringResultTrue = new ArrayList<String>();
        listStringResultTrue = testListenModel.getLyricShuffle();

        listStringShuffe = new ArrayList<String>();
        listStringShuffe = testListenModel.getLyricShuffle();

        // Example: distance 400 gives padding 119 + 52/2 = 145. A distance of 300 is raised to 348
        // and gives 119. Integer division makes 349 also give 119.
        if (distance < 348) {
            distance = 348;
        }
        int padding = 119 + (distance - 348) / 2;
        helperFunctionSelectWord = new HelperFunctionSelectWord(mActivity, lnRow, lnBoxListTextView, lnBoxListRow, btnCheck, lnBoxSentence, scrollView, rlTextViewSelect, listStringResultTrue, listStringShuffe, padding);

    }

    public void startCountDownTimerAtFragment() {
        if (countDownTimerActivity != null) countDownTimerActivity.cancel();
        // Runs for answer time plus delay, ticking once a second. With 15 and 2, that is 17000 ms,
        // so time can go below zero in the delay part, which the check below keeps off the label.
        TestListenActivity.countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                time--;
                if (time >= 0) {
                    txtTime.setText("" + (time));
                }
                // Percentage of time used. With timeFirst 15 and time 12, the result is (3*100)/15
                // = 20. Once time is negative, the value goes past 100.
                progressClock.setProgress(((timeFirst - time) * 100) / timeFirst);
                // A tick plays each second while 6 or more seconds remain. From 5 down to 0, a
                // different sound plays and the clock and label turn red.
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

            public void onFinish() {
            }
        }.start();
        // Stored both in the activity's static field and locally, so either side can cancel the
        // same timer.
        countDownTimerActivity = TestListenActivity.countDownTimerActivity;
    }

    /**
     * Stops the answer countdown and any earlier delay, then waits timeDelay seconds (2 gives 2000
     * ms) before asking the activity for the next fragment.
     */
    private void startDelayWhenSelect() {
        if (countDownTimerActivity != null)
            countDownTimerActivity.cancel();
        if (countDownTimerDelay != null)
            countDownTimerDelay.cancel();
        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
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
     * Cancels the pending move to the next question while the fragment is paused. resumeObject
     * starts it again.
     */
    public void pauseObject() {
        if (countDownTimerDelay != null)
            countDownTimerDelay.cancel();
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);

        }
    }

    /**
     * Timers are cancelled before the players are released so no tick tries to start a released
     * player; a later reply is ignored.
     */
    public void destroyObject() {
        destroyed = true;
        if (countDownTimerActivity != null)
            countDownTimerActivity.cancel();
        if (countDownTimerDelay != null)
            countDownTimerDelay.cancel();
        if (mediaPlayerFail != null)
            mediaPlayerFail.release();
        if (mediaPlayerRight != null)
            mediaPlayerRight.release();
        if (mediaPlayerTimeLost != null)
            mediaPlayerTimeLost.release();
        if (mediaPlayerTime != null)
            mediaPlayerTime.release();
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);

        }
    }

    /**
     * CountDownTimer.start restarts from the full length, so after a pause the whole delay is
     * waited again rather than only the time that was left.
     */
    public void resumeObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
            countDownTimerDelay.start();
        }
    }

    //<editor-fold desc="CHECK TRUE FALSE">
    private void checkTesting(String strToken, String answer) {

        if (!new ConnectionDetector(mActivity).isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
        }
        Config config = new Config();
        HashMap<String, String> hashMapUser = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("urlCallService", "https://musicapp.example/check-testing-listen");//truyền đường dẫn để thư viện TaskTogether tải về dữ liệu
        // The user id and login token come from the values saved in shared preferences by
        // HelperFunction.
        params.put("user_id", hashMapUser.get("user_id"));
        params.put("login_token", hashMapUser.get("login_token"));
        params.put("song_id", songId);
        params.put("token", strToken);
        params.put("answer", answer);
        // The question type tells the server which kind of question the answer belongs to.
        params.put("type", String.valueOf(testListenModel.getQuestionType()));

        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {

            @Override
            public void dataDownloadedSuccessfully(String data) {
                if (destroyed) {
                    return;
                }
                try {
                    // This local token shadows the fragment's token field. The new value is passed
                    // on only through TestListenActivity.token.
                    String token = "";
                    JSONObject jsonObject = new JSONObject(data);
                    // The result is only shown when is_success is 1; otherwise the button is
                    // enabled again so the answer can be sent once more.
                    if (jsonObject.has("is_success") && jsonObject.getInt("is_success") == 1) {

                        if (jsonObject.has("token")) {
                            token = jsonObject.getString("token");
                            // The next request uses the token from this reply, so it is written
                            // where the activity can pass it to the next fragment.
                            TestListenActivity.token = token;
                        }

                        if (jsonObject.has("learning_data")) {
                            String json = jsonObject.getString("learning_data");
                            // The next question is appended to the activity's shared list only
                            // when learning_data passes isJSONValid. Otherwise no question is
                            // added from this reply.
                            if (isJSONValid(json)) {
                                HelperTestListenModel helperTestListenModel = new HelperTestListenModel();
                                TestListenModel testListenModel = helperTestListenModel.getListenSelectWordModel(json);
                                TestListenActivity.listTestListen.add(testListenModel);
                            }
                        }

                        // An is_right value of 0 means the answer was wrong, and any other value
                        // counts as right. A missing is_right throws here and falls through to the
                        // catch below.
                        int check = jsonObject.getInt("is_right");
                        if (check == 0) {
                            helperFuctionTestListen.selectSententceTrueWhenSelectFalseTypeFive(helperFunctionSelectWord.getArrayStringResultSelect(), txtTime, timeFirst, lnBoxListRow, rlTextViewSelect);
                            if (mediaPlayerFail != null) {
                                mediaPlayerFail.start();
                            }
                        } else {
                            helperFuctionTestListen.selectSententceTrueWhenSelectTrueTypeFive(helperFunctionSelectWord.getArrayStringResultSelect(), txtTime, timeFirst, lnBoxListRow, rlTextViewSelect);
                            if (mediaPlayerRight != null) {
                                mediaPlayerRight.start();
                            }
                        }
                        // Both outcomes wait the same delay before moving on, so the feedback
                        // stays visible for timeDelay seconds.
                        startDelayWhenSelect();
                    } else {
                        isClickCheckButton = false;
                        btnCheck.setEnabled(true);
                    }

                } catch (JSONException e) {
                    // A parse error is only printed. The button stays disabled and
                    // isClickCheckButton stays true, so no further send is possible from this
                    // fragment.
                    e.printStackTrace();
                }
            }
        });
        // Starts the request. Nothing here waits for the reply, and the button remains locked in
        // the meantime.
        taskTogether.execute(params);
    }


//</editor-fold>

}
