/*
 * Runs the write-the-word quiz helper inside a Robolectric activity for song "1", with one right
 * answer followed by one misspelling. It checks that the right and wrong panels appear and that a
 * miss locks the answer field and the show and hide buttons. It also checks the two records the
 * helper queues in the activity's static jsonArrayVocabularyWrite. The helper receives plain views
 * built here, so no layout is inflated.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeEdittext;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestingVocabularyModel;
import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.TestVocabularyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HelperFunctionTestVocabularyWriteTest extends AppTest {
    @Test
    public void eachSpellingIsRecordedAsTypedAndAMisspellingShowsTheWordLocked() throws Exception {
        signedIn();
        TestVocabularyActivity activity = Robolectric.buildActivity(TestVocabularyActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        VocabularyTestingModel model = new HelperTestingVocabularyModel().getVocabularyTestingModel(
                "{\"type\":2,\"question_type\":1,\"word\":\"fold\",\"word_id\":\"101\",\"definition_id\":\"d101\"}", 1);
        CustomizeEdittext answer = new CustomizeEdittext(activity);
        TextView clock = new TextView(activity), show = new TextView(activity), hide = new TextView(activity);
        clock.setText("9");
        RelativeLayout right = new RelativeLayout(activity), wrong = new RelativeLayout(activity);
        // The expected time of 7 further down equals the 16 passed here minus the 9 set on the
        // clock.
        HelperFunctionTestVocabularyWrite helper = new HelperFunctionTestVocabularyWrite(activity, model, answer,
                new TextView(activity), show, hide, clock, right, wrong, new MaterialShadowContainerView(activity),
                new MaterialShadowContainerView(activity), 16, null);

        // This differs from the model's "fold" only in case, yet the test expects it to count as
        // right.
        answer.setText("Fold");
        helper.enterTrue();
        assertEquals(View.VISIBLE, right.getVisibility());
        // A right answer leaves the field open for typing.
        assertTrue(answer.isEnabled());
        answer.setText("flod");
        helper.enterFalse();
        assertEquals(View.VISIBLE, wrong.getVisibility());
        // After a miss, the field is made to show the model's correct word instead of what was
        // typed.
        assertEquals("fold", answer.getText().toString());
        assertFalse(answer.isEnabled());
        assertFalse(show.isEnabled());
        assertFalse(hide.isEnabled());

        // the records as posted in data_answer_write
        JSONObject hit = new JSONObject(TestVocabularyActivity.jsonArrayVocabularyWrite.get(0).toString());
        // Records are read in posting order, so the array must start empty for index 0 to be the
        // hit and index 1 the miss.
        JSONObject miss = TestVocabularyActivity.jsonArrayVocabularyWrite.getJSONObject(1);
        // The "word" and "definition" fields carry the ids from the model JSON, not the word text.
        assertEquals("101", hit.getString("word"));
        assertEquals("d101", hit.getString("definition"));
        assertEquals(7, hit.getInt("time"));
        assertEquals(1, hit.getInt("is_right"));
        // "up" keeps the answer exactly as typed, capital letter included.
        assertEquals("Fold", hit.getString("up"));
        assertEquals(0, miss.getInt("is_right"));
        assertEquals("flod", miss.getString("up"));
    }
}
