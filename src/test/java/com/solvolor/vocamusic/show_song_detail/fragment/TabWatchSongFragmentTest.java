/*
 * Tests the watch tab of the song screen against the test server. openSong starts the activity
 * with a SONG_ID extra and waits for the song name, and the static call helper posts the user's
 * credentials with the song id under both song_id and id; both are package-visible so the other
 * tab tests reuse them. Each test signs in, may set server state through learning, reserve or
 * test/grant-card calls, then opens the song and clicks the learn or reserve controls, reading the
 * started intent or the latest dialog.
 */
package com.solvolor.vocamusic.show_song_detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.introduce_song.IntroduceSongThreeStepActivity;
import com.solvolor.vocamusic.library_together.model.LyricModel;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The watch tab of SONG (SlideShowSongActivity): lyrics, reserve, and the start-learning gate. Songs 1, 3 are free; 2, 4 are not. */
public class TabWatchSongFragmentTest extends AppTest {
    /**
     * Set by each test through signedIn() before the private helpers read its id and token.
     */
    private JSONObject user;

    /** Opens SONG as SongAdapter does (extra SONG_ID) and waits for /get-song-slide-show. */
    static SlideShowSongActivity openSong(String songId) throws Exception {
        // The application context is used because no activity exists yet; the intent carries only
        // the song id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowSongActivity.class).putExtra("SONG_ID", songId);
        SlideShowSongActivity activity = Robolectric.buildActivity(SlideShowSongActivity.class, intent).setup().get();
        // A non-empty song name marks that the slide-show data has arrived; the null check guards
        // the cast while the view is absent.
        waitUntil(() -> activity.findViewById(R.id.txtSongName) != null
                && ((TextView) activity.findViewById(R.id.txtSongName)).length() > 0);
        return activity;
    }

    /** A server call of the signed-in user about one song (sent as song_id and id). */
    static JSONObject call(JSONObject user, String path, String songId) throws Exception {
        // The same id is sent under both keys so one helper serves endpoints that read either
        // name; Map.of throws on a null songId.
        return post(path, Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"),
                "song_id", songId, "id", songId));
    }

    private JSONObject call(String path, String songId) throws Exception {
        return call(user, path, songId);
    }

    /** Waits until the server's reply to path for the song has key = value. */
    private void waitForServer(String path, String songId, String key, int value) throws InterruptedException {
        // Each check sends the request again, so the server is asked repeatedly until key equals
        // value; checked exceptions are wrapped because the condition lambda cannot throw them.
        waitUntil(() -> {
            try {
                return call(path, songId).getInt(key) == value;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private Dialog clickLearn(SlideShowSongActivity activity) {
        activity.findViewById(R.id.txtLearnSong).performClick();
        // Returns the latest dialog shown, which is not necessarily one opened by this click, so
        // callers also check the started intent.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void watchingASongShowsItsInfoAndLyricsAndATappedLineIsSelected() throws Exception {
        user = signedIn();
        SlideShowSongActivity activity = openSong("1");
        assertEquals("Paper Boats at Noon", ((TextView) activity.findViewById(R.id.txtSongName)).getText().toString());
        assertEquals("The Paper Lanterns", ((TextView) activity.findViewById(R.id.txtBandSingerName)).getText().toString());
        // Song 1 is expected at the first level and, not yet learned, shows the start-learning
        // label.
        assertEquals(activity.getString(R.string.str_level_name_one), ((TextView) activity.findViewById(R.id.txtLevel)).getText().toString());
        assertEquals(activity.getString(R.string.str_btn_song_learning_show), ((TextView) activity.findViewById(R.id.txtLearnSong)).getText().toString());
        // Reserve stays hidden until the song has been started.
        assertEquals(View.GONE, activity.findViewById(R.id.rlReserve).getVisibility());
        ListView lyrics = activity.findViewById(R.id.lvLyric);
        assertEquals(4, lyrics.getAdapter().getCount());
        assertEquals("We fold our paper boats at noon", ((LyricModel) lyrics.getAdapter().getItem(0)).getLyricEn());
        // The first lyric line is selected on load; tapping position 2 moves the selection so only
        // that line stays selected.
        assertTrue(((LyricModel) lyrics.getAdapter().getItem(0)).isSelect());
        lyrics.performItemClick(null, 2, 2);
        assertTrue(((LyricModel) lyrics.getAdapter().getItem(2)).isSelect());
        assertFalse(((LyricModel) lyrics.getAdapter().getItem(0)).isSelect());
    }

    @Test
    public void learningAFreeNewSongOpensTheThreeStepIntro() throws Exception {
        user = signedIn();
        SlideShowSongActivity activity = openSong("1");
        // A free song not yet started goes straight to the intro screen with no dialog, and the
        // song screen finishes.
        clickLearn(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroduceSongThreeStepActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SONG_ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void learningAStartedSongOpensItsResults() throws Exception {
        user = signedIn();
        // Calling learning-listen-intro on the server marks song 3 as started before the screen
        // opens, which turns the learn button into continue and routes it to the results screen.
        call("learning-listen-intro", "3");
        SlideShowSongActivity activity = openSong("3");
        assertEquals(activity.getString(R.string.str_btn_song_continue_show), ((TextView) activity.findViewById(R.id.txtLearnSong)).getText().toString());
        clickLearn(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultLearningSongActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("SONG_ID"));
    }

    @Test
    public void aPremiumSongIsBlockedWithoutACardAndOpenWithOne() throws Exception {
        user = signedIn();
        SlideShowSongActivity activity = openSong("2");
        Dialog popup = clickLearn(activity);
        // Nothing starts; the popup is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(popup.isShowing());
        assertEquals("Premium song", ((TextView) popup.findViewById(R.id.txtTitle)).getText().toString());
        Button upgrade = popup.findViewById(R.id.btnStateOne);
        assertEquals(activity.getString(R.string.str_name_btn_upgrade).toUpperCase(), upgrade.getText().toString());
        // Only the upgrade button is offered; the second button is hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.btnStateTwo).getVisibility());
        upgrade.performClick();
        assertEquals(PremiumIntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the server, not the app, still refuses the learning calls of the song
        assertEquals(1, call("learning-listen-intro", "2").getInt("is_expired"));

        // After a 30-day card is granted, a fresh screen for the same song lets learning start.
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30"));
        SlideShowSongActivity again = openSong("2");
        clickLearn(again);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(IntroduceSongThreeStepActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("SONG_ID"));
    }

    @Test
    public void aStartedPremiumSongIsBlockedOnceTheCardHasExpired() throws Exception {
        user = signedIn();
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "0.00005")); // about 4 s
        // While the card is valid the start call is not refused, which marks song 4 as started.
        assertEquals(0, call("learning-listen-intro", "4").getInt("is_expired"));
        // The expired flag turns 1 only after the card runs out, so the test waits on the server
        // instead of sleeping a fixed time.
        waitForServer("learning-listen-intro", "4", "is_expired", 1);
        SlideShowSongActivity activity = openSong("4");
        // The song shows continue since it was started, yet learning is blocked by the popup.
        assertEquals(activity.getString(R.string.str_btn_song_continue_show), ((TextView) activity.findViewById(R.id.txtLearnSong)).getText().toString());
        Dialog popup = clickLearn(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        popup.findViewById(R.id.btnStateOne).performClick();
        assertEquals(PremiumIntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reservingAStartedSongIsRememberedByTheServer() throws Exception {
        user = signedIn();
        // The song must be started first, as reserve is hidden otherwise.
        call("learning-listen-intro", "1");
        SlideShowSongActivity activity = openSong("1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlReserve).getVisibility());
        activity.findViewById(R.id.rlReserve).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog formats reserve_song_limit with the string "3".
        assertEquals(activity.getString(R.string.reserve_song_limit, "3"), ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnReserve).performClick();
        // The toggle switches on right after the click; the server's copy is confirmed by the wait
        // below.
        assertEquals(R.drawable.toggle_on, shadowOf(((ImageView) activity.findViewById(R.id.imgReserve)).getDrawable()).getCreatedFromResId());
        waitForServer("get-song-slide-show", "1", "is_reserved", 1);

        // A new screen loaded after the server stored the reservation shows the reserved message
        // and no reserve button.
        SlideShowSongActivity again = openSong("1");
        again.findViewById(R.id.rlReserve).performClick();
        Dialog reserved = ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.reserved_song), ((TextView) reserved.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.GONE, reserved.findViewById(R.id.btnReserve).getVisibility());
    }

    @Test
    public void noFurtherSongCanBeReservedPastTheLimit() throws Exception {
        user = signedIn();
        // The card lets premium songs 2 and 4 be started along with the free ones.
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30"));
        for (String id : new String[]{"1", "2", "3", "4"}) {
            call("learning-listen-intro", id);
        }
        // Three reservations fill the limit, so the fourth song's dialog shows the exceed message
        // and only a close button.
        for (String id : new String[]{"1", "2", "3"}) {
            assertEquals(1, call("reserve-song", id).getInt("is_success"));
        }
        SlideShowSongActivity activity = openSong("4");
        activity.findViewById(R.id.rlReserve).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.reserve_song_exceed), ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnReserve).getVisibility());
        assertEquals(activity.getString(R.string.i_understand), ((Button) dialog.findViewById(R.id.btnClose)).getText().toString());
    }

    @Test
    public void aSongTheServerDoesNotKnowLeavesTheScreenOpenAndLearnDoesNothing() throws Exception {
        user = signedIn();
        // Id 999 matches no song, so openSong cannot be used: its wait for a song name would not
        // end. The test waits for the loading bar to hide instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowSongActivity.class).putExtra("SONG_ID", "999");
        SlideShowSongActivity activity = Robolectric.buildActivity(SlideShowSongActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.prgLoading).getVisibility() == View.GONE);
        clickLearn(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing starts and the screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRotatedSongScreenKeepsOneWatchTabWhoseTabsStillOpen() throws Exception {
        user = signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowSongActivity.class).putExtra("SONG_ID", "1");
        // The controller is kept so recreate() can rebuild the activity and its fragments as a
        // configuration change such as rotation would.
        ActivityController<SlideShowSongActivity> controller = Robolectric.buildActivity(SlideShowSongActivity.class, intent).setup();
        waitUntil(() -> ((TextView) controller.get().findViewById(R.id.txtSongName)).length() > 0);
        SlideShowSongActivity activity = controller.recreate().get();
        waitUntil(() -> ((TextView) activity.findViewById(R.id.txtSongName)).length() > 0);
        int watchTabs = 0;
        // Counts watch fragments after recreation; exactly one means the restored fragment was not
        // joined by a duplicate.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            watchTabs += fragment instanceof TabWatchSongFragment ? 1 : 0;
        }
        assertEquals(1, watchTabs);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> activity.findViewById(R.id.lvRankingSong) != null);
    }
}
