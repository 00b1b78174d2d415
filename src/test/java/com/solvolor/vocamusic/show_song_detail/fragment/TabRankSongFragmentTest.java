/*
 * Checks the ranking tab of the song screen after the user has passed the song's vocabulary test
 * on the server. takeVocabularyTest answers the test endpoint question by question, passing each
 * reply's token into the next check, then posts the result. The test opens song 3, selects tab 1
 * and walks the ranking rows, then clicks the your-rank box twice to add and remove the user's own
 * row at the top of the same adapter.
 */
package com.solvolor.vocamusic.show_song_detail.fragment;

import static com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragmentTest.call;
import static com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragmentTest.openSong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.RankingSongModel;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class TabRankSongFragmentTest extends AppTest {
    /** Takes the song's vocabulary test on the server, answering every question right. */
    private static void takeVocabularyTest(JSONObject user, String songId) throws Exception {
        JSONObject reply = call(user, "testing-vocabulary", songId);
        // The first reply's quantity sets how many answers are sent; each check reply replaces
        // reply, so the next question and token come from the previous answer's reply. A quantity
        // of 0 sends nothing.
        for (int i = reply.getInt("quantity"); i > 0; i--) {
            JSONObject q = reply.getJSONObject("learning_data");
            // Questions of type 2 are answered with the word, all others with answer_pos.
            String answer = q.getInt("type") == 2 ? q.getString("word") : q.getString("answer_pos");
            reply = post("check-testing-vocabulary", Map.of("user_id", user.getString("user_id"),
                    "login_token", user.getString("login_token"), "song_id", songId, "token", reply.getString("token"), "answer", answer));
        }
        // Posting the result completes the test; is_success 1 means the server accepted it.
        assertEquals(1, call(user, "post-testing-vocabulary", songId).getInt("is_success"));
    }

    @Test
    public void theLeaderboardListsTestedUsersAndTogglesMyOwnRow() throws Exception {
        JSONObject user = signedIn();
        takeVocabularyTest(user, "3");
        SlideShowSongActivity activity = openSong("3");
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> activity.findViewById(R.id.lvRankingSong) != null
                && ((ListView) activity.findViewById(R.id.lvRankingSong)).getAdapter() != null);
        ListView list = activity.findViewById(R.id.lvRankingSong);
        ListAdapter rows = list.getAdapter();
        int count = rows.getCount(), myRank = 0;
        for (int i = 0; i < count; i++) {
            RankingSongModel row = (RankingSongModel) rows.getItem(i);
            // Ranks follow list order, so row i must hold rank i + 1, e.g. row 0 rank 1.
            assertEquals(i + 1, row.getRankPosition());
            if (row.getUserId().equals(user.getString("user_id"))) {
                myRank = row.getRankPosition();
                // With every question answered right, the user's row is expected to show a
                // remember ratio of 10.
                assertEquals(10, row.getRememberRatio());
            }
        }
        // myRank stays 0 if no row belongs to the user, so a positive value proves the user is
        // listed.
        assertTrue(myRank > 0);

        // The first click inserts a row flagged as the user's own at index 0, so 3 rows would
        // become 4; the second click removes it and the count returns.
        activity.findViewById(R.id.rlYourRank).performClick();
        RankingSongModel mine = (RankingSongModel) rows.getItem(0);
        assertEquals(count + 1, rows.getCount());
        assertTrue(mine.isRankUserRegiter());
        assertEquals(myRank, mine.getRankPosition());
        activity.findViewById(R.id.rlYourRank).performClick();
        assertEquals(count, rows.getCount());
        assertTrue(!((RankingSongModel) rows.getItem(0)).isRankUserRegiter());
    }
}
