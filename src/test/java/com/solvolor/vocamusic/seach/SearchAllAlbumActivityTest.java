/*
 * Checks the see-all album screen for the query "a". Once its grid adapter is set, the grid must
 * hold two albums, the second titled Night Signals, and tapping that cell must start the album's
 * song list with the album passed as an extra.
 */
package com.solvolor.vocamusic.seach;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.tab_library.SongOfAlbumLatestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchAllAlbumActivityTest extends AppTest {
    @Test
    public void seeAllListsMatchingAlbumsAndATapOpensTheirSongs() throws Exception {
        signedIn();
        SearchAllAlbumActivity activity = Robolectric.buildActivity(SearchAllAlbumActivity.class,
                new Intent(context(), SearchAllAlbumActivity.class).putExtra("STR_FIND", "a")).setup().get();
        GridView grid = activity.findViewById(R.id.gvAlbum);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // With a null recycled view, getView inflates a fresh cell, so it can be read and clicked
        // without laying out the grid.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Night Signals", ((TextView) cell.findViewById(R.id.txtNameAlbum)).getText().toString());
        cell.findViewById(R.id.rlBoxAlbum).performClick();
        Intent next = waitForStart(activity);
        assertEquals(SongOfAlbumLatestActivity.class.getName(), next.getComponent().getClassName());
        // The album is passed as a serializable AlbumModel under ALBUM_MODEL, and the second
        // result must have id 3.
        assertEquals("3", ((AlbumModel) next.getSerializableExtra("ALBUM_MODEL")).getAlbumId());
    }
}
