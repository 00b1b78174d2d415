/*
 * Tests the combined result view of the main search tab. Text is typed into the search box of the
 * first fragment and submitted as the keyboard search action. The tab then shows short previews of
 * songs, artists and albums, and each see-all link starts its full screen with the same query
 * under STR_FIND. A second test submits a query that matches only a song and checks that the empty
 * artist and album boxes are gone while the song box stays.
 */
package com.solvolor.vocamusic.seach.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.seach.SearchAllAlbumActivity;
import com.solvolor.vocamusic.seach.SearchAllSingerActivity;
import com.solvolor.vocamusic.seach.SearchAllSongActivity;
import com.solvolor.vocamusic.seach.SearchMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchResultAllEditextFragmentTest extends AppTest {
    @Test
    public void submittingShowsAPreviewOfEachKindWithSeeAllLinks() throws Exception {
        signedIn();
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        // The first fragment in the manager holds the search box and all result views, so every
        // lookup goes through its root view.
        View tab = search.getSupportFragmentManager().getFragments().get(0).getView();
        EditText edit = tab.findViewById(R.id.edtSearch);
        edit.setText("a");
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key,
        // and it is the only submit the test makes.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result views are looked up only once the album list exists, and only the album
        // adapter is awaited before all three lists are read.
        waitUntil(() -> tab.findViewById(R.id.lvAlbum) != null);
        ListView songs = tab.findViewById(R.id.lvSong);
        GridView singers = tab.findViewById(R.id.gvBandSinger);
        ListView albums = tab.findViewById(R.id.lvAlbum);
        waitUntil(() -> albums.getAdapter() != null);

        assertEquals(2, songs.getAdapter().getCount()); // a preview of two of the four matching songs
        assertEquals("Paper Boats at Noon", ((TextView) songs.getAdapter().getView(0, null, songs).findViewById(R.id.txtNameSong)).getText().toString());
        assertEquals("The Paper Lanterns", ((TextView) singers.getAdapter().getView(0, null, singers).findViewById(R.id.txtNameBand)).getText().toString());
        assertEquals("Lantern Season", ((TextView) albums.getAdapter().getView(0, null, albums).findViewById(R.id.txtNameAlbum)).getText().toString());

        // links and screens are parallel arrays: the link at index i must start the screen at
        // index i.
        int[] links = {R.id.rlShowMoreSong, R.id.rlShowMoreSinger, R.id.rlShowMoreAlbum};
        Class<?>[] screens = {SearchAllSongActivity.class, SearchAllSingerActivity.class, SearchAllAlbumActivity.class};
        for (int i = 0; i < links.length; i++) {
            tab.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // start caused by its own click.
            Intent next = shadowOf(search).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Every see-all screen must get the submitted text, not the text of some earlier
            // search.
            assertEquals("a", next.getStringExtra("STR_FIND"));
        }
    }

    @Test
    public void kindsWithNoMatchAreHidden() throws Exception {
        signedIn();
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        View tab = search.getSupportFragmentManager().getFragments().get(0).getView();
        EditText edit = tab.findViewById(R.id.edtSearch);
        edit.setText("ree"); // one song, no band/singer, no album
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both the song view and its adapter are awaited, which marks the results as shown.
        waitUntil(() -> tab.findViewById(R.id.lvSong) != null && ((ListView) tab.findViewById(R.id.lvSong)).getAdapter() != null);
        // The album box is awaited until it is GONE. The artist box is then checked at once, and
        // the song box must stay visible because one song matched.
        waitUntil(() -> tab.findViewById(R.id.lnBoxAlbum).getVisibility() == View.GONE);
        assertEquals(View.GONE, tab.findViewById(R.id.lnBoxSinger).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lnBoxSong).getVisibility());
    }
}
