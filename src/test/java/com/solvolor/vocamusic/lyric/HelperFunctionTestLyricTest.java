/*
 * Drives the lyric-test answer helper directly against a TestLyricActivity built for song 1, and
 * checks the rows it appends to the activity's static jsonArrayLyricWrite array. A question model
 * is parsed from inline JSON and handed to the helper with two empty layouts, and a plain TextView
 * set to 10 serves as the countdown clock. Three calls run in order, so their records sit at
 * indexes 0, 1 and 2: a typed answer closed by enterFalse, a word order judged incomplete, and a
 * word order judged right.
 */
package com.solvolor.vocamusic.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeEdittext;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestLyricModel;
import com.solvolor.vocamusic.lyric.test_lyric.TestLyricActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HelperFunctionTestLyricTest extends AppTest {
    @Test
    public void writtenAndOrderedAnswersAreRecordedWithTheirTimeAndNoAnswerWhenLeftIncomplete() throws Exception {
        signedIn();
        TestLyricActivity activity = Robolectric.buildActivity(TestLyricActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        // The model is a type 2 question; its reference id 12 comes back as the record's sentence
        // field, and the trailing null fills the helper's last constructor argument.
        HelperFunctionTestLyric helper = new HelperFunctionTestLyric(activity, new HelperTestLyricModel().getTestLyricModel(
                "{\"sample_ref_id\":\"12\",\"right_answer\":\"gentle\",\"lyric_shuffle\":[\"stream\",\"the\",\"gentle\"],\"question_type\":2}"),
                new RelativeLayout(activity), new RelativeLayout(activity), null);
        TextView clock = new TextView(activity);
        clock.setText("10");

        CustomizeEdittext typed = new CustomizeEdittext(activity);
        // enterFalse writes the right answer into the field and disables it. With 16 passed and
        // the clock at 10, the recorded time is 6, the difference between them.
        helper.enterFalse(typed, new Button(activity), new Button(activity), clock, 16, "gentle");
        JSONObject record = TestLyricActivity.jsonArrayLyricWrite.getJSONObject(0);
        assertEquals("12", record.getString("sentence"));
        assertEquals(6, record.getInt("time"));
        assertEquals("No answer", record.getString("ua"));
        assertEquals(0, record.getInt("is_right"));
        assertEquals("gentle", typed.getText().toString());
        assertFalse(typed.isEnabled());

        // Only two of the three words are placed, so this record holds no answer.
        helper.selectSententceTrueWhenSelectFalseTypeFive(new ArrayList<>(List.of("the", "stream")), clock, 16, "the gentle stream");
        assertEquals("No answer", TestLyricActivity.jsonArrayLyricWrite.getJSONObject(1).getString("ua"));
        // All three words in the lyric's order give the joined sentence as the answer, marked
        // right.
        helper.selectSententceTrueWhenSelectTrueTypeFive(new ArrayList<>(List.of("the", "gentle", "stream")), clock, 16, "the gentle stream");
        record = TestLyricActivity.jsonArrayLyricWrite.getJSONObject(2);
        assertEquals("the gentle stream", record.getString("ua"));
        assertEquals(1, record.getInt("is_right"));
    }
}
