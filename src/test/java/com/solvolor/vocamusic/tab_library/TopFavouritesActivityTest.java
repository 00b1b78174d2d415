/*
 * Checks both tabs of the top favourites screen against what the server ranks first when the test
 * runs. Before the screen opens, topsOtherThanIdOne keeps adding users who like song 5 and follow
 * singer 6 until neither top list starts with id 1. After that, a row's place and its id cannot be
 * mistaken for each other. The test reads the server's top song and top artist, then expects each
 * tab's first row to show that name and place 1, and to open the matching song or artist screen.
 */
package com.solvolor.vocamusic.tab_library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.show_band_singer_detail.BandSingerPersonalActivity;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TopFavouritesActivityTest extends AppTest {
    /**
     * Posts to path with the caller's login and returns the id field of the first entry in the
     * named array. JSONArray.getJSONObject throws if the array is empty.
     */
    private static String firstId(Map<String, String> auth, String path, String list, String id) throws Exception {
        return post(path, auth).getJSONArray(list).getJSONObject(0).getString(id);
    }

    /** Other users like song 5 and follow singer 6 until neither list starts with id 1, so that places and ids differ. */
    private static void topsOtherThanIdOne(Map<String, String> auth) throws Exception {
        // Both top lists are read again before each pass, and the loop goes on while either one
        // leads with id 1. Each pass adds one like for song 5 and one follow for singer 6.
        while (firstId(auth, "get-song-top-favourist", "list_song_top_favourist", "song_id").equals("1")
                || firstId(auth, "get-list-band-singer-top-favourist", "list_singer_top_favourist", "id").equals("1")) {
            // Each pass creates and signs in a new account, and uses that account's user_id and
            // login_token for its like and follow.
            JSONObject other = post("sign-in", Map.of("email", newUser(), "password", PASSWORD)).getJSONObject("userInfo");
            String id = other.getString("user_id"), token = other.getString("login_token");
            post("insert-like-song", Map.of("user_id", id, "login_token", token, "song_id", "5", "visible", "1"));
            post("get-care-singer", Map.of("user_id", id, "login_token", token, "band_singer_id", "6", "visible", "1"));
        }
    }

    @Test
    public void bothTabsRankByFavouritesAndOpenTheSongOrTheArtist() throws Exception {
        JSONObject user = signedIn();
        Map<String, String> auth = Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"));
        // the ranking moves with every user's likes and follows: the screen shows the server's order, numbered by place
        topsOtherThanIdOne(auth);
        // Read after the loop, so the expected leaders are the ones the screen loads next.
        JSONObject topSong = post("get-song-top-favourist", auth).getJSONArray("list_song_top_favourist").getJSONObject(0);
        JSONObject topBand = post("get-list-band-singer-top-favourist", auth).getJSONArray("list_singer_top_favourist").getJSONObject(0);
        TopFavouritesActivity activity = Robolectric.buildActivity(TopFavouritesActivity.class).setup().get();
        ListView songs = activity.findViewById(R.id.lvSong);
        // Waits for entries, not just the adapter, before building row 0.
        waitUntil(() -> songs.getAdapter() != null && songs.getAdapter().getCount() > 0);
        View row = songs.getAdapter().getView(0, null, songs);
        assertEquals(topSong.getString("song_name"), ((TextView) row.findViewById(R.id.txtNameSong)).getText().toString());
        // The place column reads 1 for the first row; the id can't be 1 here, so the place is not
        // the id.
        assertEquals("1", ((TextView) row.findViewById(R.id.txtNumberSong)).getText().toString());
        row.findViewById(R.id.rlBoxItemSong).performClick();
        // Read without waiting, so the click must start the song screen synchronously.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideShowSongActivity.class.getName(), next.getComponent().getClassName());
        // The song id the tap passes must be the server's top song_id.
        assertEquals(topSong.getString("song_id"), next.getStringExtra("SONG_ID"));

        ((TabLayout) activity.findViewById(R.id.tabLayoutTopFavourist)).getTabAt(1).select();
        // The artist list belongs to the second tab's fragment and appears only after that tab's
        // view is created.
        waitUntil(() -> activity.findViewById(R.id.lvBandSinger) != null);
        ListView bands = activity.findViewById(R.id.lvBandSinger);
        waitUntil(() -> bands.getAdapter() != null && bands.getAdapter().getCount() > 0);
        row = bands.getAdapter().getView(0, null, bands);
        assertEquals(topBand.getString("name"), ((TextView) row.findViewById(R.id.txtNameBandSinger)).getText().toString());
        // Place 1 again, while the artist id is not 1 after the loop.
        assertEquals("1", ((TextView) row.findViewById(R.id.txtNumberBandSinger)).getText().toString());
        row.findViewById(R.id.rlBoxItemBandSinger).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BandSingerPersonalActivity.class.getName(), next.getComponent().getClassName());
        // The server's id field must equal the id inside the serialized model that the tap passes.
        assertEquals(topBand.getString("id"), ((BandSingerModel) next.getSerializableExtra("BAND_SINGER_MODEL")).getBandSingerId());
    }
}
