/*
 * Exercises the profile form on the setting screen. The first test checks the default province and
 * district choices, switches to the second province, waits for its two districts, fills the form
 * and saves. It then confirms through a fresh sign-in that the server holds the new values, and
 * checks that the stored user info holds the new district. The other tests check that an empty
 * stored job puts the career spinner at its first entry, and that recreating the screen leaves
 * three fragments.
 */
package com.solvolor.vocamusic.tab_account_setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class PersonalSettingActivityTest extends AppTest {
    /** Lets layout run so a spinner reports its new selection. */
    private static void settle() {
        // Advances the main looper's clock by 100 ms of virtual time, running the layout and
        // selection callbacks queued until then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void changingTheProvinceLoadsItsDistrictsAndSaveStoresTheInfo() throws Exception {
        JSONObject user = signedIn();
        PersonalSettingActivity activity = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.spProvince) != null);
        Spinner province = activity.findViewById(R.id.spProvince), district = activity.findViewById(R.id.spDistrict);
        // Until layout has run, the spinners' default choices are not reported.
        settle();
        assertEquals("Ha Noi", ((TextView) activity.findViewById(R.id.txtItemCitySelected)).getText().toString());
        assertEquals("Ba Dinh", district.getSelectedItem().toString());

        province.setSelection(1);
        settle();
        // Checks the count and also the first district name, so the test cannot pass on the old
        // province's list while the new one is still loading.
        waitUntil(() -> district.getAdapter().getCount() == 2 && "District 1".equals(district.getAdapter().getItem(0).toString()));
        district.setSelection(1);
        ((Spinner) activity.findViewById(R.id.spCareer)).setSelection(2);
        ((EditText) activity.findViewById(R.id.edtFullName)).setText("Lan Pham");
        ((EditText) activity.findViewById(R.id.edtPhone)).setText("0912345678");
        // Settling after the edits lets the new spinner choices be reported before saving reads
        // them.
        settle();
        activity.findViewById(R.id.btnSaveInfoUser).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // The success toast is awaited first, so the sign-in below sees the saved values.
        assertEquals("Your information has been updated", ShadowToast.getTextOfLatestToast());

        JSONObject stored = post("sign-in", Map.of("email", user.getString("email"), "password", PASSWORD)).getJSONObject("userInfo");
        // The full name typed as one string is stored split at the space into first_name and
        // last_name.
        assertEquals("Lan", stored.getString("first_name"));
        assertEquals("Pham", stored.getString("last_name"));
        assertEquals("0912345678", stored.getString("phone"));
        // Career position 2 is stored as job 3, so job ids are positions plus one.
        assertEquals("3", stored.getString("job"));
        assertEquals("2", stored.getString("province_id"));
        // District position 1 of the second province is stored as district_id 4, so district ids
        // are not positions within the shown list.
        assertEquals("4", stored.getString("district_id"));
        // The saved district also reaches the local stored info, not only the server.
        assertEquals("4", new HelperFunction().getInfoUserIntoSharepreference(context()).get("district_id"));
    }

    @Test
    public void aUserWhoNeverSetAJobGetsTheFormAtTheFirstCareer() throws Exception {
        signedIn();
        // An empty job stands for a user who never chose one.
        new HelperFunction().storeDataUserInfoItem(context(), "job", "");
        PersonalSettingActivity activity = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.spCareer) != null);
        settle();
        // With no stored job, the career spinner falls back to position 0.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spCareer)).getSelectedItemPosition());
    }

    @Test
    public void recreatingTheScreenKeepsOneFormPerTab() throws Exception {
        signedIn();
        ActivityController<PersonalSettingActivity> controller = Robolectric.buildActivity(PersonalSettingActivity.class).setup();
        waitUntil(() -> controller.get().findViewById(R.id.spProvince) != null);
        controller.recreate();
        waitUntil(() -> controller.get().findViewById(R.id.spProvince) != null);
        // Three fragments after recreate means each form was restored once and not added a second
        // time.
        assertEquals(3, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
