/*
 * Checks the result screen of a lyric test after the test has been taken through the server API
 * instead of the UI. takeTest answers song 1's questions over HTTP and then posts the finish. open
 * builds ResultTestLyricActivity and waits for its content, and the tests then read its score
 * dialog and buttons. click presses a view and returns the Intent it started, so each test can
 * follow where the screen leads.
 */
package com.solvolor.vocamusic.lyric.result_test_lyric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.lyric.introduce_testing_lyric.IntroduceTestingLyricActivity;
import com.solvolor.vocamusic.lyric.learn_lyric.LearnLyricActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ResultTestLyricActivityTest extends AppTest {
    /** Takes song 1's lyric test (4 questions) on the server, answering the last `right` ones right. */
    private void takeTest(int right) throws Exception {
        JSONObject user = signedIn();
        Map<String, String> form = new HashMap<>(Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1"));
        JSONObject reply = post("testing-lyric", form);
        // The server sends a learning_data question with a fresh token until the test ends, so the
        // loop counts questions rather than assuming a fixed length.
        for (int i = 0; reply.has("learning_data"); i++) {
            JSONObject q = reply.getJSONObject("learning_data");
            // Right answers go to the last questions. With right = 1 only i = 3 is answered right;
            // with right = 4 every i from 0 is.
            boolean ok = i >= 4 - right;
            int type = q.getInt("question_type");
            // Type 2 takes the answer text and other types take the answer's position. Type 5
            // takes the lyric words joined with underscores, so words a, b, c give a_b_c.
            String answer = type == 2 ? q.getString("right_answer") : String.valueOf(q.getInt("answer_pos"));
            if (type == 5) {
                JSONArray words = q.getJSONArray("lyric");
                answer = words.getString(0);
                for (int k = 1; k < words.length(); k++) {
                    answer += "_" + words.getString(k);
                }
            }
            form.put("token", reply.getString("token"));
            // 9 serves as the wrong answer, and the 25 % score in the first test depends on it
            // counting as wrong.
            form.put("answer", ok ? answer : "9");
            reply = post("check-testing-listen", form);
        }
        // The finishing post carries only the login and song fields, so the per-question keys are
        // removed first.
        form.remove("token");
        form.remove("answer");
        post("post-testing-lyric", form);
    }

    private ResultTestLyricActivity open() throws Exception {
        ResultTestLyricActivity activity = Robolectric.buildActivity(ResultTestLyricActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        // Blocks until txtImprove is shown, which the tests take as the result having loaded.
        waitUntil(() -> activity.findViewById(R.id.txtImprove).isShown());
        return activity;
    }

    private static Intent click(ResultTestLyricActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Robolectric returns null here when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aFailedLyricTestOffersRelearningOrARetest() throws Exception {
        takeTest(1);
        ResultTestLyricActivity activity = open();
        // One right answer of four gives 25 %, shown in the dialog that opens with the screen.
        assertEquals("25 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
        // txtWordMemory shows the count of right answers, 1 here.
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtWordMemory)).getText().toString());
        Intent relearn = click(activity, R.id.txtNextStep);
        assertEquals(LearnLyricActivity.class.getName(), relearn.getComponent().getClassName());
        assertEquals("1", relearn.getStringExtra("SONG_ID"));
        // open() builds a second screen, so this click is read from a screen that has started
        // nothing else.
        Intent retest = click(open(), R.id.txtImprove);
        assertEquals(IntroduceTestingLyricActivity.class.getName(), retest.getComponent().getClassName());
        assertEquals("1", ((SongModel) retest.getSerializableExtra("SONG_MODEL")).getSongId());
    }

    @Test
    public void aPassedLyricTestGoesOnToTheStepsOrLetsTheUserLearnOrTestAgain() throws Exception {
        takeTest(4);
        ResultTestLyricActivity activity = open();
        // Four of four gives 100 %, and the next step then leads to ResultLearningSongActivity
        // instead of relearning.
        assertEquals("100 %", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
        Intent next = click(activity, R.id.txtNextStep);
        assertEquals(ResultLearningSongActivity.class.getName(), next.getComponent().getClassName());

        ResultTestLyricActivity again = open();
        // After a passed test the retest button first shows a dialog, and only its tvTesting
        // choice starts the intro screen.
        again.findViewById(R.id.txtImprove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTesting).performClick();
        Intent test = shadowOf(again).getNextStartedActivity();
        assertEquals(IntroduceTestingLyricActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("1", ((SongModel) test.getSerializableExtra("SONG_MODEL")).getSongId());
    }
}
