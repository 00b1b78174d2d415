/*
 * Checks HelperFuctionTestListen inside a running TestListenActivity for song 1. It fills a
 * sentence's blank with the right word wherever the underscore stands, and it records a wrong pick
 * for the later post. question builds a multiple-choice model whose correct option is answer 1,
 * "fold". shown runs addDataForTextViewBoldTrue on a fresh TextView and reads back its text.
 * helper wraps a model with four new layouts and a null last argument.
 */
package com.solvolor.vocamusic.listen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.library_together.customize_view.CustomizeTextViewListenSelect;
import com.solvolor.vocamusic.library_together.helper_model.HelperTestListenModel;
import com.solvolor.vocamusic.library_together.model.TestListenModel;
import com.solvolor.vocamusic.listen.testing_listen.TestListenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HelperFuctionTestListenTest extends AppTest {
    private static TestListenModel question(String content) {
        // content is pasted into the JSON as it is, so it must not contain quotes or backslashes;
        // the other fields are the same for every call.
        return new HelperTestListenModel().getListenSelectWordModel("{\"listen_ref_content\":\"" + content + "\",\"sample_ref_id\":\"11\","
                + "\"answer_1\":\"fold\",\"answer_2\":\"hold\",\"answer_3\":\"sold\",\"answer_4\":\"told\",\"answer_pos\":1,\"question_type\":1}");
    }

    private static String shown(TestListenActivity activity, String content) {
        TextView view = new TextView(activity);
        helper(activity, question(content)).addDataForTextViewBoldTrue(view, "fold");
        return view.getText().toString();
    }

    private static HelperFuctionTestListen helper(TestListenActivity activity, TestListenModel model) {
        // The four layouts are new views created here and are not part of the activity's own
        // layout.
        return new HelperFuctionTestListen(activity, model, new RelativeLayout(activity), new RelativeLayout(activity),
                new RelativeLayout(activity), new RelativeLayout(activity), null);
    }

    @Test
    public void theRightWordFillsTheBlankWhereverItStandsAndAWrongPickIsRecordedForThePost() throws Exception {
        signedIn();
        // The activity is built after sign-in for song 1, and its static jsonArrayListenGuess is
        // read below for the recorded pick.
        TestListenActivity activity = Robolectric.buildActivity(TestListenActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        // A blank in the middle, at the end and at the start each gives the sentence with "fold"
        // in place of the underscore.
        assertEquals("We fold our paper boats", shown(activity, "We _ our paper boats"));
        assertEquals("We fold", shown(activity, "We _"));
        assertEquals("fold our paper boats", shown(activity, "_ our paper boats"));

        CustomizeTextViewListenSelect[] options = new CustomizeTextViewListenSelect[4];
        for (int i = 0; i < 4; i++) {
            options[i] = new CustomizeTextViewListenSelect(activity);
        }
        TextView clock = new TextView(activity);
        clock.setText("11");
        // The record below expects time 4, which is the 15 passed here less the clock's 11, and
        // "up" equal to the last argument, 3.
        helper(activity, question("We _ our paper boats")).selectSententceTrueWhenSelectFalse(options[0], options[1], options[2], options[3], clock, 15, 3);
        // The record is read at index 0, so the test expects this pick to be the first entry in
        // the static array.
        JSONObject record = TestListenActivity.jsonArrayListenGuess.getJSONObject(0);
        assertEquals("11", record.getString("sentence"));
        assertEquals(4, record.getInt("time"));
        assertEquals("3", record.getString("up"));
        // "ap" is the model's answer_pos, 1, and is_right is 0 because the recorded pick, 3,
        // differs from it.
        assertEquals("1", record.getString("ap"));
        assertEquals(0, record.getInt("is_right"));
        // The first option holds the right answer at position 1 and is disabled after the pick.
        assertEquals(false, options[0].isEnabled());
    }
}
