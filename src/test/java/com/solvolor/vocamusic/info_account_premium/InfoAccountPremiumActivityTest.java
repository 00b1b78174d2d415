/*
 * Checks that InfoAccountPremiumActivity, opened with no card list in its intent, still shows the
 * user's cards by reading what the account tab cached. The test grants a 30-day card on the server
 * and lets PersonalActivity load it into shared preferences. Only then does it open the premium
 * screen bare and read the first list row.
 */
package com.solvolor.vocamusic.info_account_premium;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.personal.PersonalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class InfoAccountPremiumActivityTest extends AppTest {
    @Test
    public void withoutExtrasItShowsTheCardsTheAccountTabCached() throws Exception {
        JSONObject user = signedIn();
        // Gives the signed-in user a card that is active for 30 days, so the list has exactly one
        // row.
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30"));
        PersonalActivity hub = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // PersonalActivity writes the card list into the card_code_pref preferences; the wait ends
        // only once card_code_user is no longer empty, as the premium screen reads it from there.
        waitUntil(() -> !hub.getSharedPreferences("card_code_pref", Context.MODE_PRIVATE).getString("card_code_user", "").isEmpty());

        // opened as the song gate (learn_new 7/9) opens it: no extras
        InfoAccountPremiumActivity activity = Robolectric.buildActivity(InfoAccountPremiumActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvListPremium);
        // One granted card gives exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        // Builds the row directly with no recycled view, so the texts come from the adapter's own
        // binding.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("VIP (test)", ((TextView) row.findViewById(R.id.txtCardType)).getText().toString());
        assertEquals("Active", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
    }
}
