/*
 * Checks HelperTestingVocabularyModel on a guess question fetched from the server's
 * "testing-vocabulary" for song 1 and on a hand-written write question. The second argument comes
 * back unchanged from getGuessOrWrite. A truncated JSON string gives null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class HelperTestingVocabularyModelTest extends AppTest {
    @Test
    public void guessAndWriteQuestionsKeepTheirModeAndChoicesAndBrokenJsonGivesNull() throws Exception {
        JSONObject user = signedIn();
        Map<String, String> form = new HashMap<>(Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1"));
        JSONObject reply = post("testing-vocabulary", form);
        JSONObject guess = reply.getJSONObject("learning_data");
        // The 0 passed here is what getGuessOrWrite returns, marking this as a guess question.
        VocabularyTestingModel model = new HelperTestingVocabularyModel().getVocabularyTestingModel(guess.toString(), 0);
        assertEquals(0, model.getGuessOrWrite());
        assertEquals(guess.getInt("question_type"), model.getQuestionType());
        assertEquals(guess.getInt("answer_pos"), model.getAnswerPos());
        // This checks the server data, not the model: the option at answer_pos equals
        // definition_vi, so the right choice of a guess question is the word's definition.
        assertEquals(guess.getString("answer_" + guess.getInt("answer_pos")), guess.getString("definition_vi"));
        assertEquals(guess.getString("answer_1"), model.getAnswerOne());
        assertEquals(guess.getString("answer_4"), model.getAnswerFour());
        assertEquals(guess.getString("hide_answer"), model.getHideAnswer());

        // numbers sent as text parse the same way; a write question has no choices
        VocabularyTestingModel write = new HelperTestingVocabularyModel().getVocabularyTestingModel(
                "{\"type\":2,\"question_type\":\"2\",\"word\":\"fold\",\"word_id\":\"101\"}", 1);
        assertEquals(1, write.getGuessOrWrite());
        assertEquals(2, write.getQuestionType());
        assertEquals("fold", write.getWord());
        assertEquals("101", write.getWordId());

        // The input stops right after a key, so the JSON parse fails and the helper returns null.
        assertNull(new HelperTestingVocabularyModel().getVocabularyTestingModel("{\"word\":", 0));
    }
}
