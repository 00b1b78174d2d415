/*
 * Checks the lyric-context screen for a word of song 1. The first test reaches it the way a user
 * would: it answers the guessing card for fold, turns the flashcard pager to its third page, and
 * taps the context icon. It then opens the screen from that intent and expects the matching lyric
 * line in both languages and a visible video player. The second test opens the screen directly for
 * a word missing from the lyrics and expects the not-in-song message.
 */
package com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.fragment.FlashCartPageThreeFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;

public class ContextDialogActivityTest extends AppTest {
    private static ContextDialogActivity open(Intent intent) {
        return Robolectric.buildActivity(ContextDialogActivity.class, intent).setup().get();
    }

    @After
    public void simulatedAnimations() {
        ShadowView.setUseRealViewAnimations(false); // the flag outlives the test otherwise
    }

    @Test
    public void theFlashcardsContextIconPlaysTheLyricLineHoldingTheWord() throws Exception {
        // Every media source is given a 100 ms duration and no prepare delay, so the learning
        // screen's sound effects can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // the context icon pulses forever; Robolectric's simulated animations would never let the looper go idle
        ShadowView.setUseRealViewAnimations(true);
        signedIn();
        LearnGuessVocabularyNewActivity learn = Robolectric.buildActivity(LearnGuessVocabularyNewActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        waitUntil(() -> learn.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment) != null);
        View card = learn.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment).getView();
        int[] options = {R.id.txtOne, R.id.txtTwo, R.id.txtThree, R.id.txtFour};
        // The test does not depend on which slot holds fold: it reads each slot's text and clicks
        // the one that matches.
        for (int id : options) {
            if (((TextView) card.findViewById(id)).getText().toString().equals("fold")) {
                card.findViewById(id).performClick();
            }
        }
        waitUntil(() -> learn.findViewById(R.id.rlBoxTrue).getVisibility() == View.VISIBLE);
        ViewPager[] pages = new ViewPager[1];
        // The flashcard pager appears inside the card only after the right answer, so it is looked
        // up again until it is there.
        waitUntil(() -> (pages[0] = card.findViewById(R.id.viewPager)) != null);
        // Item 2 is the third page; passing false skips the scroll animation.
        pages[0].setCurrentItem(2, false);
        Fragment[] three = new Fragment[1];
        // the pages live in the child fragment manager of the flashcard shown inside the card
        Fragment flashcard = learn.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment)
                .getChildFragmentManager().findFragmentById(R.id.rlContentFragment);
        // The pager creates its pages only as they are shown, so the test waits until a
        // FlashCartPageThreeFragment appears among the flashcard's child fragments.
        waitUntil(() -> (three[0] = flashcard.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FlashCartPageThreeFragment).findFirst().orElse(null)) != null);
        three[0].getView().findViewById(R.id.imgContext).performClick();
        Intent context = waitForStart(learn);
        assertEquals(ContextDialogActivity.class.getName(), context.getComponent().getClassName());
        assertEquals("1", context.getStringExtra("song_id"));
        assertEquals("fold", context.getStringExtra("word"));

        ContextDialogActivity activity = open(context);
        TextView lyric = activity.findViewById(R.id.tvLyricEn);
        // The lyric is filled in only after a server reply, so its text is awaited before the
        // lines are compared.
        waitUntil(() -> lyric.getText().length() > 0);
        assertEquals("We fold our paper boats at noon", lyric.getText().toString());
        assertEquals("Chúng ta gấp thuyền giấy lúc giữa trưa", ((TextView) activity.findViewById(R.id.tvLyricVi)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.youtubePlayerView).getVisibility());
    }

    @Test
    public void aWordMissingFromTheLyricsSaysSo() throws Exception {
        signedIn();
        ContextDialogActivity activity = open(new Intent().putExtra("song_id", "1").putExtra("word", "zebra"));
        TextView lyric = activity.findViewById(R.id.tvLyricEn);
        waitUntil(() -> lyric.getText().length() > 0);
        assertEquals(activity.getString(R.string.word_not_in_song), lyric.getText().toString());
    }
}
