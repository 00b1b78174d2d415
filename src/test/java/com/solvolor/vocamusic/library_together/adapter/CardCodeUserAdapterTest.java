/*
 * Covers the card list of the account settings and its per-card dialog, shown for active, expired
 * and waiting cards. Cards are granted on the server, or one is built from JSON and passed to
 * InfoAccountPremiumActivity as an extra. Tapping a row opens a dialog, found with
 * ShadowDialog.getLatestDialog. The first test checks the texts for active and expired cards and
 * that Upgrade leads to the premium intro. The second checks that a waiting card is activated only
 * when its activation is enabled and that the row then shows Active.
 */
package com.solvolor.vocamusic.library_together.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.info_account_premium.InfoAccountPremiumActivity;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardCodeUserModel;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.tab_account_setting.PersonalSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

public class CardCodeUserAdapterTest extends AppTest {
    /**
     * Reads the text of a TextView inside a dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new row view each time, so a row read after a change shows the adapter's current
     * data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void cardTabShowsMyCardsAndTheDialogOfEachState() throws Exception {
        JSONObject user = signedIn();
        // A card with days -1 is already expired and one with days 30 is active, so the tab lists
        // two cards.
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "-1"));
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30"));
        PersonalSettingActivity activity = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.lvListPremium) != null);
        ((TabLayout) activity.findViewById(R.id.tabLayoutPersonalSetting)).getTabAt(2).select();
        ListView list = activity.findViewById(R.id.lvListPremium);
        // The active card is listed first and the expired card second.
        assertEquals(2, list.getAdapter().getCount());

        View active = row(list, 0);
        assertEquals("VIP (test)", ((TextView) active.findViewById(R.id.txtCardType)).getText().toString());
        assertEquals("Active", ((TextView) active.findViewById(R.id.txtStatus)).getText().toString());
        active.findViewById(R.id.rlBoxItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The active card's dialog shows 100000 songs to learn and 30 days left, matching the
        // 30-day grant.
        assertEquals("100000", text(dialog, R.id.txtNumberSongLearn));
        assertEquals("30", text(dialog, R.id.txtDateRest));
        dialog.dismiss();

        View expired = row(list, 1);
        assertEquals("Expired", ((TextView) expired.findViewById(R.id.txtStatus)).getText().toString());
        expired.findViewById(R.id.rlBoxItem).performClick();
        Dialog expiredDialog = ShadowDialog.getLatestDialog();
        assertEquals("Expired", text(expiredDialog, R.id.txtStatus));
        // On an expired card, Upgrade opens the premium intro and finishes the settings screen.
        expiredDialog.findViewById(R.id.btnUpgrade).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumIntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWaitingCardIsActivatedOnlyWhenItsButtonIsOn() throws Exception {
        JSONObject user = signedIn();
        // Builds a card locally with is_expired 2 and enable_active_wait_card 0, so no server card
        // is needed for this case.
        ArrayList<CardCodeUserModel> cards = new ArrayList<>();
        cards.add(new HelperFunctionCardCodeUserModel().getCardCodeUserModel(
                "{\"seri_code\":\"S9\",\"status\":\"Locked\",\"text_color\":\"#FF777777\",\"is_expired\":2,\"enable_active_wait_card\":0}"));
        Intent intent = new Intent(context(), InfoAccountPremiumActivity.class).putExtra("ARRAY_LIST_CARD_CODE_USER", cards);
        InfoAccountPremiumActivity info = Robolectric.buildActivity(InfoAccountPremiumActivity.class, intent).setup().get();
        // a waiting card that may not be activated yet: the button only closes the dialog
        row(info.findViewById(R.id.lvListPremium), 0).findViewById(R.id.rlBoxItem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActive).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The latest dialog is not a progress dialog, so no activation request was started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // nothing was sent

        // a card given by the test that waits, with no other card active: Settings › Card activates it from today
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30", "wait", "1"));
        PersonalSettingActivity activity = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.lvListPremium) != null);
        ((TabLayout) activity.findViewById(R.id.tabLayoutPersonalSetting)).getTabAt(2).select();
        ListView list = activity.findViewById(R.id.lvListPremium);
        assertEquals("Waiting", ((TextView) row(list, 0).findViewById(R.id.txtStatus)).getText().toString());
        row(list, 0).findViewById(R.id.rlBoxItem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Activating closes the card dialog, and a result dialog appears once the server replies.
        dialog.findViewById(R.id.btnActive).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null);
        assertEquals("Card activated", text(ShadowDialog.getLatestDialog(), R.id.txtTitle));
        // The same row, rebuilt after the reply, now reads Active.
        assertEquals("Active", ((TextView) row(list, 0).findViewById(R.id.txtStatus)).getText().toString());
        // The server agrees: the card's is_expired is now 0, the same value an active card has.
        assertEquals(0, post("user-card-code", Map.of("user_id", user.getString("user_id"), "login_token",
                user.getString("login_token"))).getJSONArray("card_code_user").getJSONObject(0).getInt("is_expired"));
    }
}
