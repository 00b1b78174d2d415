/*
 * Follows a VIP purchase from the premium screen through the payment info form to the product
 * screen, and checks that no payment method marks the order paid. openProduct signs in, stores a
 * hotline and buys VIP 1. It then rejects a short phone number and confirms the server registered
 * one more order for product 3 before opening the product screen. The user field set there feeds
 * login, members and cards, which read the server's product list and the user's cards. choose and
 * pay drive the method spinner and the pay button, while the tests check prices, promo codes and
 * each method's outcome.
 */
package com.solvolor.vocamusic.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolor.vocamusic.AppTest;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.payment.fragment_pay_mobile.PaymentOnlineBankingFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class PaymentProductActivityTest extends AppTest {
    /**
     * Set by openProduct; login() throws a NullPointerException if it is called before that.
     */
    private JSONObject user;

    private static String text(PaymentProductActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Map<String, String> login() throws Exception {
        return Map.of("user_id", user.getString("user_id"), "login_token", user.getString("login_token"));
    }

    private int members(int product) throws Exception {
        // Products are listed from id 1, so product 3 is read at index 2.
        return post("vip", login()).getJSONArray("products").getJSONObject(product - 1).getInt("product_member");
    }

    private int cards() throws Exception {
        return post("user-card-code", login()).getJSONArray("card_code_user").length();
    }

    /** PremiumIntroActivity › Buy VIP 1 › PaymentInfoActivity (name, phone) › PaymentProductActivity. */
    private PaymentProductActivity openProduct() throws Exception {
        user = signedIn();
        // Stores the hotline value the premium screen shows.
        new HelperFunction().storeDataString(context(), "hotline", "1900 0000");
        PremiumIntroActivity intro = Robolectric.buildActivity(PremiumIntroActivity.class).setup().get();
        waitUntil(() -> intro.findViewById(R.id.svContent).getVisibility() == View.VISIBLE);
        intro.findViewById(R.id.btnBuyVip1).performClick();
        Intent toInfo = shadowOf(intro).getNextStartedActivity();
        assertEquals(PaymentInfoActivity.class.getName(), toInfo.getComponent().getClassName());

        // The order count for product 3 before the info form submits, compared after the submit.
        int before = members(3);
        PaymentInfoActivity info = Robolectric.buildActivity(PaymentInfoActivity.class, toInfo).setup().get();
        assertEquals("VIP 1", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
        ((EditText) info.findViewById(R.id.edtPhone)).setText("12345");
        info.findViewById(R.id.btnPayment).performClick();
        // A five-digit number is rejected with a toast, and no screen starts.
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
        ((EditText) info.findViewById(R.id.edtPhone)).setText("0912345678");
        info.findViewById(R.id.btnPayment).performClick();
        Intent toProduct = waitForStart(info);
        assertEquals(PaymentProductActivity.class.getName(), toProduct.getComponent().getClassName());
        // Buying VIP 1 sends product id 3 along with the signed-in user's name and the valid phone
        // number.
        assertEquals(3, toProduct.getIntExtra("product_id", 0));
        assertEquals("Test User", toProduct.getStringExtra("full_name"));
        assertEquals("0912345678", toProduct.getStringExtra("phone_number"));
        assertEquals(before + 1, members(3)); // the order is registered, unpaid

        PaymentProductActivity product = Robolectric.buildActivity(PaymentProductActivity.class, toProduct).setup().get();
        waitUntil(() -> product.findViewById(R.id.svContent).getVisibility() == View.VISIBLE);
        return product;
    }

    private static void choose(PaymentProductActivity activity, String method) {
        Spinner methods = activity.findViewById(R.id.spMethod);
        for (int i = 0; i < methods.getCount(); i++) {
            // Every matching position is selected, so the last match wins if names repeat.
            if (methods.getItemAtPosition(i).toString().equals(method)) methods.setSelection(i);
        }
        // Spinner selection callbacks are posted to the main looper, so 100 ms is idled before
        // tvMethod is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(method, text(activity, R.id.tvMethod));
    }

    /** Presses Pay and waits until the progress dialog of the reply is gone; returns the dialog shown last. */
    private static Dialog pay(PaymentProductActivity activity) throws Exception {
        activity.findViewById(R.id.btnPayment).performClick();
        // Returns once the progress dialog is replaced or hidden. If no other dialog follows, the
        // returned dialog is that hidden progress dialog.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buyingAPackageShowsItsPriceAppliesAPromoCodeAndStaysUnpaid() throws Exception {
        PaymentProductActivity activity = openProduct();
        assertEquals("VIP 1", text(activity, R.id.tvName));
        // VIP 1 costs 150,000 with a -25% label, the spinner offers 4 methods and the banking grid
        // lists 3 banks.
        assertEquals("đ 150,000", text(activity, R.id.tvPrice));
        assertEquals("-25%", text(activity, R.id.tvDiscount));
        assertEquals(4, ((Spinner) activity.findViewById(R.id.spMethod)).getCount());
        assertEquals(3, ((android.widget.GridView) activity.findViewById(R.id.gvBanking)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBanking).getVisibility());

        ((EditText) activity.findViewById(R.id.edtPromo)).setText("welcome10");
        activity.findViewById(R.id.btnPromo).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Code accepted"));
        // welcome10 takes 10% off 150,000, which is 15,000, leaving 135,000.
        assertEquals("đ (15,000)", text(activity, R.id.tvPromotionDiscount));
        assertEquals("đ 135,000", text(activity, R.id.tvTotalValue));

        // ATM card: the order is registered unpaid and the stand-in's banking page opens, which never reports a payment
        assertTrue(pay(activity) instanceof ProgressDialog);
        PaymentOnlineBankingFragment page = (PaymentOnlineBankingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.rlContent);
        // The page receives the payment page's address as its url argument.
        assertTrue(page.getArguments().getString("url").startsWith("https://shop-api.example/payment-page/"));
        // No card was granted, so nothing was paid.
        assertEquals(0, cards());
    }

    @Test
    public void aBadPromoCodeTransferAndHomeDeliveryAreNotPaid() throws Exception {
        PaymentProductActivity activity = openProduct();
        // The order count after openProduct has registered this user's order.
        int orders = members(3);
        ((EditText) activity.findViewById(R.id.edtPromo)).setText("NOPE");
        activity.findViewById(R.id.btnPromo).performClick();
        waitUntil(() -> "This code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the discount at 0 and the total at the full 150,000.
        assertEquals("đ (0)", text(activity, R.id.tvPromotionDiscount));
        assertEquals("đ 150,000", text(activity, R.id.tvTotalValue));

        choose(activity, "Bank transfer");
        // Choosing bank transfer shows its transfer panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlTransfer).getVisibility());
        Dialog transfer = pay(activity); // the order waits for the transfer to the account shown
        assertEquals("0000 1111 2222", ((TextView) transfer.findViewById(R.id.tvAccountNumber)).getText().toString());
        assertEquals("Demo Bank", ((TextView) transfer.findViewById(R.id.tvBankingName)).getText().toString());
        transfer.dismiss();

        // Pay at home takes 150,000 and adds 20,000 shipping for a total of 170,000.
        choose(activity, "Pay at home");
        assertEquals("đ 170,000", text(activity, R.id.tvTotalValue)); // shipping is added under the free-ship value
        activity.findViewById(R.id.btnPayment).performClick();
        // Pay at home needs an address before anything is sent.
        assertEquals("Please enter your address", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edtAddress)).setText("1 Main Street");
        Dialog home = pay(activity);
        assertTrue(((TextView) home.findViewById(R.id.tvMsg)).getText().toString().contains("unpaid"));
        // The address field is cleared once the order is placed.
        assertEquals("", ((EditText) activity.findViewById(R.id.edtAddress)).getText().toString());
        // Neither the transfer nor home delivery added an order beyond the one openProduct
        // registered.
        assertEquals(orders, members(3)); // the user's one order, still unpaid
        assertEquals(0, cards());
    }
}
