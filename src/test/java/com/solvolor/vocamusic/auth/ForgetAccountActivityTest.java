/*
 * Checks the password-reset screen reached from sign-in. askForPassword follows the sign-in
 * screen's link, builds the reset activity from that intent, fills in the email and presses send.
 * A known address swaps the entry box for a check-your-mail box with a sign-in link. An unknown
 * address shows a toast and keeps the entry form, which links to sign-up.
 */
package com.solvolor.vocamusic.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetAccountActivityTest extends AppTest {
    private ForgetAccountActivity askForPassword(String email) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.txtForgetAccount).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        // Building from the intent that sign-in actually started keeps any extras it passed, where
        // a bare intent would lose them.
        ForgetAccountActivity activity = Robolectric.buildActivity(ForgetAccountActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edtEnterEmail)).setText(email);
        activity.findViewById(R.id.btnSentEmail).performClick();
        return activity;
    }

    @Test
    public void aKnownEmailShowsTheCheckYourMailBoxThenSignInIsOneTapAway() throws Exception {
        ForgetAccountActivity activity = askForPassword(newUser());
        // The result box appears only after the server replies, so the test polls for it.
        waitUntil(() -> activity.findViewById(R.id.boxReceiveEmail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.boxRelativeEnter).getVisibility());
        activity.findViewById(R.id.txtSignIn).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownEmailIsToldAndTheFormStays() throws Exception {
        // The nano time gives an address that no earlier run can have registered.
        ForgetAccountActivity activity = askForPassword("nobody" + System.nanoTime() + "@vocamusic.example");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("We could not find this account.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.boxRelativeEnter).getVisibility());
        activity.findViewById(R.id.txtCreateAccount).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
