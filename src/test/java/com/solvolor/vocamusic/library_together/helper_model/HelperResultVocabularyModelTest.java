/*
 * Takes song 1's vocabulary test on the server, fetches the "testing-vocabulary-result" list_word
 * rows and parses the first two with HelperResultVocabularyModel. The first row is a type-1 header
 * with number 5. The second is a type-2 row for the word "fold", whose definition and image URL
 * must match the server row. A type sent as text and a non-JSON string are checked as well.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.library_together.model.ResultVocabularyModel;
import com.solvolor.vocamusic.vocabulary.result_vocabulary.ResultTestVocabularyActivityTest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class HelperResultVocabularyModelTest extends AppTest {
    @Test
    public void headerAndWordRowsOfATestResultParseAndBrokenJsonGivesNull() throws Exception {
        JSONObject user = signedIn();
        // The result list is requested only after this call has taken the test.
        ResultTestVocabularyActivityTest.takeVocabularyTest(user, false);
        JSONArray rows = post("testing-vocabulary-result", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1")).getJSONArray("list_word");
        HelperResultVocabularyModel helper = new HelperResultVocabularyModel();
        // Row 0 of list_word is the header and row 1 the first word entry.
        ResultVocabularyModel header = helper.getResultVocabularyModel(rows.getJSONObject(0).toString());
        assertEquals(1, header.getType());
        assertEquals(5, header.getNumber());
        JSONObject row = rows.getJSONObject(1);
        ResultVocabularyModel missed = helper.getResultVocabularyModel(row.toString());
        assertEquals(2, missed.getType());
        assertEquals("fold", missed.getWord());
        assertEquals(row.getString("definition_vi"), missed.getDefinitionVi());
        assertEquals(row.getString("image_url"), missed.getImgUrl());
        // A type sent as "2" with no other fields still parses to 2.
        assertEquals(2, helper.getResultVocabularyModel("{\"type\":\"2\"}").getType());

        // Unparsable text yields null instead of a partly filled model.
        assertNull(helper.getResultVocabularyModel("not json"));
    }
}
