/*
 * Tests the avatar picker for a signed-in user. The first two tests add a lambda to the observable
 * that one tab's fragment exposes through a static getter. They drive the picker until the
 * activity finishes, then check the new avatar URL in the server's sign-in reply and in the
 * observer, with the album test also checking the stored user info. The observer is removed in
 * finally so later tests do not keep it. The third test recreates the activity and checks that
 * neither tab fragment is duplicated.
 */
package com.solvolor.vocamusic.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

public class AvatarActivityTest extends AppTest {
    private static String serverAvatar(JSONObject user) throws Exception {
        // Reads the avatar back through a fresh sign-in, so the check sees what the server stored
        // rather than what the screen shows.
        return post("sign-in", Map.of("email", user.getString("email"), "password", PASSWORD)).getJSONObject("userInfo").getString("avatar");
    }

    @Test
    public void albumTabSetsAPresetAvatarAndTellsTheAccountTab() throws Exception {
        JSONObject user = signedIn();
        AtomicReference<Object> told = new AtomicReference<>();
        Observer observer = (o, value) -> told.set(value);
        AvatarAlbumFragment.getAvatarObserver().addObserver(observer);
        try {
            AvatarActivity activity = Robolectric.buildActivity(AvatarActivity.class).setup().get();
            GridView grid = activity.findViewById(R.id.gvAvatar);
            // The adapter builds position 2, the third preset, directly, so it can be clicked
            // without laying out the grid. The server then records it as avatar_3.
            View cell = grid.getAdapter().getView(2, null, grid);
            assertNotNull(((ImageView) cell.findViewById(R.id.imgAvatar)).getDrawable());
            cell.performClick();
            activity.findViewById(R.id.btnUpdate).performClick();
            // The screen finishes once the update has gone through, so finishing marks the point
            // where the server holds the new value.
            waitUntil(activity::isFinishing);
            assertEquals("http://api.example/images/avatar_3.png", serverAvatar(user));
            assertEquals("http://api.example/images/avatar_3.png", told.get());
            assertEquals("http://api.example/images/avatar_3.png", new HelperFunction().getInfoUserIntoSharepreference(context()).get("avatar"));
        } finally {
            AvatarAlbumFragment.getAvatarObserver().deleteObserver(observer);
        }
    }

    @Test
    public void uploadTabSendsThePickedPhoto() throws Exception {
        JSONObject user = signedIn();
        AtomicReference<Object> told = new AtomicReference<>();
        Observer observer = (o, value) -> told.set(value);
        AvatarUploadFragment.getAvatarObserver().addObserver(observer);
        try {
            AvatarActivity activity = Robolectric.buildActivity(AvatarActivity.class).setup().get();
            ((TabLayout) activity.findViewById(R.id.tabLayoutAvatar)).getTabAt(1).select();
            // The upload tab's content appears only after the switch, so the test waits for its
            // add area.
            waitUntil(() -> activity.findViewById(R.id.rlAddAvatar) != null);
            activity.findViewById(R.id.rlAddAvatar).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

            // A blank 300x240 JPEG is encoded with desktop ImageIO and registered under a media
            // URI. When the pick result returns that URI, the fragment can read real image bytes
            // through the content resolver.
            BufferedImage image = new BufferedImage(300, 240, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            Uri photo = Uri.parse("content://media/internal/images/media/7");
            shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg.toByteArray()));
            // Delivering the result against the pick intent routes it to the request that started
            // the pick.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

            View upload = null;
            // Both tabs use the btnUpdate id, so the upload button is found inside its own
            // fragment's view rather than through activity.findViewById.
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof AvatarUploadFragment) upload = f.getView();
            }
            upload.findViewById(R.id.btnUpdate).performClick();
            waitUntil(activity::isFinishing);
            String avatar = serverAvatar(user);
            // The uploaded file name carries the user id and a run of digits, so it is matched by
            // pattern, with the actual value given as the failure message.
            assertTrue(avatar, avatar.matches("http://api\\.example/images/upload_" + user.getString("user_id") + "_\\d+\\.jpg"));
            assertEquals(avatar, told.get());
        } finally {
            AvatarUploadFragment.getAvatarObserver().deleteObserver(observer);
        }
    }

    @Test
    public void aRecreatedScreenShowsTheAlbumTabAndKeepsOneFragmentPerTab() throws Exception {
        signedIn();
        ActivityController<AvatarActivity> controller = Robolectric.buildActivity(AvatarActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabLayoutAvatar)).getTabAt(1).select();
        // Idling lets the tab switch finish before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        AvatarActivity activity = controller.recreate().get(); // e.g. on rotation
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayoutAvatar);
        // The tests visit the upload tab and return after recreation. A second fragment of either
        // kind would mean the restored fragments were not reused.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        int albums = 0, uploads = 0;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AvatarAlbumFragment) { albums++; assertTrue(f.isVisible()); }
            if (f instanceof AvatarUploadFragment) { uploads++; assertTrue(f.isHidden()); }
        }
        assertEquals(1, albums);
        assertEquals(1, uploads);
    }
}
