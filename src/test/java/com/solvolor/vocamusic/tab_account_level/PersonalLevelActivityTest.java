/*
 * Checks the level screen for a freshly signed-in user: four levels are listed, the header shows
 * the first level with a zero count, and the fourth row has the last level's name.
 */
package com.solvolor.vocamusic.tab_account_level;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalLevelActivityTest extends AppTest {
    @Test
    public void levelScreenListsTheLevelsAndANewUserStartsAtTheFirstWithNoSongs() throws Exception {
        signedIn();
        PersonalLevelActivity activity = Robolectric.buildActivity(PersonalLevelActivity.class).setup().get();
        ListView levels = activity.findViewById(R.id.lvLevel);
        waitUntil(() -> levels.getAdapter() != null);
        // Four rows, so the last level is read at index 3 below.
        assertEquals(4, levels.getAdapter().getCount());
        // no ranking_of_user in the reply: the header falls back to the first level with 0 songs
        assertEquals("Beginner (0)", ((TextView) activity.findViewById(R.id.txtNameLevelUser)).getText().toString());
        assertEquals("Advanced", ((TextView) levels.getAdapter().getView(3, null, levels).findViewById(R.id.txtLevelName)).getText().toString());
    }
}
