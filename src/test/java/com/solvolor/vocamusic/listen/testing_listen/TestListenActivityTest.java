/*
 * Plays the listening test through to its result, reached from the step-change and introduction
 * screens. Each question is answered right through its own views, and the posted result is read
 * back; a second test meets the paragraph-ordering question while offline. answer picks the input
 * by fragment class, and choice maps a 1-based answer position to one of four option views.
 * tapInOrder taps labelled children in a given order and is also reused by the lyric test.
 * Progress is followed through activity.fragmentItem, which is replaced after each answer, and
 * TestListenActivity.listTestListen, indexed by indexAtFragment.
 */
package com.solvolor.vocamusic.listen.testing_listen;

import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.playerReady;
import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.settle;
import static com.solvolor.vocamusic.listen.learn_listen_word.LearnListenSelectWordActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.model.TestListenModel;
import com.solvolor.vocamusic.listen.ChangeStepLearnListenActivity;
import com.solvolor.vocamusic.listen.introduce_testing_listen.IntroduceTestingListenActivity;
import com.solvolor.vocamusic.listen.result_test_listen.ResultTestListenActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TestListenActivityTest extends AppTest {
    private static View choice(Fragment fragment, int pos) {
        // pos is 1-based, so pos 1 gives txtOne and pos 4 gives txtFour; a value outside 1 to 4
        // throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.txtOne, R.id.txtTwo, R.id.txtThree, R.id.txtFour};
        return fragment.getView().findViewById(ids[pos - 1]);
    }

    /** Taps the given texts, in order, among the children of a box (each child once). */
    public static void tapInOrder(ViewGroup box, List<String> texts, boolean touchDown) {
        Set<View> used = new HashSet<>();
        for (String text : texts) {
            // Used children are skipped, so a repeated text taps the next matching child; a text
            // with no free match is skipped.
            for (int i = 0; i < box.getChildCount(); i++) {
                View child = box.getChildAt(i);
                // A child that is not itself a TextView must be a ViewGroup whose second child, at
                // index 1, holds the label.
                TextView label = (TextView) (child instanceof TextView ? child : ((ViewGroup) child).getChildAt(1));
                if (!used.contains(child) && label.getText().toString().equals(text)) {
                    used.add(child);
                    // touchDown sends a bare touch-down for views that react to it; otherwise a
                    // full click is performed.
                    if (touchDown) {
                        touch(child);
                    } else {
                        child.performClick();
                    }
                    break;
                }
            }
        }
    }

    /** Answers the question on screen right, through its own views. */
    private static void answer(Fragment fragment) throws Exception {
        // One and Four fragments are answered by tapping the answer position. Two types the
        // answer, and Five and Six tap items before pressing Check. Any other fragment class
        // reaches the last branch and fails the cast.
        if (fragment instanceof TestListenItemOneFragment || fragment instanceof TestListenItemFourFragment) {
            TestListenModel q = fragment instanceof TestListenItemOneFragment ? ((TestListenItemOneFragment) fragment).testListenModel
                    : ((TestListenItemFourFragment) fragment).testListenModel;
            choice(fragment, q.getAnswerPos()).performClick();
        } else if (fragment instanceof TestListenItemTwoFragment) {
            TestListenItemTwoFragment two = (TestListenItemTwoFragment) fragment;
            two.edtAnswer.setText(two.testListenModel.getRightAnswer());
            // IME_ACTION_DONE submits the text as the keyboard's Done key would.
            two.edtAnswer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else if (fragment instanceof TestListenItemFiveFragment) {
            TestListenItemFiveFragment five = (TestListenItemFiveFragment) fragment;
            // Waits until the helper tracks the word views, then gives one fake second for their
            // delayed layout before tapping.
            settle(() -> five.helperFunctionSelectWord != null && five.helperFunctionSelectWord.getListTextView().size() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tapInOrder(five.rlTextViewSelect, five.testListenModel.getLyric(), true);
            five.btnCheck.performClick();
        } else {
            TestListenItemSixFragment six = (TestListenItemSixFragment) fragment;
            // The selectable items share one parent, which is taken from the first item.
            ViewGroup box = (ViewGroup) six.listRelativeSelect.get(0).getParent();
            tapInOrder(box, six.testListenModel.getParagraph(), false);
            six.btnCheck.performClick();
        }
    }

    @Test
    public void answeringEveryQuestionTypeRightPostsTheTestAndOpensTheResult() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        JSONObject user = signedIn();
        Map<String, String> login = Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"), "song_id", "1");
        SongModel song = new HelperSongModel().getSongModel(post("get-song-info", login).getString("song_info"));
        ChangeStepLearnListenActivity step = Robolectric.buildActivity(ChangeStepLearnListenActivity.class,
                new Intent().putExtra("SONG_MODEL", song)).setup().get();
        step.findViewById(R.id.txtTesting).performClick();
        Intent toIntro = shadowOf(step).getNextStartedActivity();
        assertEquals(IntroduceTestingListenActivity.class.getName(), toIntro.getComponent().getClassName());
        IntroduceTestingListenActivity intro = Robolectric.buildActivity(IntroduceTestingListenActivity.class, toIntro).setup().get();
        intro.findViewById(R.id.txtReady).performClick();
        Intent start = shadowOf(intro).getNextStartedActivity();
        assertEquals(TestListenActivity.class.getName(), start.getComponent().getClassName());

        TestListenActivity activity = Robolectric.buildActivity(TestListenActivity.class, start).setup().get();
        settle(() -> activity.fragmentItem != null && activity.fragmentItem.getView() != null);
        playerReady(activity);
        Set<Integer> types = new HashSet<>();
        // A one-element array lets the lambda below assign the intent while the variable stays
        // effectively final. getNextStartedActivity removes the intent it returns, so the intent
        // is kept when first seen.
        Intent[] next = new Intent[1];
        while (next[0] == null) {
            Fragment fragment = activity.fragmentItem;
            settle(() -> fragment.getView() != null);
            // The type is read at the current index before answering, because answering moves the
            // index on.
            types.add(TestListenActivity.listTestListen.get(activity.indexAtFragment).getQuestionType());
            answer(fragment);
            // The wait ends when either a new question fragment appears or the result screen
            // starts.
            settle(() -> activity.fragmentItem != fragment || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        }
        // Song 1's test holds question types 1, 2, 4, 5 and 6, with no type 3.
        assertEquals(Set.of(1, 2, 4, 5, 6), types);
        assertEquals(ResultTestListenActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("SONG_ID"));
        JSONObject result = post("testing-listen-result", login);
        // lastest_remember and total are both 5, matching five answered questions, each answered
        // right.
        assertEquals(5, result.getInt("lastest_remember"));
        assertEquals(5, result.getInt("total"));
    }

    @Test
    public void theParagraphStepShowsTheTrueOrderAndCheckingOfflineLeavesCheckOpenForAnotherTry() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        signedIn();
        TestListenActivity activity = Robolectric.buildActivity(TestListenActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        settle(() -> activity.fragmentItem != null && activity.fragmentItem.getView() != null);
        playerReady(activity);
        // Answers earlier questions right until the paragraph-ordering fragment is current.
        while (!(activity.fragmentItem instanceof TestListenItemSixFragment)) {
            Fragment fragment = activity.fragmentItem;
            settle(() -> fragment.getView() != null);
            answer(fragment);
            settle(() -> activity.fragmentItem != fragment);
        }
        TestListenItemSixFragment six = (TestListenItemSixFragment) activity.fragmentItem;
        settle(() -> six.getView() != null);
        // The true order is shown as the paragraph items joined by single spaces.
        assertEquals(String.join(" ", six.testListenModel.getParagraph()), six.txtWordTrueShow.getText().toString());
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored below.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapInOrder((ViewGroup) six.listRelativeSelect.get(0).getParent(), six.testListenModel.getParagraph(), false);
        six.btnCheck.performClick();
        // Five fake seconds give the offline check time to fail. The Check button is then enabled
        // again and the same fragment stays current, so the learner can retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(six.btnCheck.isEnabled());
        assertEquals(six, activity.fragmentItem);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        six.btnCheck.performClick();
        // Back online, the same Check moves on to either another question or the result screen.
        settle(() -> activity.fragmentItem != six || shadowOf(activity).getNextStartedActivity() != null);
    }
}
