/*
 * Covers the vocabulary intro screen opened with a song id. For song 1 it loads five words and the
 * song name, and it starts guessing through the learn-method dialog. For song 2, a paid song in
 * the test's terms, it starts the premium offer at once.
 */
package com.solvolor.vocamusic.vocabulary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnGuessVocabularyNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VocabularyIntroduceActivityTest extends AppTest {
    /**
     * Builds and sets up the screen with only SONG_ID in its intent.
     */
    private static VocabularyIntroduceActivity open(String songId) {
        return Robolectric.buildActivity(VocabularyIntroduceActivity.class, new Intent().putExtra("SONG_ID", songId)).setup().get();
    }

    @Test
    public void listsTheSongsWordsAndStartsGuessing() throws Exception {
        signedIn();
        VocabularyIntroduceActivity activity = open("1");
        ListView words = activity.findViewById(R.id.lvVocabulary);
        // The adapter fills only after the words arrive, so the count is checked once it rises
        // above zero; reading it at once could give zero.
        waitUntil(() -> words.getAdapter().getCount() > 0);
        assertEquals(5, words.getAdapter().getCount());
        assertEquals("Paper Boats at Noon", ((TextView) activity.findViewById(R.id.txtNameSong)).getText().toString());
        activity.findViewById(R.id.txtStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtLearnFlashcard).performClick();
        Intent next = waitForStart(activity);
        assertEquals(LearnGuessVocabularyNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SONG_ID"));
    }

    @Test
    public void aPaidSongWithoutACardOpensThePremiumOffer() throws Exception {
        signedIn();
        VocabularyIntroduceActivity activity = open("2");
        // No click is made here: opening song 2 for the signed-in user is enough to start the
        // premium offer.
        assertEquals(PremiumIntroActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
    }
}
