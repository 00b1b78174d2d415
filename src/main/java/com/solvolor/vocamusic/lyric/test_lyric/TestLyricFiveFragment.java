/*
 * Runs one word-ordering lyric question with a shared countdown clock. onCreateView reads the
 * question and its timings from the arguments, binds views, builds the word-selection helper,
 * wires the check button and starts the clock, in that order. Pressing check joins the chosen
 * words, stops the clock and posts the answer. The reply stores a new token and any next question
 * in TestLyricActivity's static fields, then shows a right or wrong result through
 * HelperFunctionTestLyric. After timeDelay seconds the activity is told to move on. The clock and
 * the result views belong to the activity and are shared across questions.
 */
package com.solvolor.vocamusic.lyric.test_lyric;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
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

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListen;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestLyricModel;
import com.solvolor.vocamusic.library_together.model.TestLyricModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.HelperFunctionSelectWord;
import com.solvolor.vocamusic.lyric.HelperFunctionTestLyric;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONException;
import org.json.JSONObject;

public class TestLyricFiveFragment extends BaseFragment {

    HelperFunction helperFunction;

    TextView txtLyricViQuestion;//câu hỏi _ show ở trên cùng
    LinearLayout lnRow; //layout chứa hàng
    LinearLayout lnBoxListTextView;//layout chứa 1 số textview đáp án
    LinearLayout lnBoxListRow;//layout chứa 1 số hàng
    FlowLayout lnBoxSentence;//layout chứa khung đáp án
    Button btnCheck;//btn kiểm tra đáp án
    ScrollView scrollView;
    RelativeLayout rlBoxReset;
    RelativeLayout rlBoxFalse;//thông báo sai bài

    boolean isClickCheckButton = false;
    /**
     * Seconds the question can be answered, replaced by the TIME argument. time counts down from
     * it once per tick and timeDelay seconds follow it. timeStop is their sum until a reply
     * arrives, when it becomes 0 so no new clock is started.
     */
    int timeFirst = 15;
    int time = 15;
    int timeDelay = 2;
    int timeStop = timeFirst+timeDelay;

    CountDownTimer countDownTimerDelay;
    CountDownTimer countDownTimerActivity;
    CountDownTimer countDownTimerShowFalseTrue;

    TextView txtTime;

    CircularProgressBar progressClock;

    //helper

    HelperFunctionSelectWord helperFunctionSelectWord;

    HelperFunctionTestLyric helperFunctionTestLyric;

    //model
    TestLyricModel testLyricModel;
    //array list ket qua
    ArrayList<String> listStringResultTrue;
    ArrayList<String> listStringShuffe;

    RelativeLayout rlTextViewSelect;
    LinearLayout lnBoxTop;

    RelativeLayout rlBoxTrue;

    ProgressBar progressBar;

    MediaPlayer mediaPlayerTime;
    MediaPlayer mediaPlayerTimeLost;
    MediaPlayer mediaPlayerFail;
    MediaPlayer mediaPlayerRight;



    String songId = "";
    String token = "";

    /**
     * Width value from the distance argument; values under 204 are raised to 204 before the word
     * helper's spacing is derived from it.
     */
    int distance = 204;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_lyric_five_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        testLyricModel = (TestLyricModel) bundle.getSerializable("TEST_LYRIC_MODEL");
        if (testLyricModel != null) {
            timeFirst = bundle.getInt("TIME");
            timeDelay = bundle.getInt("TIME_DELAY");
            songId = bundle.getString("SONG_ID", "");
            token = bundle.getString("TOKEN", "");
            distance = bundle.getInt("distance", 204);

            // time restarts from the full length, and timeStop is recomputed because its
            // initializer used the default values 15 and 2.
            time = timeFirst;
            timeStop = timeFirst + timeDelay;

            mediaPlayerTime = MediaPlayer.create(mActivity, R.raw.second_tick);
            mediaPlayerTimeLost = MediaPlayer.create(mActivity, R.raw.clock_tick);
            mediaPlayerFail = MediaPlayer.create(mActivity, R.raw.wrong_answer);
            mediaPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
            // The activity keeps the running clock in a static field, so the clock left from the
            // previous question is picked up here and cancelled when this fragment starts its own.
            countDownTimerActivity = TestLyricActivity.countDownTimerActivity;

            // Views must be bound before the helpers and the data setup run, since those use
            // rlBoxTrue, rlBoxFalse, txtTime and progressClock.
            addControls(view);

            helperFunctionTestLyric = new HelperFunctionTestLyric(mActivity, testLyricModel, rlBoxTrue, rlBoxFalse, countDownTimerShowFalseTrue);

            initDataForFragment();

            addEvents();

            startCountDownTimerFragment();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        txtLyricViQuestion = view.findViewById(R.id.txtLyricViQuestion);
        btnCheck = view.findViewById(R.id.btnCheck);
        scrollView = view.findViewById(R.id.scrollView);
        rlBoxReset = view.findViewById(R.id.rlBoxReset);
        rlTextViewSelect = view.findViewById(R.id.rlTextViewSelect);
        lnRow = view.findViewById(R.id.lnRow);
        lnBoxSentence = view.findViewById(R.id.lnBoxSentence);
        lnBoxListTextView = view.findViewById(R.id.lnBoxListTextView);
        lnBoxListRow = view.findViewById(R.id.lnBoxListRow);
        lnBoxTop = view.findViewById(R.id.lnBoxTop);
        // These four views are found through mActivity because they sit in the activity layout,
        // not this fragment. Hiding the boxes clears any result left from the previous question.
        rlBoxTrue = mActivity.findViewById(R.id.rlBoxTrue);
        rlBoxFalse = mActivity.findViewById(R.id.rlBoxFalse);
        txtTime = mActivity.findViewById(R.id.txtTime);

        progressClock = mActivity.findViewById(R.id.progressClock);

        rlBoxTrue.setVisibility(View.GONE);
        rlBoxFalse.setVisibility(View.GONE);
        txtTime.setText(timeFirst + "");
    }

    private void initDataForFragment()

    {
        txtLyricViQuestion.setText(testLyricModel.getSampleContentVi());

        // Reset to white because the last seconds of a clock turn the clock and the number to the
        // false colour.
        progressClock.setColor(mActivity.getResources().getColor(R.color.colorWhite));
        txtTime.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
        btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);

        // Both lists end up as what getLyricShuffle returns, and the empty lists created first are
        // dropped. Their size is what the check button compares the selection against.
        listStringResultTrue = new ArrayList<String>();
        listStringResultTrue = testLyricModel.getLyricShuffle();

        listStringShuffe = new ArrayList<String>();
        listStringShuffe = testLyricModel.getLyricShuffle();

        if (distance < 204) {
            distance = 204;
        }
        // Integer spacing for the word helper: 69 at the minimum width, growing by one for every
        // two units above 204. For example, distance 300 gives (300 - 204) / 2 + 69 = 117, while
        // distance 205 gives 69.
        int bigDistance = (distance - 204) / 2 + 69;

        helperFunctionSelectWord = new HelperFunctionSelectWord(mActivity, lnRow, lnBoxListTextView, lnBoxListRow, btnCheck, lnBoxSentence, scrollView, rlTextViewSelect, listStringResultTrue, listStringShuffe, bigDistance);
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking is allowed only when every word has been placed; otherwise a toast asks
                // for more words.
                if (helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size() == listStringResultTrue.size()) {
                    // Disabled so a second tap can't post the answer again while the request runs.
                    // Only the no-connection path enables it again.
                    btnCheck.setEnabled(false);
                    ArrayList<String> list = new ArrayList<>();

                    for (int i = 0; i < helperFunctionSelectWord.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        // Each slot i holds the index of the word linked to it, so words are read
                        // in slot order, giving the sentence as the user built it.
                        CustomizeTextViewListen customizeTextViewListen = helperFunctionSelectWord.getListTextViewEmpty().get(i);
                        int key = customizeTextViewListen.getLinkIdTextView();

                        list.add(helperFunctionSelectWord.getListTextView().get(key).getText().toString());
                    }
                    if (countDownTimerActivity != null) {
                        countDownTimerActivity.cancel();
                    }

                    helperFunctionSelectWord.addListText();
                    // Words are joined with underscores; for example, slots holding I, love, you
                    // send I_love_you.
                    checkTesting(token, TextUtils.join("_", list));

                    isClickCheckButton = true;
                    btnCheck.setBackgroundResource(R.drawable.shape_btn_next_prev_gray);
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_select_not_enought_word), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replaces any running clock with a one-second clock lasting timeFirst + timeDelay seconds,
     * unless timeStop is 0. Each tick updates the number, the ring and the tick sound, and the
     * clock is published to the activity.
     */
    public void startCountDownTimerFragment() {
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }

        if (timeStop > 0) {

            countDownTimerActivity = new CountDownTimer((timeFirst + timeDelay) * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // time is counted by ticks, not taken from the remaining milliseconds, so it
                    // keeps its value across restarts. During the timeDelay ticks it drops below 0
                    // and the label stays at 0.
                    time--;
                    if (time >= 0) {
                        txtTime.setText(time + "");
                    }
                    // Share of the answer time used, in percent. With timeFirst 15 and time 12 it
                    // is (15 - 12) * 100 / 15 = 20.
                    progressClock.setProgress(((timeFirst - time) * 100) / timeFirst);
                    // From 6 upward a plain tick plays. From 5 down to 0 a different tick plays,
                    // and the ring and number turn to the false colour. Negative times play
                    // nothing.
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
            // Published back to the activity so the activity and the next fragment can cancel this
            // clock.
            TestLyricActivity.countDownTimerActivity = countDownTimerActivity;

        }
    }

    /**
     * Runs after a reply arrives. Setting timeStop to 0 blocks any further clock start, both
     * timers stop, and after timeDelay seconds runVideoWhenSelect is called on the activity.
     */
    private void startDelayWhenSelect() {
        timeStop = 0;
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }

        countDownTimerDelay = new CountDownTimer(timeDelay * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Cleared before moving on so onResume won't restart a delay that has already
                // fired.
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

    @Override
    public void onPause() {
        super.onPause();
        pauseObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A delay cancelled in onPause starts again here from its full timeDelay length, since
        // CountDownTimer.start restarts the countdown. The question clock is not restarted here.
        if (countDownTimerDelay != null) {
            countDownTimerDelay.start();
        }
    }

    /**
     * Stops every timer when the fragment pauses. The result boxes are hidden only when a result
     * timer exists.
     */
    public void pauseObject() {
        if (countDownTimerDelay != null) {
            countDownTimerDelay.cancel();
        }
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the timers and frees the sound players. The answer sounds are set to null so the
     * reply handler's null checks skip them if a reply arrives after destruction.
     */
    public void destroyObject() {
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
        if (countDownTimerShowFalseTrue != null) {
            countDownTimerShowFalseTrue.cancel();
            rlBoxTrue.setVisibility(View.GONE);
            rlBoxFalse.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the joined answer together with the stored user id and login token, the song id, the
     * question token and the question type. The reply is handled in the listener.
     */
    private void checkTesting(String token, String answer) {
        final ConnectionDetector cd = new ConnectionDetector(mActivity);
        boolean isInternetPresent = cd.isConnectingToInternet();
        // With no connection a message is shown, the button is enabled again and the countdown
        // goes on; nothing is sent.
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(mActivity);
            btnCheck.setEnabled(true);
            // The clock restarts while time keeps its current value, so the number resumes where
            // it stopped, though the new timer again lasts timeFirst + timeDelay seconds.
            timeStop = time + timeDelay;
            startCountDownTimerFragment();
            return;
        }

        HashMap<String, String> infoUserIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> listPostdata = new HashMap<>();
        listPostdata.put("urlCallService", "https://musicapp.example/check-testing-listen");
        listPostdata.put("user_id", infoUserIntoSharepreference.get("user_id"));
        listPostdata.put("login_token", infoUserIntoSharepreference.get("login_token"));
        listPostdata.put("song_id", songId);
        listPostdata.put("token", token);
        listPostdata.put("answer", answer);
        listPostdata.put("type", String.valueOf(testLyricModel.getQuestionType()));

        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                Log.d("check_testing", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("is_success")) {
                        // Only a reply with is_success equal to 1 is acted on; any other reply
                        // only starts the delay, so the test moves on.
                        if (jsonObject.getInt("is_success") == 1) {
                            if (jsonObject.has("token")) {
                                // The activity keeps this token for later requests. A question
                                // parsed from a valid learning_data string is appended to the
                                // activity's list.
                                TestLyricActivity.token = jsonObject.getString("token");
                            }
                            if (jsonObject.has("learning_data") && isJSONValid(jsonObject.getString("learning_data"))) {
                                HelperTestLyricModel helperTestLyricModel = new HelperTestLyricModel();
                                TestLyricModel testLyricModel = helperTestLyricModel.getTestLyricModel(jsonObject.getString("learning_data"));
                                TestLyricActivity.listTestLyric.add(testLyricModel);
                            }
                            // Stays empty when the reply has no right_answer, and is passed to the
                            // helper either way.
                            String rightAnswer = "";
                            if (jsonObject.has("right_answer")) {
                                rightAnswer = jsonObject.getString("right_answer");
                            }

                            // is_right 0 takes the wrong-answer display with the fail sound; any
                            // other value takes the right-answer display with the success sound.
                            // Both are given the user's words, the clock label, timeFirst and
                            // rightAnswer.
                            if (jsonObject.getInt("is_right") == 0) {
                                helperFunctionTestLyric.selectSententceTrueWhenSelectFalseTypeFive(helperFunctionSelectWord.getArrayStringResultSelect(), txtTime, timeFirst, rightAnswer);
                                if (mediaPlayerFail != null) {
                                    mediaPlayerFail.start();
                                }
                            } else {
                                helperFunctionTestLyric.selectSententceTrueWhenSelectTrueTypeFive(helperFunctionSelectWord.getArrayStringResultSelect(), txtTime, timeFirst, rightAnswer);
                                if (mediaPlayerRight != null) {
                                    mediaPlayerRight.start();
                                }
                            }

                            startDelayWhenSelect();
                        } else {
                            startDelayWhenSelect();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks is_right only logs the error, as
                    // does a reply without is_success. In these cases no delay starts and the
                    // check button stays disabled.
                    e.printStackTrace();
                }
            }
        });
        taskTogether.execute(listPostdata);
    }

}
