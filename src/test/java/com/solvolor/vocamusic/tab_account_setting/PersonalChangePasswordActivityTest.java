/*
 * Covers the change-password screen, reached from the second tab of the setting screen. The change
 * helper builds the screen from an intent, types the new password and its confirmation, and
 * presses the button. A matching change ends the session, and afterwards only the new password
 * signs in. A mismatch, a password under six characters, and a login_token the server does not
 * know are each refused. The last case also empties the stored login_token and opens sign-in,
 * while the real password keeps working.
 */
package com.solvolor.vocamusic.tab_account_setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.auth.SignInActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class PersonalChangePasswordActivityTest extends AppTest {
    /**
     * Returns the screen right after the click, so callers must wait for any toast or next screen
     * that depends on the server's reply.
     */
    private static PersonalChangePasswordActivity change(Intent intent, String password, String confirm) {
        PersonalChangePasswordActivity activity = Robolectric.buildActivity(PersonalChangePasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edtEnterPasswordNew)).setText(password);
        ((EditText) activity.findViewById(R.id.edtEnterPasswordConfirm)).setText(confirm);
        activity.findViewById(R.id.btnChangePassword).performClick();
        return activity;
    }

    @Test
    public void privacyTabChangesMyPasswordAndTheNewOneSignsIn() throws Exception {
        JSONObject user = signedIn();
        PersonalSettingActivity setting = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        waitUntil(() -> setting.findViewById(R.id.lnChangePassWord) != null);
        ((TabLayout) setting.findViewById(R.id.tabLayoutPersonalSetting)).getTabAt(1).select();
        setting.findViewById(R.id.lnChangePassWord).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(PersonalChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        PersonalChangePasswordActivity activity = change(next, "newpass99", "newpass99");
        // the session ends with the change: the stored login is dropped and sign-in opens for the new password
        assertEquals(SignInActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        // An empty login_token, not a missing one, shows that the session was dropped.
        assertEquals("", new HelperFunction().getInfoUserIntoSharepreference(context()).get("login_token"));
        assertEquals(1, post("sign-in", Map.of("email", user.getString("email"), "password", "newpass99")).getInt("isSuccess"));
        // An isSuccess of 0 for the old password shows the change replaced it.
        assertEquals(0, post("sign-in", Map.of("email", user.getString("email"), "password", PASSWORD)).getInt("isSuccess"));
    }

    @Test
    public void mismatchTooShortAndExpiredLoginAreRefused() throws Exception {
        JSONObject user = signedIn();
        PersonalChangePasswordActivity mismatch = change(new Intent(), "newpass99", "newpass98");
        // Read without waiting, so the mismatch message must be raised during the click itself,
        // before any reply.
        assertEquals("The two passwords do not match", ShadowToast.getTextOfLatestToast());
        // The entry box stays visible after each refusal, so the user can try again.
        assertEquals(View.VISIBLE, mismatch.findViewById(R.id.rlBoxEnter).getVisibility());

        PersonalChangePasswordActivity tooShort = change(new Intent(), "abc", "abc");
        // Waited for, unlike the mismatch message, because this one arrives after the click
        // returns.
        waitUntil(() -> "The password must be at least 6 characters.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, tooShort.findViewById(R.id.rlBoxEnter).getVisibility());

        // a login the server no longer knows: the stored login is dropped and sign-in opens
        HelperFunction helper = new HelperFunction();
        // Only login_token is put in the map, and it replaces the stored one with a token the
        // server never issued.
        HashMap<String, String> stale = new HashMap<>();
        stale.put("login_token", "stale-token");
        helper.setInfoUserIntoSharepreference(context(), stale);
        PersonalChangePasswordActivity expired = change(new Intent(), "newpass99", "newpass99");
        // A rejected login leads to the sign-in screen, the same as a successful change.
        Intent next = waitForStart(expired);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The rejected token is cleared from the stored info as well.
        assertEquals("", helper.getInfoUserIntoSharepreference(context()).get("login_token"));
        // The refused change left the real password in place.
        assertEquals(1, post("sign-in", Map.of("email", user.getString("email"), "password", PASSWORD)).getInt("isSuccess"));
    }
}
