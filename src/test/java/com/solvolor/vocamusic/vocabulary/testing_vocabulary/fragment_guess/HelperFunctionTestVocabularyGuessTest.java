/*
 * Exercises HelperFunctionTestVocabularyGuess directly, with four CustomizeTextViewSelect options,
 * a clock label and two bar layouts made for the test, and a question taken from the server's
 * testing-vocabulary reply. A right pick shows the right bar and leaves the options enabled. A
 * wrong pick shows the wrong bar, disables every option, and stores the pick on the model. Each
 * pick is appended to TestVocabularyActivity's static jsonArrayVocabularyGuess, which the test
 * then reads in order.
 */
package com.solvolor.vocamusic.vocabulary.testing_vocabulary.fragment_guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.materialshadowninepatch.MaterialShadowContainerView;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewSelect;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestingVocabularyModel;
import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;
import com.solvolor.vocamusic.vocabulary.testing_vocabulary.TestVocabularyActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HelperFunctionTestVocabularyGuessTest extends AppTest {
    @Test
    public void eachPickIsRecordedWithItsTimeAndAWrongPickLocksTheOptions() throws Exception {
        JSONObject user = signedIn();
        TestVocabularyActivity activity = Robolectric.buildActivity(TestVocabularyActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        JSONObject question = post("testing-vocabulary", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1")).getJSONObject("learning_data");
        VocabularyTestingModel model = new HelperTestingVocabularyModel().getVocabularyTestingModel(question.toString(), 0);
        CustomizeTextViewSelect[] options = new CustomizeTextViewSelect[4];
        for (int i = 0; i < 4; i++) {
            options[i] = new CustomizeTextViewSelect(activity);
        }
        TextView clock = new TextView(activity);
        // The recorded time of 4 asserted below matches the 16 passed to the helper minus the 12
        // shown on this clock.
        clock.setText("12");
        RelativeLayout right = new RelativeLayout(activity), wrong = new RelativeLayout(activity);
        HelperFunctionTestVocabularyGuess helper = new HelperFunctionTestVocabularyGuess(activity, clock, null,
                options[0], options[1], options[2], options[3], new MaterialShadowContainerView(activity),
                new MaterialShadowContainerView(activity), right, wrong, model, 16, null);

        helper.selectSententceTrueWhenSelectTrue(model.getAnswerPos());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertTrue(options[0].isEnabled());
        // answerPos % 4 + 1 gives a different position in 1..4 and wraps 4 around to 1, so with
        // answerPos 2 the wrong pick is 3.
        int other = model.getAnswerPos() % 4 + 1;
        helper.selectSententceTrueWhenSelectFalse(other);
        assertEquals(View.VISIBLE, wrong.getVisibility());
        for (CustomizeTextViewSelect option : options) {
            assertFalse(option.isEnabled());
        }
        assertEquals(other, model.getSelectPos());

        // Entry 0 holds the right pick and entry 1 the wrong one, in call order; each holds the
        // word and definition ids, the time, is_right, the right position ap and the user's
        // position up.
        JSONObject hit = TestVocabularyActivity.jsonArrayVocabularyGuess.getJSONObject(0);
        JSONObject miss = TestVocabularyActivity.jsonArrayVocabularyGuess.getJSONObject(1);
        assertEquals(question.getString("word_id"), hit.getString("word"));
        assertEquals(question.getString("definition_id"), hit.getString("definition"));
        assertEquals(4, hit.getInt("time"));
        assertEquals(1, hit.getInt("is_right"));
        assertEquals(hit.getInt("ap"), hit.getInt("up"));
        assertEquals(0, miss.getInt("is_right"));
        assertEquals(other, miss.getInt("up"));
        assertEquals(question.getInt("answer_pos"), miss.getInt("ap"));
    }
}
