/*
 * Tests SongAdapter rows: the like heart, the label of each song's step, the free mark, and how a
 * second tap is locked out. heart opens the album screen for album 3 and returns the heart of its
 * only row, and it also sets the user field that likedOnServer needs. Like and unlike are checked
 * through the toast, the count_like counter, the server's list of liked songs and the adapter's
 * static observer. The observer is removed in finally because it is shared by every adapter.
 */
package com.solvolor.vocamusic.library_together.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.tab_library.SongOfAlbumLatestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SongAdapterTest extends AppTest {
    /**
     * Set by heart(), so likedOnServer may be called only after heart().
     */
    private JSONObject user;

    /** The heart of the only song of album 3 (Hollow Radio, song 4), as the album screen shows it. */
    private View heart() throws Exception {
        user = signedIn();
        // The album is passed as a serialized model under ALBUM_MODEL, as the album list passes
        // it.
        AlbumModel album = new AlbumModel();
        album.setAlbumId("3");
        album.setAlbumName("Night Signals");
        SongOfAlbumLatestActivity activity = Robolectric.buildActivity(SongOfAlbumLatestActivity.class,
                new Intent(context(), SongOfAlbumLatestActivity.class).putExtra("ALBUM_MODEL", album)).setup().get();
        ListView list = activity.findViewById(R.id.lvSong);
        waitUntil(() -> list.getAdapter() != null);
        // The heart is read from a fresh row view; clicks on it run the adapter's like handler.
        return list.getAdapter().getView(0, null, list).findViewById(R.id.rlLikeSong);
    }

    /**
     * Joins the server's liked song ids with no separator, so "4" means only song 4 and "" means
     * none.
     */
    private String likedOnServer() throws Exception {
        JSONObject reply = post("get-list-song-like", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token")));
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < reply.getJSONArray("list_song_user_like").length(); i++) {
            ids.append(reply.getJSONArray("list_song_user_like").getJSONObject(i).getString("song_id"));
        }
        return ids.toString();
    }

    /**
     * Local like counter that the adapter raises on like and lowers on unlike.
     */
    private int countLike() {
        return context().getSharedPreferences("count_like_learn_care", 0).getInt("count_like", 0);
    }

    /**
     * One like and one unlike should leave the server list empty and the counter back at 0.
     */
    @Test
    public void theHeartLikesThenUnlikesTheSongOnTheServerAndTellsTheAccountTab() throws Exception {
        View heart = heart();
        List<Object> told = new ArrayList<>();
        Observer observer = (o, arg) -> told.add(arg);
        // The observer is static and shared, so it is added here and removed in finally to keep it
        // out of other tests.
        SongAdapter.getObserver().addObserver(observer);
        try {
            heart.performClick();
            assertEquals(context().getString(R.string.str_like_success), ShadowToast.getTextOfLatestToast());
            assertEquals(1, countLike());
            waitUntil(heart::isClickable); // unlocked once the server replied
            assertEquals("4", likedOnServer());

            heart.performClick();
            assertEquals(context().getString(R.string.str_dislike_success), ShadowToast.getTextOfLatestToast());
            assertEquals(0, countLike());
            waitUntil(heart::isClickable);
            assertEquals("", likedOnServer());
            // The observer was told "1" once after the like and once after the unlike.
            assertEquals(List.of("1", "1"), told);
        } finally {
            SongAdapter.getObserver().deleteObserver(observer);
        }
    }

    @Test
    public void eachRowShowsTheStepOfTheSongAndWhetherItIsFree() throws Exception {
        HelperSongModel helper = new HelperSongModel();
        List<SongModel> songs = new ArrayList<>();
        for (int status = 0; status <= 3; status++) {
            songs.add(helper.getSongModel("{\"song_id\":\"" + status + "\",\"song_name\":\"S\",\"song_img\":\"\",\"status_song\":" + status
                    + ",\"is_free\":\"" + (status % 2) + "\",\"visible_like_song\":0}"));
        }
        SongAdapter adapter = new SongAdapter(Robolectric.buildActivity(android.app.Activity.class).setup().get(), R.layout.item_song_learn, songs);
        // Labels in status order: status 0 shows the learning label, 1 continue, 2 improve and 3
        // review.
        int[] labels = {R.string.str_btn_song_learning, R.string.str_btn_song_continue, R.string.str_btn_song_improve, R.string.str_btn_song_review};
        for (int i = 0; i < 4; i++) {
            // The parent is null because the adapter is called outside any list here.
            View row = adapter.getView(i, null, null);
            assertEquals(context().getString(labels[i]), ((TextView) row.findViewById(R.id.txtLearning)).getText().toString());
            // Only the free songs, those with odd status, show the free mark.
            assertEquals(i % 2 == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.tvFree).getVisibility());
        }
        // Input that is not JSON gives null instead of throwing.
        assertNull(helper.getSongModel("not json"));
    }

    @Test
    public void aSecondTapWhileTheFirstIsPendingIsIgnored() throws Exception {
        View heart = heart();
        heart.performClick();
        heart.performClick(); // the reply has not been handled yet: the heart is still locked
        waitUntil(heart::isClickable);
        // The counter is 1 and the server lists only song 4, so the second tap sent nothing.
        assertEquals(1, countLike());
        assertEquals("4", likedOnServer());
        post("insert-like-song", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"),
                "song_id", "4", "visible", "0")); // leave the favourites ranking as seeded
    }
}
