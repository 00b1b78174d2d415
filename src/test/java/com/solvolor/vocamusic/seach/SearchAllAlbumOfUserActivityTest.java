/*
 * Checks that the user-scoped album search lists only albums that hold a song the user likes. The
 * test first likes song 3 through the server, then opens the screen with the query "e". It expects
 * a single Tide Notes cell whose tap opens that album's song list with album id 2.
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

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchAllAlbumOfUserActivityTest extends AppTest {
    @Test
    public void seeAllOfMyMusicListsOnlyAlbumsOfMySongs() throws Exception {
        JSONObject user = signedIn();
        // This like is what makes the album of song 3 count as the user's, so it must be stored
        // before the screen loads its list.
        post("insert-like-song", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"),
                "song_id", "3", "visible", "1"));
        SearchAllAlbumOfUserActivity activity = Robolectric.buildActivity(SearchAllAlbumOfUserActivity.class,
                new Intent(context(), SearchAllAlbumOfUserActivity.class).putExtra("STR_FIND", "e")).setup().get();
        GridView grid = activity.findViewById(R.id.gvAlbum);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount()); // not Lantern Season, none of whose songs is mine
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Tide Notes", ((TextView) cell.findViewById(R.id.txtNameAlbum)).getText().toString());
        cell.findViewById(R.id.rlBoxAlbum).performClick();
        Intent next = waitForStart(activity);
        assertEquals(SongOfAlbumLatestActivity.class.getName(), next.getComponent().getClassName());
        // The album passed on is the one holding the liked song, so its id ties the result to the
        // like.
        assertEquals("2", ((AlbumModel) next.getSerializableExtra("ALBUM_MODEL")).getAlbumId());
    }
}
