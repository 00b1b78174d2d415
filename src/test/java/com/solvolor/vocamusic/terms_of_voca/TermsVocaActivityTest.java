/*
 * Checks the path from the library menu to the terms screen and back: a click on the conditions
 * row must start TermsVocaActivity, and a click on its close control must finish that screen.
 */
package com.solvolor.vocamusic.terms_of_voca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.MenuLibraryActivity;
import com.solvolor.vocamusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TermsVocaActivityTest extends AppTest {
    @Test
    public void conditionsRowOpensTheTermsAndBackClosesThem() throws Exception {
        signedIn();
        MenuLibraryActivity menu = Robolectric.buildActivity(MenuLibraryActivity.class).setup().get();
        menu.findViewById(R.id.lnCondition).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(TermsVocaActivity.class.getName(), next.getComponent().getClassName());

        // The terms screen is built from the exact intent the menu started, so it receives
        // whatever extras the menu put into it.
        TermsVocaActivity activity = Robolectric.buildActivity(TermsVocaActivity.class, next).setup().get();
        activity.findViewById(R.id.rlClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
