/*
 * Checks the premium screen once its scroll view is shown: package names, prices and durations,
 * the newest buyer in the slider, and the hotline, which a tap dials. The user is first granted a
 * 30-day card through a test endpoint, so the signed-in user appears as the newest buyer under the
 * VIP (test) product.
 */
package com.solvolor.vocamusic.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PremiumIntroActivityTest extends AppTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void premiumScreenShowsThePackagesRecentBuyersAndCallsTheHotline() throws Exception {
        JSONObject user = signedIn();
        new HelperFunction().storeDataString(context(), "hotline", "1900 0000"); // as sign-in stores it
        post("test/grant-card", Map.of("user_id", user.getString("user_id"), "days", "30"));
        PremiumIntroActivity activity = Robolectric.buildActivity(PremiumIntroActivity.class).setup().get();
        View screen = activity.findViewById(R.id.svContent);
        waitUntil(() -> screen.getVisibility() == View.VISIBLE);

        assertEquals("VIP Plus", text(screen, R.id.tvVipPlus));
        assertEquals("100,000 đ/month", text(screen, R.id.tvVipPlusPrice));
        assertEquals("Learn for 1 year(s)", text(screen, R.id.tvVipPlusTime));
        assertEquals("VIP", text(screen, R.id.tvVip));
        assertEquals("VIP 1", text(screen, R.id.tvVip1));
        assertEquals("150,000 đ/month", text(screen, R.id.tvVipPrice1));
        assertEquals("Learn for 3 months", text(screen, R.id.tvVipTime2));
        assertEquals("VIP 3", text(screen, R.id.tvVip3));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlVip3).getVisibility());

        RecyclerView buyers = activity.findViewById(R.id.userSlider);
        // The slider's adapter is driven by hand, creating and binding the holder for position 0,
        // so its row can be read without laying out the RecyclerView.
        RecyclerView.ViewHolder newest = buyers.getAdapter().createViewHolder(buyers, 0);
        buyers.getAdapter().bindViewHolder(newest, 0);
        assertEquals("VIP (test)", text(newest.itemView, R.id.tvProductName));
        assertEquals("Test User", text(newest.itemView, R.id.tvName));

        assertEquals("1900 0000", text(screen, R.id.tvPhone));
        // Tapping the phone row starts ACTION_DIAL, and the data's scheme-specific part is the
        // stored hotline.
        activity.findViewById(R.id.rlPhone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("1900 0000", dial.getData().getSchemeSpecificPart());
    }
}
