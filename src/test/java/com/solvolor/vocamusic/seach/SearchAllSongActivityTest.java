/*
 * Checks the see-all song screen for the query "a". Four songs must be listed, the last being
 * Orchard Lights, and tapping its row must start the song slideshow with the song id as a string
 * extra.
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

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchAllSongActivityTest extends AppTest {
    @Test
    public void seeAllListsEveryMatchingSongAndATapOpensIt() throws Exception {
        signedIn();
        SearchAllSongActivity activity = Robolectric.buildActivity(SearchAllSongActivity.class,
                new Intent(context(), SearchAllSongActivity.class).putExtra("STR_FIND", "a")).setup().get();
        ListView list = activity.findViewById(R.id.lvSong);
        waitUntil(() -> list.getAdapter() != null);
        // The full list holds all four matches, while the preview on the search tab shows only two
        // of them.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Orchard Lights", ((TextView) row.findViewById(R.id.txtNameSong)).getText().toString());
        row.findViewById(R.id.rlBoxSong).performClick();
        Intent next = waitForStart(activity);
        assertEquals(SlideShowSongActivity.class.getName(), next.getComponent().getClassName());
        // The id comes as the string extra SONG_ID, not as a model, so it is compared as the text
        // 5.
        assertEquals("5", next.getStringExtra("SONG_ID"));
    }
}
