/*
 * Drives onboarding from choosing music kinds to choosing singers, checking the minimum picks each
 * step enforces. ChooseKindActivity is built on its own and tapped through, and the intent it
 * starts is handed unchanged to ChooseBandSingerActivity. The first test follows the happy path up
 * to PersonalActivity and checks the follow count on the server. The second checks that two kinds
 * and four singers are each refused with a toast and start nothing. Both rely on loadedGrid,
 * because the grids fill after a server reply and their child views must exist before they can be
 * tapped.
 */
package com.solvolor.vocamusic.choose_kind_and_band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.personal.PersonalActivity;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChooseKindActivityTest extends AppTest {
    /**
     * Waits until the adapter is set and the grid has one child view per item, so getChildAt works
     * for every position; with six items it returns only once six children exist.
     */
    private static GridView loadedGrid(android.app.Activity activity, int id) throws InterruptedException {
        GridView grid = activity.findViewById(id);
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    /**
     * Passes the position as both the position and the row id, as the adapter ids are not needed
     * here.
     */
    private static void tapKind(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * Three kinds and then five singers is the minimum that passes both screens, so it should end
     * on PersonalActivity.
     */
    @Test
    public void chosenKindsThenFiveSingersAreFollowedAndTheHubOpens() throws Exception {
        JSONObject user = signedIn();
        ChooseKindActivity kinds = Robolectric.buildActivity(ChooseKindActivity.class).setup().get();
        GridView gvKind = loadedGrid(kinds, R.id.gvKind);
        // Taps positions 0, 1 and 2, which the assertion below expects to be sent as kind ids "1",
        // "2" and "3".
        for (int i = 0; i < 3; i++) {
            tapKind(gvKind, i);
        }
        // The third tapped cell shows its active marker, proof that the tap toggled it on.
        assertEquals(View.VISIBLE, gvKind.getChildAt(2).findViewById(R.id.imgKindActive).getVisibility());
        kinds.findViewById(R.id.btnContinue).performClick();
        // The started intent is kept and replayed below, so the singer screen gets exactly the
        // bundle the kind screen built.
        Intent intent = shadowOf(kinds).getNextStartedActivity();
        assertEquals(Arrays.asList("1", "2", "3"), intent.getBundleExtra("BUNDLE_KIND").getStringArrayList("ARRAY_KIND_OF_MUSIC_ID"));

        ChooseBandSingerActivity singers = Robolectric.buildActivity(ChooseBandSingerActivity.class, intent).setup().get();
        // The singer grid view appears only after loading, so it may be null right after setup.
        waitUntil(() -> singers.findViewById(R.id.gvBandSinger) != null);
        GridView shown = loadedGrid(singers, R.id.gvBandSinger);
        // One page holds six singers.
        assertEquals(6, shown.getCount());
        singers.findViewById(R.id.txtMoreSinger).performClick(); // past the last page: the first page again
        // Paging replaces the grid with a new view object, so the wait compares by identity with
        // the old grid rather than by content.
        waitUntil(() -> singers.findViewById(R.id.gvBandSinger) != shown);
        GridView gvBandSinger = loadedGrid(singers, R.id.gvBandSinger);
        assertEquals(6, gvBandSinger.getCount());
        // Taps the item box of the first five singers, the least the continue button accepts.
        for (int i = 0; i < 5; i++) {
            gvBandSinger.getChildAt(i).findViewById(R.id.rlBoxBandItem).performClick();
        }
        singers.findViewById(R.id.btnContinue).performClick();
        assertEquals(PersonalActivity.class.getName(), waitForStart(singers).getComponent().getClassName());
        // Asks the server for the account tab data, which counts the singers the user now follows.
        JSONObject account = post("get-info-user-tab-account", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token")));
        assertEquals(5, account.getInt("quantity_care_singer"));
    }

    /**
     * Tapping position 1 twice toggles it back off, so only two kinds are chosen and continue must
     * refuse.
     */
    @Test
    public void fewerThanThreeKindsOrFiveSingersIsRefused() throws Exception {
        signedIn();
        ChooseKindActivity kinds = Robolectric.buildActivity(ChooseKindActivity.class).setup().get();
        GridView gvKind = loadedGrid(kinds, R.id.gvKind);
        tapKind(gvKind, 0);
        tapKind(gvKind, 1);
        tapKind(gvKind, 1);
        kinds.findViewById(R.id.btnContinue).performClick();
        // The refusal starts no activity; the toast text is the only visible result.
        assertNull(shadowOf(kinds).getNextStartedActivity());
        assertEquals(kinds.getString(R.string.nofication_select_kind), ShadowToast.getTextOfLatestToast());
        // Positions 1 and 2 are turned on, so three kinds are chosen and the same ids "1", "2",
        // "3" are sent.
        tapKind(gvKind, 1);
        tapKind(gvKind, 2);
        kinds.findViewById(R.id.btnContinue).performClick();
        Intent intent = shadowOf(kinds).getNextStartedActivity();
        assertEquals(Arrays.asList("1", "2", "3"), intent.getBundleExtra("BUNDLE_KIND").getStringArrayList("ARRAY_KIND_OF_MUSIC_ID"));

        ChooseBandSingerActivity singers = Robolectric.buildActivity(ChooseBandSingerActivity.class, intent).setup().get();
        waitUntil(() -> singers.findViewById(R.id.gvBandSinger) != null);
        GridView gvBandSinger = loadedGrid(singers, R.id.gvBandSinger);
        // Only four singers are chosen, one short of the five required.
        for (int i = 0; i < 4; i++) {
            gvBandSinger.getChildAt(i).findViewById(R.id.rlBoxBandItem).performClick();
        }
        singers.findViewById(R.id.btnContinue).performClick();
        assertEquals(singers.getString(R.string.nofication_select_band_singer), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(singers).getNextStartedActivity());
    }
}
