/*
 * Runs a timed vocabulary test for one song: it fetches the question data from a web service,
 * shows each question in a fragment, then posts the collected answers and opens the result screen.
 * onCreate checks connectivity and the song id, resets shared state, binds views and starts the
 * fetch; the fetch callback fills listVocabularyTesting and calls startTesting. Each startTesting
 * call shows the question at index, or posts the results once index reaches quantity. Static
 * fields (token, the count-down timer, the question list and the two answer arrays) are shared
 * with code outside this class. The exit dialog, the Back key and the lifecycle callbacks pause
 * and restart the shared timer.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.VocaMusicApplication;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestingVocabularyModel;
import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;
import com.solvolor.vocamusic.library_together.my_library.ProgressBarAnimation;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.result_vocabulary.ResultTestVocabularyActivity;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess.TestVocabulayItemGuessFiveFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess.TestVocabulayItemGuessFourFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess.TestVocabulayItemGuessNineFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess.TestVocabulayItemGuessOneFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess.TestVocabulayItemGuessSevenFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess.TestVocabulayItemGuessSixFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess.TestVocabulayItemGuessThreeFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess.TestVocabulayItemGuessTwoFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_write.TestVocabulayItemWriteFourFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_write.TestVocabulayItemWriteOneFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_write.TestVocabulayItemWriteThreeFragment;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_write.TestVocabulayItemWriteTwoFragment;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the test state; the question fragments are swapped into R.id.rlContentFragment
 * one at a time.
 */
public class TestVocabularyActivity extends BaseActivity {
    /**
     * Filled from the "token" key of the fetch response and passed to every question fragment as
     * "TOKEN"; being static, it keeps the last value across instances.
     */
    public static String token = "";
    /**
     * Shared timer that is never assigned in this class; every use here checks it for null first,
     * then cancels or restarts it.
     */
    public static CountDownTimer countDownTimerActivity;
    /**
     * Static question list, recreated in onCreate; startTesting reads the entry at index, so an
     * entry must exist there before each call.
     */
    public static ArrayList<VocabularyTestingModel> listVocabularyTesting;
    /**
     * Answer arrays, reset to empty in onCreate and sent as JSON text to the post service; being
     * static, they would otherwise keep entries from an earlier instance.
     */
    public static JSONArray jsonArrayVocabularyGuess;
    public static JSONArray jsonArrayVocabularyWrite;
    Dialog dialogExit;
    ImageView imgClose;
    TaskTogether taskTogetherGetData;
    TaskTogether taskTogetherPostData;
    String songId = "";
    String jsonVocabulary = "";
    ProgressBar progressBar;
    CircularProgressBar progressClock;
    TextView txtTime;
    HelperFunction helperFunction;
    HelperTestingVocabularyModel helperTestingVocabularyModel;
    /**
     * Position of the next question to show; startTesting increments it after each question, and
     * it decides whether a fragment transition is animated.
     */
    int index = 0;
    /**
     * Passed unchanged to every question fragment under "TIME" and "TIME_DELAY".
     */
    int timeFirst = 16;
    int timeDelay = 2;
    Config config;

    /**
     * Setup order matters: both early returns happen before any view is bound, and addControls
     * must run before the fetch because the fetch callback uses progressBar and imgClose through
     * startTesting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_vocabulary_activity);
        // Runs right after setContentView, before any fragment transaction is committed.
        invokeFragmentManagerNoteStateNotSaved();

        songId = getIntent().getStringExtra("SONG_ID");
        helperFunction = new HelperFunction();
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        Boolean isConnection = connectionDetector
                .isConnectingToInternet();
        // Without a connection only the message is shown; no views are bound, no request is made
        // and the activity stays open.
        if (!isConnection) {
            HelperFunction.connectionMessage(this);
            return;
        }
        // A missing or empty SONG_ID extra leads to logout through the helper, and setup stops.
        if (songId == null || songId.equalsIgnoreCase("")) {
            helperFunction.logOutAndDeleteSharepreference(this);
            return;
        }

        changeColorStatusBar();
        // Both answer arrays start empty for each new test.
        jsonArrayVocabularyGuess = null;
        jsonArrayVocabularyGuess = new JSONArray();
        jsonArrayVocabularyWrite = null;
        jsonArrayVocabularyWrite = new JSONArray();
        helperTestingVocabularyModel = new HelperTestingVocabularyModel();
        config = new Config();

        // The list must exist before the fetch because the response callback adds to it.
        listVocabularyTesting = new ArrayList<>();
        addControls();
        getDataAsysTask();
        addEvents();
    }

    private void addControls() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressClock = (CircularProgressBar) findViewById(R.id.progressClock);
        txtTime = (TextView) findViewById(R.id.txtTime);
        imgClose = (ImageView) findViewById(R.id.imgClose);
    }

    private void addEvents() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogExit();
            }
        });
    }

    /**
     * Builds the POST parameters (user id and login token from shared preferences, song id, sound
     * type) and runs the fetch task; the response decides between captcha, premium screen, or
     * starting the test.
     */
    private void getDataAsysTask() {
        Boolean isConnection = new ConnectionDetector(this).isConnectingToInternet();
        // Only shows a message here; unlike onCreate it does not stop, so the request is still
        // sent.
        if (!isConnection) {
            HelperFunction.connectionMessage(this);
        }

        // Cleared so that jsonVocabulary holds only this response once the callback runs.
        jsonVocabulary = "";
        // user info from shared preferences
        HashMap<String, String> user = helperFunction.getInfoUserIntoSharepreference(this);

        // send data to server
        HashMap<String, String> hashMapPostData = new HashMap<>();
        hashMapPostData.put("urlCallService", "https://musicapp.example/testing-vocabulary");
        hashMapPostData.put("user_id", user.get("user_id"));
        hashMapPostData.put("login_token", user.get("login_token"));
        hashMapPostData.put("song_id", "" + songId);
        String voiceLanguage = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound_type falls back to "1".
        if (voiceLanguage == "" || voiceLanguage.isEmpty()) {
            voiceLanguage = "1";
        }
        hashMapPostData.put("sound_type", voiceLanguage);
        taskTogetherGetData = new TaskTogether(this, true);
        // Runs with the raw response text; JSON parse errors are printed and the test simply does
        // not start.
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonVocabulary = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonVocabulary);

                    // display captcha  ---------------------------------------------
                    if (jsonObject.has("is_robot")
                            && jsonObject.getInt("is_robot") == 1) {
                        // Stops processing the response, so no question data is read while the
                        // captcha is shown.
                        displayImageCaptcha(TestVocabularyActivity.this);
                        return;
                    }
                    // account expired
                    if (jsonObject.has("is_expired")) {
                        // Opens the premium screen and finishes this activity when the value is 1,
                        // but the rest of the response is still processed.
                        if (Integer.parseInt(jsonObject.getString("is_expired")) == 1) {
                            Intent intent = new Intent(TestVocabularyActivity.this, PremiumIntroActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    // quantity sets how many times startTesting shows a question before posting;
                    // with 8 questions the progress bar moves in steps of 12, 25, 37 and so on.
                    if (jsonObject.has("quantity")) {
                        quantity = jsonObject.getInt("quantity");
                    }
                    if (jsonObject.has("token")) {
                        token = jsonObject.getString("token");
                    }
                    // learning_data is read as text and parsed again; its "type" picks the word
                    // kind passed on: 0 for type 1, and 1 for any other type. Without a "type" key
                    // nothing is added.
                    if (jsonObject.has("learning_data")) {
                        JSONObject jsonObjectLearningData = new JSONObject(jsonObject.getString("learning_data"));
                        if (jsonObjectLearningData.has("type")) {
                            if (jsonObjectLearningData.getInt("type") == 1) {
                                insertListVocabulary(jsonObject.getString("learning_data"), 0);
                            } else {
                                insertListVocabulary(jsonObject.getString("learning_data"), 1);
                            }
                        }
                    }
                    // The test starts only when at least one question was added; otherwise the
                    // screen stays empty.
                    if (listVocabularyTesting.size() > 0) {
                        startTesting();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetData.execute(hashMapPostData);
    }

    /**
     * Sends both answer arrays as JSON text with the user and song ids; a response without the
     * robot flag opens the result screen for this song and finishes this activity.
     */
    private void postDataVocabularyResultToServer() {
        Boolean isConnection = new ConnectionDetector(this).isConnectingToInternet();
        if (!isConnection) {
            HelperFunction.connectionMessage(this);
        }
        // user info from shared preferences
        HashMap<String, String> user = helperFunction.getInfoUserIntoSharepreference(this);
        // send data to server
        HashMap<String, String> hashMapPostData = new HashMap<String, String>();
        hashMapPostData.put("urlCallService", "https://musicapp.example/post-testing-vocabulary");
        hashMapPostData.put("user_id", user.get("user_id"));
        hashMapPostData.put("login_token", user.get("login_token"));
        hashMapPostData.put("song_id", "" + songId);
        // Whatever the fragments have added to the static arrays by this point is what gets sent.
        hashMapPostData.put("data_answer_guess", jsonArrayVocabularyGuess.toString());
        hashMapPostData.put("data_answer_write", jsonArrayVocabularyWrite.toString());

        // A separate task field, so onDestroy can cancel the fetch and the post independently.
        taskTogetherPostData = new TaskTogether(this, false);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonVocabulary = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonVocabulary);
                    // display captcha  ---------------------------------------------
                    if (jsonObject.has("is_robot")
                            && jsonObject.getInt("is_robot") == 1) {
                        // The captcha check comes first, so a flagged response keeps the user on
                        // this screen.
                        displayImageCaptcha(TestVocabularyActivity.this);
                        return;
                    }
                    // Any other parsed response, whatever its contents, leads to the result screen
                    // with a slide-in animation.
                    Intent intent = new Intent(TestVocabularyActivity.this, ResultTestVocabularyActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle bundle = options.toBundle();
                    startActivity(intent, bundle);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherPostData.execute(hashMapPostData);
    }

    /**
     * Builds one model from the learning_data JSON text through the helper and appends it, so the
     * list order is the order questions are shown.
     */
    private void insertListVocabulary(String learningData, int typeWord) {
        // model per vocabulary
        VocabularyTestingModel vocabularyTestingModel = helperTestingVocabularyModel.getVocabularyTestingModel(learningData, typeWord);
        listVocabularyTesting.add(vocabularyTestingModel);
    }

    /**
     * Shows the question at index and advances the progress bar, or, once index reaches quantity,
     * disables the close button, stops the timer and posts the answers.
     */
    public void startTesting() {
        // The list must have an entry at index whenever index is below quantity, or get throws.
        if (index < quantity) {
            // A value of 0 selects the guess fragments; any other value selects the write
            // fragments.
            if (listVocabularyTesting.get(index).getGuessOrWrite() == 0) {
                addFragmentDataGuessStart(listVocabularyTesting.get(index));
            } else {
                addFragmentDataWriteStart(listVocabularyTesting.get(index));
            }
            // Animates from the current progress to ((index + 1) * 100) / quantity with integer
            // division; for quantity 3 and index 0 the target is 33, and the last question always
            // reaches 100.
            ProgressBarAnimation progressBarAnimation = new ProgressBarAnimation(progressBar, progressBar.getProgress(), ((index + 1) * 100) / quantity);
            progressBarAnimation.setDuration(300);
            progressBar.startAnimation(progressBarAnimation);
            // Incremented after the fragment is chosen, so the fragment builders see the old
            // index, which is 0 for the first question.
            index++;
        } else {
            // The results are posted only when a timer has been set; with a null timer nothing
            // happens at the end of the test.
            if (countDownTimerActivity != null) {
                imgClose.setEnabled(false); // not click
                countDownTimerActivity.cancel();
                // post data OK
                postDataVocabularyResultToServer();
            }
        }
    }

    /**
     * Passes the model, times, token and song id in one bundle and replaces the content area with
     * a guess fragment chosen by question type: types 1 to 7 map to their own fragment, and any
     * other value falls to the Nine fragment.
     */
    private void addFragmentDataGuessStart(VocabularyTestingModel vocabularyTestingModel) {
        changeColorStatusBar();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_GUESS_MODEL", vocabularyTestingModel);
        bundle.putInt("TIME", timeFirst);
        bundle.putInt("TIME_DELAY", timeDelay);
        bundle.putString("TOKEN", token);
        bundle.putString("SONG_ID", songId);
        if (vocabularyTestingModel.getQuestionType() == 1) {
            TestVocabulayItemGuessOneFragment questionOneFragment = new TestVocabulayItemGuessOneFragment();
            questionOneFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The first question (index 0) appears without a transition; later ones use the open
            // and fade animations.
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionOneFragment);
            transaction.commit();
        } else if (vocabularyTestingModel.getQuestionType() == 2) {
            TestVocabulayItemGuessTwoFragment questionTwoFragment = new TestVocabulayItemGuessTwoFragment();
            questionTwoFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionTwoFragment);
            transaction.commit();
        } else if (vocabularyTestingModel.getQuestionType() == 3) {
            TestVocabulayItemGuessThreeFragment questionThreeFragment = new TestVocabulayItemGuessThreeFragment();
            questionThreeFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionThreeFragment);
            transaction.commit();
        } else if (vocabularyTestingModel.getQuestionType() == 4) {
            TestVocabulayItemGuessFourFragment questionFourFragment = new TestVocabulayItemGuessFourFragment();
            questionFourFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionFourFragment);
            transaction.commit();
        } else if (vocabularyTestingModel.getQuestionType() == 5) {
            TestVocabulayItemGuessFiveFragment questionFiveFragment = new TestVocabulayItemGuessFiveFragment();
            questionFiveFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionFiveFragment);
            transaction.commit();
        } else if (vocabularyTestingModel.getQuestionType() == 6) {
            TestVocabulayItemGuessSixFragment questionSixFragment = new TestVocabulayItemGuessSixFragment();
            questionSixFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionSixFragment);
            transaction.commit();
        } else if (vocabularyTestingModel.getQuestionType() == 7) {
            TestVocabulayItemGuessSevenFragment questionSevenFragment = new TestVocabulayItemGuessSevenFragment();
            questionSevenFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionSevenFragment);
            transaction.commit();
        } else {
            // Reached for type 8, 9, 0, negatives or any other unmatched value.
            TestVocabulayItemGuessNineFragment questionNineFragment = new TestVocabulayItemGuessNineFragment();
            questionNineFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionNineFragment);
            transaction.commit();
        }
    }

    /**
     * Same bundle and replacement as the guess builder, but for write questions: types 1 to 3 map
     * to their own fragment and any other value uses the Four fragment; the model still travels
     * under the key "VOCABULARY_GUESS_MODEL".
     */
    private void addFragmentDataWriteStart(VocabularyTestingModel vocabularyTestingModel) {
        changeColorStatusBar();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VOCABULARY_GUESS_MODEL", vocabularyTestingModel);
        bundle.putInt("TIME", timeFirst);
        bundle.putInt("TIME_DELAY", timeDelay);
        bundle.putString("TOKEN", token);
        bundle.putString("SONG_ID", songId);
        if (vocabularyTestingModel.getQuestionType() == 1) {
            TestVocabulayItemWriteOneFragment questionOneFragment = new TestVocabulayItemWriteOneFragment();
            questionOneFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionOneFragment);
            transaction.commit();
        } else if (vocabularyTestingModel.getQuestionType() == 2) {
            TestVocabulayItemWriteTwoFragment questionTwoFragment = new TestVocabulayItemWriteTwoFragment();
            questionTwoFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionTwoFragment);
            transaction.commit();
        } else if (vocabularyTestingModel.getQuestionType() == 3) {
            TestVocabulayItemWriteThreeFragment questionThreeFragment = new TestVocabulayItemWriteThreeFragment();
            questionThreeFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionThreeFragment);
            transaction.commit();
        } else {
            // Reached for type 4 and for any unmatched type.
            TestVocabulayItemWriteFourFragment questionFourFragment = new TestVocabulayItemWriteFourFragment();
            questionFourFragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index != 0) {
                transaction.setCustomAnimations(R.anim.anim_open_fragment_transition, R.anim.anim_close_fragment_alpha);
            }
            transaction.replace(R.id.rlContentFragment, questionFourFragment);
            transaction.commit();
        }

    }

    /**
     * Applies the status bar colour resource on API 21 and above; below that nothing changes.
     */
    private void changeColorStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int colorAccount = this.getResources().getColor(R.color.colorStatusBarAccount);
            // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
            // so the flag is cleared only when both the colour and the navigation bar are black,
            // and added otherwise.
            if (colorAccount == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorAccount);
        }
    }

    /**
     * Builds a new dialog on each call, pauses the timer while it shows and restarts the timer
     * when it closes by any route; exit goes to the song result screen and finishes this activity.
     */
    public void showDialogExit() {
        // The field is overwritten on every call, so restartObject can only dismiss the most
        // recently created dialog.
        dialogExit = new Dialog(this);
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogExit.setContentView(R.layout.dialog_exit_or_back);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogExit.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogExit.show();

        // Called after show(), so the timer stops once the dialog is already on screen.
        pauseObject();
        // Both the back button and any other dismissal reach restartObject through this listener.
        dialogExit.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restartObject();
            }
        });

        TextView txtBackLearn = (TextView) dialogExit.findViewById(R.id.txtBackLearn);
        TextView txtExitLearn = (TextView) dialogExit.findViewById(R.id.txtExitLearn);
        txtBackLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });

        txtExitLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exit current
                if (songId != null && !songId.equalsIgnoreCase("")) {
                    // Exit only acts when a song id is present; otherwise the tap does nothing and
                    // the dialog stays open.
                    dialogExit.dismiss();
                    Intent intent = new Intent(TestVocabularyActivity.this, ResultLearningSongActivity.class);
                    intent.putExtra("SONG_ID", songId);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle bundle = options.toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog and the key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving the screen stops the timer; onRestart starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseObject();
    }

    /**
     * Only runs when the activity returns from the stopped state, not on first start.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        restartObject();
    }

    /**
     * Stops the timer and both network tasks so their callbacks do not run against a finished
     * activity; the timer is static, so this also stops it for any other holder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
        }
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        if (taskTogetherPostData != null) {
            taskTogetherPostData.cancel(true);
        }
    }

    /**
     * Only cancels; CountDownTimer keeps no remaining time, so resuming must start over.
     */
    public void pauseObject() {
        if (countDownTimerActivity != null) countDownTimerActivity.cancel();
    }

    /**
     * Restarts the timer from its full duration, not from where it stopped, and closes the exit
     * dialog if one was created.
     */
    public void restartObject() {
        changeColorStatusBar();
        if (countDownTimerActivity != null) {
            countDownTimerActivity.cancel();
            // cancel before start so a timer that is still running does not count down twice.
            countDownTimerActivity.start();
        }
        // Dismissing a showing exit dialog fires its dismiss listener, which runs this method once
        // more.
        if (dialogExit != null) {
            dialogExit.dismiss();
        }
        changeColorStatusBar();
    }

    /**
     * Through reflection, reads the mFragments field declared on the android Activity class and
     * invokes that object's no-argument noteStateNotSaved method; it returns early below API 11.
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // Every failure is swallowed, including a missing field or method and a null class when no
        // superclass is named Activity, so the method then does nothing.
        try {
            Class cls = getClass();
            // Walks up from this class, comparing simple names, until it reaches the class named
            // "Activity", where the field is declared.
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));
            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);

            Object fragmentMgr = fragmentMgrField.get(this);
            cls = fragmentMgr.getClass();

            // The method is looked up on the runtime class of the field's value, so it must be
            // declared on that exact class.
            Method noteStateNotSavedMethod = cls.getDeclaredMethod("noteStateNotSaved", new Class[] {});
            noteStateNotSavedMethod.invoke(fragmentMgr, new Object[] {});
        } catch (Exception ex) {
        }
    }

    /**
     * Frees the application cache through the application helper when the system reports low
     * memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        VocaMusicApplication.deleteCache(this);
    }

    /**
     * Adds nothing beyond the default behaviour.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
