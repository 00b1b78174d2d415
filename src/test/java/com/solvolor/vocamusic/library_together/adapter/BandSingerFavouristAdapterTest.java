/*
 * Checks that the follow star on a band row in TopFavouritesActivity follows and then unfollows
 * the band on the server. After each tap the test checks the row's label and the count_care
 * counter right away. It waits for the star to be clickable again, then checks the toast and asks
 * the server for the user's followed bands. The follow leaves one band with id "1", and the
 * unfollow leaves none.
 */
package com.solvolor.vocamusic.library_together.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.tab_library.TopFavouritesActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BandSingerFavouristAdapterTest extends AppTest {
    @Test
    public void theStarFollowsThenUnfollowsTheBandOnTheServer() throws Exception {
        JSONObject user = signedIn();
        // Request for the user's followed bands; get_band_or_singer is sent as "1".
        Map<String, String> myBands = Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"),
                "get_band_or_singer", "1");
        TopFavouritesActivity activity = Robolectric.buildActivity(TopFavouritesActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayoutTopFavourist)).getTabAt(1).select();
        waitUntil(() -> activity.findViewById(R.id.lvBandSinger) != null);
        ListView bands = activity.findViewById(R.id.lvBandSinger);
        waitUntil(() -> bands.getAdapter() != null && bands.getAdapter().getCount() > 0);
        // Scans rows until the band named The Paper Lanterns is found, as the list order comes
        // from the server ranking.
        int row = 0;
        while (!"The Paper Lanterns".equals(((BandSingerModel) bands.getAdapter().getItem(row)).getBandSingerName())) {
            row++;
        }
        // A fresh row from getView with no recycled view; the star is tapped on this view itself.
        TextView star = bands.getAdapter().getView(row, null, bands).findViewById(R.id.txtInterest);
        assertEquals(context().getString(R.string.str_follow_singer), star.getText().toString());

        // The label and the counter change right after the tap, before the server replies.
        star.performClick();
        assertEquals(context().getString(R.string.str_followed_singer), star.getText().toString());
        assertEquals(1, context().getSharedPreferences("count_like_learn_care", 0).getInt("count_care", 0));
        // The star is unclickable while the request is pending and clickable again after the
        // reply, so the checks below wait for that.
        waitUntil(star::isClickable);
        assertEquals(context().getString(R.string.str_check_care_singer), ShadowToast.getTextOfLatestToast());
        JSONArray followed = post("get-band-singer-user-care", myBands).getJSONArray("list_singer_user_care");
        assertEquals(1, followed.length());
        // The followed band is the one with id "1", the band tapped above.
        assertEquals("1", followed.getJSONObject(0).getString("id"));

        // A second tap on the same star unfollows: the label flips back and count_care returns
        // from 1 to 0.
        star.performClick();
        assertEquals(context().getString(R.string.str_follow_singer), star.getText().toString());
        assertEquals(0, context().getSharedPreferences("count_like_learn_care", 0).getInt("count_care", 0));
        waitUntil(star::isClickable);
        assertEquals(context().getString(R.string.str_not_check_care_singer), ShadowToast.getTextOfLatestToast());
        assertEquals(0, post("get-band-singer-user-care", myBands).getJSONArray("list_singer_user_care").length());
    }
}
