/*
 * Checks the related-songs tab of the song screen: song 1 is opened, tab index 2 selected, and the
 * list is expected to hold a single song. Clicking that row opens a dialog whose watch button
 * starts the song screen for song 2 and finishes the current one.
 */
package com.solvolor.vocamusic.show_song_detail.fragment;

import static com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragmentTest.openSong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TabSongRelatedFragmentTest extends AppTest {
    @Test
    public void watchingARelatedSongOpensItAndClosesTheCurrentOne() throws Exception {
        signedIn();
        SlideShowSongActivity activity = openSong("1");
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitUntil(() -> activity.findViewById(R.id.lvSongRelated) != null
                && ((ListView) activity.findViewById(R.id.lvSongRelated)).getAdapter() != null);
        ListView list = activity.findViewById(R.id.lvSongRelated);
        // the other songs of the same band (song 5 shares a kind of music only)
        assertEquals(1, list.getAdapter().getCount());
        SongModel first = (SongModel) list.getAdapter().getItem(0);
        assertEquals("Streetlight Letters", first.getSongName());

        // performItemClick with a null view still runs the list's item listener for position 0,
        // which shows the dialog read back through ShadowDialog.
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtWatchSong).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideShowSongActivity.class.getName(), next.getComponent().getClassName());
        // The new screen gets the related song's id as a string extra, here "2".
        assertEquals("2", next.getStringExtra("SONG_ID"));
        assertTrue(activity.isFinishing());
    }
}
