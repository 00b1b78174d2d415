/*
 * Tests the browse-by-topic flow. Tapping the third topic starts its detail screen, which is built
 * here from the started intent. The detail must keep the topic title and list two songs with
 * Saltwater Morning first. Tapping that song must open song 3, and after switching to tab 1 the
 * screen must list the two artists of the topic's songs.
 */
package com.solvolor.vocamusic.seach;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchMusicalTopicActivityTest extends AppTest {
    @Test
    public void aTopicListsItsSongsAndItsBandsAndSingers() throws Exception {
        signedIn();
        SearchMusicalTopicActivity topics = Robolectric.buildActivity(SearchMusicalTopicActivity.class).setup().get();
        ListView list = topics.findViewById(R.id.lvMusicalTopic);
        waitUntil(() -> list.getAdapter() != null);
        // Three topics are listed; index 2 is the last, and its name must reappear as the detail's
        // title.
        assertEquals(3, list.getAdapter().getCount());
        View nature = list.getAdapter().getView(2, null, list);
        assertEquals("Thiên nhiên", ((TextView) nature.findViewById(R.id.txtMusicalName)).getText().toString());
        nature.findViewById(R.id.rlBoxItemKind).performClick();
        Intent next = waitForStart(topics);
        assertEquals(SearchMusicalTopicDetailActivity.class.getName(), next.getComponent().getClassName());

        // Building from the started intent passes the topic on exactly as the list sent it.
        SearchMusicalTopicDetailActivity detail = Robolectric.buildActivity(SearchMusicalTopicDetailActivity.class, next).setup().get();
        assertEquals("Thiên nhiên", ((TextView) detail.findViewById(R.id.txtMusicalName)).getText().toString());
        ListView songs = detail.findViewById(R.id.lvSong);
        waitUntil(() -> songs.getAdapter() != null);
        // Only the topic's own songs are listed, and the row at position 0 is the one opened next.
        assertEquals(2, songs.getAdapter().getCount());
        View row = songs.getAdapter().getView(0, null, songs);
        assertEquals("Saltwater Morning", ((TextView) row.findViewById(R.id.txtNameSong)).getText().toString());
        row.findViewById(R.id.rlBoxSong).performClick();
        next = waitForStart(detail);
        assertEquals(SlideShowSongActivity.class.getName(), next.getComponent().getClassName());
        // The string extra SONG_ID must be the id of Saltwater Morning.
        assertEquals("3", next.getStringExtra("SONG_ID"));

        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The artist grid is created only once tab 1 is selected, so it is awaited before its
        // adapter.
        waitUntil(() -> detail.findViewById(R.id.gvBandSinger) != null);
        GridView singers = detail.findViewById(R.id.gvBandSinger);
        waitUntil(() -> singers.getAdapter() != null);
        assertEquals(2, singers.getAdapter().getCount()); // Mara Quell and Ilse Varga sing its songs
        // Position 0 must be Mara Quell, so the order of artists matters as well as their count.
        assertEquals("Mara Quell", ((TextView) singers.getAdapter().getView(0, null, singers).findViewById(R.id.txtNameBand)).getText().toString());
    }
}
