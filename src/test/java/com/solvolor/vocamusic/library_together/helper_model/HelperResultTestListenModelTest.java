/*
 * Checks HelperResultTestListenModel on three kinds of rows in a listening result: a header of
 * type 1, an answer row of type 3 and a paragraph row of type 5. It also checks that text which is
 * not JSON gives null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvolor.vocamusic.library_together.model.ResultTestListenModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperResultTestListenModelTest {
    @Test
    public void rowsOfTheListeningResultAreReadWhetherHeaderSentenceOrParagraph() {
        HelperResultTestListenModel helper = new HelperResultTestListenModel();
        ResultTestListenModel header = helper.getResultTestListenModel("{\"type\":1,\"title\":\"Wrong answers\",\"word\":\"3\"}");
        assertEquals(1, header.getType());
        // The "word" key, sent as the string "3", comes back as the int word number.
        assertEquals(3, header.getWordNumber());
        assertEquals("Wrong answers", header.getTitle());

        ResultTestListenModel row = helper.getResultTestListenModel("{\"type\":\"3\",\"sample_content\":\"We _ our paper boats\","
                + "\"right_answer\":\"fold\",\"answer_by_user\":\"hold\",\"start_time\":\"10.5\",\"end_time\":16}");
        assertEquals(3, row.getType());
        assertEquals("hold", row.getAnswerByUser());
        assertEquals(10.5f, row.getStartTime(), 0f);
        assertEquals(16f, row.getEndTime(), 0f);

        // paragraph_content is split on underscores, so "Line one_Line two_Line three" becomes
        // three entries in their sent order.
        ResultTestListenModel paragraph = helper.getResultTestListenModel("{\"type\":5,\"paragraph_content\":\"Line one_Line two_Line three\"}");
        assertEquals(List.of("Line one", "Line two", "Line three"), paragraph.getParagraphContent());

        assertNull(helper.getResultTestListenModel("not json"));
    }
}
