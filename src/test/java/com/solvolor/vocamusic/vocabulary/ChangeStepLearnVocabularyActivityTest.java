/*
 * Drives the screen shown after a song's words are learned, which offers the vocabulary test, a
 * return to the song's steps, or a relearn. Each test builds the screen from a song model parsed
 * out of the server's learning-vocabulary reply, clicks one control, and checks which activity the
 * screen starts and which song id it carries. The relearn path walks a chain of dialogs in which
 * each tap opens the next one, so the latest dialog is looked up fresh before every click.
 */
package com.solvolor.vocamusic.vocabulary;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.all_result_learn_song.ResultLearningSongActivity;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.vocabulary.introduce_testing_vocabulary.IntroduceTestingVocabularyActivity;
import com.solvolor.vocamusic.vocabulary.learn_guess_and_write_vocabulary_new.LearnGuessVocabularyNewActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ChangeStepLearnVocabularyActivityTest extends AppTest {
    /** Opens the screen with the song model the learning screens pass at their end. */
    private ChangeStepLearnVocabularyActivity open() throws Exception {
        JSONObject user = signedIn();
        // The learning-vocabulary reply for song 1 carries song_info, which HelperSongModel turns
        // into the SongModel passed under SONG_MODEL.
        JSONObject info = post("learning-vocabulary", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1", "sound_type", "1"));
        SongModel song = new HelperSongModel().getSongModel(info.getString("song_info"));
        return Robolectric.buildActivity(ChangeStepLearnVocabularyActivity.class, new Intent().putExtra("SONG_MODEL", song)).setup().get();
    }

    @Test
    public void afterLearningTheTestOrTheStepsAreOneTapAway() throws Exception {
        ChangeStepLearnVocabularyActivity activity = open();
        activity.findViewById(R.id.txtTesting).performClick();
        Intent test = waitForStart(activity);
        assertEquals(IntroduceTestingVocabularyActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("1", ((SongModel) test.getSerializableExtra("SONG_MODEL")).getSongId());

        // The back path is checked on a screen of its own, so the intent it starts is read apart
        // from the test intent above.
        ChangeStepLearnVocabularyActivity other = open();
        other.findViewById(R.id.imgBack).performClick();
        Intent back = waitForStart(other);
        assertEquals(ResultLearningSongActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("SONG_ID"));
    }

    @Test
    public void relearningPickedWordsByGuessingSendsTheirIds() throws Exception {
        ChangeStepLearnVocabularyActivity activity = open();
        activity.findViewById(R.id.txtRelearn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtLearnFlashcard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectWordLearn).performClick();
        Dialog[] words = new Dialog[1];
        // The word list dialog may open only after a delay, so the latest dialog is read again
        // until it has the list; the one-element array lets the lambda hand that dialog back.
        waitUntil(() -> (words[0] = ShadowDialog.getLatestDialog()).findViewById(R.id.lvWordDialog) != null);
        ListView list = words[0].findViewById(R.id.lvWordDialog);
        assertEquals(5, list.getAdapter().getCount());
        // Clicking the view of row 4 picks that word, which is the last of the five rows, and the
        // expected STR_LIST_WORD is then just d105.
        list.getAdapter().getView(4, null, list).performClick();
        words[0].findViewById(R.id.txtStartLearn).performClick();
        Intent learn = waitForStart(activity);
        assertEquals(LearnGuessVocabularyNewActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("1", learn.getStringExtra("SONG_ID"));
        assertEquals("d105", learn.getStringExtra("STR_LIST_WORD"));
    }
}
