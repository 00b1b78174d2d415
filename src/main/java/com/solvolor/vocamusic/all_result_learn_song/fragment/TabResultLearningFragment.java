/*
 * Shows one song's learning results across three steps (vocabulary, listening and lyrics) and
 * turns each step's button into a start, continue, improve or review action. On creation it reads
 * the song id from the fragment arguments, binds its views, then requests song info using the user
 * id and login token kept in shared preferences. The response callback either opens the premium
 * screen when is_expired is 1, or fills the three result panels, shows a coin dialog that closes
 * itself after five seconds, and only then attaches the step click handlers. The state chosen for
 * each step is kept in vocabularyCase, listenCase and lyricCase, which the click handlers read to
 * pick the next screen; each navigation finishes the host activity. onDestroy cancels the pending
 * download and the dialog timer.
 */
package com.solvolor.vocamusic.all_result_learn_song.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestHistoryListen;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestHistoryLyric;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestHistoryVocabulary;
import com.solvolor.vocamusic.library_together.helper_model.HelperUserLearnInfo;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.TestHistoryListenModel;
import com.solvolor.vocamusic.library_together.model.TestHistoryLyricModel;
import com.solvolor.vocamusic.library_together.model.TestHistoryVocabularyModel;
import com.solvolor.vocamusic.library_together.model.UserLearnInfoModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.listen.ListenIntroduceActivity;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenActivity;
import com.solvolor.vocamusic.lyric.LyricIntroduceActivity;
import com.solvolor.vocamusic.lyric.introduce_testing_lyric.IntroduceTestingLyricActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.VocabularyIntroduceActivity;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose host activity also owns the song title and singer views. It does not read
 * savedInstanceState, so each view creation sends a new request.
 */
public class TabResultLearningFragment extends Fragment
{

    /**
     * Host activity, set in onAttach only when the context is an Activity. It is used for intents,
     * dialogs, resources, preferences and the activity-level title views.
     */
    Activity mActivity;
    /**
     * Download task for the song info, kept as a field so onDestroy can cancel it.
     */
    TaskTogether taskTogetherGetData;

    /**
     * Views for the three steps: the suffix One is vocabulary, Two is listening and Three is
     * lyrics. txtNameSong and txtNameSinger are looked up in the activity layout; the rest are
     * looked up in this fragment's layout.
     */
    TextView txtNameSong, txtNameSinger, txtStepOne, txtStepTwo, txtStepThree,
            txtFindMe, txtNotResultOne, txtNotResultTwo, txtNotResultThree,
            txtNumberCorrectOne, txtNumberCorrectTwo, txtNumberCorrectThree,
            txtNumberTimeOne, txtNumberTimeTwo, txtNumberTimeThree,
            txtNumberTimesOne, txtNumberTimesTwo, txtNumberTimesThree;



    /**
     * Score panels, made visible only when the matching test history in the response is non-empty;
     * otherwise the "not result" text for that step stays shown.
     */
    LinearLayout lnBoxContentNumberOne, lnBoxContentNumberTwo, lnBoxContentNumberThree;

    /**
     * Raw response body. It is reset before each request and replaced in the success callback.
     */
    String jsonSongResult = "";
    /**
     * Parsed from song_info in the response. It is passed to the testing intro screens as the
     * SONG_MODEL extra and supplies the title and singer text.
     */
    SongModel songModel;

    /**
     * Latest test result per step. Each is filled only when the response carries a non-empty entry
     * for that step.
     */
    TestHistoryVocabularyModel testHistoryVocabularyModel;
    TestHistoryListenModel testHistoryListenModel;
    TestHistoryLyricModel testHistoryLyricModel;
    /**
     * Learning flags for this song. After addInfoForView it is never null, because that method
     * falls back to a default instance.
     */
    UserLearnInfoModel userLearnInfoModel;


    HelperFunction helperFunction;
    HelperTestHistoryVocabulary helperTestHistoryVocabulary;
    HelperTestHistoryListen helperTestHistoryListen;
    HelperTestHistoryLyric helperTestHistoryLyric;
    HelperUserLearnInfo helperUserLearnInfo;
    HelperSongModel helperSongModel;




    /**
     * Song id taken from the SONG_ID argument. It is sent with the request and passed as the
     * SONG_ID extra to the step intro screens.
     */
    String songId = "";
    /**
     * Auto-close timer for the coin dialog, held so onDestroy can stop it.
     */
    CountDownTimer countDownTimer;
    /**
     * Button state per step, set in addInfoForView and read by addEvents: 0 is locked (a tap does
     * nothing), 1 is start, 2 is continue, and 3 is improve or review. The listeners that read
     * these values are attached only after the values are set.
     */
    int vocabularyCase = 0,
            listenCase     = 0,
            lyricCase      = 0;

    Config config;

    /**
     * Captures the host activity before onCreateView runs, since that method either logs out or
     * starts the request using mActivity.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof Activity){
            mActivity = (Activity) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.tab_result_learning_fragment, container, false);

        helperFunction = new HelperFunction();


        // The SONG_ID argument selects which song is loaded; the rest of the screen depends on it.
        songId = getArguments().getString("SONG_ID");
        // A null or empty id takes the logout branch below, so no helpers are created, no views
        // are bound and no request is sent.
        if (songId != null && !songId.equalsIgnoreCase(""))
        {
            // Parsing helpers are created only on the valid-id path, which is the only path that
            // receives a response to parse.
            helperUserLearnInfo = new HelperUserLearnInfo();
            helperTestHistoryVocabulary = new HelperTestHistoryVocabulary();
            helperTestHistoryListen     = new HelperTestHistoryListen();
            helperTestHistoryLyric      = new HelperTestHistoryLyric();
            helperSongModel             = new HelperSongModel();

            config = new Config();

            // Views must be bound before the request starts, because the success callback writes
            // into them and attaches the click listeners.
            addControls(rootView);

            getDataAsysTask();
        }
        else
        {
            // With no song id, the helper logs the user out and clears the stored preferences for
            // the host activity.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return rootView;
    }


    /**
     * Attaches a click handler to each step button. It is called only from the success callback,
     * after addInfoForView, so every switch reads the case value chosen for the current response.
     */
    private void addEvents()
    {
        txtStepOne.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cases 3 and 2 both open the vocabulary test intro with the full song model, and
                // case 1 opens the vocabulary intro with only the song id. Any other value ignores
                // the tap. The host activity is finished after each launch, so Back does not
                // return to this screen.
                switch (vocabularyCase)
                {
                    case 3:
                        Intent intent = new Intent(mActivity, IntroduceTestingVocabularyActivity.class);
                        intent.putExtra("SONG_MODEL", songModel);

                        // makeCustomAnimation takes the enter animation first and the exit
                        // animation second; here those are anim_in_right and anim_out_left,
                        // applied through the options bundle.
                        Bundle mBundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, mBundle);

                        mActivity.finish();

                        break;
                    case 2:
                        Intent intent2 = new Intent(mActivity, IntroduceTestingVocabularyActivity.class);
                        intent2.putExtra("SONG_MODEL", songModel);

                        Bundle mBundle2 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent2, mBundle2);

                        mActivity.finish();

                        break;
                    case 1:
                        Intent intent3 = new Intent(mActivity, VocabularyIntroduceActivity.class);
                        intent3.putExtra("SONG_ID", songId);

                        Bundle mBundle3 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent3, mBundle3);

                        mActivity.finish();

                        break;
                    default:
                        break;
                }
            }
        });

        txtStepTwo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same routing for listening: 3 or 2 open the listening test intro with the song
                // model, 1 opens the listening intro with the id, and 0 (the locked state) falls
                // to default and does nothing.
                switch (listenCase)
                {
                    case 3:
                        Intent intent = new Intent(mActivity, IntroduceTestingListenActivity.class);
                        intent.putExtra("SONG_MODEL", songModel);

                        Bundle mBundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, mBundle);

                        mActivity.finish();

                        break;
                    case 2:
                        Intent intent2 = new Intent(mActivity, IntroduceTestingListenActivity.class);
                        intent2.putExtra("SONG_MODEL", songModel);

                        Bundle mBundle2 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent2, mBundle2);

                        mActivity.finish();

                        break;
                    case 1:
                        Intent intent3 = new Intent(mActivity, ListenIntroduceActivity.class);
                        intent3.putExtra("SONG_ID", songId);

                        Bundle mBundle3 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent3, mBundle3);

                        mActivity.finish();

                        break;
                    default:
                        break;
                }
            }
        });

        txtStepThree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same routing for lyrics: 3 or 2 open the lyric test intro with the song model, 1
                // opens the lyric intro with the id, and 0 (the locked state) is ignored.
                switch (lyricCase)
                {
                    case 3:
                        Intent intent = new Intent(mActivity, IntroduceTestingLyricActivity.class);
                        intent.putExtra("SONG_MODEL", songModel);

                        Bundle mBundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, mBundle);

                        mActivity.finish();

                        break;
                    case 2:
                        Intent intent2 = new Intent(mActivity, IntroduceTestingLyricActivity.class);
                        intent2.putExtra("SONG_MODEL", songModel);

                        Bundle mBundle2 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent2, mBundle2);

                        mActivity.finish();

                        break;
                    case 1:
                        Intent intent3 = new Intent(mActivity, LyricIntroduceActivity.class);
                        intent3.putExtra("SONG_ID", songId);

                        Bundle mBundle3 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent3, mBundle3);

                        mActivity.finish();

                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Binds every view the fragment writes to. The title and singer views belong to the host
     * activity's hierarchy, so they are looked up only when mActivity is set.
     */
    private void addControls(View rootView)
    {
        if (mActivity != null)
        {
            txtNameSong = (TextView) mActivity.findViewById(R.id.txtNameSong);
            txtNameSinger = (TextView) mActivity.findViewById(R.id.txtNameSinger);
        }
        // Each step has the same five text views plus one panel, following the One/Two/Three id
        // pattern, so the three blocks below mirror each other.
        txtStepOne = (TextView) rootView.findViewById(R.id.txtStepOne);
        txtNotResultOne = (TextView) rootView.findViewById(R.id.txtNotResultOne);
        txtNumberCorrectOne = (TextView) rootView.findViewById(R.id.txtNumberCorrectOne);
        txtNumberTimeOne = (TextView) rootView.findViewById(R.id.txtNumberTimeOne);
        txtNumberTimesOne = (TextView) rootView.findViewById(R.id.txtNumberTimesOne);
        lnBoxContentNumberOne = (LinearLayout) rootView.findViewById(R.id.lnBoxContentNumberOne);

        txtStepTwo = (TextView) rootView.findViewById(R.id.txtStepTwo);
        txtNotResultTwo = (TextView) rootView.findViewById(R.id.txtNotResultTwo);
        txtNumberCorrectTwo = (TextView) rootView.findViewById(R.id.txtNumberCorrectTwo);
        txtNumberTimeTwo = (TextView) rootView.findViewById(R.id.txtNumberTimeTwo);
        txtNumberTimesTwo = (TextView) rootView.findViewById(R.id.txtNumberTimesTwo);
        lnBoxContentNumberTwo = (LinearLayout) rootView.findViewById(R.id.lnBoxContentNumberTwo);

        txtStepThree = (TextView) rootView.findViewById(R.id.txtStepThree);
        txtNotResultThree = (TextView) rootView.findViewById(R.id.txtNotResultThree);
        txtNumberCorrectThree = (TextView) rootView.findViewById(R.id.txtNumberCorrectThree);
        txtNumberTimeThree = (TextView) rootView.findViewById(R.id.txtNumberTimeThree);
        txtNumberTimesThree = (TextView) rootView.findViewById(R.id.txtNumberTimesThree);
        lnBoxContentNumberThree = (LinearLayout) rootView.findViewById(R.id.lnBoxContentNumberThree);
    }

    /**
     * Shows a full-screen, untitled dialog with the user's coin balance, choosing the message from
     * the balance. It dismisses itself after five seconds.
     */
    private void displayMeMsg(int coin)
    {
        final Dialog dialogMsg = new Dialog(mActivity);
        // requestFeature must be called before setContentView, or Android throws when the content
        // is already added.
        dialogMsg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogMsg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogMsg.setContentView(R.layout.dialog_me_msg);
        // A transparent window background lets only the layout's own shapes show around the
        // content.
        dialogMsg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogMsg.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        TextView txtCoin = (TextView) dialogMsg.findViewById(R.id.txtCoin);
        TextView txtMsg = (TextView) dialogMsg.findViewById(R.id.txtMsg);
        TextView btnImprove = (TextView) dialogMsg.findViewById(R.id.btnImprove);

        // For example, coin 12 shows "12 ME" with str_had_coin, while 0 or any negative value
        // shows str_have_no_coin.
        txtCoin.setText(coin + " ME");

        if(coin <= 0){
            txtMsg.setText(getResources().getString(R.string.str_have_no_coin));
        }else{
            txtMsg.setText(getResources().getString(R.string.str_had_coin));
        }
        // The button label is upper-cased in code, so the string resource can stay in normal case.
        btnImprove.setText(getResources().getString(R.string.str_improve).toUpperCase());

        // The button only closes the dialog; it starts no other action.
        btnImprove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogMsg.dismiss();
            }
        });

        dialogMsg.show();

        // close the dialog automatically after five seconds
        countDownTimer = new CountDownTimer(5000, 1000)
        {
            // onTick does nothing; the 1000 ms interval only sets how often it fires before
            // onFinish at 5000 ms.
            @Override
            public void onTick(long millisUntilFinished)
            {

            }
            @Override
            public void onFinish()
            {
                // The user may already have closed the dialog with the button, so it is dismissed
                // only if still showing.
                if (dialogMsg != null && dialogMsg.isShowing())
                {
                    dialogMsg.dismiss();
                }
            }
        }.start();
    }


    /**
     * Requests song info and learning state for songId, then drives the rest of the screen from
     * the success callback.
     */
    private void getDataAsysTask()
    {
        // Connectivity is checked only to show a message; the request below is still built and
        // executed either way.
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();

        if (!isInternetPresent)
        {
            HelperFunction.connectionMessage(mActivity);
        }

        // Cleared so data from an earlier call is not mistaken for the new response.
        jsonSongResult ="";

        // user_id and login_token are read from shared preferences through the helper and sent
        // with the song id.
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);


        // Parameter map for the task: urlCallService holds the endpoint, and the other entries
        // identify the user, the session and the song.
        HashMap<String, String> paramsData = new HashMap<>();
        paramsData.put("urlCallService", "https://api.example/get-song-info");
        paramsData.put("user_id", infoUser.get("user_id"));
        paramsData.put("login_token", infoUser.get("login_token"));
        // Concatenating with an empty string gives the parameter as a String.
        paramsData.put("song_id", "" + songId);

        taskTogetherGetData = new TaskTogether(mActivity, true);

        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // All work below runs inside the listener, so views are filled only once the body
                // has arrived.
                jsonSongResult = data;

                try {

                    JSONObject jsonObject = new JSONObject(jsonSongResult);

                    // song_info is read first. If it is missing, getString throws JSONException
                    // and nothing below runs, so no views are filled and no listeners are
                    // attached.
                    songModel = helperSongModel.getSongModel(jsonObject.getString("song_info"));

                    // is_expired arrives as a string and is parsed to an int. A value of 1 opens
                    // the premium intro and finishes the host, skipping the result display and the
                    // listeners.
                    if (jsonObject.has("is_expired") && Integer.parseInt(jsonObject.getString("is_expired")) == 1){
                        Intent intent = new Intent(mActivity, PremiumIntroActivity.class);
                        startActivity(intent);
                        mActivity.finish();
                    }else{
                        // Order matters here: addInfoForView sets the three case fields that the
                        // listeners later read, and the coin dialog appears over an already filled
                        // screen.
                        addInfoForView(jsonSongResult);

                        // A missing coin key shows the dialog with 0, which selects the no-coin
                        // message.
                        if(jsonObject.has("coin")){
                            int coin = jsonObject.getInt("coin");
                            displayMeMsg(coin);

                        }else{
                            displayMeMsg(0);
                        }

                        // Listeners are attached last, after each step's case has been chosen for
                        // this response.
                        addEvents();
                    }



                } catch (JSONException e) {
                    // JSON errors are only logged, so the screen keeps its inflated defaults and
                    // the step buttons get no handlers.
                    e.printStackTrace();
                }
            }
        });
        // Starts the download; the listener is registered before this call, so it is in place when
        // data arrives.
        taskTogetherGetData.execute(paramsData);
    }


    /**
     * Fills the three result panels and chooses each step's button text, colour and case from the
     * response, then sets the song title and singer.
     */
    private void addInfoForView(String js)
    {
        try
        {
            JSONObject json = new JSONObject(js);

            // user_learn_info is optional. When it is absent, or the helper returns null, a
            // default model is used so the flag getters below can be called.
            if (json.has("user_learn_info"))
            {
                userLearnInfoModel = helperUserLearnInfo.getUserLearnInfoModel(json.getString("user_learn_info"));
            }
            if (userLearnInfoModel == null)
            {
                userLearnInfoModel = new UserLearnInfoModel();
            }

            // A history entry counts only when its key is present, not JSON null, and not the
            // literal "[]". For example, "test_history_vocabulary": [] keeps the panel hidden and
            // shows str_step_1_content.
            if (json.has("test_history_vocabulary") && !json.isNull("test_history_vocabulary") && !json.getString("test_history_vocabulary").toString().equalsIgnoreCase("[]"))
            {
                testHistoryVocabularyModel = helperTestHistoryVocabulary.getTestHistoryVocabularyModel(json.getString("test_history_vocabulary"));
                txtNotResultOne.setVisibility(View.GONE);
                lnBoxContentNumberOne.setVisibility(View.VISIBLE);
                // The score reads rememberRatio/(guess+write). For example, ratio 8 with guess 6
                // and write 4 gives "8/10", and the helper enlarges the part before "/" by a
                // factor of 1.5.
                String numberCorrectWrite =  testHistoryVocabularyModel.getRememberRatio() + "/" + (testHistoryVocabularyModel.getGuessNumber() + testHistoryVocabularyModel.getWriteNumber());
                txtNumberCorrectOne.setText(helperFunction.setFontSizeSomeTextViewFromFistToCharracter(numberCorrectWrite, 1.5f, 0, "/"));

                // Answer time is shown with an "s" suffix, and the next line shows the number of
                // tests taken.
                txtNumberTimeOne.setText(testHistoryVocabularyModel.getRightAnserTime() + "s");
                txtNumberTimesOne.setText("" + testHistoryVocabularyModel.getTestTime());
            }
            else
            {
                txtNotResultOne.setText(getResources().getString(R.string.str_step_1_content));
            }

            //set color and text for case vocabulary first step
            if (userLearnInfoModel.getIsTested() == 2)
            {
                //case testing is finish
                vocabularyCase = 3;
                // Review (red) needs all three conditions: an is_review key, its string value
                // parsing to 1, and isPassed equal to 1. Any other combination shows improve
                // (green). Both keep vocabularyCase at 3.
                if ((json.has("is_review")) && (Integer.parseInt(json.getString("is_review")) == 1) && userLearnInfoModel.getIsPassed() == 1)
                {
                    //case review
                    txtStepOne.setText(mActivity.getResources().getString(R.string.str_btn_song_review));
                    txtStepOne.setBackgroundResource(R.drawable.shape_button_song_red);

                }
                else
                {
                    //case improve
                    txtStepOne.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                    txtStepOne.setBackgroundResource(R.drawable.shape_button_song_green);
                }
            }
            else
            if (userLearnInfoModel.getIsTest() == 1 && json.has("test_history_vocabulary") && !json.isNull("test_history_vocabulary") && !json.getString("test_history_vocabulary").toString().equalsIgnoreCase("[]"))
            {
                //case improve
                vocabularyCase = 3;

                // Reached only when isTested is not 2. isTest 1 together with a non-empty
                // vocabulary history gives improve; isTest 1 without history falls to continue
                // below. Vocabulary has no locked branch, so its case is always 1, 2 or 3.
                txtStepOne.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                txtStepOne.setBackgroundResource(R.drawable.shape_button_song_green);
            }
            else
            if (userLearnInfoModel.getIsTest() == 1)
            {
                //case continue
                vocabularyCase = 2;

                // isTest is 1 but no usable vocabulary history exists, so the user resumes the
                // test flow with case 2.
                txtStepOne.setText(mActivity.getResources().getString(R.string.str_btn_song_continue));
                txtStepOne.setBackgroundResource(R.drawable.shape_button_song_yellow);
            }
            else
            if (userLearnInfoModel.getIsLearnedVocabulary() == 1)
            {
                //case continue
                vocabularyCase = 2;

                // isLearnedVocabulary 1 alone also gives continue. For example, isTest 0 with
                // isLearnedVocabulary 1 shows the yellow continue button with case 2.
                txtStepOne.setText(mActivity.getResources().getString(R.string.str_btn_song_continue));
                txtStepOne.setBackgroundResource(R.drawable.shape_button_song_yellow);
            }
            else
            {
                //case start
                vocabularyCase = 1;

                // None of the earlier flags matched, so case 1 sends the user to the vocabulary
                // intro with only the song id.
                txtStepOne.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                txtStepOne.setBackgroundResource(R.drawable.shape_button_song_purple);
            }

            //for listen
            if (json.has("test_history_listen") && !json.isNull("test_history_listen") && !json.getString("test_history_listen").toString().equalsIgnoreCase("[]"))
            {
                // Listening history is parsed and displayed exactly like the vocabulary block, in
                // the second panel.
                testHistoryListenModel = helperTestHistoryListen.getTestHistoryListenModel(json.getString("test_history_listen"));
                txtNotResultTwo.setVisibility(View.GONE);
                lnBoxContentNumberTwo.setVisibility(View.VISIBLE);

                // Same score format. For example, ratio 5 with guess 3 and write 3 gives "5/6".
                String numberCorrectWrite = testHistoryListenModel.getRememberRatio() + "/" + (testHistoryListenModel.getGuessNumber() + testHistoryListenModel.getWriteNumber());
                txtNumberCorrectTwo.setText(helperFunction.setFontSizeSomeTextViewFromFistToCharracter(numberCorrectWrite, 1.5f, 0, "/"));

                txtNumberTimeTwo.setText("" + testHistoryListenModel.getRightAnserTime() + "s");
                txtNumberTimesTwo.setText("" +  testHistoryListenModel.getTestTime());
            }
            else
            {
                // With no listening history, the second panel keeps its hint text
                // str_step_2_content.
                txtNotResultTwo.setText(getResources().getString(R.string.str_step_2_content));
            }

            //set color and text for case listen second step
            if (userLearnInfoModel.getIsTested() == 2)
            {
                //case testign is finish
                listenCase = 3;

                // Same review rule as vocabulary. isTested 2 is checked before the lock below, so
                // a finished test makes the listening step usable even when isLearnListen is 0.
                if ((json.has("is_review")) && (Integer.parseInt(json.getString("is_review")) == 1) && userLearnInfoModel.getIsPassed() == 1)
                {
                    txtStepTwo.setText(mActivity.getResources().getString(R.string.str_btn_song_review));
                    txtStepTwo.setBackgroundResource(R.drawable.shape_button_song_red);
                }
                else
                {
                    //case improve
                    txtStepTwo.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                    txtStepTwo.setBackgroundResource(R.drawable.shape_button_song_green);
                }
            }
            else
            if (userLearnInfoModel.getIsLearnListen() == 0)
            {
                //case locked
                listenCase = 0;

                // Locked: listenCase 0 makes the handler in addEvents fall to its default branch,
                // so taps do nothing, and the gray shape marks the state.
                txtStepTwo.setClickable(false);

                txtStepTwo.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                txtStepTwo.setBackgroundResource(R.drawable.shape_button_song_gray);
            }
            else
            if (userLearnInfoModel.getIsLearnedListen() == 1 && json.has("test_history_listen") && !json.isNull("test_history_listen") && !json.getString("test_history_listen").toString().equalsIgnoreCase("[]"))
            {
                //case improve
                listenCase = 3;

                // Improve needs isLearnedListen 1 and a non-empty listening history. Unlike
                // vocabulary, this step checks isLearnedListen rather than isTest.
                txtStepTwo.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                txtStepTwo.setBackgroundResource(R.drawable.shape_button_song_green);
            }
            else
            if (userLearnInfoModel.getIsLearnedListen() == 1)
            {
                //case continue
                listenCase = 2;

                // isLearnedListen 1 without history gives continue (case 2), which opens the
                // listening test intro.
                txtStepTwo.setText(mActivity.getResources().getString(R.string.str_btn_song_continue));
                txtStepTwo.setBackgroundResource(R.drawable.shape_button_song_yellow);
            }
            else
            {
                //case start
                listenCase = 1;

                // Start state: case 1 and an explicitly clickable button that opens the listening
                // intro with the song id.
                txtStepTwo.setClickable(true);

                txtStepTwo.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                txtStepTwo.setBackgroundResource(R.drawable.shape_button_song_purple);
            }

            //for lyric
            if (json.has("test_history_lyric") && !json.isNull("test_history_lyric") && !json.getString("test_history_lyric").toString().equalsIgnoreCase("[]"))
            {
                // Lyric history is parsed and displayed like the other two steps, in the third
                // panel.
                testHistoryLyricModel = helperTestHistoryLyric.getTestHistoryLyricModel(json.getString("test_history_lyric"));
                txtNotResultThree.setVisibility(View.GONE);
                lnBoxContentNumberThree.setVisibility(View.VISIBLE);

                // Same score format. For example, ratio 9 with guess 5 and write 7 gives "9/12".
                String numberCorrectWrite = testHistoryLyricModel.getRememberRatio() + "/" + (testHistoryLyricModel.getGuessNumber() + testHistoryLyricModel.getWriteNumber());
                txtNumberCorrectThree.setText(helperFunction.setFontSizeSomeTextViewFromFistToCharracter(numberCorrectWrite, 1.5f, 0, "/"));

                txtNumberTimeThree.setText(testHistoryLyricModel.getRightAnserTime() + "s");
                txtNumberTimesThree.setText("" + testHistoryLyricModel.getTestTime());
            }
            else
            {
                // With no lyric history, the third panel keeps its hint text str_step_3_content.
                txtNotResultThree.setText(getResources().getString(R.string.str_step_3_content));
            }

            //set color and text for case lyric third step
            if ( userLearnInfoModel.getIsTested() == 2 )
            {
                //case testign is finish
                lyricCase = 3;

                // Same review rule as the other steps; a finished test (isTested 2) takes priority
                // over the lyric lock.
                if ((json.has("is_review")) && (Integer.parseInt(json.getString("is_review")) == 1) && userLearnInfoModel.getIsPassed() == 1)
                {
                    txtStepThree.setText(mActivity.getResources().getString(R.string.str_btn_song_review));
                    txtStepThree.setBackgroundResource(R.drawable.shape_button_song_red);
                }
                else
                {
                    //case improve
                    txtStepThree.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                    txtStepThree.setBackgroundResource(R.drawable.shape_button_song_green);
                }

            }
            else
            if (userLearnInfoModel.getIsLearnLyric() == 0)
            {
                //case locked
                lyricCase = 0;

                // Locked when isLearnLyric is 0: lyricCase 0 makes taps fall to the default
                // branch, and the button is shown gray.
                txtStepThree.setClickable(false);

                txtStepThree.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                txtStepThree.setBackgroundResource(R.drawable.shape_button_song_gray);
            }
            else
            if (userLearnInfoModel.getIsLearnedLyric() == 1  && json.has("test_history_lyric") && !json.isNull("test_history_lyric") && !json.getString("test_history_lyric").toString().equalsIgnoreCase("[]"))
            {
                //case improve
                lyricCase = 3;

                // Improve needs isLearnedLyric 1 plus a non-empty lyric history; case 3 opens the
                // lyric test intro.
                txtStepThree.setText(mActivity.getResources().getString(R.string.str_btn_song_improve));
                txtStepThree.setBackgroundResource(R.drawable.shape_button_song_green);
            }
            else
            if (userLearnInfoModel.getIsLearnedLyric()  == 1)
            {
                //case continue
                lyricCase = 2;

                // isLearnedLyric 1 without history gives continue (case 2).
                txtStepThree.setText(mActivity.getResources().getString(R.string.str_btn_song_continue));
                txtStepThree.setBackgroundResource(R.drawable.shape_button_song_yellow);
            }
            else
            {
                // Start state: case 1 opens the lyric intro with only the song id.
                lyricCase = 1;
                //case start
                txtStepThree.setClickable(true);

                txtStepThree.setText(mActivity.getResources().getString(R.string.str_btn_song_start));
                txtStepThree.setBackgroundResource(R.drawable.shape_button_song_purple);
            }

            // The title and singer are written last into the host activity's views, using the
            // songModel parsed in the success callback.
            txtNameSong.setText(songModel.getSongName());
            txtNameSinger.setText(songModel.getBandSingerName());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending download and the dialog timer when the fragment is destroyed, so neither
     * keeps running for a screen that is gone.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (taskTogetherGetData != null)
        {
            // Both are null-checked because they are created only on the valid-id path and after a
            // response.
            taskTogetherGetData.cancel(true);
        }
        if (countDownTimer != null)
        {
            // Stops the timer so onFinish does not fire later for a dialog from a destroyed
            // fragment.
            countDownTimer.cancel();
        }
    }
}
