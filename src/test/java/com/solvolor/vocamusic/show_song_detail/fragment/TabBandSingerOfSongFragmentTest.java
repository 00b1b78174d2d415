/*
 * Checks the artist tab of the song screen. It opens song 3 through the shared openSong helper,
 * selects tab index 3 and waits until the band-or-singer label is filled. It then follows and
 * unfollows the artist by clicking the same box twice, checking the label, the fragment's static
 * observer, the local counter, the toast and the server's visible flag after each step, so the two
 * clicks must run in this order.
 */
package com.solvolor.vocamusic.show_song_detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TabBandSingerOfSongFragmentTest extends AppTest {
    /**
     * Reads the artist info for id as the given user and reports whether its visible flag is 1,
     * which these tests treat as being followed.
     */
    private boolean followsOnServer(JSONObject user, String id) throws Exception {
        return post("get-band-singer-info", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"),
                "band_singer_id", id)).getJSONObject("band_singer_info").getInt("visible") == 1;
    }

    @Test
    public void theSingerOfASongIsShownAndCanBeFollowedAndUnfollowed() throws Exception {
        JSONObject user = signedIn();
        SlideShowSongActivity activity = TabWatchSongFragmentTest.openSong("3");
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // The label is filled once the tab's data arrives, so a non-empty length marks loading as
        // done.
        waitUntil(() -> activity.findViewById(R.id.txtIsBand) != null
                && ((TextView) activity.findViewById(R.id.txtIsBand)).length() > 0);
        assertEquals("Mara Quell", ((TextView) activity.findViewById(R.id.txtNameBandSinger)).getText().toString());
        assertEquals(activity.getString(R.string.str_is_singer), ((TextView) activity.findViewById(R.id.txtIsBand)).getText().toString());
        TextView interest = activity.findViewById(R.id.txtInterest);
        assertEquals(activity.getString(R.string.str_follow_singer), interest.getText().toString());

        List<Object> told = new ArrayList<>();
        Observer observer = (o, value) -> told.add(value);
        // The static observer is subscribed only around the follow click, so the unfollow click
        // below is not recorded in told.
        TabBandSingerOfSongFragment.getObserver().addObserver(observer);
        activity.findViewById(R.id.rlBoxInterestBandSinger).performClick();
        TabBandSingerOfSongFragment.getObserver().deleteObserver(observer);
        assertEquals(activity.getString(R.string.str_followed_singer), interest.getText().toString());
        assertEquals(List.of("1"), told);
        assertEquals(1, activity.getSharedPreferences("count_like_learn_care", 0).getInt("count_care", 0));
        waitUntil(() -> activity.getString(R.string.str_check_care_singer).equals(ShadowToast.getTextOfLatestToast()));
        // Id 4 is the artist this test expects song 3 to show.
        assertTrue(followsOnServer(user, "4"));

        // A second click on the same box reverses the follow: label, toast and server flag return
        // to the unfollowed state and the counter drops back from 1 to 0.
        activity.findViewById(R.id.rlBoxInterestBandSinger).performClick();
        assertEquals(activity.getString(R.string.str_follow_singer), interest.getText().toString());
        waitUntil(() -> activity.getString(R.string.str_not_check_care_singer).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(followsOnServer(user, "4"));
        assertEquals(0, activity.getSharedPreferences("count_like_learn_care", 0).getInt("count_care", 0));
    }
}
