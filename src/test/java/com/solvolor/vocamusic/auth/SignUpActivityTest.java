/*
 * Tests account creation, reached through the create-account link on sign-in. signUp checks that
 * the button starts disabled, then fills in email, names and password and presses it. A fresh
 * address signs the user in, stores the profile and leads to choosing kinds. An address that
 * newUser has already registered gets a toast and leaves the stored login empty.
 */
package com.solvolor.vocamusic.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.choose_kind_and_band.ChooseKindActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpActivityTest extends AppTest {
    private SignUpActivity signUp(String email) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.txtCreateAccount).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        // With the form still empty, the sign-up button is disabled.
        assertFalse(activity.findViewById(R.id.btnSignUp).isEnabled());
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtFirstName)).setText("Ann");
        ((EditText) activity.findViewById(R.id.edtLastName)).setText("Lee");
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(PASSWORD);
        activity.findViewById(R.id.btnSignUp).performClick();
        return activity;
    }

    @Test
    public void aNewAccountIsSignedInAndGoesToChooseKinds() throws Exception {
        // The nano time keeps the address unused, so the server accepts it as new.
        String email = "new" + System.nanoTime() + "@vocamusic.example";
        SignUpActivity activity = signUp(email);
        Intent next = waitForStart(activity);
        assertEquals(ChooseKindActivity.class.getName(), next.getComponent().getClassName());
        HelperFunction helper = new HelperFunction();
        assertEquals("1", helper.getDataString(context(), "login_status"));
        assertEquals("Ann", helper.getInfoUserIntoSharepreference(context()).get("first_name"));
        // Signing in on the server with the same password proves the account was created there,
        // not only stored on the device.
        assertEquals(1, post("sign-in", Map.of("email", email, "password", PASSWORD)).getInt("isSuccess"));
    }

    @Test
    public void aTakenEmailIsToldAndNothingIsStored() throws Exception {
        // newUser registers the address first, so the sign-up finds it taken.
        SignUpActivity activity = signUp(newUser());
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This email is already used.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", new HelperFunction().getDataString(context(), "login_status"));
    }
}
