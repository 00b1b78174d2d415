/*
 * Tests the intro shown before the vocabulary test of song 1, built from a SongModel that
 * HelperSongModel parses from the server's get-song-info reply. Ready starts
 * TestVocabularyActivity, relearn goes through two dialogs to start guessing over every word, and
 * back returns to the song's steps screen. Each path checks both the target class and that the
 * song id is 1.
 */
package com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnGuessVocabularyNewActivity;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.TestVocabularyActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IntroduceTestingVocabularyActivityTest extends AppTest {
    /** Opens the intro with the song model the steps screen passes, parsed from the server's song_info. */
    private IntroduceTestingVocabularyActivity open() throws Exception {
        JSONObject user = signedIn();
        // Only song_info is taken from the reply; user_id and login_token come from the signed-in
        // user, so the request is made as that user.
        JSONObject info = post("get-song-info", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1"));
        Intent intent = new Intent().putExtra("SONG_MODEL", new HelperSongModel().getSongModel(info.getString("song_info")));
        return Robolectric.buildActivity(IntroduceTestingVocabularyActivity.class, intent).setup().get();
    }

    @Test
    public void readyStartsTheTestOfTheSong() throws Exception {
        IntroduceTestingVocabularyActivity activity = open();
        assertEquals("Paper Boats at Noon", ((TextView) activity.findViewById(R.id.txtNameSong)).getText().toString());
        activity.findViewById(R.id.txtReady).performClick();
        Intent next = waitForStart(activity);
        assertEquals(TestVocabularyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SONG_ID"));
    }

    @Test
    public void relearnAllWordsByGuessingOrGoBackToTheSteps() throws Exception {
        IntroduceTestingVocabularyActivity activity = open();
        activity.findViewById(R.id.txtRelearn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtLearnFlashcard).performClick();
        // Choosing all words instead of a selection sends no word list, which the null
        // STR_LIST_WORD below checks; the selection paths in other tests send ids.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectWordAll).performClick();
        Intent learn = waitForStart(activity);
        assertEquals(LearnGuessVocabularyNewActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("1", learn.getStringExtra("SONG_ID"));
        assertNull(learn.getStringExtra("STR_LIST_WORD"));

        // Back is checked on a second screen built the same way, so the intent it starts is not
        // mixed up with the learn intent above.
        IntroduceTestingVocabularyActivity other = open();
        other.findViewById(R.id.imgBack).performClick();
        Intent back = waitForStart(other);
        assertEquals(ResultLearningSongActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("SONG_ID"));
    }
}
