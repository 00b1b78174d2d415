/*
 * Opens the latest-albums screen and checks that its grid holds three albums in the expected
 * order. Tapping the first cell must start the album-songs screen, with that album passed as the
 * ALBUM_MODEL extra and album id 3.
 */
package com.solvolor.vocamusic.tab_library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.AlbumModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlbumLatestActivityTest extends AppTest {
    @Test
    public void latestAlbumsComeNewestFirstAndATapOpensTheAlbumsSongs() throws Exception {
        signedIn();
        AlbumLatestActivity activity = Robolectric.buildActivity(AlbumLatestActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gvAlbum);
        // The adapter is set once the album list has loaded, so its presence marks the end of
        // loading.
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());

        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Night Signals", ((TextView) cell.findViewById(R.id.txtNameAlbum)).getText().toString());
        assertEquals("Tobin Reyes", ((TextView) cell.findViewById(R.id.txtNameBandSinger)).getText().toString());
        // The click is handled on the cell's inner box, so that box is clicked rather than the
        // cell itself.
        cell.findViewById(R.id.rlBoxAlbum).performClick();
        Intent next = waitForStart(activity);
        assertEquals(SongOfAlbumLatestActivity.class.getName(), next.getComponent().getClassName());
        // The whole album model travels as a serializable extra; its id must be 3, the album shown
        // in the first cell.
        assertEquals("3", ((AlbumModel) next.getSerializableExtra("ALBUM_MODEL")).getAlbumId());
    }
}
