/*
 * Checks the image captcha that appears when the server has flagged a user as a robot. square
 * fetches two server-drawn images for the user, a colour sample and the picture, and finds a
 * square of that colour or of another colour. tap turns that image point into a touch on the
 * dialog's ImageView. The test taps wrong squares until the right one lies far enough to the
 * right, then taps it and expects the screen to start itself again.
 */
package com.solvolor.vocamusic.base_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.listen.ListenIntroduceActivity;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BaseActivityTest extends AppTest {
    /**
     * Pixels of this colour are the backdrop and are skipped when looking for squares.
     */
    private static final int BACKGROUND = 0xECECEC;

    /** Centre (in image units) of the square whose colour the title image shows, or of another square. */
    private static int[] square(JSONObject user, boolean target) throws Exception {
        String base = "http://musicapp.example/captcha/" + user.getString("user_id") + "/" + user.getString("login_token");
        // The first image's top-left pixel gives the colour to match. The mask drops alpha so it
        // compares equal with the masked picture pixels.
        int colour = ImageIO.read(new URL(base + "/1/0.5")).getRGB(0, 0) & 0xFFFFFF;
        BufferedImage picture = ImageIO.read(new URL(base + "/2/0.5"));
        // Scanning row by row returns the first pixel that fits, and adding 30 to each coordinate
        // moves from that pixel into its square.
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y) & 0xFFFFFF;
                if (rgb != BACKGROUND && (rgb == colour) == target) {
                    return new int[] {x + 30, y + 30};
                }
            }
        }
        throw new AssertionError("no square");
    }

    /** Taps the picture where the image point is drawn (its 320x200 image mapped as the ImageView shows it). */
    private static void tap(ImageView view, int[] at) {
        Rect bounds = view.getDrawable().getBounds();
        // Image units are scaled to the drawable's size, so with 640x400 bounds the point (100,
        // 50) becomes (200, 100) before the image matrix maps it.
        float[] point = {at[0] * bounds.width() / 320f, at[1] * bounds.height() / 200f};
        view.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // The image matrix maps within the padded content area, so adding the padding gives view
        // coordinates. Only a down event is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                point[0] + view.getPaddingLeft(), point[1] + view.getPaddingTop(), 0));
    }

    @Test
    public void aWrongTapGivesNewPicturesAndTheRightOneReloadsTheScreen() throws Exception {
        JSONObject user = signedIn();
        // The test-only endpoint flags the user, so the next screen's reply asks for the captcha.
        post("test/flag-robot", Map.of("user_id", user.getString("user_id")));
        Intent intent = new Intent(context(), ListenIntroduceActivity.class).putExtra("SONG_ID", "1");
        ListenIntroduceActivity activity = Robolectric.buildActivity(ListenIntroduceActivity.class, intent).setup().get();
        // the reply's is_robot=1 opens the captcha
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imgCaptcha) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = dialog.findViewById(R.id.imgCaptcha);
        waitUntil(() -> picture.getDrawable() != null);

        tap(picture, square(user, false));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.invalid_captcha), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // each wrong tap draws new squares: go on until the right one stands in the rightmost column
        while (square(user, true)[0] < 240) {
            // Clearing the previous toast makes the wait below stop only on the reply to this tap.
            ShadowToast.reset();
            tap(picture, square(user, false));
            waitUntil(() -> ShadowToast.getLatestToast() != null);
        }

        tap(picture, square(user, true));
        // A right answer closes the dialog and restarts the same listen screen with the same song
        // id.
        Intent next = waitForStart(activity);
        assertFalse(dialog.isShowing());
        assertEquals(ListenIntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("SONG_ID"));
    }
}
