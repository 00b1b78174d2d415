/*
 * Robolectric tests for the first search tab, which covers the whole library. tab() signs in,
 * builds SearchMainActivity, keeps it in search so started intents can be read later, and returns
 * the view of the first fragment. Typing a query shows a suggestion list after a pause, and
 * tapping a suggestion opens the band or album screen. Submitting shows a results view that
 * clearing removes. Text of one letter gives no suggestions, an empty submit gives only a hint,
 * and an offline query gives the connection toast.
 */
package com.solvolor.vocamusic.seach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.seach.SearchMainActivity;
import com.solvolor.vocamusic.show_band_singer_detail.BandSingerPersonalActivity;
import com.solvolor.vocamusic.tab_library.SongOfAlbumLatestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TabSearchMainAllMusicFragmentTest extends AppTest {
    /**
     * Holds the activity from the latest tab() call, because started intents are recorded on the
     * activity and not on the fragment.
     */
    private SearchMainActivity search;

    private View tab() throws Exception {
        signedIn();
        search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        // Only the first tab has been created at this point, so fragment 0 is the all-music tab.
        return search.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void typingSuggestsBandsSongsAndAlbumsAndATapOpensThem() throws Exception {
        View tab = tab();
        ((EditText) tab.findViewById(R.id.edtSearch)).setText("Lantern");
        ListView hits = tab.findViewById(R.id.lvResultSearch);
        waitUntil(() -> hits.getAdapter() != null); // after the 400 ms pause in typing
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rlBoxResultSearch).getVisibility());
        // "Lantern" matches one band, at row 0, and one album, at row 1.
        assertEquals(2, hits.getAdapter().getCount());

        // Builds the row straight from the adapter with no recycled view, which gives the same
        // view the list would show.
        View band = hits.getAdapter().getView(0, null, hits);
        assertEquals("The Paper Lanterns", ((TextView) band.findViewById(R.id.txtName)).getText().toString());
        band.findViewById(R.id.rlItemSearch).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // album start.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(BandSingerPersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((BandSingerModel) next.getSerializableExtra("BAND_SINGER_MODEL")).getBandSingerId());
        BandSingerPersonalActivity artist = Robolectric.buildActivity(BandSingerPersonalActivity.class, next).setup().get();
        TextView artistName = artist.findViewById(R.id.txtNameBandSinger); // the suggestion passes the id only: the name loads
        waitUntil(() -> "The Paper Lanterns".contentEquals(artistName.getText()));

        // Row 1 is the album suggestion.
        hits.getAdapter().getView(1, null, hits).findViewById(R.id.rlItemSearch).performClick();
        next = shadowOf(search).getNextStartedActivity();
        assertEquals(SongOfAlbumLatestActivity.class.getName(), next.getComponent().getClassName());
        AlbumModel album = (AlbumModel) next.getSerializableExtra("ALBUM_MODEL");
        assertEquals("1", album.getAlbumId());
        // The album suggestion passes its name along with its id.
        assertEquals("Lantern Season", album.getAlbumName());
    }

    @Test
    public void shortOrUnmatchedTextShowsNoSuggestion() throws Exception {
        View tab = tab();
        EditText edit = tab.findViewById(R.id.edtSearch);
        ListView hits = tab.findViewById(R.id.lvResultSearch);
        edit.setText("Pa");
        edit.setText("P"); // within the pause: the pending request is dropped
        // Sleeps past the pause in real time. The following waitUntil on a condition that is
        // already true only lets pending work run, so the test can then assert that no request
        // produced an adapter.
        Thread.sleep(1000);
        waitUntil(() -> true);
        // One letter is below the length that gets suggestions, so the box stays hidden.
        assertNull(hits.getAdapter());
        assertEquals(View.GONE, tab.findViewById(R.id.rlBoxResultSearch).getVisibility());

        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // submitting "P" opens the results
        // txtStrFind is part of the results view, so it exists only while results are shown.
        waitUntil(() -> tab.findViewById(R.id.txtStrFind) != null);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // a second search replaces them
        tab.findViewById(R.id.imgClear).performClick(); // clearing empties the box and drops the results
        waitUntil(() -> tab.findViewById(R.id.txtStrFind) == null);
        assertEquals("", edit.getText().toString());
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // nothing typed: only a hint
        waitUntil(() -> true);
        assertNull(tab.findViewById(R.id.txtStrFind));
        // The hint is shown as a toast, and no results view is created.
        assertEquals("Bạn hãy nhập từ khóa cần tìm", ShadowToast.getTextOfLatestToast());

        // Unmatched text still gets an adapter, but it is empty and the not-found text is shown.
        edit.setText("zzz");
        waitUntil(() -> hits.getAdapter() != null);
        assertEquals(0, hits.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.txtNotFindSearch).getVisibility());
    }

    @Test
    public void typingOfflineShowsTheConnectionMessage() throws Exception {
        View tab = tab();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null is how the shadow ConnectivityManager reports no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) tab.findViewById(R.id.edtSearch)).setText("Lantern");
        Thread.sleep(1000); // past the 400 ms pause in typing
        waitUntil(() -> true);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
