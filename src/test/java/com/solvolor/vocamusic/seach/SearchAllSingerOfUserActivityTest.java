/*
 * Checks that the user-scoped artist search shows only artists the user follows. After the user
 * follows artist 4 through get-care-singer, the screen opens with the query "a". It must show one
 * cell, Mara Quell, whose tap opens that artist's page.
 */
package com.solvolor.vocamusic.seach;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.show_band_singer_detail.BandSingerPersonalActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchAllSingerOfUserActivityTest extends AppTest {
    @Test
    public void seeAllOfMyMusicListsOnlyTheArtistsIFollow() throws Exception {
        JSONObject user = signedIn();
        // The follow carries the user's id and login token and must be stored before the screen
        // loads its list.
        post("get-care-singer", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"),
                "band_singer_id", "4", "visible", "1"));
        SearchAllSingerOfUserActivity activity = Robolectric.buildActivity(SearchAllSingerOfUserActivity.class,
                new Intent(context(), SearchAllSingerOfUserActivity.class).putExtra("STR_FIND", "a")).setup().get();
        GridView grid = activity.findViewById(R.id.gvBandSinger);
        waitUntil(() -> grid.getAdapter() != null);
        // A single cell is expected, so any artist that matches "a" but is not followed must be
        // left out.
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Mara Quell", ((TextView) cell.findViewById(R.id.txtNameBand)).getText().toString());
        cell.findViewById(R.id.rlBoxBandSinger).performClick();
        Intent next = waitForStart(activity);
        assertEquals(BandSingerPersonalActivity.class.getName(), next.getComponent().getClassName());
        // The id passed on equals the followed band_singer_id, which ties the result to the follow
        // rather than to the query.
        assertEquals("4", ((BandSingerModel) next.getSerializableExtra("BAND_SINGER_MODEL")).getBandSingerId());
    }
}
