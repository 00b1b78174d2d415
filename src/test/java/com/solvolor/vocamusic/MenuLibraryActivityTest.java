/*
 * Robolectric tests for the library menu screen with a signed-in user. The accent radio pair
 * writes a sound_type preference, and a fresh activity restores the check state from it. The rate
 * row and the other-app row start ACTION_VIEW intents at store pages. The invite row starts a feed
 * share through the Facebook activity. Each test builds its activity through menu(), which signs
 * in first.
 */
package com.solvolor.vocamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuLibraryActivityTest extends AppTest {
    /**
     * Signs in before building so the screen finds a stored login. setup() takes the activity
     * through create, start and resume, so its views can be clicked at once.
     */
    private MenuLibraryActivity menu() throws Exception {
        signedIn();
        return Robolectric.buildActivity(MenuLibraryActivity.class).setup().get();
    }

    @Test
    public void accentRadioStoresTheSoundTypeAndShowsItWhenReopened() throws Exception {
        MenuLibraryActivity activity = menu();
        HelperFunction helper = new HelperFunction();
        RadioButton uk = activity.findViewById(R.id.rdEngland), us = activity.findViewById(R.id.rdEnglist);
        // The US button starts checked for a user who has never picked an accent.
        assertTrue(us.isChecked());
        uk.performClick();
        // A UK click stores "2" and the US click further down stores "1", so the preference holds
        // a string code.
        assertEquals("2", helper.getDataString(context(), "sound_type"));
        assertFalse(us.isChecked());

        // A second, separate activity instance must take the UK check from the stored preference,
        // because it does not share the first instance's views.
        MenuLibraryActivity reopened = Robolectric.buildActivity(MenuLibraryActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.rdEngland)).isChecked());
        assertFalse(((RadioButton) reopened.findViewById(R.id.rdEnglist)).isChecked());
        reopened.findViewById(R.id.rdEnglist).performClick();
        assertEquals("1", helper.getDataString(context(), "sound_type"));
        assertFalse(((RadioButton) reopened.findViewById(R.id.rdEngland)).isChecked());
    }

    @Test
    public void rateAndVocaRowsOpenTheirPlayStorePages() throws Exception {
        MenuLibraryActivity activity = menu();
        activity.findViewById(R.id.lnRate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic", rate.getDataString());
        activity.findViewById(R.id.lnVocaApp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.solvolor.voca", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the store pages leaves the menu running rather than finishing it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void inviteSharesTheStoreLinkOnFacebook() throws Exception {
        MenuLibraryActivity activity = menu();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.INTERNET); // granted at install
        activity.findViewById(R.id.lnInvite).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
        // The share arguments travel in a bundle extra, and its nested "params" bundle carries the
        // shared link.
        android.os.Bundle args = next.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("feed", args.getString("action"));
        assertEquals("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic", args.getBundle("params").getString("link"));
    }
}
