/*
 * Exercises email sign-in against the test server. signIn fills both fields on a fresh sign-in
 * screen and presses the button. Good credentials start the personal hub and store login_status
 * "1", with the user's info in shared preferences. A wrong password starts no screen and leaves
 * the status empty.
 */
package com.solvolor.vocamusic.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.personal.PersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInActivityTest extends AppTest {
    private SignInActivity signIn(String email, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        ((Button) activity.findViewById(R.id.btnSignin)).performClick();
        // The click only sends the request, and the activity reacts after the reply, so callers
        // wait for the outcome.
        return activity;
    }

    @Test
    public void signInWithEmailOpensTheHubAndStoresTheLogin() throws Exception {
        String email = newUser();
        SignInActivity activity = signIn(email, PASSWORD);
        Intent next = waitForStart(activity);
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        HelperFunction helper = new HelperFunction();
        assertEquals("1", helper.getDataString(context(), "login_status"));
        assertEquals(email, helper.getInfoUserIntoSharepreference(context()).get("email"));
    }

    @Test
    public void aWrongPasswordStaysOnSignIn() throws Exception {
        SignInActivity activity = signIn(newUser(), "wrong-password");
        // The toast shows that the reply has been handled, so the negative checks below do not run
        // too early.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", new HelperFunction().getDataString(context(), "login_status"));
    }
}
