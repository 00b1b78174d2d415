/*
 * Covers IntroduceSongThreeStepActivity, which loads a song by the SONG_ID extra and either pages
 * through its three learning steps or sends a user without a card to the premium screen. openIntro
 * and page are shared helpers that the step fragment tests import statically. page blocks until
 * the pager holds a fragment of the asked class with its view created. A caller can then find
 * views inside it at once.
 */
package com.solvolor.vocamusic.introduce_song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.introduce_song.fragment.IntroduceStepOneFragment;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IntroduceSongThreeStepActivityTest extends AppTest {
    /** Opens the intro as SONG's Learn button does (extra SONG_ID). */
    public static IntroduceSongThreeStepActivity openIntro(String songId) {
        // Only the SONG_ID extra is set; the activity builds everything else from the song info it
        // fetches.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroduceSongThreeStepActivity.class).putExtra("SONG_ID", songId);
        return Robolectric.buildActivity(IntroduceSongThreeStepActivity.class, intent).setup().get();
    }

    /** Waits for /get-song-info and returns the pager's page of the given class. */
    public static <T extends Fragment> T page(IntroduceSongThreeStepActivity activity, Class<T> type) throws InterruptedException {
        // A fragment counts only once its view exists, since callers go straight to
        // getView().findViewById.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        // Returns the first fragment of the type; the wait above ensured one was present.
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Song 1 opens normally: the pager has three pages and the first names the song and its
     * singer.
     */
    @Test
    public void theIntroPagesTheThreeStepsOfTheSong() throws Exception {
        signedIn();
        IntroduceSongThreeStepActivity activity = openIntro("1");
        IntroduceStepOneFragment one = page(activity, IntroduceStepOneFragment.class);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("Paper Boats at Noon", ((TextView) one.getView().findViewById(R.id.txtNameSong)).getText().toString());
        assertEquals("The Paper Lanterns", ((TextView) one.getView().findViewById(R.id.txtNameSinger)).getText().toString());
    }

    /**
     * Song 2 is premium and the user has no card, so the activity starts the premium intro and
     * finishes itself.
     */
    @Test
    public void aPremiumSongWithoutACardSendsTheUserToPremium() throws Exception {
        signedIn();
        IntroduceSongThreeStepActivity activity = openIntro("2");
        Intent next = waitForStart(activity);
        assertEquals(PremiumIntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The pager never gets an adapter, so no step page is built for a song the user may not
        // learn.
        assertEquals(null, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter());
    }
}
