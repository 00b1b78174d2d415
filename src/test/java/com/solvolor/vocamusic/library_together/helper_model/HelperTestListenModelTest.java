/*
 * Checks HelperTestListenModel.getListenSelectWordModel on two hand-written questions, one
 * multiple-choice and one paragraph-order. The lyric and paragraph arrays and their shuffled
 * copies keep the order they were sent in. A lyric given as a string instead of an array makes the
 * parse return null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvolor.vocamusic.library_together.model.TestListenModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperTestListenModelTest {
    @Test
    public void aListeningQuestionKeepsItsOptionsWordOrderAndParagraphs() {
        HelperTestListenModel helper = new HelperTestListenModel();
        // Only answer_1 and answer_4 are given. question_type and answer_pos are strings,
        // start_time is a number and end_time is the string "16.5", so the input covers both forms
        // of number.
        TestListenModel choice = helper.getListenSelectWordModel("{\"question_type\":\"1\",\"answer_1\":\"fold\",\"answer_4\":\"told\","
                + "\"answer_pos\":\"4\",\"hide_answer\":\"told\",\"start_time\":10,\"end_time\":\"16.5\",\"lyric\":[\"We\",\"fold\"],"
                + "\"lyric_shuffle\":[\"fold\",\"We\"]}");
        assertEquals(1, choice.getQuestionType());
        assertEquals(4, choice.getAnswerPos());
        assertEquals("told", choice.getAnswerFour());
        assertEquals(16.5f, choice.getEndTime(), 0f);
        assertEquals(List.of("We", "fold"), choice.getLyric());
        assertEquals(List.of("fold", "We"), choice.getLyricShuffle());

        // Question type 6 carries paragraph arrays, and the shuffled copy comes back in the sent
        // order, not rearranged to match the original.
        TestListenModel paragraph = helper.getListenSelectWordModel("{\"question_type\":6,\"paragraph_id\":\"p1\","
                + "\"paragraph\":[\"a b\",\"c d\"],\"paragraph_shuffle\":[\"c d\",\"a b\"]}");
        assertEquals("p1", paragraph.getParagraphId());
        assertEquals(List.of("a b", "c d"), paragraph.getParagraph());
        assertEquals(List.of("c d", "a b"), paragraph.getParagraphShuffle());

        // A wrong type in one list field fails the whole parse.
        assertNull(helper.getListenSelectWordModel("{\"lyric\":\"not a list\"}"));
    }
}
