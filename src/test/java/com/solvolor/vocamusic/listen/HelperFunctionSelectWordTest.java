/*
 * Checks the word-ordering helper inside LearnListenSelectWordActivity for song 1. Once the
 * fragment shows seven word buttons, the test taps them in a sequence that picks, puts back and
 * picks again the second word. The selection must then hold seven entries, and the result list
 * must be in slot order. The fragment's own helper is read by reflection, so the test sees the
 * same state the taps changed.
 */
package com.solvolor.vocamusic.listen;

import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.settle;
import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class HelperFunctionSelectWordTest extends AppTest {
    @Test
    public void aWordTappedAgainLeavesItsSlotAndTheNextPickedWordTakesThatSlot() throws Exception {
        // Robolectric's media player shadow needs media info for each data source it is given; a
        // blank MediaInfo for any source lets the activity's player set up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        signedIn();
        LearnListenSelectWordActivity activity = Robolectric.buildActivity(LearnListenSelectWordActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        // A one-element array lets the lambda store the fragment it finds, since a lambda cannot
        // assign a local variable.
        Fragment[] fragment = new Fragment[1];
        settle(() -> (fragment[0] = activity.getSupportFragmentManager().findFragmentById(R.id.rlContentFragment)) != null
                && fragment[0].getView() != null);
        ViewGroup words = fragment[0].getView().findViewById(R.id.rlTextViewSelect);
        settle(() -> words.getChildCount() == 7);
        // Running the main looper one more second lets tasks scheduled shortly after the words
        // appear finish before the taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Field field = fragment[0].getClass().getDeclaredField("helperFunctionSelectWord"); // the fragment's own helper
        field.setAccessible(true);
        HelperFunctionSelectWord helper = (HelperFunctionSelectWord) field.get(fragment[0]);
        String[] offered = new String[7];
        for (int i = 0; i < 7; i++) {
            offered[i] = ((TextView) words.getChildAt(i)).getText().toString();
        }
        for (int i : new int[] {0, 1, 1, 2, 1, 3, 4, 5, 6}) { // the second word is picked, put back, then picked after the third
            touch(words.getChildAt(i));
        }
        assertEquals(7, helper.getArrayListCusTomizeTextViewSelect().size());
        // addListText is run before the result list is read.
        helper.addListText();
        // Trace: word 0 fills slot 0 and word 1 slot 1; tapping word 1 again frees slot 1, which
        // word 2 then takes; word 1 goes to slot 2, and words 3 to 6 fill slots 3 to 6.
        assertEquals(List.of(offered[0], offered[2], offered[1], offered[3], offered[4], offered[5], offered[6]),
                helper.getArrayStringResultSelect());
    }
}
