/*
 * Robolectric tests for the vocabulary test screen, which serves a run of questions that are
 * either multiple choice or a word to type. The tests read those questions, and the answer records
 * the activity builds, from its static lists. answer() waits until question i is the shown
 * fragment, answers it right or wrong, waits for the matching box, and then advances three seconds
 * of looper time to the next question. The tests cover answering all ten and the resulting server
 * state, the close and back dialogs, a paid song opening the premium offer, and a check reply that
 * arrives after the screen is destroyed.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.result_vocabulary.ResultTestVocabularyActivity;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TestVocabularyActivityTest extends AppTest {
    /**
     * The option views in slot order. An answer position of 1 to 4 indexes this array after
     * subtracting one.
     */
    private static final int[] OPTIONS = {R.id.txtOne, R.id.txtTwo, R.id.txtThree, R.id.txtFour};

    @Before
    public void soundEffects() {
        // Every sound is given a 100 ms duration with no preparation delay, so the effects finish
        // quickly in looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private static TestVocabularyActivity open(String songId) {
        return Robolectric.buildActivity(TestVocabularyActivity.class, new Intent().putExtra("SONG_ID", songId)).setup().get();
    }

    /** Answers question i once it is on screen: taps an option or types the word, right or wrong. */
    private static void answer(TestVocabularyActivity activity, int i, boolean right) throws Exception {
        // The lambda cannot assign a local variable, so the found fragment is passed out through a
        // one-element array.
        Fragment[] shown = new Fragment[1];
        // The argument is compared by identity with entry i, so the wait ends only once question
        // i's own fragment has replaced the previous one.
        waitUntil(() -> TestVocabularyActivity.listVocabularyTesting.size() > i
                && (shown[0] = activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment)) != null
                && shown[0].getArguments().getSerializable("VOCABULARY_GUESS_MODEL") == TestVocabularyActivity.listVocabularyTesting.get(i));
        VocabularyTestingModel question = TestVocabularyActivity.listVocabularyTesting.get(i);
        View view = shown[0].getView();
        // A guessOrWrite of 0 is answered by tapping an option, and any other value by typing.
        if (question.getGuessOrWrite() == 0) {
            // The wrong slot is answerPos % 4 + 1, which is always a different slot in 1 to 4. For
            // example, answer 4 gives 1 and answer 2 gives 3.
            view.findViewById(OPTIONS[(right ? question.getAnswerPos() : question.getAnswerPos() % 4 + 1) - 1]).performClick();
        } else {
            ((EditText) view.findViewById(R.id.edtAnswer)).setText(right ? question.getWord().toUpperCase() : "xyz");
            // The check responds to a touch-down event, not to a click.
            view.findViewById(R.id.txtCheckShow).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        waitUntil(() -> activity.findViewById(right ? R.id.rlBoxTrue : R.id.rlBoxFalse).getVisibility() == View.VISIBLE);
        if (!right && question.getGuessOrWrite() == 1) {
            // After a wrong spelling, the answer field is expected to show the correct word.
            assertEquals(question.getWord(), ((EditText) view.findViewById(R.id.edtAnswer)).getText().toString());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the pause before the next question
    }

    @Test
    public void answeringEveryQuestionPostsTheAnswersAndOpensTheResult() throws Exception {
        JSONObject user = signedIn();
        TestVocabularyActivity activity = open("1");
        // Questions 0 and 5 are answered wrong and the other eight right.
        for (int i = 0; i < 10; i++) {
            answer(activity, i, i != 0 && i != 5);
        }
        Intent result = waitForStart(activity);
        assertEquals(ResultTestVocabularyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("SONG_ID"));

        // the answer records: the wrong guess keeps the picked and the right slot, the wrong spelling the typed text
        JSONObject guess = TestVocabularyActivity.jsonArrayVocabularyGuess.getJSONObject(0);
        VocabularyTestingModel first = TestVocabularyActivity.listVocabularyTesting.get(0);
        assertEquals(0, guess.getInt("is_right"));
        // up is the slot that was picked and ap is the right slot. For a right answer in slot 4,
        // the picked slot would have been 1.
        assertEquals(first.getAnswerPos() % 4 + 1, guess.getInt("up"));
        assertEquals(first.getAnswerPos(), guess.getInt("ap"));
        assertEquals("xyz", TestVocabularyActivity.jsonArrayVocabularyWrite.getJSONObject(0).getString("up"));
        // The ten questions split into five guesses and five written words, with one record for
        // each.
        assertEquals(5, TestVocabularyActivity.jsonArrayVocabularyGuess.length());
        assertEquals(5, TestVocabularyActivity.jsonArrayVocabularyWrite.length());

        JSONObject info = post("get-song-info", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1"));
        // A ratio of 8 matches eight right answers out of ten, and that is enough to mark the
        // vocabulary step as passed.
        assertEquals(8, info.getJSONObject("test_history_vocabulary").getInt("remember_ratio"));
        assertEquals(1, info.getJSONObject("user_learn_info").getInt("is_passed_vocabulary"));
    }

    @Test
    public void closingTheTestReturnsToTheSteps() throws Exception {
        signedIn();
        TestVocabularyActivity activity = open("1");
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment) != null);
        activity.findViewById(R.id.imgClose).performClick();
        // Closing asks for confirmation in a dialog, and choosing exit returns to the results of
        // the same song.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtExitLearn).performClick();
        Intent back = waitForStart(activity);
        assertEquals(ResultLearningSongActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("SONG_ID"));
    }

    @Test
    public void backDuringTheTestAsksBeforeLeaving() throws Exception {
        signedIn();
        TestVocabularyActivity activity = open("1");
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment) != null);
        // Down and up together make a full back press. The screen should show a dialog instead of
        // finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPaidSongWithoutACardOpensThePremiumOffer() throws Exception {
        signedIn();
        // Song "2" sends this user to the premium offer instead of to the test.
        TestVocabularyActivity activity = open("2");
        assertEquals(PremiumIntroActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
    }

    @Test
    public void aCheckReplyAfterLeavingDoesNotMoveTheGoneTestOn() throws Exception {
        signedIn();
        ActivityController<TestVocabularyActivity> controller = Robolectric.buildActivity(TestVocabularyActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup();
        TestVocabularyActivity activity = controller.get();
        Fragment[] shown = new Fragment[1];
        waitUntil(() -> (shown[0] = activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment)) != null);
        // Picking an option starts a check, and the screen is destroyed before the reply to it
        // arrives.
        shown[0].getView().findViewById(R.id.txtOne).performClick();
        controller.pause().stop().destroy();
        Thread.sleep(2000); // the reply comes after the screen is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the pause before the next question
        // Nothing is started once the late reply and the pause before the next question have both
        // run.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
