/*
 * Checks the personal hub, PersonalActivity, tab by tab after signing in. signedInWithVersion
 * stores the version data that sign-in would keep, so no upgrade prompt appears; one test stores a
 * newer version instead and expects a prompt. hub builds the activity and waits for the account
 * header, select switches TabLayout tabs and runs pending main-looper work, and badge digs a tab's
 * count label out of its view tree. The tests cover the account header and badges, the upgrade
 * dialog, notifications, the Me tab's pages and links, and the Tasks tab with its improve and
 * review screens.
 */
package com.solvolor.vocamusic.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.NotificationModel;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;
import com.solvolor.vocamusic.tab_me.DetailMeActivity;
import com.solvolor.vocamusic.tab_nofication.NotificationContentActivity;
import com.solvolor.vocamusic.tab_task.TaskImproveActivity;
import com.solvolor.vocamusic.tab_task.TaskReviewActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PersonalActivityTest extends AppTest {
    /** signedIn() plus the upgrade data SignInActivity also stores from the sign-in reply (version 12, not forced). */
    private JSONObject signedInWithVersion() throws Exception {
        JSONObject user = signedIn();
        // Version 12 is not newer, so the hub shows no upgrade dialog.
        new HelperFunction().storeDataString(context(), "version_code", "12");
        new HelperFunction().storeDataString(context(), "is_forced", "0");
        return user;
    }

    private PersonalActivity hub() throws InterruptedException {
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Waits until the header view can be found, which the tests take as the layout being
        // ready.
        waitUntil(() -> activity.findViewById(R.id.txtNameUser) != null);
        return activity;
    }

    private static TextView badge(PersonalActivity activity, int tab) {
        // Walks the tab strip (child 0 of the TabLayout), the tab's view, its child 1, then that
        // child's first child. Any change in the tab layout's view order breaks this lookup.
        ViewGroup strip = (ViewGroup) ((TabLayout) activity.findViewById(R.id.tabLayout)).getChildAt(0);
        return (TextView) ((ViewGroup) ((ViewGroup) strip.getChildAt(tab)).getChildAt(1)).getChildAt(0);
    }

    private static void select(PersonalActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Idling runs whatever the selection queued on the main looper before the test reads the
        // new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAccountTabShowsTheUserTheirCardAndTheBadges() throws Exception {
        JSONObject user = signedInWithVersion();
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30"));
        PersonalActivity activity = hub();
        assertEquals("Test User", ((TextView) activity.findViewById(R.id.txtNameUser)).getText().toString());
        // The granted card shows as VIP (test) in the account type.
        assertEquals("VIP (test)", ((TextView) activity.findViewById(R.id.txtTypeAccount)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.txtCountLearning)).getText().toString());
        assertEquals(View.VISIBLE, badge(activity, 2).getVisibility());
        // The notifications badge on tab 2 shows 2, while the tasks badge on tab 4 is hidden
        // because nothing has been learned yet.
        assertEquals("2", badge(activity, 2).getText().toString());
        assertEquals(View.INVISIBLE, badge(activity, 4).getVisibility());
        // No shown dialog has an upgrade button.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull("no upgrade dialog at version 12", shown.findViewById(R.id.btnUpgrade));
        }
    }

    @Test
    public void aNewerAnnouncedVersionAsksToUpgradeAndOnlyAForcedOneCannotBeClosed() throws Exception {
        signedIn();
        HelperFunction helper = new HelperFunction();
        helper.storeDataString(context(), "version_code", "13");
        // Version 13 is newer and forced, so the dialog shows the forced message and hides its
        // close button.
        helper.storeDataString(context(), "is_forced", "1");
        helper.storeDataString(context(), "android_link", "https://play.example/vocamusic");
        PersonalActivity activity = hub();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.upgrade_app_forced), ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnClose).getVisibility());
        dialog.findViewById(R.id.btnUpgrade).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Upgrade opens the stored android_link with ACTION_VIEW.
        assertEquals(Uri.parse("https://play.example/vocamusic"), next.getData());

        // Unforced, the same newer version shows a dialog that can be closed.
        helper.storeDataString(context(), "is_forced", "0");
        hub();
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, optional.findViewById(R.id.btnClose).getVisibility());
        optional.findViewById(R.id.btnClose).performClick();
        assertFalse(optional.isShowing());
    }

    @Test
    public void theNotificationsTabListsThemAndOpensOne() throws Exception {
        signedInWithVersion();
        PersonalActivity activity = hub();
        select(activity, 2);
        ListView list = activity.findViewById(R.id.lvNotification);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Opening the tab hides the container of its badge.
        assertEquals(View.INVISIBLE, ((View) badge(activity, 2).getParent()).getVisibility());
        assertEquals(activity.getString(R.string.str_tab_nofication), ((TextView) activity.findViewById(R.id.txtAccount)).getText().toString());
        // The row is built from the adapter directly and its rlItem is clicked, which passes the
        // notification on as NOTIFICATION_MODEL.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rlItem).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationContentActivity.class.getName(), next.getComponent().getClassName());
        NotificationModel model = (NotificationModel) next.getSerializableExtra("NOTIFICATION_MODEL");
        assertTrue(model.getTitle().length() > 0);
        // Building the content screen from that intent checks that it starts with the passed
        // model.
        Robolectric.buildActivity(NotificationContentActivity.class, next).setup();
    }

    @Test
    public void theMeTabShowsTheCoinsPagesAndLeadsToPremium() throws Exception {
        signedInWithVersion();
        PersonalActivity activity = hub();
        select(activity, 3);
        // The title joins a count of 0 with the tab label.
        assertEquals("0 " + activity.getString(R.string.str_tab_me), ((TextView) activity.findViewById(R.id.txtTitleToolBarTab)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // txtToogleFour moves the pager to its fourth page, index 3.
        activity.findViewById(R.id.txtToogleFour).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        activity.findViewById(R.id.txtNoticeContent).performClick();
        assertEquals(DetailMeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.txtUpgrade).performClick();
        assertEquals(PremiumIntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTasksTabCountsSongsToImproveAndOpensThem() throws Exception {
        JSONObject user = signedInWithVersion();
        // Opening song 1's listen intro on the server leaves the user one song to improve.
        post("learning-listen-intro", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"), "song_id", "1"));
        PersonalActivity activity = hub();
        assertEquals(View.VISIBLE, badge(activity, 4).getVisibility()); // the badge counts what the Tasks tab lists
        assertEquals("1", badge(activity, 4).getText().toString());
        select(activity, 4);
        TextView improve = activity.findViewById(R.id.txtQuantityImprove);
        waitUntil(() -> "1".equals(improve.getText().toString()));
        activity.findViewById(R.id.rlImprove).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskImproveActivity.class.getName(), next.getComponent().getClassName());
        // The improve count reaches the task screen as song_quantity.
        assertEquals(1, next.getIntExtra("song_quantity", -1));
        activity.findViewById(R.id.rlReview).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskReviewActivity.class.getName(), review.getComponent().getClassName());
        TaskReviewActivity reviews = Robolectric.buildActivity(TaskReviewActivity.class, review).setup().get();
        // No song is due for review, so the review title shows 0.
        assertEquals("You have 0 songs to review", ((TextView) reviews.findViewById(R.id.txtTitle)).getText().toString());

        TaskImproveActivity tasks = Robolectric.buildActivity(TaskImproveActivity.class, next).setup().get();
        ListView songs = tasks.findViewById(R.id.lvSong);
        waitUntil(() -> songs.getAdapter() != null);
        assertEquals(1, songs.getAdapter().getCount());
        View row = songs.getAdapter().getView(0, null, songs);
        // The one listed song is song 1, and tapping its row opens its slideshow with SONG_ID 1.
        assertEquals("Paper Boats at Noon", ((TextView) row.findViewById(R.id.txtNameSong)).getText().toString());
        row.findViewById(R.id.rlBoxSong).performClick();
        Intent song = shadowOf(tasks).getNextStartedActivity();
        assertEquals(SlideShowSongActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("1", song.getStringExtra("SONG_ID"));
    }
}
