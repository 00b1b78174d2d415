/*
 * Checks the favourites screen: the test likes one song and follows two artists directly on the
 * server, then opens the screen and reads the song grid on the first tab and the artist grid on
 * the second. The add button must then end the screen with a result that asks for the library.
 */
package com.solvolor.vocamusic.tab_account_interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PersonalInterestActivityTest extends AppTest {
    @Test
    public void favouritesListLikedSongsAndFollowedSingersAndPlusAsksForTheLibrary() throws Exception {
        JSONObject user = signedIn();
        String id = user.getString("user_id"), token = user.getString("login_token");
        // Favourites are set on the server before the activity is built, so the screen loads them
        // with its first request.
        post("insert-like-song", Map.of("user_id", id, "login_token", token, "song_id", "2", "visible", "1"));
        post("get-care-singer", Map.of("user_id", id, "login_token", token, "band_singer_id", "5", "visible", "1"));
        post("get-care-singer", Map.of("user_id", id, "login_token", token, "band_singer_id", "1", "visible", "1"));

        PersonalInterestActivity activity = Robolectric.buildActivity(PersonalInterestActivity.class).setup().get();
        GridView songs = activity.findViewById(R.id.gvSong);
        waitUntil(() -> songs.getAdapter() != null);
        assertEquals(1, songs.getAdapter().getCount());
        assertEquals("Streetlight Letters", ((TextView) songs.getAdapter().getView(0, null, songs).findViewById(R.id.txtNameSong)).getText().toString());

        ((TabLayout) activity.findViewById(R.id.tabLayoutPersonalInterest)).getTabAt(1).select();
        // The singer grid exists only once its tab is shown, so its presence is awaited before its
        // adapter.
        waitUntil(() -> activity.findViewById(R.id.gvBandSinger) != null);
        GridView singers = activity.findViewById(R.id.gvBandSinger);
        waitUntil(() -> singers.getAdapter() != null);
        // the singer tab asks for singers only (get_band_or_singer=0): the followed band is not listed
        assertEquals(1, singers.getAdapter().getCount());
        assertEquals("Tobin Reyes", ((TextView) singers.getAdapter().getView(0, null, singers).findViewById(R.id.txtNameBand)).getText().toString());

        activity.findViewById(R.id.imgAdd).performClick();
        // getResultCode reads the value the screen passed to setResult, checked here together with
        // the TRUE_OPEN_LIBRARY extra before the screen finishes.
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("TRUE_OPEN_LIBRARY", false));
        assertTrue(activity.isFinishing());
    }
}
