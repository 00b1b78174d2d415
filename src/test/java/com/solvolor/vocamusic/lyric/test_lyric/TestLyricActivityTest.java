/*
 * Walks the lyric test end to end under Robolectric, from the step screen through the intro to
 * TestLyricActivity, answering each question screen until the result screen starts; it then checks
 * the score the server stored. answer picks the right response for whichever of the four fragment
 * types is showing, reading the correct choice from that fragment's model. Each round idles the
 * looper, waits for isVideoBig and moves the media player to the clip's end time, since the
 * activity advances only after the server's check and the replay. The other tests start at the
 * first question and check that leaving the app, a refused token or a missing song id do not stall
 * or crash the screen.
 */
package com.solvolor.vocamusic.lyric.test_lyric;

import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.playerAt;
import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.playerReady;
import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.settle;
import static com.solvolor.vocamusic.listen.testing_listen.TestListenActivityTest.tapInOrder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.lyric.ChangeStepLearnLyricActivity;
import com.solvolor.vocamusic.lyric.introduce_testing_lyric.IntroduceTestingLyricActivity;
import com.solvolor.vocamusic.lyric.result_test_lyric.ResultTestLyricActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TestLyricActivityTest extends AppTest {
    private static void answer(Fragment fragment) throws Exception {
        // answer_pos is 1-based, so position 1 maps to txtOne at index 0.
        int[] ids = {R.id.txtOne, R.id.txtTwo, R.id.txtThree, R.id.txtFour};
        if (fragment instanceof TestLyricOneFragment) {
            fragment.getView().findViewById(ids[((TestLyricOneFragment) fragment).testLyricModel.getAnswerPos() - 1]).performClick();
        } else if (fragment instanceof TestLyricThreeFragment) {
            fragment.getView().findViewById(ids[((TestLyricThreeFragment) fragment).testLyricModel.getAnswerPos() - 1]).performClick();
        } else if (fragment instanceof TestLyricTwoFragment) {
            TestLyricTwoFragment two = (TestLyricTwoFragment) fragment;
            two.edtAnswer.setText(two.testLyricModel.getRightAnswer());
            // IME_ACTION_DONE submits the typed answer, as pressing Done on the keyboard would.
            two.edtAnswer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else {
            TestLyricFiveFragment five = (TestLyricFiveFragment) fragment;
            // The type 5 word views appear only after the helper has built them, so tapping waits
            // until at least one exists.
            settle(() -> five.helperFunctionSelectWord != null && five.helperFunctionSelectWord.getListTextView().size() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The words are tapped in the lyric's own order, which is the right answer.
            tapInOrder(five.rlTextViewSelect, five.testLyricModel.getLyric(), true);
            five.btnCheck.performClick();
        }
    }

    @Test
    public void answeringEveryLyricQuestionRightPostsTheTestAndOpensTheResult() throws Exception {
        // Every media source gets an empty MediaInfo, so ShadowMediaPlayer can prepare without
        // real media files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        JSONObject user = signedIn();
        Map<String, String> login = Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"), "song_id", "1");
        // The song model is fetched from the server, as the app would receive it, and passed to
        // the step screen.
        SongModel song = new HelperSongModel().getSongModel(post("get-song-info", login).getString("song_info"));
        ChangeStepLearnLyricActivity step = Robolectric.buildActivity(ChangeStepLearnLyricActivity.class,
                new Intent().putExtra("SONG_MODEL", song)).setup().get();
        step.findViewById(R.id.txtTesting).performClick();
        Intent toIntro = shadowOf(step).getNextStartedActivity();
        assertEquals(IntroduceTestingLyricActivity.class.getName(), toIntro.getComponent().getClassName());
        IntroduceTestingLyricActivity intro = Robolectric.buildActivity(IntroduceTestingLyricActivity.class, toIntro).setup().get();
        intro.findViewById(R.id.txtReady).performClick();
        Intent start = shadowOf(intro).getNextStartedActivity();
        assertEquals(TestLyricActivity.class.getName(), start.getComponent().getClassName());

        TestLyricActivity activity = Robolectric.buildActivity(TestLyricActivity.class, start).setup().get();
        settle(() -> activity.fragmentItem != null && activity.fragmentItem.getView() != null);
        playerReady(activity);
        Set<Class<?>> screens = new HashSet<>();
        // The one-element array lets the settle lambda store the started Intent, because a lambda
        // cannot assign to a plain local variable.
        Intent[] next = new Intent[1];
        while (next[0] == null) {
            Fragment fragment = activity.fragmentItem;
            settle(() -> fragment.getView() != null);
            screens.add(fragment.getClass());
            answer(fragment);
            // The answered question's clip end time, used by playerAt to move the player to where
            // the activity advances.
            float end = TestLyricActivity.listTestLyric.get(TestLyricActivity.indexAtFragment).getEndTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the answer shows, then the clip replays
            settle(() -> activity.isVideoBig); // the clip plays only once the server's check has replied
            playerAt(activity, end);
            // The round ends when a new fragment has replaced the answered one, or after the last
            // question when the result activity has started, which also ends the loop.
            settle(() -> activity.fragmentItem != fragment || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        }
        // Four distinct fragment classes show that the one, two, three and five screens each
        // appeared.
        assertEquals(4, screens.size());
        assertEquals(ResultTestLyricActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("SONG_ID"));
        JSONObject result = post("testing-lyric-result", login);
        // All four answers were right, so the server records 4 remembered out of a total of 4.
        assertEquals(4, result.getInt("lastest_remember"));
        assertEquals(4, result.getInt("total"));
    }

    private ActivityController<TestLyricActivity> firstQuestion() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        signedIn();
        // setup() runs create, start and resume, and the controller is returned so a test can step
        // the lifecycle later.
        ActivityController<TestLyricActivity> controller = Robolectric.buildActivity(TestLyricActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup();
        TestLyricActivity activity = controller.get();
        settle(() -> activity.fragmentItem != null && activity.fragmentItem.getView() != null);
        playerReady(activity);
        return controller;
    }

    @Test
    public void leavingTheAppWhileTheAnswerShowsStillMovesOnOnReturn() throws Exception {
        ActivityController<TestLyricActivity> controller = firstQuestion();
        TestLyricActivity activity = controller.get();
        TestLyricOneFragment one = (TestLyricOneFragment) activity.fragmentItem;
        answer(one);
        settle(() -> one.countDownTimerDelay != null); // the server has checked the answer
        // The app is backgrounded during the 4 s answer display; after the restart the clip must
        // still play.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        controller.restart().start().resume();
        settle(() -> activity.isVideoBig);
    }

    @Test
    public void anAnswerTheServerRefusesStillMovesTheTestOn() throws Exception {
        TestLyricActivity activity = firstQuestion().get();
        TestLyricOneFragment one = (TestLyricOneFragment) activity.fragmentItem;
        one.token = "expired"; // the server no longer knows the session
        answer(one);
        // Even with the refused token the screen reaches the clip replay rather than waiting
        // forever.
        settle(() -> activity.isVideoBig);
    }

    @Test
    public void aScreenOpenedWithoutASongSurvivesGainingFocus() throws Exception {
        signedIn();
        // No SONG_ID extra is given, and gaining window focus must not fail.
        Robolectric.buildActivity(TestLyricActivity.class, new Intent()).setup().windowFocusChanged(true);
    }
}
