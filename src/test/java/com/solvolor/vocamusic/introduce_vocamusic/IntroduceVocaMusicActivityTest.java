/*
 * Tests IntroduceVocaMusicActivity, the start screen that signs in again with a stored login or
 * else shows welcome slides. With a stored email or Facebook login that the server accepts, it
 * hides the start button, opens PersonalActivity and finishes. A login the server refuses leaves
 * the user on the slides. With no login, the slides page forward, move their dots and lead to
 * SignInActivity.
 */
package com.solvolor.vocamusic.introduce_vocamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.auth.SignInActivity;
import com.solvolor.vocamusic.personal.PersonalActivity;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroduceVocaMusicActivityTest extends AppTest {
    /**
     * Each test builds a fresh activity after setting up preferences, since the activity reads
     * them when it starts.
     */
    private IntroduceVocaMusicActivity launch() {
        return Robolectric.buildActivity(IntroduceVocaMusicActivity.class).setup().get();
    }

    /**
     * signedIn leaves a stored email login, so the start screen signs in again without user input.
     */
    @Test
    public void aStoredEmailLoginSignsInAgainAndOpensTheHub() throws Exception {
        signedIn();
        IntroduceVocaMusicActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.btnStartNow).getVisibility());
        Intent next = waitForStart(activity);
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        HelperFunction helper = new HelperFunction();
        // A successful sign-in also stores the version_code and is_forced values from the reply.
        assertEquals("12", helper.getDataString(context(), "version_code"));
        assertEquals("0", helper.getDataString(context(), "is_forced"));
    }

    @Test
    public void aStoredFacebookLoginSignsInAgainWithItsFacebookId() throws Exception {
        // nanoTime makes the Facebook id unique per run, so the server creates a new user instead
        // of reusing one.
        String facebookId = "fb" + System.nanoTime();
        JSONObject reply = post("sign-in-google-facebook", Map.of("email", facebookId + "@facebook.com", "facebook_id", facebookId,
                "full_name", "Fay Book", "avatar", "https://graph.facebook.com/" + facebookId + "/picture"));
        HelperFunction helper = new HelperFunction();
        // stored as SignInActivity stores a Facebook login
        helper.saveInfoUserIntoSharepreference(context(), reply.getString("userInfo"), reply.getString("email"));
        // login_status "3" marks the stored login as Facebook, so the start screen signs in with
        // facebook_id rather than a password.
        helper.storeDataString(context(), "login_status", "3");
        helper.storeDataString(context(), "facebook_id", facebookId);
        IntroduceVocaMusicActivity activity = launch();
        assertEquals(PersonalActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertEquals(reply.getJSONObject("userInfo").getString("user_id"), helper.getInfoUserIntoSharepreference(context()).get("user_id"));
        // The first name is stored as "Fay", taken from the full name "Fay Book" sent at sign-in.
        assertEquals("Fay", helper.getInfoUserIntoSharepreference(context()).get("first_name"));
    }

    @Test
    public void aRefusedStoredLoginShowsTheWelcomeSlides() throws Exception {
        signedIn();
        // Overwrites the stored password so the server refuses the automatic sign-in.
        new HelperFunction().storeDataString(context(), "password", "changed-elsewhere");
        IntroduceVocaMusicActivity activity = launch();
        // On refusal the start button appears, the background image is hidden and no activity is
        // started.
        waitUntil(() -> activity.findViewById(R.id.btnStartNow).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.imgBg).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theWelcomeSlidesPageOnAndStartNowOpensSignIn() {
        IntroduceVocaMusicActivity activity = launch();
        // Moves the main looper five seconds ahead so delayed posts run before the slides are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(9, pager.getAdapter().getCount());
        // txtBottom moves the pager forward one page, from 0 to 1.
        activity.findViewById(R.id.txtBottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        ViewGroup dots = activity.findViewById(R.id.lnListToogle);
        // The dot of the current page has alpha 1 and the others 0.7.
        assertEquals(1f, dots.getChildAt(1).getAlpha(), 0f);
        assertEquals(0.7f, dots.getChildAt(0).getAlpha(), 0f);
        // Jumps to the ninth and last slide to check that the last dot lights up too.
        pager.setCurrentItem(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, dots.getChildAt(8).getAlpha(), 0f);
        // Start now opens sign-in and finishes the slides.
        activity.findViewById(R.id.btnStartNow).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
