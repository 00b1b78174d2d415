/*
 * Checks that the Start button of step one counts the song as learned and opens the vocabulary
 * step. A test observer is added to the static count observable of IntroduceStepOneFragment and
 * collects each value it is told. The test then checks the started intent, the stored count and
 * the collected values. Because the observable is static, the observer is removed in finally so it
 * cannot collect values in other tests.
 */
package com.solvolor.vocamusic.introduce_song.fragment;

import static com.solvolor.vocamusic.introduce_song.IntroduceSongThreeStepActivityTest.openIntro;
import static com.solvolor.vocamusic.introduce_song.IntroduceSongThreeStepActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.introduce_song.IntroduceSongThreeStepActivity;
import com.solvolor.vocamusic.vocabulary.VocabularyIntroduceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;

public class IntroduceStepOneFragmentTest extends AppTest {
    @Test
    public void startingTheVocabularyStepCountsTheSongAndOpensTheStep() throws Exception {
        signedIn();
        List<Object> told = new ArrayList<>();
        // Records every value the observable sends, in order.
        Observer observer = (o, value) -> told.add(value);
        IntroduceStepOneFragment.getObserverCountLearn().addObserver(observer);
        try {
            IntroduceSongThreeStepActivity activity = openIntro("3");
            page(activity, IntroduceStepOneFragment.class).getView().findViewById(R.id.txtStart).performClick();
            // The vocabulary screen must get the same SONG_ID the intro was opened with, here "3".
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(VocabularyIntroduceActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("3", next.getStringExtra("SONG_ID"));
            assertTrue(activity.isFinishing());
            // The learn counter in count_like_learn_care goes from 0 to 1 after one start.
            assertEquals(1, activity.getSharedPreferences("count_like_learn_care", 0).getInt("count_learn", 0));
            // Exactly one notification, carrying 1, the same value as the stored counter.
            assertEquals(List.of(1), told);
        } finally {
            IntroduceStepOneFragment.getObserverCountLearn().deleteObserver(observer);
        }
    }
}
