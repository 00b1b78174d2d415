/*
 * Drives the writing screen of song 1, where each card is answered by typing into edtAnswer and
 * touching the check control. STR_LIST_WORD limits the cards to the given word ids, and null
 * covers all of the song's words. A right spelling shows the right bar. A misspelling shows the
 * wrong bar and puts the correct word in the field; about three seconds later the field is cleared
 * and enabled again, even when the activity is paused and resumed in between.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.vocabulary.ChangeStepLearnVocabularyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class LearnWriteVocabularyNewActivityTest extends AppTest {
    @Before
    public void soundEffects() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private static View card(LearnWriteVocabularyNewActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment).getView();
    }

    /** Types a word into the card on screen and presses Check. */
    private static EditText write(LearnWriteVocabularyNewActivity activity, String word) {
        EditText answer = card(activity).findViewById(R.id.edtAnswer);
        answer.setText(word);
        // The check control responds to a touch down, not a click, so an ACTION_DOWN event is
        // dispatched.
        card(activity).findViewById(R.id.txtCheckShow).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return answer;
    }

    private static void writeRight(LearnWriteVocabularyNewActivity activity, String word) throws Exception {
        write(activity, word);
        waitUntil(() -> activity.findViewById(R.id.rlBoxTrue).getVisibility() == View.VISIBLE);
        // Two seconds of looper time let the feedback and card animations end before the next tap.
        LearnGuessVocabularyNewActivityTest.idle(2);
    }

    private static LearnWriteVocabularyNewActivity open(String words) throws Exception {
        LearnWriteVocabularyNewActivity activity = Robolectric.buildActivity(LearnWriteVocabularyNewActivity.class,
                new Intent().putExtra("SONG_ID", "1").putExtra("STR_LIST_WORD", words)).setup().get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment) != null);
        return activity;
    }

    @Test
    public void spellingThePickedWordsEndsOnTheStepChoice() throws Exception {
        signedIn();
        // The ids are joined by ',_', the form the result screen sends when rows 1 and 3 are
        // picked; the two cards then come as gentle and Share, in that order.
        LearnWriteVocabularyNewActivity activity = open("d102,_d104");
        writeRight(activity, "gentle");
        activity.findViewById(R.id.rlBoxNext).performClick();
        LearnGuessVocabularyNewActivityTest.idle(1);
        writeRight(activity, "Share");
        activity.findViewById(R.id.rlBoxNext).performClick();
        Intent next = waitForStart(activity);
        assertEquals(ChangeStepLearnVocabularyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((SongModel) next.getSerializableExtra("SONG_MODEL")).getSongId());
    }

    @Test
    public void aMisspellingShowsTheWordThenLetsTheUserRetryAndAnEmptyAnswerIsNotSent() throws Exception {
        signedIn();
        LearnWriteVocabularyNewActivity activity = open(null);
        // An empty answer raises the please-enter toast and is not sent, so the toast is read at
        // once without waiting for a reply.
        write(activity, "");
        assertEquals(activity.getString(R.string.str_please_enter_result), ShadowToast.getTextOfLatestToast());
        EditText answer = write(activity, "flod");
        waitUntil(() -> activity.findViewById(R.id.rlBoxFalse).getVisibility() == View.VISIBLE);
        // Right after the wrong verdict, the field holds the correct word fold in place of the
        // typed flod.
        assertEquals("fold", answer.getText().toString());
        // Three seconds cover the delay after which the field is emptied and enabled for a retry;
        // fold is then typed correctly.
        LearnGuessVocabularyNewActivityTest.idle(3);
        assertEquals("", answer.getText().toString());
        assertTrue(answer.isEnabled());
        writeRight(activity, "fold");
    }

    @Test
    public void leavingTheAppRightAfterAMisspellingStillLetsTheUserRetryOnReturn() throws Exception {
        signedIn();
        ActivityController<LearnWriteVocabularyNewActivity> controller = Robolectric.buildActivity(LearnWriteVocabularyNewActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup();
        LearnWriteVocabularyNewActivity activity = controller.get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment) != null);
        EditText answer = write(activity, "flod");
        waitUntil(() -> activity.findViewById(R.id.rlBoxFalse).getVisibility() == View.VISIBLE);
        // Pausing and resuming right after the wrong verdict must not lose the delayed reset:
        // three seconds later the field is still emptied and enabled.
        controller.pause().resume();
        LearnGuessVocabularyNewActivityTest.idle(3);
        assertEquals("", answer.getText().toString());
        assertTrue(answer.isEnabled());
    }
}
