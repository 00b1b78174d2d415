/*
 * Checks that the like entry in a top-favourites song row's menu switches that song's like state
 * on the server and in a local counter. The test signs in, opens TopFavouritesActivity, waits for
 * five songs and finds the row for song id "5". It then uses the row's menu twice. Each use is
 * checked through the menu label, the "count_like" preference, a toast and the server's
 * "get-list-song-like" list.
 */
package com.solvolor.vocamusic.library_together.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.tab_library.TopFavouritesActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SongFavouristAdapterTest extends AppTest {
    @Test
    public void theMenuOfATopSongLikesThenUnlikesIt() throws Exception {
        JSONObject user = signedIn();
        // The same user id and login token serve both later server reads of the liked list.
        Map<String, String> auth = Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"));
        TopFavouritesActivity activity = Robolectric.buildActivity(TopFavouritesActivity.class).setup().get();
        ListView songs = activity.findViewById(R.id.lvSong);
        // The adapter fills after the activity starts, and the search loop below has no bound, so
        // it relies on song "5" being among the five loaded rows.
        waitUntil(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 5);
        int index = 0;
        while (!"5".equals(((SongModel) songs.getAdapter().getItem(index)).getSongId())) { // Orchard Lights
            index++;
        }
        // A null convertView makes the adapter inflate a fresh row, and both menu clicks below go
        // through this same row.
        android.view.View row = songs.getAdapter().getView(index, null, songs);

        row.findViewById(R.id.rlShowMenu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("Like this song", ((TextView) menu.findViewById(R.id.txtLikeSong)).getText().toString());
        menu.findViewById(R.id.lnLikeSong).performClick();
        assertEquals(1, context().getSharedPreferences("count_like_learn_care", 0).getInt("count_like", 0));
        // The toast is the sign that the like request has finished, so the server is only asked
        // for the liked list after it appears.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        JSONArray liked = post("get-list-song-like", auth).getJSONArray("list_song_user_like");
        assertEquals(1, liked.length());
        assertEquals("5", liked.getJSONObject(0).getString("song_id"));

        // Clearing the toast makes the next wait see only the toast from the unlike, not the one
        // left by the like.
        ShadowToast.reset();
        row.findViewById(R.id.rlShowMenu).performClick();
        menu = ShadowDialog.getLatestDialog();
        // The label now reads unlike, which shows the row took the first change into account.
        assertEquals("Unlike this song", ((TextView) menu.findViewById(R.id.txtLikeSong)).getText().toString());
        menu.findViewById(R.id.lnLikeSong).performClick();
        assertEquals(0, context().getSharedPreferences("count_like_learn_care", 0).getInt("count_like", 0));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your favourite songs have been updated", ShadowToast.getTextOfLatestToast());
        assertEquals(0, post("get-list-song-like", auth).getJSONArray("list_song_user_like").length());
    }
}
