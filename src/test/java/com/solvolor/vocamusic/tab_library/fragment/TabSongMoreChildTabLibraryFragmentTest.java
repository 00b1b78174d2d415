/*
 * Opens the hub, selects its Library tab and then the second tab of the library's own tab bar. It
 * checks that the three rows there start the latest albums, the latest bands and singers, and the
 * top favourites screens, in that order.
 */
package com.solvolor.vocamusic.tab_library.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.personal.PersonalActivity;
import com.solvolor.vocamusic.tab_library.AlbumLatestActivity;
import com.solvolor.vocamusic.tab_library.BandSingerLatestActivity;
import com.solvolor.vocamusic.tab_library.TopFavouritesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabSongMoreChildTabLibraryFragmentTest extends AppTest {
    @Test
    public void theMoreTabOpensLatestAlbumsBandsAndTopFavourites() throws Exception {
        signedIn();
        PersonalActivity hub = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ((TabLayout) hub.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> hub.findViewById(R.id.tabLayoutLibrarySong) != null);
        ((TabLayout) hub.findViewById(R.id.tabLayoutLibrarySong)).getTabAt(1).select();
        // The rows belong to the child tab's fragment and exist only once its view is made.
        waitUntil(() -> hub.findViewById(R.id.lnAlbum) != null);

        // rows and screens are parallel arrays: index i pairs a row with the screen its click must
        // start, so both must keep the same order and length.
        int[] rows = {R.id.lnAlbum, R.id.lnSingerBand, R.id.lnTopFavourist};
        Class<?>[] screens = {AlbumLatestActivity.class, BandSingerLatestActivity.class, TopFavouritesActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
