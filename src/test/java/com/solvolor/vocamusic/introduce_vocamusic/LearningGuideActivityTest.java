/*
 * Checks LearningGuideActivity, which gets two tabs of guide text from the server and shows the
 * selected tab's HTML in a WebView. The test first checks that the library menu hides the guide
 * row, then opens the guide directly. It checks the first tab's text, selects the second tab and
 * waits for that text to load.
 */
package com.solvolor.vocamusic.introduce_vocamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.MenuLibraryActivity;
import com.solvolor.vocamusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LearningGuideActivityTest extends AppTest {
    /**
     * Returns the HTML of the latest loadDataWithBaseURL call on the content view, so it always
     * reflects the tab shown last.
     */
    private static String shown(LearningGuideActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void guideShowsItsTwoTabsFromTheServer() throws Exception {
        signedIn();
        MenuLibraryActivity menu = Robolectric.buildActivity(MenuLibraryActivity.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.lnGuide).getVisibility()); // the menu hides the row

        LearningGuideActivity activity = Robolectric.buildActivity(LearningGuideActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The tabs become visible only after the server reply, so the content is checked only
        // after that.
        waitUntil(() -> tabs.getVisibility() == View.VISIBLE && activity.findViewById(R.id.wvContent) != null);
        assertTrue(shown(activity).contains("Learn the words of a song"));
        // Selecting the second tab loads new HTML into the same WebView, so the wait polls until
        // its text shows up.
        tabs.getTabAt(1).select();
        waitUntil(() -> shown(activity).contains("Pass the tests of each step"));
    }
}
