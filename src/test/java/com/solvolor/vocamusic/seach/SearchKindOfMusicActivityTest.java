/*
 * Tests the browse-by-kind flow: the kind list, its detail screen with a song tab and a band and
 * singer tab, and the state after the detail screen is recreated. The first test taps the second
 * kind and builds the detail from the started intent. It then checks the title and the two songs,
 * opens one song, switches to tab 1 and reads the first artist. The second test recreates the
 * detail as on rotation, selects the artist tab, and requires every song-tab fragment left in the
 * fragment manager to be hidden.
 */
package com.solvolor.vocamusic.seach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.seach.fragment.TabSearchDetailKindSongFragment;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchKindOfMusicActivityTest extends AppTest {
    /**
     * Follows a kind from the list into its detail screen, then into one song and over to the
     * artist tab.
     */
    @Test
    public void aKindListsItsSongsAndItsBandsAndSingers() throws Exception {
        signedIn();
        SearchKindOfMusicActivity kinds = Robolectric.buildActivity(SearchKindOfMusicActivity.class).setup().get();
        ListView list = kinds.findViewById(R.id.lvKindOfMusic);
        waitUntil(() -> list.getAdapter() != null);
        // Three kinds are listed, and the one at index 1 must carry its name over to the detail
        // screen's title.
        assertEquals(3, list.getAdapter().getCount());
        View rock = list.getAdapter().getView(1, null, list);
        assertEquals("Nhạc Rock", ((TextView) rock.findViewById(R.id.txtKindName)).getText().toString());
        rock.findViewById(R.id.rlBoxItemKind).performClick();
        Intent next = waitForStart(kinds);
        assertEquals(SearchKindOfMusicDetailActivity.class.getName(), next.getComponent().getClassName());

        // The detail is built from the exact intent that the tap started, so the extras put in by
        // the list reach the new screen.
        SearchKindOfMusicDetailActivity detail = Robolectric.buildActivity(SearchKindOfMusicDetailActivity.class, next).setup().get();
        assertEquals("Nhạc Rock", ((TextView) detail.findViewById(R.id.txtKindName)).getText().toString());
        ListView songs = detail.findViewById(R.id.lvSong);
        waitUntil(() -> songs.getAdapter() != null);
        assertEquals(2, songs.getAdapter().getCount());
        View row = songs.getAdapter().getView(1, null, songs);
        assertEquals("Hollow Radio", ((TextView) row.findViewById(R.id.txtNameSong)).getText().toString());
        row.findViewById(R.id.rlBoxSong).performClick();
        // The variable next is reused, and waitForStart on the detail returns the slideshow intent
        // for song 4.
        next = waitForStart(detail);
        assertEquals(SlideShowSongActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("SONG_ID"));

        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The artist grid exists only after tab 1 is selected, so its lookup repeats until the
        // grid is found, and only then is its adapter awaited.
        waitUntil(() -> detail.findViewById(R.id.gvBandSinger) != null);
        GridView singers = detail.findViewById(R.id.gvBandSinger);
        waitUntil(() -> singers.getAdapter() != null);
        assertEquals("The Paper Lanterns", ((TextView) singers.getAdapter().getView(0, null, singers).findViewById(R.id.txtNameBand)).getText().toString());
    }

    /**
     * Recreating the detail and then switching to the artist tab must not leave a song list
     * visible beneath it.
     */
    @Test
    public void aRotatedKindDetailLeavesNoSongListShowingUnderTheSingerTab() throws Exception {
        signedIn();
        SearchKindOfMusicActivity kinds = Robolectric.buildActivity(SearchKindOfMusicActivity.class).setup().get();
        ListView list = kinds.findViewById(R.id.lvKindOfMusic);
        waitUntil(() -> list.getAdapter() != null);
        list.getAdapter().getView(1, null, list).findViewById(R.id.rlBoxItemKind).performClick();
        ActivityController<SearchKindOfMusicDetailActivity> controller =
                Robolectric.buildActivity(SearchKindOfMusicDetailActivity.class, waitForStart(kinds)).setup();
        // The song list is loaded before recreate, so the recreated screen starts from a populated
        // song tab.
        waitUntil(() -> ((ListView) controller.get().findViewById(R.id.lvSong)).getAdapter() != null);
        // recreate replaces the activity and get returns the new instance, so every view is looked
        // up again on it.
        SearchKindOfMusicDetailActivity detail = controller.recreate().get();
        // Both the view and its adapter are checked, since on the new instance the list may not
        // exist yet.
        waitUntil(() -> detail.findViewById(R.id.lvSong) != null && ((ListView) detail.findViewById(R.id.lvSong)).getAdapter() != null);
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> detail.findViewById(R.id.gvBandSinger) != null);
        // Every song-tab fragment in the manager is checked, so any copy restored by recreate must
        // also be hidden.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabSearchDetailKindSongFragment) {
                assertTrue(fragment.isHidden());
            }
        }
    }
}
