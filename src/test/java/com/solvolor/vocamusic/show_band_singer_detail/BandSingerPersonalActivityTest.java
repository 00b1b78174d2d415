/*
 * Drives the band/singer detail screen under Robolectric against the test server. open() looks the
 * artist up through the search endpoint, turns the first hit into a BandSingerModel, starts the
 * activity with it and waits until the date field is filled. The band test checks the biography
 * labels, then switches tabs by index and clicks grid rows to check the intents started for an
 * album and for a member. The singer test checks the two-tab layout and the follow star, listening
 * on the activity's static observer only around the click.
 */
package com.solvolor.vocamusic.show_band_singer_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.helper_model.HelperBandSingerModel;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.tab_library.SongOfAlbumLatestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BandSingerPersonalActivityTest extends AppTest {
    /**
     * Signed-in user, set by each test before open(); call() reads its user_id and login_token, so
     * it must be assigned first or call() fails with a NullPointerException.
     */
    private JSONObject user;

    /**
     * Posts the user's credentials plus one extra pair; Map.of rejects a null value or a key that
     * repeats user_id or login_token.
     */
    private JSONObject call(String path, String key, String value) throws Exception {
        return post(path, Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"), key, value));
    }

    /** Opens ARTIST as SingerAdapter does: the search result's BandSingerModel as BAND_SINGER_MODEL; waits for the biography. */
    private BandSingerPersonalActivity open(String name) throws Exception {
        // Only the first search hit is used; an empty result array makes getString(0) throw a
        // JSONException, so the name must match at least one artist.
        String found = call("get-list-all-singer-search", "str_find", name).getJSONArray("list_result_singer").getString(0);
        BandSingerModel model = new HelperBandSingerModel().getBandSingerModel(found);
        Intent intent = new Intent(context(), BandSingerPersonalActivity.class).putExtra("BAND_SINGER_MODEL", model);
        BandSingerPersonalActivity activity = Robolectric.buildActivity(BandSingerPersonalActivity.class, intent).setup().get();
        // The date field is filled only once the biography arrives, so a non-empty length marks
        // that loading is done; the null check guards the cast while the view is not yet there.
        waitUntil(() -> activity.findViewById(R.id.txtDate) != null && ((TextView) activity.findViewById(R.id.txtDate)).length() > 0);
        return activity;
    }

    private static String text(BandSingerPersonalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Selects the tab by zero-based index and waits for that tab's grid to exist and receive an
     * adapter; getTabAt returns null past the last tab, which would throw here.
     */
    private static GridView grid(BandSingerPersonalActivity activity, int tab, int id) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        waitUntil(() -> activity.findViewById(id) != null && ((GridView) activity.findViewById(id)).getAdapter() != null);
        return activity.findViewById(id);
    }

    @Test
    public void aBandPageShowsBiographyAlbumsAndMembersAndOpensAMember() throws Exception {
        user = signedIn();
        BandSingerPersonalActivity activity = open("Paper Lanterns");
        // The title label carries a trailing space after the string resource; a band gets the
        // active-date title, while the singer test expects the date-of-birth title.
        assertEquals(activity.getString(R.string.str_title_date_active) + " ", text(activity, R.id.txtTitleDate));
        assertEquals("2015-03-01", text(activity, R.id.txtDate));
        assertEquals("Ireland", text(activity, R.id.txtNational));
        assertEquals("2", text(activity, R.id.txtCountMember));

        GridView albums = grid(activity, 1, R.id.gvAlbum);
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("Lantern Season", ((AlbumModel) albums.getAdapter().getItem(0)).getAlbumName());
        // getView builds a fresh row with no recycled view, and the click goes to the row's box
        // view rather than to the GridView item.
        albums.getAdapter().getView(0, null, albums).findViewById(R.id.rlBoxAlbum).performClick();
        // getNextStartedActivity consumes the queued intent, so each check reads only the intent
        // started by the click just before it.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongOfAlbumLatestActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("1", ((AlbumModel) album.getSerializableExtra("ALBUM_MODEL")).getAlbumId());

        GridView members = grid(activity, 2, R.id.gvBandSinger);
        assertEquals(2, members.getAdapter().getCount());
        members.getAdapter().getView(0, null, members).findViewById(R.id.rlBoxBandSinger).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BandSingerPersonalActivity.class.getName(), next.getComponent().getClassName());
        BandSingerModel member = (BandSingerModel) next.getSerializableExtra("BAND_SINGER_MODEL");
        assertEquals("Nell Harrow", member.getBandSingerName());
        // The member's parent id is expected to be "1", linking the member back to a band.
        assertEquals("1", member.getBandParentId());
    }

    @Test
    public void aSingerPageHasNoMembersTabAndItsStarFollowsTheSinger() throws Exception {
        user = signedIn();
        BandSingerPersonalActivity activity = open("Mara Quell");
        // A singer page has two tabs against a band's three, so the index 2 used for members in
        // the band test does not exist here.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(activity.getString(R.string.str_title_date_of_birth) + " ", text(activity, R.id.txtTitleDate));
        assertEquals(View.GONE, activity.findViewById(R.id.lnMember).getVisibility());
        assertEquals(activity.getString(R.string.str_follow_singer), text(activity, R.id.txtInterest));

        List<Object> told = new ArrayList<>();
        Observer observer = (o, value) -> told.add(value);
        // The observer is static and shared, so it is added just before the click and removed
        // right after, keeping other notifications out of told.
        BandSingerPersonalActivity.getObserver().addObserver(observer);
        activity.findViewById(R.id.rlBoxInterestBandSinger).performClick();
        BandSingerPersonalActivity.getObserver().deleteObserver(observer);
        assertEquals(activity.getString(R.string.str_followed_singer), text(activity, R.id.txtInterest));
        assertEquals(List.of("1"), told);
        // The count_care counter in the count_like_learn_care preferences goes from its default 0
        // to 1 after one follow.
        assertEquals(1, activity.getSharedPreferences("count_like_learn_care", 0).getInt("count_care", 0));
        // The toast follows the server reply, so it is awaited rather than read at once.
        waitUntil(() -> activity.getString(R.string.str_check_care_singer).equals(ShadowToast.getTextOfLatestToast()));
        // The server is queried for artist 4 directly to confirm the follow was stored, shown by
        // visible being 1.
        assertTrue(call("get-band-singer-info", "band_singer_id", "4").getJSONObject("band_singer_info").getInt("visible") == 1);
    }
}
