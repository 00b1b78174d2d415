/*
 * Robolectric tests for the account tab of PersonalActivity, using the sign-in and server helpers
 * from AppTest. Each test signs in, then builds the activity through hub. One test taps logout and
 * checks that the stored login is cleared and that the welcome screen starts as a fresh task. The
 * other grants a card through the server's test path, drives the online-banking fragment to a
 * success address, and waits for the account type label to change.
 */
package com.solvolor.vocamusic.personal.fragment_tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.introduce_vocamusic.IntroduceVocaMusicActivity;
import com.solvolor.vocamusic.payment.fragment_pay_mobile.PaymentOnlineBankingFragment;
import com.solvolor.vocamusic.personal.PersonalActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TabAccountFragmentTest extends AppTest {
    /**
     * Both values are stored before the activity is built, so they are already present when setup
     * drives it through creation. Callers use the activity only once the logout row can be found.
     */
    private PersonalActivity hub() throws Exception {
        HelperFunction helper = new HelperFunction();
        helper.storeDataString(context(), "version_code", "12");
        helper.storeDataString(context(), "is_forced", "0");
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.lnLogout) != null);
        return activity;
    }

    /**
     * Logout must clear the saved login and send the user to the welcome screen in a new task.
     */
    @Test
    public void logoutForgetsTheLoginAndRestartsAtTheWelcomeScreen() throws Exception {
        signedIn();
        PersonalActivity activity = hub();
        activity.findViewById(R.id.lnLogout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroduceVocaMusicActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared exactly, so the welcome screen must start as a new task that
        // clears the old one, with no other flag added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        HelperFunction helper = new HelperFunction();
        // Both the login status and the stored token must read back empty after logout.
        assertEquals("", helper.getDataString(context(), "login_status"));
        assertEquals("", helper.getInfoUserIntoSharepreference(context()).get("login_token"));
        // The welcome screen is built from the very intent that logout started, so it gets the
        // same extras and flags.
        IntroduceVocaMusicActivity launcher = Robolectric.buildActivity(IntroduceVocaMusicActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btnStartNow).getVisibility());
    }

    @Test
    public void aCardPaidOnlineShowsOnTheAccountTab() throws Exception {
        JSONObject user = signedIn();
        PersonalActivity activity = hub();
        TextView type = activity.findViewById(R.id.txtTypeAccount);
        // The label text is saved before the grant so the wait below can detect the refresh.
        String before = type.getText().toString();
        // the bank's success page is out of reach: the server's test path stands for the paid card
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30"));
        Bundle args = new Bundle();
        args.putString("url", "https://pay.example/checkout");
        args.putString("id", "1");
        PaymentOnlineBankingFragment banking = new PaymentOnlineBankingFragment();
        banking.setArguments(args);
        // commitNow adds the fragment at once, so getView on the next line already returns its
        // layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banking).commitNow();
        WebView page = banking.getView().findViewById(R.id.wvContent);
        // No page is loaded here: the WebView client captured by the shadow is told directly that
        // a payment-success address finished loading.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://pay.example/payment-success");
        // The wait ends at the first change from the saved text, and the exact new text is
        // asserted afterwards.
        waitUntil(() -> !before.equals(type.getText().toString()));
        assertEquals("VIP (test)", type.getText().toString());
    }
}
