/*
 * Opens the album-songs screen with an album model that holds only an id and a name, the way a
 * search suggestion builds it. It checks that the header shows the album name and a count of 2
 * songs, that the list has two rows, and that tapping the second row starts the song slideshow
 * with SONG_ID 2.
 */
package com.solvolor.vocamusic.tab_library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SongOfAlbumLatestActivityTest extends AppTest {
    @Test
    public void anAlbumListsItsSongsAndATapOpensTheSong() throws Exception {
        signedIn();
        AlbumModel album = new AlbumModel(); // as the search suggestion passes it: id and name only
        album.setAlbumId("1");
        album.setAlbumName("Lantern Season");
        // With only id 1 and a name set, the song count and rows checked below have to come from
        // the screen's own loading.
        SongOfAlbumLatestActivity activity = Robolectric.buildActivity(SongOfAlbumLatestActivity.class,
                new Intent(context(), SongOfAlbumLatestActivity.class).putExtra("ALBUM_MODEL", album)).setup().get();
        ListView list = activity.findViewById(R.id.lvSong);
        waitUntil(() -> list.getAdapter() != null);

        assertEquals("Lantern Season", ((TextView) activity.findViewById(R.id.txtNameAlbum)).getText().toString());
        // The count label agrees with the two rows the list shows.
        assertEquals("2 songs", ((TextView) activity.findViewById(R.id.txtQuantitySong)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Streetlight Letters", ((TextView) row.findViewById(R.id.txtNameSong)).getText().toString());
        // The click is handled on the row's inner box.
        row.findViewById(R.id.rlBoxSong).performClick();
        Intent next = waitForStart(activity);
        assertEquals(SlideShowSongActivity.class.getName(), next.getComponent().getClassName());
        // Row index 1 is song 2, passed as a plain string extra rather than a model.
        assertEquals("2", next.getStringExtra("SONG_ID"));
    }
}
