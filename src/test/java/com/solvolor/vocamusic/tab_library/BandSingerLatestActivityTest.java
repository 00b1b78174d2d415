/*
 * Checks the latest bands and singers screen. Once its grid has entries, the first cell's name is
 * checked, and tapping that cell must start the artist screen with a BAND_SINGER_MODEL extra for
 * artist 6.
 */
package com.solvolor.vocamusic.tab_library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.show_band_singer_detail.BandSingerPersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BandSingerLatestActivityTest extends AppTest {
    @Test
    public void latestBandsAndSingersComeNewestFirstAndATapOpensTheArtist() throws Exception {
        signedIn();
        BandSingerLatestActivity activity = Robolectric.buildActivity(BandSingerLatestActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gvBandSinger);
        // Requires entries as well as an adapter, since building the view at index 0 needs at
        // least one item.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Ilse Varga", ((TextView) cell.findViewById(R.id.txtNameBand)).getText().toString());
        // The click is handled on the cell's inner box, so that box is clicked.
        cell.findViewById(R.id.rlBoxBandSinger).performClick();
        Intent next = waitForStart(activity);
        assertEquals(BandSingerPersonalActivity.class.getName(), next.getComponent().getClassName());
        // The artist travels as a whole serialized model; id 6 is the artist in the first cell.
        assertEquals("6", ((BandSingerModel) next.getSerializableExtra("BAND_SINGER_MODEL")).getBandSingerId());
    }
}
