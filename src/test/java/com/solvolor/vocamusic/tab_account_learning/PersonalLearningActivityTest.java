/*
 * Drives the personal learning screen under Robolectric against the server that post talks to. The
 * first test records a listened intro for song 3 with the learning-listen-intro request, opens the
 * learning screen from the hub's learning row, and checks that its song grid and singer grid each
 * hold one entry. It then follows the add button's result code 101 back to the hub, which must end
 * on its second tab. The second test recreates the screen after selecting the singer tab and
 * checks that the fragment manager holds exactly two fragments, with only the song fragment
 * visible.
 */
package com.solvolor.vocamusic.tab_account_learning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.personal.PersonalActivity;
import com.solvolor.vocamusic.tab_account_learning.fragment.PersonalTabSongLearnFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

public class PersonalLearningActivityTest extends AppTest {
    @Test
    public void learningListsMySongsAndSingersAndPlusOpensTheLibraryTab() throws Exception {
        JSONObject user = signedIn();
        // Marking song 3 as started for this user is what the single-entry checks on both grids
        // rely on.
        post("learning-listen-intro", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "3"));
        PersonalActivity hub = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        waitUntil(() -> hub.findViewById(R.id.lnLearning) != null);
        hub.findViewById(R.id.lnLearning).performClick();
        // The hub starts the learning screen for a result, so the intent is read as an
        // IntentForResult. The same intent is used twice: to build the learning screen and to hand
        // its result back to the hub.
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(PersonalLearningActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the captured intent, so the learning screen gets the same extras the hub
        // passed.
        PersonalLearningActivity learning = Robolectric.buildActivity(PersonalLearningActivity.class, started.intent).setup().get();
        GridView songs = learning.findViewById(R.id.gvSong);
        waitUntil(() -> songs.getAdapter() != null);
        assertEquals(1, songs.getAdapter().getCount());
        // The one cell must be the song marked above; a fresh view of cell 0 is built so its name
        // view can be read.
        assertEquals("Saltwater Morning", ((TextView) songs.getAdapter().getView(0, null, songs).findViewById(R.id.txtNameSong)).getText().toString());

        ((TabLayout) learning.findViewById(R.id.tabLayoutPersonalLearning)).getTabAt(1).select();
        // The singer grid belongs to the second tab's fragment and exists only once that tab is
        // selected and its view is created, so the view is awaited before its adapter.
        waitUntil(() -> learning.findViewById(R.id.gvBandSinger) != null);
        GridView singers = learning.findViewById(R.id.gvBandSinger);
        waitUntil(() -> singers.getAdapter() != null);
        assertEquals(1, singers.getAdapter().getCount());
        assertEquals("Mara Quell", ((TextView) singers.getAdapter().getView(0, null, singers).findViewById(R.id.txtNameBand)).getText().toString());

        learning.findViewById(R.id.imgAdd).performClick();
        // Robolectric only records the result code and intent the screen set. The next step
        // delivers them to the hub by hand, as the system would on finish.
        assertEquals(101, shadowOf(learning).getResultCode());
        shadowOf(hub).receiveResult(started.intent, 101, shadowOf(learning).getResultIntent());
        // Index 1 is the hub tab that the library tests select as the Library tab, so code 101
        // switches the hub there.
        assertEquals(1, ((TabLayout) hub.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Test
    public void recreatingTheScreenKeepsOneSongListShownOnTheFirstTab() throws Exception {
        signedIn();
        ActivityController<PersonalLearningActivity> controller = Robolectric.buildActivity(PersonalLearningActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabLayoutPersonalLearning)).getTabAt(1).select();
        waitUntil(() -> controller.get().findViewById(R.id.gvBandSinger) != null);
        // recreate runs the destroy and create cycle of a rotation. Idling the main looper
        // afterwards lets the fragment transactions posted during restore finish before the
        // fragments are counted.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // after a rotation the first tab is selected: the one song list shows, the singer list is hidden
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        // Exactly two fragments means the restore did not add a second copy of either tab's
        // fragment.
        assertEquals(2, fragments.size());
        for (Fragment fragment : fragments) {
            // Each fragment is visible exactly when it is the song fragment, so the singer
            // fragment selected before the rotation ends up hidden.
            assertEquals(fragment instanceof PersonalTabSongLearnFragment, !fragment.isHidden());
        }
    }
}
