/*
 * Plays the guessing screen for song 1 through its five cards, reading the current card from the
 * static flashCardPosition and the words from the static listVocabulary. The helpers find the
 * right slot by matching option text with the current word, tap a slot, wait for the right or
 * wrong bar, and then idle the main looper so the animations end before the next step. The tests
 * cover finishing every card, three wrong guesses that reveal a card, and the fault report form.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.vocabulary.ChangeStepLearnVocabularyActivity;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class LearnGuessVocabularyNewActivityTest extends AppTest {
    private static final int[] OPTIONS = {R.id.txtOne, R.id.txtTwo, R.id.txtThree, R.id.txtFour};

    @Before
    public void soundEffects() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Moves the main looper's clock on by the given seconds, running the delayed posts and
     * animation frames that fall due; the writing tests reuse it.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The option views of the card on screen, slot 0..3. */
    private static TextView option(LearnGuessVocabularyNewActivity activity, int slot) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment).getView().findViewById(OPTIONS[slot]);
    }

    /**
     * The loop has no bound and returns the first slot whose text equals the current word, so it
     * relies on that word being among the four options; if no slot matches, OPTIONS[4] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int rightSlot(LearnGuessVocabularyNewActivity activity) {
        String word = LearnGuessVocabularyNewActivity.listVocabulary.get(LearnGuessVocabularyNewActivity.flashCardPosition).getWord();
        for (int slot = 0; ; slot++) {
            if (option(activity, slot).getText().toString().equals(word)) {
                return slot;
            }
        }
    }

    /** Taps a slot, waits for the server's verdict and lets the feedback and flashcard animations end. */
    private static void answer(LearnGuessVocabularyNewActivity activity, int slot, int bar) throws Exception {
        option(activity, slot).performClick();
        waitUntil(() -> activity.findViewById(bar).getVisibility() == View.VISIBLE);
        idle(2);
    }

    private static LearnGuessVocabularyNewActivity open() throws Exception {
        LearnGuessVocabularyNewActivity activity = Robolectric.buildActivity(LearnGuessVocabularyNewActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment) != null);
        return activity;
    }

    @Test
    public void guessingEveryCardLearnsTheWordsAndEndsOnTheStepChoice() throws Exception {
        JSONObject user = signedIn();
        LearnGuessVocabularyNewActivity activity = open();
        int right = rightSlot(activity);
        // (right + 1) % 4 takes the next slot and wraps around, so with the right answer in slot 3
        // the wrong tap goes to slot 0; one miss followed by the hit leaves card 0 answered.
        answer(activity, (right + 1) % 4, R.id.rlBoxFalse);
        answer(activity, right, R.id.rlBoxTrue);
        for (int card = 1; card < 5; card++) {
            activity.findViewById(R.id.rlBoxNext).performClick();
            idle(1);
            assertEquals(card, LearnGuessVocabularyNewActivity.flashCardPosition);
            answer(activity, rightSlot(activity), R.id.rlBoxTrue);
        }
        activity.findViewById(R.id.rlBoxNext).performClick();
        Intent next = waitForStart(activity);
        assertEquals(ChangeStepLearnVocabularyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((SongModel) next.getSerializableExtra("SONG_MODEL")).getSongId());
        JSONObject info = post("get-song-info", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1"));
        // Finishing every card must mark the vocabulary as learned on the server, with
        // is_learned_vocabulary equal to 1 in get-song-info.
        assertEquals(1, info.getJSONObject("user_learn_info").getInt("is_learned_vocabulary"));
    }

    @Test
    public void threeWrongGuessesRevealTheAnswerWhichAReturnVisitChecksLocally() throws Exception {
        signedIn();
        LearnGuessVocabularyNewActivity activity = open();
        int right = rightSlot(activity);
        // Offsets 1, 2 and 3 from the right slot, taken modulo 4, give the other three slots, so
        // each wrong option is tapped once; with right at 1 the taps go to 2, 3 and 0.
        for (int i = 1; i <= 3; i++) {
            answer(activity, (right + i) % 4, R.id.rlBoxFalse);
        }
        // After the third miss, the check label shows the review text instead of asking for
        // another guess.
        assertEquals(activity.getString(R.string.str_review_card), ((TextView) activity.findViewById(R.id.txtCheck)).getText().toString());
        activity.findViewById(R.id.rlBoxNext).performClick();
        idle(1);
        answer(activity, rightSlot(activity), R.id.rlBoxTrue);
        // Back on card 0, which was revealed after the misses, the right bar is asserted straight
        // after the click with no waitUntil in between.
        activity.findViewById(R.id.rlBoxPrev).performClick();
        idle(1);
        assertEquals(0, LearnGuessVocabularyNewActivity.flashCardPosition);
        option(activity, right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBoxTrue).getVisibility()); // answered at once, no request
    }

    @Test
    public void aFaultReportNeedsTextAndIsConfirmedOnceSent() throws Exception {
        signedIn();
        LearnGuessVocabularyNewActivity activity = open();
        activity.findViewById(R.id.imgBell).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutFault).getVisibility());
        View send = activity.findViewById(R.id.btnSent);
        // The send button reacts to a touch down rather than a click, so an ACTION_DOWN event is
        // dispatched; this first one goes with an empty field and must raise the enter-content
        // toast.
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(activity.getString(R.string.str_should_enter_content_err), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edtContentFault)).setText("The picture shows another word");
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitUntil(() -> activity.findViewById(R.id.rlBoxSentSuccess).getVisibility() == View.VISIBLE);
    }
}
