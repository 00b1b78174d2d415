/*
 * Checks the see-all band and singer screen for the query "ar". Three artists must be listed, the
 * second must be Mara Quell, and tapping that cell must start the artist's personal page with the
 * artist passed along.
 */
package com.solvolor.vocamusic.seach;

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

public class SearchAllSingerActivityTest extends AppTest {
    @Test
    public void seeAllListsMatchingBandsAndSingersAndATapOpensTheArtist() throws Exception {
        signedIn();
        SearchAllSingerActivity activity = Robolectric.buildActivity(SearchAllSingerActivity.class,
                new Intent(context(), SearchAllSingerActivity.class).putExtra("STR_FIND", "ar")).setup().get();
        GridView grid = activity.findViewById(R.id.gvBandSinger);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // Cells are read by position, so a change in result order breaks the name check before the
        // click.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Mara Quell", ((TextView) cell.findViewById(R.id.txtNameBand)).getText().toString());
        cell.findViewById(R.id.rlBoxBandSinger).performClick();
        Intent next = waitForStart(activity);
        assertEquals(BandSingerPersonalActivity.class.getName(), next.getComponent().getClassName());
        // The artist is passed as a serializable BandSingerModel under BAND_SINGER_MODEL, and Mara
        // Quell's id must be 4.
        assertEquals("4", ((BandSingerModel) next.getSerializableExtra("BAND_SINGER_MODEL")).getBandSingerId());
    }
}
