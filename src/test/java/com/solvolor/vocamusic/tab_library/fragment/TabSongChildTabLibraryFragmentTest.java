/*
 * Tests the Songs child tab inside the hub's Library tab. libraryGrid builds the hub, selects the
 * Library tab and returns the song grid, keeping the hub in a field so that tests can wait on the
 * screens it starts. The tests check three things. First, a tap opens the song slideshow, and a
 * change published by the song page updates the cell. Second, scrolling to the end of a full page
 * fetches one more song. Third, a login_token the server rejects leaves the grid with no adapter.
 */
package com.solvolor.vocamusic.tab_library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.personal.PersonalActivity;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;
import com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragment;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TabSongChildTabLibraryFragmentTest extends AppTest {
    /**
     * Set by libraryGrid; tests read it only after calling that helper.
     */
    private PersonalActivity hub;

    /** Opens the hub as sign-in does and selects its Library tab; returns the song grid of the Songs child tab. */
    private GridView libraryGrid() throws Exception {
        hub = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ((TabLayout) hub.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The song grid exists only after the Library tab's fragment has made its view, so it is
        // awaited.
        waitUntil(() -> hub.findViewById(R.id.gvSong) != null);
        return hub.findViewById(R.id.gvSong);
    }

    @Test
    public void theLibraryTabListsTheNewestSongsAndATapOpensTheSong() throws Exception {
        signedIn();
        GridView grid = libraryGrid();
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Orchard Lights", ((TextView) cell.findViewById(R.id.txtNameSong)).getText().toString());
        assertEquals("Ilse Varga", ((TextView) cell.findViewById(R.id.txtNameSinger)).getText().toString());
        // The click is handled on the cell's inner box.
        cell.findViewById(R.id.rlBoxSong).performClick();
        Intent next = waitForStart(hub);
        assertEquals(SlideShowSongActivity.class.getName(), next.getComponent().getClassName());
        // The first cell opens song 5, passed as a plain string extra.
        assertEquals("5", next.getStringExtra("SONG_ID"));

        SongModel learning = new SongModel(); // the song page reports it back once started
        learning.setSongId("5");
        learning.setStatusSong(1);
        learning.setIsLikeSong(1);
        HashMap<String, SongModel> change = new HashMap<>();
        change.put("SONG_MODEL", learning);
        // Publishing through the song page's shared observer tells the grid that song 5 is being
        // learned and is liked; the test sets the value directly instead of running the song page.
        TabWatchSongFragment.getObserverSongModel().setValue(change);
        cell = grid.getAdapter().getView(0, null, grid);
        // Status 1 turns the cell's learning label into the continue text, read back from a
        // freshly built view of cell 0.
        assertEquals(context().getString(R.string.str_btn_song_continue), ((TextView) cell.findViewById(R.id.txtLearning)).getText().toString());
        // The adapter's own model for song 5 is updated too, not only the drawn view.
        assertEquals(1, ((SongModel) grid.getAdapter().getItem(0)).getIsLikeSong());
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNextPage() throws Exception {
        signedIn();
        GridView grid = libraryGrid();
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount()); // a page fills the default 320x470 dp screen
        // The grid has no public getter for its scroll listener, so reflection reads AbsListView's
        // private field and the test calls the listener directly.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(grid);
        scroll.onScroll(grid, 0, 4, 4); // the first layout, before any drag, loads nothing more
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // After a touch scroll begins, the same call with first 0, visible 4 and total 4 puts the
        // last item in view on a full page, which asks for the next page.
        scroll.onScroll(grid, 0, 4, 4);
        // The count going from 4 to 5 means the next page adds one song.
        waitUntil(() -> grid.getAdapter().getCount() == 5);
        assertEquals("Paper Boats at Noon", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.txtNameSong)).getText().toString());
    }

    @Test
    public void aLoginTheServerNoLongerKnowsShowsNoSongs() throws Exception {
        signedIn();
        // Writes the stale token straight into the user_info preferences (mode 0 is MODE_PRIVATE)
        // with a synchronous commit, so the hub built next reads it.
        context().getSharedPreferences("user_info", 0).edit().putString("login_token", "stale").commit();
        GridView grid = libraryGrid();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the page request's progress dialog
        // A rejected page leaves the adapter unset rather than set to an empty list.
        assertNull(grid.getAdapter());
    }
}
