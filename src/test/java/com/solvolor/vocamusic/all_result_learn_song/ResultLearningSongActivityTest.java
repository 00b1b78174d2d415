/*
 * Drives the song result screen against the test server to check where its steps lead in each
 * learning state. open() starts the screen for a song id. tapVocabularyStep waits for the
 * vocabulary page's button, checks its label, clicks it and returns the intent that follows.
 * listenStep pages to the listening fragment and taps its button. Tests move a song's state
 * forward by posting to server endpoints with the user's id and login token, then open a new
 * screen so that it reads the new state.
 */
package com.solvolor.vocamusic.all_result_learn_song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.fragment.ResultListenStepFragment;
import com.solvolor.vocamusic.all_result_learn_song.fragment.ResultVocabularyStepFragment;
import com.solvolor.vocamusic.listen.ListenIntroduceActivity;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.VocabularyIntroduceActivity;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyActivity;
import com.solvolor.vocamusic.vocabulary.result_vocabulary.ResultTestVocabularyActivity;
import com.solvolor.vocamusic.vocabulary.result_vocabulary.ResultTestVocabularyActivityTest;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ResultLearningSongActivityTest extends AppTest {
    static ResultLearningSongActivity open(String songId) {
        // Only the SONG_ID extra is set. Everything else the screen shows comes from the server
        // for that id.
        Intent intent = new Intent().putExtra("SONG_ID", songId);
        return Robolectric.buildActivity(ResultLearningSongActivity.class, intent).setup().get();
    }

    /** Waits for the vocabulary page, taps its button and returns the screen it opens. */
    private static Intent tapVocabularyStep(ResultLearningSongActivity activity, String label) throws Exception {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand back the view it found.
        TextView[] button = new TextView[1];
        waitUntil(() -> (button[0] = activity.findViewById(R.id.txtLearnVocabulary)) != null);
        assertEquals(label, button[0].getText().toString());
        button[0].performClick();
        // The click may start the next screen only after a reply arrives, so the intent is awaited
        // before it is returned for checking.
        return waitForStart(activity);
    }

    @Test
    public void aNewSongShowsItsStepsAndStartOpensTheVocabularyIntroduction() throws Exception {
        signedIn();
        ResultLearningSongActivity activity = open("1");
        // Song 1 is new for a fresh user, so the button shows the start label and leads to the
        // vocabulary introduction.
        Intent next = tapVocabularyStep(activity, activity.getString(R.string.str_btn_song_start));
        assertEquals("Paper Boats at Noon", ((TextView) activity.findViewById(R.id.txtNameSong)).getText().toString());
        assertEquals(VocabularyIntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SONG_ID"));
    }

    @Test
    public void theVocabularyButtonFollowsTheLearningState() throws Exception {
        JSONObject user = signedIn();
        Map<String, String> form = Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"), "song_id", "3");
        post("learning-vocabulary", form); // the flashcard list marks the words as learnt
        ResultLearningSongActivity learnt = open("3");
        // Once the words are learnt, the label switches to continue, and the intent carries the
        // whole song model rather than just its id.
        Intent next = tapVocabularyStep(learnt, learnt.getString(R.string.str_btn_song_continue));
        assertEquals(IntroduceTestingVocabularyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((SongModel) next.getSerializableExtra("SONG_MODEL")).getSongId());

        // Taking and posting the test moves song 3 to its tested state. There the label becomes
        // improve and the button opens the test result screen.
        post("testing-vocabulary", form);
        post("post-testing-vocabulary", form);
        ResultLearningSongActivity tested = open("3");
        next = tapVocabularyStep(tested, tested.getString(R.string.str_btn_song_improve));
        assertEquals(ResultTestVocabularyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("SONG_ID"));
    }

    /** Moves from the vocabulary page to the listening page and taps its button. */
    private static void listenStep(ResultLearningSongActivity activity) throws Exception {
        Fragment[] vocabulary = new Fragment[1];
        // The pager attaches its fragments after setup, so the lookup is retried until the
        // vocabulary step exists.
        waitUntil(() -> (vocabulary[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ResultVocabularyStepFragment).findFirst().orElse(null)) != null);
        vocabulary[0].getView().findViewById(R.id.txtNext).performClick();
        ResultListenStepFragment[] page = new ResultListenStepFragment[1];
        waitUntil(() -> (page[0] = (ResultListenStepFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ResultListenStepFragment).findFirst().orElse(null)) != null);
        // Tapping next must have moved the pager to its second page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        page[0].getView().findViewById(R.id.tvLearning).performClick();
    }

    @Test
    public void listeningStaysLockedUntilTheVocabularyTestIsPassed() throws Exception {
        JSONObject user = signedIn();
        ResultLearningSongActivity locked = open("1");
        listenStep(locked);
        // Before the test is passed, the listen tap shows a dialog with a close button and starts
        // no screen.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnClose));
        assertNull(shadowOf(locked).getNextStartedActivity());

        // After the result-test suite's helper records a test for this user, a freshly opened
        // screen lets the listen tap start the listening introduction.
        ResultTestVocabularyActivityTest.takeVocabularyTest(user, true);
        ResultLearningSongActivity open = open("1");
        listenStep(open);
        Intent next = waitForStart(open);
        assertEquals(ListenIntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SONG_ID"));
    }

    @Test
    public void aPaidSongOpensThePremiumOfferUntilTheUserHasACard() throws Exception {
        JSONObject user = signedIn();
        ResultLearningSongActivity activity = open("2");
        // For a user without a card, opening song 2 starts the premium offer at once, without any
        // tap.
        assertEquals(PremiumIntroActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        // The test-only grant endpoint gives the user a 30-day card, after which the same song
        // opens normally.
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30"));
        ResultLearningSongActivity premium = open("2");
        tapVocabularyStep(premium, premium.getString(R.string.str_btn_song_start));
        assertEquals("Streetlight Letters", ((TextView) premium.findViewById(R.id.txtNameSong)).getText().toString());
    }
}
