/*
 * Drives the screen where a listener rebuilds each sentence by tapping shuffled words, using
 * Robolectric and the backend reached through AppTest's signedIn, post, waitUntil and
 * waitForStart. The tests cover a full run to the step-change screen, a wrong order, song 2
 * sending the user to the premium offer, a fault report, an offline start, resuming, and Next
 * pressed before the player is ready. The static helpers here are shared by the other listening
 * and lyric tests. settle advances the fake main-looper clock while it waits. playerReady and
 * playerAt push player events through the JavaScript bridge. find locates a view by class, and
 * touch sends a bare touch-down. A typical test opens the activity, uses settle to wait for its
 * fragment and player view, calls playerReady, then taps words and Check.
 */
package com.solvolor.vocamusic.listen.learn_listen_word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.listen.ChangeStepLearnListenActivity;
import com.solvolor.vocamusic.listen.ListenIntroduceActivity;
import com.solvolor.vocamusic.payment.PremiumIntroActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class LearnListenSelectWordActivityTest extends AppTest {
    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Like waitUntil, but lets the fake clock run too (delayed posts, animations). */
    public static void settle(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not fake time. Each round idles 200 ms of fake time,
        // then sleeps 20 ms for real so background work such as network replies can land. A 15
        // second limit therefore allows at most 750 rounds, about 150 seconds of fake time.
        long end = System.currentTimeMillis() + 15000;
        // The condition is tested before any idling, so a condition that is already true returns
        // without moving the clock.
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The YouTube page reports ready through its JavaScript bridge, as the embedded player does. */
    public static void playerReady(Activity activity) {
        // find searches the whole window and takes the first player view in the tree. idle() then
        // runs the main-thread work the bridge posts before the caller continues.
        WebViewYouTubePlayer web = find(activity.getWindow().getDecorView(), WebViewYouTubePlayer.class);
        new YouTubePlayerBridge(web).sendReady();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The YouTube page reports the playing position through the same bridge. */
    public static void playerAt(Activity activity, float second) {
        WebViewYouTubePlayer web = find(activity.getWindow().getDecorView(), WebViewYouTubePlayer.class);
        // The bridge takes the position as a string of seconds; for example, 2.5f is sent as
        // "2.5".
        new YouTubePlayerBridge(web).sendVideoCurrentTime(String.valueOf(second));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that checks a view before its children, and children in index order. It
     * returns the first instance of type found, or null when nothing matches, so an earlier
     * child's whole subtree is searched before a later sibling.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void touch(View view) {
        // Sends only an ACTION_DOWN at (0, 0) with zero times and no matching ACTION_UP. It
        // therefore reaches handlers that act on touch-down, not click listeners, which wait for
        // the finished gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Taps the offered (shuffled) words in the order of the line; returns the tapped views, slot by slot. */
    private static List<View> pick(ViewGroup words, String line) {
        // Each view is tapped at most once, so a word repeated in the line taps a second copy; for
        // example, "la la" taps two different views.
        List<View> picked = new ArrayList<>();
        // Splits on single spaces. A word with no untapped matching view is skipped, so the
        // returned list can be shorter than the line; callers detect this by comparing its size.
        for (String word : line.split(" ")) {
            for (int i = 0; i < words.getChildCount(); i++) {
                View view = words.getChildAt(i);
                // Every child is cast to TextView, so the word box must hold only text views.
                if (!picked.contains(view) && ((TextView) view).getText().toString().equals(word)) {
                    touch(view);
                    picked.add(view);
                    break;
                }
            }
        }
        return picked;
    }

    private LearnListenSelectWordActivity openFromIntroduce() throws Exception {
        // Starts from the introduction screen, so the intent that screen builds is checked too.
        ListenIntroduceActivity intro = Robolectric.buildActivity(ListenIntroduceActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        TextView name = intro.findViewById(R.id.txtNameSong);
        // Waits for the song name so that Start is pressed with the song's data already shown.
        waitUntil(() -> name.getText().toString().equals("Paper Boats at Noon"));
        intro.findViewById(R.id.txtStart).performClick();
        // Start opens a dialog of learning modes; its learn-word entry is what launches the
        // activity under test.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtLearnWord).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LearnListenSelectWordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SONG_ID"));
        // Built from the captured intent, so the activity receives exactly the extras the
        // introduction put in.
        LearnListenSelectWordActivity activity = Robolectric.buildActivity(LearnListenSelectWordActivity.class, next).setup().get();
        // Both the item fragment and the player view appear only some time after setup.
        // playerReady needs the player view to be in the window.
        settle(() -> activity.learnListenSelectWordItemFragment != null && activity.youTubePlayerView != null);
        playerReady(activity);
        return activity;
    }

    @Test
    public void pickingEveryMissingWordLeadsToTheNextStepAndTheServerRemembersListening() throws Exception {
        // The returned user JSON carries the user_id and login_token used to query the server at
        // the end.
        JSONObject user = signedIn();
        LearnListenSelectWordActivity activity = openFromIntroduce();
        // Song 1 has four sentences. After the fourth Next, the activity starts the next screen
        // instead of showing another fragment.
        for (int sentence = 0; sentence < 4; sentence++) {
            ViewGroup words = activity.learnListenSelectWordItemFragment.getView().findViewById(R.id.rlTextViewSelect);
            // Waits until the words are laid out and the helper tracks one text view per child, so
            // that taps land on views the fragment checks.
            settle(() -> words.getChildCount() > 0 && activity.learnListenSelectWordItemFragment.helperFunctionSelectWord
                    .getListTextView().size() == words.getChildCount());
            // One more fake second lets delayed posts and animations on the word views finish
            // before tapping.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String line = activity.learnListenSelectWordItemFragment.listenLearnSelectWordModel.getSampleContent();
            // Checks that the words are offered in an order other than the line's own, so picking
            // by text really exercises reordering.
            assertNotEquals(Arrays.asList(line.split(" ")), activity.learnListenSelectWordItemFragment.listenLearnSelectWordModel.getArrSamplePlit());
            // A size equal to the child count means every offered word matched a word of the line
            // and was tapped.
            assertEquals(words.getChildCount(), pick(words, line).size());
            activity.findViewById(R.id.btnCheck).performClick();
            // The relearn box appears after a right answer; the wrong-order test shows it stays
            // hidden otherwise.
            settle(() -> activity.findViewById(R.id.rlBoxRelearn).getVisibility() == View.VISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Kept so that the wait below can tell when Next has swapped in a new fragment.
            LearnListenSelectWordItemFragment shown = activity.learnListenSelectWordItemFragment;
            activity.findViewById(R.id.rlBoxNext).performClick();
            // No new fragment follows the last sentence, so waiting for one would time out.
            if (sentence < 3) {
                settle(() -> activity.learnListenSelectWordItemFragment != shown);
            }
        }
        // waitForStart returns the intent the activity started once the fourth Next is handled.
        Intent next = waitForStart(activity);
        assertEquals(ChangeStepLearnListenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((SongModel) next.getSerializableExtra("SONG_MODEL")).getSongId());
        // Reads the user's learning state back from the server to confirm that finishing the last
        // sentence recorded the listening step as learned.
        JSONObject info = post("get-song-info", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"), "song_id", "1"));
        assertEquals(1, info.getJSONObject("user_learn_info").getInt("is_learned_listen"));
    }

    @Test
    public void aWrongPickMarksTheWrongWordsAndStaysOnTheSentence() throws Exception {
        signedIn();
        LearnListenSelectWordActivity activity = openFromIntroduce();
        ViewGroup words = activity.learnListenSelectWordItemFragment.getView().findViewById(R.id.rlTextViewSelect);
        settle(() -> words.getChildCount() > 0 && activity.learnListenSelectWordItemFragment.helperFunctionSelectWord
                .getListTextView().size() == words.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The line needs at least three words, because the third slot is read below.
        String[] line = activity.learnListenSelectWordItemFragment.listenLearnSelectWordModel.getSampleContent().split(" ");
        String swapped = line[1] + " " + line[0]; // the first two words of the line in the wrong order
        for (int i = 2; i < line.length; i++) {
            swapped += " " + line[i];
        }
        // slots holds views in tap order. slots[0] shows line[1] and slots[1] shows line[0], both
        // misplaced, while slots[2] onward are in the right place.
        List<View> slots = pick(words, swapped);
        activity.findViewById(R.id.btnCheck).performClick();
        settle(() -> activity.findViewById(R.id.rlBoxFalse).getVisibility() == View.VISIBLE);
        // Only the two swapped slots take the wrong-answer color and the third keeps black, so
        // marking is done slot by slot rather than for the whole line.
        int wrong = activity.getResources().getColor(R.color.colorFalseText);
        assertEquals(wrong, ((TextView) slots.get(0)).getCurrentTextColor());
        assertEquals(wrong, ((TextView) slots.get(1)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.colorBlack), ((TextView) slots.get(2)).getCurrentTextColor());
        // A wrong answer shows the false box and not the relearn box, so the screen stays on this
        // sentence.
        assertEquals(View.GONE, activity.findViewById(R.id.rlBoxRelearn).getVisibility());
    }

    @Test
    public void aPremiumSongWithoutACardOpensThePremiumOffer() throws Exception {
        signedIn();
        // Built straight from an intent for song 2, skipping the introduction. The activity starts
        // the premium offer and finishes itself instead of showing sentences.
        LearnListenSelectWordActivity activity = Robolectric.buildActivity(LearnListenSelectWordActivity.class,
                new Intent().putExtra("SONG_ID", "2")).setup().get();
        assertEquals(PremiumIntroActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportingAMistakeSendsTheSentenceAndFaultTypeToTheServer() throws Exception {
        signedIn();
        LearnListenSelectWordActivity activity = openFromIntroduce();
        // The fault spinner's adapter is set some time after the screen opens; selecting before
        // then would have nothing to pick.
        settle(() -> activity.spFault.getAdapter() != null);
        activity.findViewById(R.id.imgBell).performClick();
        // Position 2 is the spinner's third entry. idle() lets the selection callback update the
        // selected-fault label before sending.
        activity.spFault.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edtContentFault)).setText("The video starts late");
        // The send button is reached with a bare touch-down, so its handler runs on touch-down
        // rather than on a finished click.
        touch(activity.findViewById(R.id.btnSent));
        View success = activity.findViewById(R.id.rlBoxSentSuccess);
        settle(() -> success.getVisibility() == View.VISIBLE);
        // The label shows the text of the chosen spinner entry, confirming which fault type went
        // with the report.
        assertEquals("Video out of sync", ((TextView) activity.findViewById(R.id.txtItemFaultSelected)).getText().toString());
    }

    @Test
    public void openedOfflineTheScreenOnlySaysSoAndSurvivesLeavingAndComingBack() throws Exception {
        signedIn();
        // Clearing the active network before the activity is created makes the screen see no
        // connection from its first check.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<LearnListenSelectWordActivity> controller = Robolectric.buildActivity(LearnListenSelectWordActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup();
        // Window focus and a full pause-to-resume cycle exercise returning to the offline screen;
        // any exception there fails the test.
        controller.windowFocusChanged(true);
        controller.pause().stop().restart().start().resume();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, no player view is ever created.
        assertNull(controller.get().youTubePlayerView);
    }

    @Test
    public void comingBackToTheScreenPlaysTheSentenceAgain() throws Exception {
        signedIn();
        ActivityController<LearnListenSelectWordActivity> controller = Robolectric.buildActivity(LearnListenSelectWordActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup();
        LearnListenSelectWordActivity activity = controller.get();
        settle(() -> activity.learnListenSelectWordItemFragment != null && activity.youTubePlayerView != null);
        playerReady(activity);
        // Captured before leaving, so the same web view's loaded URLs can be read after resuming.
        WebViewYouTubePlayer web = find(activity.getWindow().getDecorView(), WebViewYouTubePlayer.class);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Commands reach the player page through URLs loaded into the web view. A last URL
        // containing playVideo shows that resuming asked the player to play; the URL also serves
        // as the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("playVideo"));
        // The pause icon is visible, meaning the screen shows itself as playing again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPause).getVisibility());
    }

    @Test
    public void nextBeforeThePlayerIsReadyStaysOnTheAnsweredSentence() throws Exception {
        signedIn();
        LearnListenSelectWordActivity activity = Robolectric.buildActivity(LearnListenSelectWordActivity.class,
                new Intent().putExtra("SONG_ID", "1")).setup().get();
        // playerReady is never called in this test, so the player stays not ready throughout.
        settle(() -> activity.learnListenSelectWordItemFragment != null && activity.learnListenSelectWordItemFragment.getView() != null);
        ViewGroup words = activity.learnListenSelectWordItemFragment.getView().findViewById(R.id.rlTextViewSelect);
        settle(() -> words.getChildCount() > 0 && activity.learnListenSelectWordItemFragment.helperFunctionSelectWord
                .getListTextView().size() == words.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pick(words, activity.learnListenSelectWordItemFragment.listenLearnSelectWordModel.getSampleContent());
        activity.findViewById(R.id.btnCheck).performClick();
        settle(() -> activity.findViewById(R.id.rlBoxRelearn).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rlBoxNext).performClick();
        // indexAtFragment is static and read straight from the class. It stays on the first
        // sentence, so Next had no effect without a ready player.
        assertEquals(0, LearnListenSelectWordActivity.indexAtFragment);
    }
}
