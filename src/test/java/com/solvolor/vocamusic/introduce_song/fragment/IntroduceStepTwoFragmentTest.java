/*
 * Checks that step two of a song's intro is locked until the vocabulary step is done. The test
 * moves the pager from step one to step two with Next and taps Start there. It expects a lock
 * dialog and no started activity, and checks that the dialog's close button hides it.
 */
package com.solvolor.vocamusic.introduce_song.fragment;

import static com.solvolor.vocamusic.introduce_song.IntroduceSongThreeStepActivityTest.openIntro;
import static com.solvolor.vocamusic.introduce_song.IntroduceSongThreeStepActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.introduce_song.IntroduceSongThreeStepActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IntroduceStepTwoFragmentTest extends AppTest {
    @Test
    public void theListeningStepIsLockedBeforeTheVocabularyStep() throws Exception {
        signedIn();
        IntroduceSongThreeStepActivity activity = openIntro("1");
        // Next on step one moves the pager to index 1, the listening step.
        page(activity, IntroduceStepOneFragment.class).getView().findViewById(R.id.txtNext).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());

        // The user has not started step one, so Start shows a lock dialog instead of opening a
        // screen.
        page(activity, IntroduceStepTwoFragment.class).getView().findViewById(R.id.txtStart).performClick();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The dialog's close button only dismisses it.
        lock.findViewById(R.id.btnClose).performClick();
        assertFalse(lock.isShowing());
    }
}
