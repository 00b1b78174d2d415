/*
 * Compares the ranking screen with a direct get-ranking request for entries from start 0 with
 * limit 20. The list length must equal the server's ranking_system array. The first row must be
 * numbered 1, and the user's own row must repeat the server's rank and show a new user's zero song
 * count and zero seconds.
 */
package com.solvolor.vocamusic.tab_account_ranking;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PersonalRankingActivityTest extends AppTest {
    /**
     * Reads the text of a view on the screen by id; it casts, so id must name a TextView.
     */
    private static String text(PersonalRankingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rankingShowsTheFirstPageAndMyOwnRow() throws Exception {
        JSONObject user = signedIn();
        PersonalRankingActivity activity = Robolectric.buildActivity(PersonalRankingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvRanking);
        waitUntil(() -> list.getAdapter() != null);
        // Sent after the screen's list has loaded, for the same first page of 20 the test name
        // says the screen shows.
        JSONObject server = post("get-ranking", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "start", "0", "limit", "20"));
        assertEquals(server.getJSONArray("ranking_system").length(), list.getAdapter().getCount());
        // Row numbers are places that count from 1, not list indexes from 0.
        assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtNumber)).getText().toString());
        assertEquals(server.getString("rank"), text(activity, R.id.txtNumberOfUser));
        assertEquals("Test User", text(activity, R.id.txtNameOfUser));
        assertEquals("0 songs", text(activity, R.id.txtQuantitySongOfUser));
        assertEquals("0 seconds", text(activity, R.id.txtTimeSecondOfUser));
    }
}
