/*
 * Checks that the user-scoped song search lists only liked songs. Songs 2 and 3 are liked first,
 * then the screen opens with the query "e" and must show two rows. The second row, Saltwater
 * Morning, opens the slideshow for song 3.
 */
package com.solvolor.vocamusic.seach;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchAllSongOfUserActivityTest extends AppTest {
    @Test
    public void seeAllOfMyMusicListsOnlyMyMatchingSongs() throws Exception {
        JSONObject user = signedIn();
        // Each like is a separate request carrying the user's id and login token, and both likes
        // must be stored before the screen loads.
        for (String song : new String[]{"2", "3"}) {
            post("insert-like-song", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"),
                    "song_id", song, "visible", "1"));
        }
        SearchAllSongOfUserActivity activity = Robolectric.buildActivity(SearchAllSongOfUserActivity.class,
                new Intent(context(), SearchAllSongOfUserActivity.class).putExtra("STR_FIND", "e")).setup().get();
        ListView list = activity.findViewById(R.id.lvSong);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount()); // not Paper Boats at Noon, which is not mine
        // Row 1 is read by position, so the test depends on the order in which the list is
        // returned.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Saltwater Morning", ((TextView) row.findViewById(R.id.txtNameSong)).getText().toString());
        row.findViewById(R.id.rlBoxSong).performClick();
        Intent next = waitForStart(activity);
        assertEquals(SlideShowSongActivity.class.getName(), next.getComponent().getClassName());
        // The id opened is one of the two liked songs, which ties the tapped row to the user's own
        // likes.
        assertEquals("3", next.getStringExtra("SONG_ID"));
    }
}
