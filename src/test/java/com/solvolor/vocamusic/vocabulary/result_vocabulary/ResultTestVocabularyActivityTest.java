/*
 * Checks the result screen of song 1's vocabulary test. Beforehand, takeVocabularyTest plays the
 * whole test through the server API, so the screen loads a stored score of 0 or 100 percent; open
 * then waits until the next-step control is shown. The tests read the score dialog and tabs,
 * relearn picked words by writing, retake the test, move on to the steps screen, and open the
 * words tab when no test has been taken.
 */
package com.solvolor.vocamusic.vocabulary.result_vocabulary;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnWriteVocabularyNewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ResultTestVocabularyActivityTest extends AppTest {
    /** Takes song 1's vocabulary test on the server, every answer right or every answer wrong. */
    public static void takeVocabularyTest(JSONObject user, boolean right) throws Exception {
        // The form is copied into a HashMap because Map.of gives an immutable map, and token and
        // answer are put into it on every round.
        Map<String, String> form = new HashMap<>(Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1"));
        JSONObject reply = post("testing-vocabulary", form);
        // While the test goes on, the server keeps replying with a learning_data question; each
        // answer is sent back with the reply's token. The loop ends on the first reply without a
        // question, and post-testing-vocabulary then stores the result.
        while (reply.has("learning_data")) {
            JSONObject question = reply.getJSONObject("learning_data");
            form.put("token", reply.getString("token"));
            // A wrong run always answers '-', while a right run sends the word for type 2
            // questions and answer_pos for every other type.
            form.put("answer", !right ? "-" : question.getInt("type") == 2 ? question.getString("word") : question.getString("answer_pos"));
            reply = post("check-testing-vocabulary", form);
        }
        post("post-testing-vocabulary", form);
    }

    private static ResultTestVocabularyActivity open() throws Exception {
        ResultTestVocabularyActivity activity = Robolectric.buildActivity(ResultTestVocabularyActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        waitUntil(() -> activity.findViewById(R.id.txtNextStep).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void tap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void aFailedTestShowsTheScoreAndWordsThenRelearnsPickedWordsByWriting() throws Exception {
        takeVocabularyTest(signedIn(), false);
        ResultTestVocabularyActivity activity = open();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg) != null);
        // With every answer wrong, the score dialog shows '0 %' while the percent label shows
        // '0.0%'; the two use different formats.
        assertEquals("0 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
        assertEquals("0.0%", ((TextView) activity.findViewById(R.id.txtPercent)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitUntil(() -> true);
        // five missed words under their header, an empty right-words header; the closing row is skipped
        assertEquals(7, ((ListView) activity.findViewById(R.id.lvResultTestVocabulary)).getAdapter().getCount());

        TextView next = activity.findViewById(R.id.txtNextStep);
        assertEquals(activity.getString(R.string.str_btn_relearn), next.getText().toString());
        next.performClick();
        tap(R.id.txtLearnWritting);
        tap(R.id.txtSelectWordLearn);
        Dialog[] words = new Dialog[1];
        waitUntil(() -> (words[0] = ShadowDialog.getLatestDialog()).findViewById(R.id.lvWordDialog) != null);
        ListView list = words[0].findViewById(R.id.lvWordDialog);
        assertEquals(5, list.getAdapter().getCount());
        // Rows 1 and 3 of the five-word list are picked; the expected STR_LIST_WORD d102,_d104
        // joins their ids with ',_'.
        list.getAdapter().getView(1, null, list).performClick();
        list.getAdapter().getView(3, null, list).performClick();
        tap(R.id.txtStartLearn);
        Intent learn = waitForStart(activity);
        assertEquals(LearnWriteVocabularyNewActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("1", learn.getStringExtra("SONG_ID"));
        assertEquals("d102,_d104", learn.getStringExtra("STR_LIST_WORD"));
    }

    @Test
    public void aFailedTestRetestsWhileAPassedOneMovesOnOrOffersLearnOrTest() throws Exception {
        JSONObject user = signedIn();
        takeVocabularyTest(user, false);
        ResultTestVocabularyActivity failed = open();
        failed.findViewById(R.id.txtImprove).performClick();
        Intent retest = waitForStart(failed);
        assertEquals(IntroduceTestingVocabularyActivity.class.getName(), retest.getComponent().getClassName());
        assertEquals("1", ((SongModel) retest.getSerializableExtra("SONG_MODEL")).getSongId());

        // Passing the test after failing it replaces the stored result, so the next screen shows
        // 100.0%.
        takeVocabularyTest(user, true);
        ResultTestVocabularyActivity passed = open();
        assertEquals("100.0%", ((TextView) passed.findViewById(R.id.txtPercent)).getText().toString());
        // On a passed result, improve opens a dialog whose testing choice starts the test intro,
        // whereas on a failed result improve starts the intro directly.
        passed.findViewById(R.id.txtImprove).performClick();
        tap(R.id.tvTesting);
        assertEquals(IntroduceTestingVocabularyActivity.class.getName(), waitForStart(passed).getComponent().getClassName());
        // Another screen is opened to check that next step on a passed result leads to the steps
        // screen of song 1.
        ResultTestVocabularyActivity again = open();
        again.findViewById(R.id.txtNextStep).performClick();
        Intent steps = waitForStart(again);
        assertEquals(ResultLearningSongActivity.class.getName(), steps.getComponent().getClassName());
        assertEquals("1", steps.getStringExtra("SONG_ID"));
    }

    @Test
    public void theWordsTabOfAUserWithNoTestYetOpensWithoutCrashing() throws Exception {
        signedIn();
        ResultTestVocabularyActivity activity = open(); // no test taken: the reply has no list_word
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Switching to the words tab and back must not throw, even though there are no words to
        // show.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        waitUntil(() -> true);
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
