/*
 * Covers changing the account email, reached from the second tab of the setting screen. A
 * successful change ends the session: sign-in opens next, the stored login_token becomes empty,
 * and the new email signs in with PASSWORD. An email another account already holds is refused with
 * the server's message, the entry box stays visible, and the old email still signs in.
 */
package com.solvolor.vocamusic.tab_account_setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.auth.SignInActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PersonalChangeEmailActivityTest extends AppTest {
    @Test
    public void privacyTabChangesMyEmailAndTheNewOneSignsIn() throws Exception {
        JSONObject user = signedIn();
        PersonalSettingActivity setting = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        waitUntil(() -> setting.findViewById(R.id.lnChangeEmail) != null);
        ((TabLayout) setting.findViewById(R.id.tabLayoutPersonalSetting)).getTabAt(1).select();
        // The privacy tab shows the signed-in user's current email before any change.
        assertEquals(user.getString("email"), ((TextView) setting.findViewById(R.id.txtEmail)).getText().toString());
        setting.findViewById(R.id.lnChangeEmail).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(PersonalChangeEmailActivity.class.getName(), next.getComponent().getClassName());

        PersonalChangeEmailActivity activity = Robolectric.buildActivity(PersonalChangeEmailActivity.class, next).setup().get();
        // nanoTime makes the address differ on every run, so it is never already taken.
        String email = "new" + System.nanoTime() + "@vocamusic.example";
        ((EditText) activity.findViewById(R.id.edtEnterEmail)).setText(email);
        activity.findViewById(R.id.btnSentEmail).performClick();
        // the session ends with the change: the stored login is dropped and sign-in opens for the new email
        assertEquals(SignInActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        // Once the login is dropped, the stored info holds an empty string for login_token, not a
        // missing key.
        assertEquals("", new HelperFunction().getInfoUserIntoSharepreference(context()).get("login_token"));
        // An isSuccess of 1 for the new email shows the server stored the change.
        assertEquals(1, post("sign-in", Map.of("email", email, "password", PASSWORD)).getInt("isSuccess"));
    }

    @Test
    public void anEmailAnotherUserHasIsRefused() throws Exception {
        String taken = newUser();
        JSONObject user = signedIn();
        PersonalChangeEmailActivity activity = Robolectric.buildActivity(PersonalChangeEmailActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtEnterEmail)).setText(taken);
        activity.findViewById(R.id.btnSentEmail).performClick();
        // The refusal toast comes only after the server replies, so the test waits for its text
        // instead of reading it at once.
        waitUntil(() -> "The email has already been taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBoxEnter).getVisibility());
        // The original email still signs in, so the refused change left the account as it was.
        assertEquals(1, post("sign-in", Map.of("email", user.getString("email"), "password", PASSWORD)).getInt("isSuccess"));
    }
}
