/*
 * Robolectric tests for the lyric speaking step, reached the way a user reaches it.
 * openFromIntroduce signs in, loads the introduction for song "1", taps Start and then the
 * speaking choice in the dialog, and builds the activity from the intent this starts. speak stands
 * in for the microphone: it clicks the speak button, fires the ready and results callbacks on the
 * newest shadow recognizer, and runs the main looper so the fragment reacts before any assertion.
 * The tests cover a full pass through four lines, matching spoken digits against numbers written
 * in words, and Next and Prev doing nothing while the player is null.
 */
package com.solvolor.vocamusic.lyric.speaking;

import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.lyric.ChangeStepLearnLyricActivity;
import com.solvolor.vocamusic.lyric.LyricIntroduceActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

public class LearningSpeakingFragmentTest extends AppTest {
    @Before
    public void sounds() {
        // Registers an empty MediaInfo for any data source, so the shadow MediaPlayer accepts
        // every sound the screen sets up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Taps the microphone and lets the recognizer return what it heard, as Android's SpeechRecognizer does. */
    private static Intent speak(LearningSpeakingActivity activity, String heard) {
        // The click has to come first, because it creates the recognizer that
        // getLatestSpeechRecognizer returns on the next line.
        activity.learningSpeakingFragment.getView().findViewById(R.id.btnSpeak).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Ready is fired before results, in the same order the platform recognizer uses.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        // The heard text is the only candidate in the results list.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(heard)));
        recognizer.triggerOnResults(results);
        // Runs the work posted by the results callback, so the boxes are updated by the time this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the request intent so callers can check which language was asked for.
        return recognizer.getLastRecognizerIntent();
    }

    private LearningSpeakingActivity openFromIntroduce() throws Exception {
        signedIn();
        LyricIntroduceActivity intro = Robolectric.buildActivity(LyricIntroduceActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        TextView name = intro.findViewById(R.id.txtNameSong);
        // The song name arrives asynchronously, so waiting for it shows the introduction has its
        // data before Start is tapped.
        waitUntil(() -> name.getText().toString().equals("Paper Boats at Noon"));
        intro.findViewById(R.id.txtStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtLearnSpeaking).performClick();
        Intent start = shadowOf(intro).getNextStartedActivity();
        assertEquals(LearningSpeakingActivity.class.getName(), start.getComponent().getClassName());
        // Robolectric records the start but does not launch the activity, so the recorded intent
        // is built into a new one here.
        LearningSpeakingActivity activity = Robolectric.buildActivity(LearningSpeakingActivity.class, start).setup().get();
        // The fragment and its view exist only some time after setup returns.
        settle(() -> activity.learningSpeakingFragment != null && activity.learningSpeakingFragment.getView() != null);
        return activity;
    }

    @Test
    public void speakingEveryLineRightEndsOnTheLyricStepChange() throws Exception {
        LearningSpeakingActivity activity = openFromIntroduce();
        // With sound_type stored as "1", every request in this test is expected to ask for en-US.
        new HelperFunction().storeDataString(context(), "sound_type", "1"); // MenuLibraryActivity's US choice
        for (int line = 0; line < 4; line++) {
            LearningSpeakingFragment fragment = activity.learningSpeakingFragment;
            settle(() -> fragment.getView() != null);
            // recognizers give lower-case text without the lyric's punctuation
            Intent asked = speak(activity, fragment.lyricLearnModel.getLyricEn().toLowerCase());
            assertEquals("en-US", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
            // An exact answer shows the right box together with the relearn box.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBoxTrue).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBoxRelearn).getVisibility());
            // Lets two seconds of posted main-looper work run before Next is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            activity.findViewById(R.id.rlBoxNext).performClick();
            if (line < 3) {
                // Waits for the new fragment so the next round reads the next line rather than the
                // old one.
                settle(() -> activity.learningSpeakingFragment != fragment);
            }
        }
        Intent next = waitForStart(activity);
        assertEquals(ChangeStepLearnLyricActivity.class.getName(), next.getComponent().getClassName());
        // The next step gets the whole song model, and its id is still "1".
        assertEquals("1", ((SongModel) next.getSerializableExtra("SONG_MODEL")).getSongId());
    }

    @Test
    public void numbersHeardAsDigitsMatchTheLyricsWordsAndOtherTextIsWrong() throws Exception {
        LearningSpeakingActivity activity = openFromIntroduce();
        LearningSpeakingFragment fragment = activity.learningSpeakingFragment;
        // A sentence that differs from the line gives the false box, with relearn hidden.
        speak(activity, "we fold our paper boats at night");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBoxFalse).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlBoxRelearn).getVisibility());

        // Rewrites the lyric in place to test number handling. For example, the heard "21" must
        // match "Twenty-one", "100" must match "one hundred", and "third" must match "3rd", while
        // punctuation and case are ignored.
        fragment.lyricLearnModel.setLyricEn("Twenty-one boats, one hundred and 3rd wave!");
        speak(activity, "21 boats 100 and third wave");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBoxTrue).getVisibility());
    }

    @Test
    public void nextAndPrevKeepTheLineWhileThePlayerIsNotReady() throws Exception {
        LearningSpeakingActivity activity = openFromIntroduce();
        YouTubePlayer player = activity.myPlayer;
        // With no player, Next keeps index 0.
        activity.myPlayer = null; // its initialisation has not succeeded
        activity.findViewById(R.id.rlBoxNext).performClick();
        assertEquals(0, activity.indexAtFragment);

        // Once the player is restored, Next moves to index 1. Removing it again shows that Prev
        // also stays at 1.
        activity.myPlayer = player;
        LearningSpeakingFragment first = activity.learningSpeakingFragment;
        activity.findViewById(R.id.rlBoxNext).performClick();
        settle(() -> activity.learningSpeakingFragment != first);
        activity.myPlayer = null;
        activity.findViewById(R.id.rlBoxPrev).performClick();
        assertEquals(1, activity.indexAtFragment);
    }
}
