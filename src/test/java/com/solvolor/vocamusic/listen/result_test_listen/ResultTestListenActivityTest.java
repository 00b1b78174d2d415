/*
 * Checks ResultTestListenActivity for song 1 after its test is taken directly through the server
 * API. A run with two right answers shows 40 %, two remembered words, and an answer list whose
 * first answer row opens a detail screen with the user's wrong option. It also offers a retest
 * through IntroduceTestingListenActivity. A run with all five right shows 100 %, and its next step
 * opens ResultLearningSongActivity. takeTest answers the questions one by one using the token from
 * each reply, then posts the test; open waits for the screen to load.
 */
package com.solvolor.vocamusic.listen.result_test_listen;

import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.library_together.model.ResultTestListenModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ResultTestListenActivityTest extends AppTest {
    /** Takes song 1's listening test on the server, answering the last `right` of its 5 questions right; returns the wrong option given to question 1 when any. */
    private String takeTest(int right) throws Exception {
        JSONObject user = signedIn();
        Map<String, String> login = new HashMap<>(Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1"));
        JSONObject reply = post("testing-listen", login);
        String wrongText = null;
        // The loop runs while a reply still holds a question, and the token from each reply is
        // sent with the next answer, so answers go in the order the server asks.
        for (int i = 0; reply.has("learning_data"); i++) {
            JSONObject q = reply.getJSONObject("learning_data");
            int type = q.getInt("question_type");
            String answer;
            // With right = 2, ok holds from i >= 3, so questions 0 to 2 are answered wrongly and 3
            // and 4 rightly.
            boolean ok = i >= 5 - right;
            if (type == 1 || type == 4) {
                // A wrong pick takes the next position around the four: answer_pos 4 gives 4 % 4 +
                // 1 = 1 and answer_pos 2 gives 3, so it never equals the right one.
                int pos = ok ? q.getInt("answer_pos") : q.getInt("answer_pos") % 4 + 1;
                answer = String.valueOf(pos);
                // Only question 1's wrong option text is kept, to compare with the detail screen
                // later.
                if (i == 0 && !ok) {
                    wrongText = q.getString("answer_" + pos);
                }
            } else if (type == 2) {
                answer = ok ? q.getString("right_answer") : "nothing";
            } else {
                // Ordering questions are answered with their array joined by underscores, lyric
                // for type 5 and paragraph otherwise, so ["a b","c d"] becomes "a b_c d".
                JSONArray parts = q.getJSONArray(type == 5 ? "lyric" : "paragraph");
                StringBuilder joined = new StringBuilder();
                for (int k = 0; k < parts.length(); k++) {
                    joined.append(k == 0 ? "" : "_").append(parts.getString(k));
                }
                answer = ok ? joined.toString() : "x";
            }
            login.put("token", reply.getString("token"));
            login.put("answer", answer);
            reply = post("check-testing-listen", login);
        }
        // The final post carries only the login, the song id and an empty guess list, without a
        // token or answer.
        login.remove("token");
        login.remove("answer");
        login.put("data_answer_guess", "[]");
        post("post-testing-listen", login);
        return wrongText;
    }

    private ResultTestListenActivity open() throws Exception {
        ResultTestListenActivity activity = Robolectric.buildActivity(ResultTestListenActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        // The improve button being shown is the sign that the result screen has finished loading.
        waitUntil(() -> activity.findViewById(R.id.txtImprove).isShown());
        return activity;
    }

    @Test
    public void aFailedTestShowsTheScoreListsTheAnswersOpensARowAndOffersARetest() throws Exception {
        String wrong = takeTest(2);
        ResultTestListenActivity activity = open();
        // Two right answers out of five give 40 %, shown in the latest dialog.
        assertEquals("40 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.txtWordMemory)).getText().toString());

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        ListView list = activity.resultTestListenTabTwoFragment.getView().findViewById(R.id.lvResultTestListen);
        // The second tab's list fills after the tab is selected, so the test waits until it has
        // rows.
        settle(() -> list.isShown() && list.getChildCount() > 1);
        // The header row counts the three wrong answers.
        assertEquals(3, ((ResultTestListenModel) list.getItemAtPosition(0)).getWordNumber());
        // the right answers: the last line and the paragraph-order question, listed as a paragraph row
        assertEquals(2, ((ResultTestListenModel) list.getItemAtPosition(4)).getWordNumber());
        ResultTestListenModel paragraph = (ResultTestListenModel) list.getItemAtPosition(6);
        assertEquals(5, paragraph.getType());
        assertEquals(3, paragraph.getParagraphContent().size());
        // Child 1 is the first row under the header, which is question 1, the one whose wrong
        // option takeTest returned.
        list.getChildAt(1).findViewById(R.id.rlBoxItemListen).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultTestListenDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity is built from the captured intent, so it receives the same extras
        // the row click set.
        ResultTestListenDetailActivity shown = Robolectric.buildActivity(ResultTestListenDetailActivity.class, detail).setup().get();
        assertEquals(wrong, ((TextView) shown.findViewById(R.id.txtResultOfUser)).getText().toString());

        activity.findViewById(R.id.txtImprove).performClick();
        Intent retest = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroduceTestingListenActivity.class.getName(), retest.getComponent().getClassName());
        // The retest intent carries the song as a SongModel under SONG_MODEL, not as a plain song
        // id.
        assertEquals("1", ((SongModel) retest.getSerializableExtra("SONG_MODEL")).getSongId());
    }

    @Test
    public void aPassedTestsNextStepGoesBackToTheSongSteps() throws Exception {
        // All five questions are answered rightly, so ok holds from i >= 0.
        takeTest(5);
        ResultTestListenActivity activity = open();
        assertEquals("100 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
        activity.findViewById(R.id.txtNextStep).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultLearningSongActivity.class.getName(), next.getComponent().getClassName());
        // The next step passes the song id as a string extra.
        assertEquals("1", next.getStringExtra("SONG_ID"));
    }
}
