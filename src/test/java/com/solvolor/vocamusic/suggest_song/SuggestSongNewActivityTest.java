/*
 * Walks from the suggestion menu to the new-song form and the thank-you screen, and holds press,
 * the touch helper shared with the idea test. The form is sent first with only a song name, which
 * must show the missing-singer toast and start nothing, then with both fields, which starts the
 * success screen; closing that screen finishes it.
 */
package com.solvolor.vocamusic.suggest_song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SuggestSongNewActivityTest extends AppTest {
    static void press(Activity activity, int id) {
        // Down time and event time are both the current uptime; one ACTION_DOWN at (5, 5) in view
        // coordinates, with no ACTION_UP after it, is all press sends, so the target must act on
        // touch-down.
        long now = SystemClock.uptimeMillis();
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void suggestingASongOpensTheThankYouScreen() throws Exception {
        signedIn();
        SuggestSongActivity suggest = Robolectric.buildActivity(SuggestSongActivity.class).setup().get();
        suggest.findViewById(R.id.btnSuggestSongNew).performClick();
        Intent next = shadowOf(suggest).getNextStartedActivity();
        assertEquals(SuggestSongNewActivity.class.getName(), next.getComponent().getClassName());

        SuggestSongNewActivity activity = Robolectric.buildActivity(SuggestSongNewActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.edtSongName)).setText("Yellow");
        press(activity, R.id.btnSent);
        assertEquals(activity.getString(R.string.str_should_enter_singer_name), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.edtSingerName)).setText("Coldplay");
        press(activity, R.id.btnSent);
        Intent done = waitForStart(activity);
        assertEquals(SuggestIdeaSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The intent started by the form is reused to build the success screen.
        SuggestIdeaSuccessActivity thanks = Robolectric.buildActivity(SuggestIdeaSuccessActivity.class, done).setup().get();
        thanks.findViewById(R.id.btnClose).performClick();
        assertTrue(thanks.isFinishing());
    }
}
