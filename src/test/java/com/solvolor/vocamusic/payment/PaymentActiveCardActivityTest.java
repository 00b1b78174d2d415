/*
 * Checks that card activation never succeeds here. The card screen is reached from the library
 * menu, a code and serial are entered, and the activate button is pressed. The refusal dialog must
 * close on re-entry, start no activity, leave no stored card code and add no card on the server. A
 * second test checks that missing fields are caught by toasts before any dialog opens.
 */
package com.solvolor.vocamusic.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.MenuLibraryActivity;
import com.solvolor.vocamusic.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PaymentActiveCardActivityTest extends AppTest {
    private static void press(PaymentActiveCardActivity activity) {
        long now = SystemClock.uptimeMillis();
        // The activate button is driven by a single ACTION_DOWN touch at 5,5 rather than a click,
        // and the tests rely on that event alone to trigger it.
        activity.findViewById(R.id.btnActive).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void activatingACardIsRefusedShownAndGrantsNothing() throws Exception {
        JSONObject user = signedIn();
        MenuLibraryActivity menu = Robolectric.buildActivity(MenuLibraryActivity.class).setup().get();
        menu.findViewById(R.id.lnInsertCard).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(PaymentActiveCardActivity.class.getName(), next.getComponent().getClassName());

        PaymentActiveCardActivity activity = Robolectric.buildActivity(PaymentActiveCardActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.edtCardCode)).setText("123456789012");
        ((EditText) activity.findViewById(R.id.edtSeriCard)).setText("SERI1");
        press(activity);
        // The request runs behind a ProgressDialog; once another dialog replaces it, the reply has
        // arrived.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Card not activated", ((TextView) refused.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Payment is not available here (billing stand-in): nothing was paid or activated.",
                ((TextView) refused.findViewById(R.id.txtContent)).getText().toString());
        refused.findViewById(R.id.btnReEnter).performClick();
        assertFalse(refused.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No card code was saved in the card_code_pref preferences.
        assertEquals("", activity.getSharedPreferences("card_code_pref", Context.MODE_PRIVATE).getString("card_code_user", ""));
        // The server lists no cards for the user either.
        assertEquals(0, post("user-card-code", Map.of("user_id", user.getString("user_id"),
                "login_token", user.getString("login_token"))).getJSONArray("card_code_user").length());
    }

    @Test
    public void anEmptyCodeOrSerialSendsNothing() throws Exception {
        signedIn();
        PaymentActiveCardActivity activity = Robolectric.buildActivity(PaymentActiveCardActivity.class).setup().get();
        // With both fields empty, the code field is checked first.
        press(activity);
        assertEquals("Please enter the card code", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edtCardCode)).setText("123456789012");
        press(activity);
        assertEquals(activity.getString(R.string.str_you_not_enter_serial_card), ShadowToast.getTextOfLatestToast());
        // Neither press opened a dialog, so no request was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
