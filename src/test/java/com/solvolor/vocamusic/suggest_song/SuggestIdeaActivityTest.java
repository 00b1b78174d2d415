/*
 * Walks from the suggestion menu to the idea form and on to the thank-you screen; the menu click's
 * intent is checked and then reused to build the idea activity. Sending an empty idea must show a
 * toast and start nothing; with text, sending starts the success screen and finishes the form.
 */
package com.solvolor.vocamusic.suggest_song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SuggestIdeaActivityTest extends AppTest {
    @Test
    public void sendingAnIdeaOpensTheThankYouScreen() throws Exception {
        signedIn();
        SuggestSongActivity suggest = Robolectric.buildActivity(SuggestSongActivity.class).setup().get();
        suggest.findViewById(R.id.btnSuggestIdea).performClick();
        Intent next = shadowOf(suggest).getNextStartedActivity();
        assertEquals(SuggestIdeaActivity.class.getName(), next.getComponent().getClassName());

        SuggestIdeaActivity activity = Robolectric.buildActivity(SuggestIdeaActivity.class, next).setup().get();
        // press delivers only a touch-down event, which the send button is expected to react to.
        SuggestSongNewActivityTest.press(activity, R.id.btnSent);
        assertEquals("Please enter your idea", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.edtIdea)).setText("More songs from the nineties, please.");
        SuggestSongNewActivityTest.press(activity, R.id.btnSent);
        // Sending goes through the server, so the next screen is awaited instead of read at once.
        Intent done = waitForStart(activity);
        assertEquals(SuggestIdeaSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
