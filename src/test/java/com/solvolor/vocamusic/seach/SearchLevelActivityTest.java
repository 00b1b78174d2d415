/*
 * Checks the level browse. Tapping the second level on the main search screen starts
 * SearchLevelActivity, which must be titled Medium and list two songs. Tapping the second row must
 * open the slideshow for song 5.
 */
package com.solvolor.vocamusic.seach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchLevelActivityTest extends AppTest {
    @Test
    public void aLevelFromTheSearchScreenListsItsSongs() throws Exception {
        signedIn();
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        search.findViewById(R.id.lnLevelTwo).performClick();
        // The started intent is read right after the click, without waiting, so the click must
        // start the level screen synchronously.
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchLevelActivity.class.getName(), intent.getComponent().getClassName());

        // The level screen is built from that intent, so the level chosen on the search screen
        // reaches it unchanged.
        SearchLevelActivity level = Robolectric.buildActivity(SearchLevelActivity.class, intent).setup().get();
        assertEquals("Medium", ((TextView) level.findViewById(R.id.txtNameLevel)).getText().toString());
        ListView songs = level.findViewById(R.id.lvSong);
        waitUntil(() -> songs.getAdapter() != null);
        // Only songs of the chosen level are listed, two here against four for the plain search
        // "a".
        assertEquals(2, songs.getAdapter().getCount());
        View row = songs.getAdapter().getView(1, null, songs);
        assertEquals("Orchard Lights", ((TextView) row.findViewById(R.id.txtNameSong)).getText().toString());
        row.findViewById(R.id.rlBoxSong).performClick();
        Intent next = waitForStart(level);
        assertEquals(SlideShowSongActivity.class.getName(), next.getComponent().getClassName());
        // Song 5 is Orchard Lights, the same id that the see-all song search opens for that title.
        assertEquals("5", next.getStringExtra("SONG_ID"));
    }
}
