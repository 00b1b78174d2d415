/*
 * Runs the lyric-ordering screen for song 1, from the lyric introduction through all four lines to
 * the lyric step-change screen. It then checks that the server marks the lyric step as learned. It
 * also checks that Next pressed before the player is ready stays on the first line. It borrows
 * settle and playerReady from the select-word test and tapInOrder from the listening test, tapping
 * each line's words with touch-down in the order given by getLyricContent.
 */
package com.solvolor.vocamusic.lyric.learn_lyric;

import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.playerReady;
import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.settle;
import static com.solvolor.vocamusic.listen.testing_listen.TestListenActivityTest.tapInOrder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.lyric.ChangeStepLearnLyricActivity;
import com.solvolor.vocamusic.lyric.LyricIntroduceActivity;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class LearnLyricActivityTest extends AppTest {
    @Test
    public void orderingEveryLyricLineFromTheIntroductionEndsOnTheStepChangeAndIsRemembered() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        JSONObject user = signedIn();
        LyricIntroduceActivity intro = Robolectric.buildActivity(LyricIntroduceActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        TextView name = intro.findViewById(R.id.txtNameSong);
        // Waits for the song name so that Start is pressed with the introduction's data shown.
        waitUntil(() -> name.getText().toString().equals("Paper Boats at Noon"));
        intro.findViewById(R.id.txtStart).performClick();
        // The learn-lyric entry of the dialog opened by Start is what launches the activity under
        // test.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtLearnLyric).performClick();
        Intent start = shadowOf(intro).getNextStartedActivity();
        assertEquals(LearnLyricActivity.class.getName(), start.getComponent().getClassName());

        LearnLyricActivity activity = Robolectric.buildActivity(LearnLyricActivity.class, start).setup().get();
        settle(() -> activity.lyricLearnItemFragment != null && activity.youTubePlayerView != null);
        playerReady(activity);
        for (int line = 0; line < 4; line++) {
            LyricLearnItemFragment fragment = activity.lyricLearnItemFragment;
            // Waits for the fragment's view and for its helper to track the offered words before
            // tapping them.
            settle(() -> fragment.getView() != null && fragment.helperFunctionSelectWord.getListTextView().size() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tapInOrder(fragment.rlTextViewSelect, fragment.lyricLearnModel.getLyricContent(), true);
            activity.findViewById(R.id.btnCheck).performClick();
            settle(() -> activity.findViewById(R.id.rlBoxRelearn).getVisibility() == View.VISIBLE);
            // Two fake seconds let the right-answer display finish before Next is pressed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            activity.findViewById(R.id.rlBoxNext).performClick();
            // The fourth Next starts the step-change screen instead of a new fragment, so there is
            // nothing to wait for.
            if (line < 3) {
                settle(() -> activity.lyricLearnItemFragment != fragment);
            }
        }
        Intent next = waitForStart(activity);
        assertEquals(ChangeStepLearnLyricActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((SongModel) next.getSerializableExtra("SONG_MODEL")).getSongId());
        JSONObject info = post("get-song-info", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1"));
        // is_learned_lyric equal to 1 confirms that finishing the last line was recorded.
        assertEquals(1, info.getJSONObject("user_learn_info").getInt("is_learned_lyric"));
    }

    @Test
    public void nextBeforeThePlayerIsReadyStaysOnTheAnsweredLine() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        signedIn();
        LearnLyricActivity activity = Robolectric.buildActivity(LearnLyricActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        // playerReady is never called here, so the player stays not ready.
        settle(() -> activity.lyricLearnItemFragment != null && activity.lyricLearnItemFragment.getView() != null
                && activity.lyricLearnItemFragment.helperFunctionSelectWord.getListTextView().size() > 0);
        LyricLearnItemFragment fragment = activity.lyricLearnItemFragment;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapInOrder(fragment.rlTextViewSelect, fragment.lyricLearnModel.getLyricContent(), true);
        activity.findViewById(R.id.btnCheck).performClick();
        settle(() -> activity.findViewById(R.id.rlBoxRelearn).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rlBoxNext).performClick();
        // The static index stays on the first line, so Next did nothing without a ready player.
        assertEquals(0, LearnLyricActivity.indexAtFragment);
    }
}
