/*
 * Robolectric tests for the second search tab, "My music", which only searches songs the user has
 * liked. tab() does not sign in, so every test calls signedIn before it. The main test likes song
 * "2" through the server first, then checks suggestions, the submitted results list and its
 * see-all link, and clearing. The second test checks the offline toast.
 */
package com.solvolor.vocamusic.seach.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.seach.SearchAllSongOfUserActivity;
import com.solvolor.vocamusic.seach.SearchMainActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TabSearchMainMyMusicFragmentTest extends AppTest {
    private SearchMainActivity search;

    /** Opens the search screen on its "My music" tab, for the user already signed in. */
    private View tab() throws Exception {
        // Only the first tab's fragment exists after setup.
        search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting tab 1 adds its fragment later, so the test waits for a second fragment before
        // taking index 1.
        waitUntil(() -> search.getSupportFragmentManager().getFragments().size() == 2);
        return search.getSupportFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void myMusicFindsOnlyWhatILikedAndSubmitShowsItWithASeeAllLink() throws Exception {
        JSONObject user = signedIn();
        // Likes song "2" before the screen opens, so the "Street" search below has exactly one
        // liked song to find.
        post("insert-like-song", Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"),
                "song_id", "2", "visible", "1"));
        View tab = tab();
        EditText edit = tab.findViewById(R.id.edtSearch);
        ListView hits = tab.findViewById(R.id.lvResultSearch);

        edit.setText("Saltwater"); // a song of the library that is not mine
        waitUntil(() -> hits.getAdapter() != null);
        assertEquals(0, hits.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.txtNotFindSearch).getVisibility());

        edit.setText("Street");
        // An adapter is already left over from the previous query, so the wait has to be on the
        // count and not on the adapter being set.
        waitUntil(() -> hits.getAdapter().getCount() == 1);
        assertEquals("Streetlight Letters", ((TextView) hits.getAdapter().getView(0, null, hits).findViewById(R.id.txtName)).getText().toString());

        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting replaces the suggestions with a song list, which is created asynchronously.
        waitUntil(() -> tab.findViewById(R.id.lvSong) != null && ((ListView) tab.findViewById(R.id.lvSong)).getAdapter() != null);
        ListView songs = tab.findViewById(R.id.lvSong);
        assertEquals("Streetlight Letters", ((TextView) songs.getAdapter().getView(0, null, songs).findViewById(R.id.txtNameSong)).getText().toString());
        tab.findViewById(R.id.rlShowMoreSong).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchAllSongOfUserActivity.class.getName(), next.getComponent().getClassName());
        // The see-all link passes the submitted query on under STR_FIND.
        assertEquals("Street", next.getStringExtra("STR_FIND"));

        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // a second search replaces the results
        tab.findViewById(R.id.imgClear).performClick();
        // Clearing removes the song list from the tab's view.
        waitUntil(() -> tab.findViewById(R.id.lvSong) == null);
    }

    @Test
    public void typingOfflineShowsTheConnectionMessage() throws Exception {
        signedIn();
        View tab = tab();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, typing should produce only the connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) tab.findViewById(R.id.edtSearch)).setText("Street");
        Thread.sleep(1000); // past the 400 ms pause in typing
        waitUntil(() -> true);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
