/*
 * Follows the intro-method row of MenuLibraryActivity to IntroLearningMethodActivity and checks
 * what that screen shows. The menu starts the screen and finishes itself, and the started intent
 * is replayed to build the screen. The overview HTML loaded into the WebView is checked for its
 * text. The video box is expected to be hidden, as the overview has no video.
 */
package com.solvolor.vocamusic.introduce_vocamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.MenuLibraryActivity;
import com.solvolor.vocamusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class IntroLearningMethodActivityTest extends AppTest {
    @Test
    public void methodRowShowsTheOverviewTextAndHidesTheEmptyVideo() throws Exception {
        signedIn();
        MenuLibraryActivity menu = Robolectric.buildActivity(MenuLibraryActivity.class).setup().get();
        // The row starts the method screen and finishes the menu, so Back does not return to it.
        menu.findViewById(R.id.lnIntroMethod).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(IntroLearningMethodActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(menu.isFinishing());

        // Built from the menu's own intent so it gets whatever extras the menu set.
        IntroLearningMethodActivity activity = Robolectric.buildActivity(IntroLearningMethodActivity.class, next).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wvContent));
        // Content arrives after a server call and is loaded with loadDataWithBaseURL, so the test
        // waits for the first such load.
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("VocaMusic teaches English through songs"));
        // the overview has no video (tab1Video is empty): the player box is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.lnYoutubeVideo).getVisibility());
    }
}
