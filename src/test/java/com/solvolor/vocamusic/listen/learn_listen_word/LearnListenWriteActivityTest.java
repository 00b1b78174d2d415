/*
 * Covers the screen where a listener types the missing letters of each sentence. The tests are a
 * full run reached from the step-change screen's relearn dialog, a wrong letter, Next pressed
 * before the player is ready, and a check whose reply arrives after the screen is destroyed. They
 * reuse settle and playerReady from the select-word test, along with AppTest's signedIn, post and
 * waitForStart. Answers are typed one character per box into the fragment's listEditext. The
 * activity's static indexAtFragment and listListenWrite tell which sentence is current and how
 * many there are.
 */
package com.solvolor.vocamusic.listen.learn_listen_word;

import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.playerReady;
import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.listen.ChangeStepLearnListenActivity;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class LearnListenWriteActivityTest extends AppTest {
    @Test
    public void writingEveryMissingWordFromTheRelearnDialogEndsOnTheStepChange() throws Exception {
        // Lets the fragment's sound players prepare under Robolectric instead of being rejected
        // for an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        JSONObject user = signedIn();
        // Song 3's details come from the server and are turned into the SongModel that the
        // step-change screen takes as its extra.
        JSONObject info = post("get-song-info", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "3"));
        SongModel song = new HelperSongModel().getSongModel(info.getString("song_info"));
        ChangeStepLearnListenActivity step = Robolectric.buildActivity(ChangeStepLearnListenActivity.class,
                new Intent().putExtra("SONG_MODEL", song)).setup().get();
        // Relearn opens a dialog; its sentence entry is what launches the write activity.
        step.findViewById(R.id.txtRelearn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtLearnSentence).performClick();
        Intent next = shadowOf(step).getNextStartedActivity();
        assertEquals(LearnListenWriteActivity.class.getName(), next.getComponent().getClassName());

        LearnListenWriteActivity activity = Robolectric.buildActivity(LearnListenWriteActivity.class, next).setup().get();
        // Waits until the first fragment has built its letter boxes; playerReady then needs the
        // player view in the window.
        settle(() -> activity.learnListenWriteItemFragment != null && activity.learnListenWriteItemFragment.listEditext != null);
        playerReady(activity);
        int sentences = 0;
        // sentences counts the sentences answered. The cap of 10 ends the loop if the screen never
        // reaches its last sentence, and the count is then checked.
        while (sentences < 10) {
            sentences++;
            LearnListenWriteItemFragment fragment = activity.learnListenWriteItemFragment;
            settle(() -> fragment.listEditext != null);
            // Spaces are removed because each box holds one letter; for example, a right answer of
            // "ab cd" fills four boxes with a, b, c and d.
            String letters = fragment.listenLearnWriteModel.getRightAnswer().replace(" ", "");
            for (int i = 0; i < letters.length(); i++) {
                fragment.listEditext.get(i).setText(letters.substring(i, i + 1));
            }
            activity.findViewById(R.id.btnCheck).performClick();
            settle(() -> activity.findViewById(R.id.rlBoxRelearn).getVisibility() == View.VISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            int index = LearnListenWriteActivity.indexAtFragment;
            // On the last sentence the loop stops before pressing Next, so the final Next below
            // can be checked to start the step-change screen.
            if (index == LearnListenWriteActivity.listListenWrite.size() - 1) {
                break;
            }
            activity.findViewById(R.id.rlBoxNext).performClick();
            // Waits for both the static index to advance by one and a new fragment object, so the
            // next round does not type into the old boxes.
            settle(() -> LearnListenWriteActivity.indexAtFragment == index + 1 && activity.learnListenWriteItemFragment != fragment);
        }
        // Song 3's listListenWrite holds four sentences, all answered before leaving.
        assertEquals(4, sentences);
        activity.findViewById(R.id.rlBoxNext).performClick();
        Intent end = waitForStart(activity);
        assertEquals(ChangeStepLearnListenActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("3", ((SongModel) end.getSerializableExtra("SONG_MODEL")).getSongId());
    }

    /** Opens the screen straight on song 1 and waits for the first sentence's boxes; the player is not made ready. */
    private ActivityController<LearnListenWriteActivity> openAtTheFirstSentence() throws Exception {
        // Each test using this helper sets the media info provider itself, since this class has no
        // @Before method.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        signedIn();
        ActivityController<LearnListenWriteActivity> controller = Robolectric.buildActivity(LearnListenWriteActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup();
        LearnListenWriteActivity activity = controller.get();
        settle(() -> activity.learnListenWriteItemFragment != null && activity.learnListenWriteItemFragment.listEditext != null);
        return controller;
    }

    @Test
    public void aWrongLetterIsMarkedAndTheBoxesEmptyForAnotherTry() throws Exception {
        LearnListenWriteActivity activity = openAtTheFirstSentence().get();
        LearnListenWriteItemFragment fragment = activity.learnListenWriteItemFragment;
        String letters = fragment.listenLearnWriteModel.getRightAnswer(); // "fold"
        for (int i = 0; i < letters.length(); i++) {
            // Only the first box gets a wrong letter; the rest hold the right answer.
            fragment.listEditext.get(i).setText(i == 0 ? "x" : letters.substring(i, i + 1));
        }
        activity.findViewById(R.id.btnCheck).performClick();
        // A wrong answer shows the false box and keeps the relearn box hidden.
        settle(() -> activity.findViewById(R.id.rlBoxFalse).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rlBoxRelearn).getVisibility());
        // Four fake seconds let the delayed reset run, which empties every box and hides the false
        // box for another try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (EditText box : fragment.listEditext) {
            assertEquals("", box.getText().toString());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.rlBoxFalse).getVisibility());
    }

    @Test
    public void nextBeforeThePlayerIsReadyStaysOnTheAnsweredSentence() throws Exception {
        LearnListenWriteActivity activity = openAtTheFirstSentence().get();
        LearnListenWriteItemFragment fragment = activity.learnListenWriteItemFragment;
        String letters = fragment.listenLearnWriteModel.getRightAnswer().replace(" ", "");
        for (int i = 0; i < letters.length(); i++) {
            fragment.listEditext.get(i).setText(letters.substring(i, i + 1));
        }
        activity.findViewById(R.id.btnCheck).performClick();
        settle(() -> activity.findViewById(R.id.rlBoxRelearn).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rlBoxNext).performClick();
        // Next is pressed twice to show that neither press moves on while the player is not ready.
        activity.findViewById(R.id.rlBoxNext).performClick();
        assertEquals(0, LearnListenWriteActivity.indexAtFragment);
    }

    @Test
    public void aCheckReplyAfterLeavingPlaysNoReleasedSound() throws Exception {
        ActivityController<LearnListenWriteActivity> controller = openAtTheFirstSentence();
        LearnListenWriteActivity activity = controller.get();
        LearnListenWriteItemFragment fragment = activity.learnListenWriteItemFragment;
        for (MediaPlayer player : new MediaPlayer[] {fragment.mediaPlayerRight, fragment.mediaPlayerWrong}) {
            // EMULATE makes calls on a player in an invalid state behave as on a device instead of
            // being ignored by the shadow.
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        }
        for (EditText box : fragment.listEditext) {
            // An x in every box gives an answer for Check to send, so a reply is still pending
            // when the screen goes.
            box.setText("x");
        }
        activity.findViewById(R.id.btnCheck).performClick();
        // The screen is destroyed while the check is still out.
        controller.pause().stop().destroy();
        Thread.sleep(2000); // the reply comes after the screen is gone
        // Runs the late reply's main-thread work; the test passes as long as none of it throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
