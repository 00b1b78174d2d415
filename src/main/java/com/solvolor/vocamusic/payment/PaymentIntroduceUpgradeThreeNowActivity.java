/*
 * Fetches card and payment data for the chosen premium card type, then shows the payment-method
 * selection screen. onCreate reads the card type id from the intent, and getDataAsysTask sends the
 * stored user id and login token through TaskTogether. When the response arrives, the listener
 * does several things in turn. It picks the price matching cardTypeId and reads card_exchange. It
 * fills the pay-method, mobile-card and bank-code lists. Then it swaps
 * PaymentSelectMethodPayFragment into rlContentFragment with all of these as arguments.
 * indexFragment records which fragment is showing, and the back key uses it to step back to
 * PaymentSelectTypePremiumFragment before finishing.
 */
package com.solvolor.vocamusic.payment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardTypePremiumModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionPayCardMobileModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionPayMethodModel;
import com.solvolor.vocamusic.library_together.model.BankCodeModel;
import com.solvolor.vocamusic.library_together.model.CardTypePremiumModel;
import com.solvolor.vocamusic.library_together.model.PayCardMobileModel;
import com.solvolor.vocamusic.library_together.model.PaymentMethodModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.payment.fragment_introduce_and_select_pay.PaymentSelectMethodPayFragment;
import com.solvolor.vocamusic.payment.fragment_introduce_and_select_pay.PaymentSelectTypePremiumFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentIntroduceUpgradeThreeNowActivity extends AppCompatActivity {
    ImageView imgBack;

    Config config;
    HelperFunction helperFunction;
    HelperFunctionCardTypePremiumModel helperFunctionCardTypePremiumModel;
    HelperFunctionPayMethodModel helperFunctionPayMethodModel;
    HelperFunctionPayCardMobileModel helperFunctionPayCardMobileModel;

    /**
     * Public static reference to the most recently created instance, assigned in onCreate.
     */
    public static AppCompatActivity paymentIntroduceActivityStatic;

    PaymentSelectTypePremiumFragment paymentSelectTypePremiumFragment;
    PaymentSelectMethodPayFragment paymentSelectMethodPayFragment;

    /**
     * 0 while the premium-type fragment or nothing is shown, 1 once the method-selection fragment
     * is in place; read by onKeyDown and by addFragmentPaymentSelectTypePremium to pick the
     * animation.
     */
    int indexFragment = 0;

    String jsonResult = "";
    int cardTypeId = 1;
    int cardExchange = 95;
    /**
     * Stays at its last value when no card_type entry matches cardTypeId, so it stays 0 on the
     * first load without a match.
     */
    int price = 0;

    ArrayList<CardTypePremiumModel> listCardType;
    ArrayList<PaymentMethodModel> listPayMethodModel;
    ArrayList<PayCardMobileModel> listPayCardMobileModel;
    ArrayList<BankCodeModel> arrayListBankCodes;

    /**
     * Kept as a field so onDestroy can cancel the request if the screen closes first.
     */
    TaskTogether taskTogetherGetData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_introduce_upgrade_three_now_activity);

        changeColorStatusBar();

        paymentIntroduceActivityStatic = this;

        config = new Config();
        helperFunction = new HelperFunction();
        helperFunctionCardTypePremiumModel = new HelperFunctionCardTypePremiumModel();
        helperFunctionPayMethodModel = new HelperFunctionPayMethodModel();
        helperFunctionPayCardMobileModel = new HelperFunctionPayCardMobileModel();

        listCardType = new ArrayList<>();
        listPayMethodModel = new ArrayList<>();
        listPayCardMobileModel = new ArrayList<>();
        arrayListBankCodes = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt yields 0 when the key is missing but other extras exist, so the
            // default of 1 survives only when there are no extras at all.
            cardTypeId = extras.getInt("card_type_id");
        }

        // addControls runs before addEvents because the listener is attached to imgBack found
        // there; the content fragment appears only later, when the asynchronous request answers.
        addControls();
        getDataAsysTask();
        addEvents();
    }

    private void addEvents() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon leaves for PremiumIntroActivity with a left slide and finishes
                // this screen, instead of stepping back through fragments as the back key does.
                Intent intent = new Intent(PaymentIntroduceUpgradeThreeNowActivity.this, PremiumIntroActivity.class);
                Bundle b = ActivityOptions.makeCustomAnimation(PaymentIntroduceUpgradeThreeNowActivity.this.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                PaymentIntroduceUpgradeThreeNowActivity.this.startActivity(intent, b);
                PaymentIntroduceUpgradeThreeNowActivity.this.finish();
            }
        });
    }

    private void getDataAsysTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(PaymentIntroduceUpgradeThreeNowActivity.this);
        Boolean android_check = connectionDetector.isConnectingToInternet();
        // Without a connection only a message is shown; the request below is still built and sent.
        if (!android_check) {
            HelperFunction.connectionMessage(PaymentIntroduceUpgradeThreeNowActivity.this);
        }

        jsonResult = "";
        // User id and login token come from shared preferences through the helper and go into the
        // request map next to the service address.
        HashMap<String, String> user = helperFunction.getInfoUserIntoSharepreference(PaymentIntroduceUpgradeThreeNowActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("urlCallService", "https://api.example/card-info");
        map.put("user_id", user.get("user_id"));
        map.put("login_token", user.get("login_token"));
        taskTogetherGetData = new TaskTogether(PaymentIntroduceUpgradeThreeNowActivity.this, false);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResult = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // LẤY DANH SÁCH KIỂU PREMIUM
                    JSONArray jsonArrayTypePremium = new JSONArray(jsonObject.getString("card_type"));
                    // Keeps the price of the entry whose card_type_id equals cardTypeId; with
                    // entries id 1 priced 50000 and id 2 priced 100000 and cardTypeId 2, price
                    // becomes 100000, and if ids repeat the last match wins.
                    for (int i = 0; i < jsonArrayTypePremium.length(); i++) {
                        JSONObject jsonObjectTypePremium = jsonArrayTypePremium.getJSONObject(i);
                        int id = jsonObjectTypePremium.getInt("card_type_id");
                        if (cardTypeId == id) {
                            price = jsonObjectTypePremium.getInt("price");
                        }
                    }

                    // getInt and getString throw when a key is missing, which skips to the catch
                    // below, so a response lacking card_type, card_exchange, payment_method or
                    // payment_card ends with no fragment shown.
                    cardExchange = jsonObject.getInt("card_exchange");
                    // LẤY DANH SÁCH PHƯƠNG PHÁP THANH TOÁN
                    addDataForListMethodPay(jsonObject.getString("payment_method"));
                    // LẤY DANH SÁCH PAY CARD MOBILE
                    addDataForListPayCardMobile(jsonObject.getString("payment_card"));

                    // bank_code is optional; when absent the empty list created in onCreate is
                    // passed on.
                    if (jsonObject.has("bank_code")) {
                        updateArrayListBankCodes(jsonObject.getString("bank_code"));
                    }
                    // Runs last so the arguments carry the price, exchange value and the filled
                    // lists.
                    addFragmentPaymentSelectMethodPay();
                } catch (JSONException e) {
                    // Parse errors are only printed; the content area stays without a fragment.
                    e.printStackTrace();
                }
            }
        });

        taskTogetherGetData.execute(map);
    }

    /**
     * Converts each entry through the helper from its JSON text, skipping entries whose id is 5;
     * the list is not cleared, so entries append to whatever it already holds.
     */
    private void addDataForListMethodPay(String data) {
        try {
            JSONArray jsonArrayPayMethod = new JSONArray(data);
            for (int i = 0; i < jsonArrayPayMethod.length(); i++ ) {
                JSONObject jsonObjectPayMethod = jsonArrayPayMethod.getJSONObject(i);
                // An entry without an integer id throws here, ending the loop while keeping the
                // entries added before it.
                if (jsonObjectPayMethod.getInt("id") != 5) {
                    PaymentMethodModel paymentMethodModel = helperFunctionPayMethodModel.getPaymentMethodModel(jsonObjectPayMethod.toString());
                    listPayMethodModel.add(paymentMethodModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the method list but with no filtering: every entry becomes a
     * PayCardMobileModel appended to the list.
     */
    private void addDataForListPayCardMobile(String data) {
        try {
            JSONArray jsonArrayPayCardMobile = new JSONArray(data);
            for (int i = 0; i < jsonArrayPayCardMobile.length(); i++) {
                JSONObject jsonObjectPayCardMobile = jsonArrayPayCardMobile.getJSONObject(i);
                PayCardMobileModel payCardMobileModel = helperFunctionPayCardMobileModel.getPayCardMobileModel(jsonObjectPayCardMobile.toString());
                listPayCardMobileModel.add(payCardMobileModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateArrayListBankCodes(String data) {
        // Unlike the other two list builders, this one starts from a fresh list, so codes from an
        // earlier call are dropped.
        arrayListBankCodes = new ArrayList<>();

        // isJSONValid also accepts a JSON object; in that case the JSONArray constructor below
        // throws and the catch leaves the list empty.
        if(isJSONValid(data)) {
            try {
                JSONArray jsonArragBankCode = new JSONArray(data);
                if (jsonArragBankCode.length() > 0) {
                    for (int b = 0; b < jsonArragBankCode.length(); b++) {
                        JSONObject jsonObjectBankCode = jsonArragBankCode.getJSONObject(b);
                        // Entries without an id are skipped; each kept model gets only its id set.
                        if (jsonObjectBankCode.has("id")) {
                            BankCodeModel bankCodeModel = new BankCodeModel();
                            if (jsonObjectBankCode.has("id")) {
                                bankCodeModel.setId(jsonObjectBankCode.getString("id"));
                            }
                            arrayListBankCodes.add(bankCodeModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries an object parse first and an array parse only if that fails; "[1]" fails as an object
     * but passes as an array and returns true, while "abc" fails both and returns false.
     */
    protected boolean isJSONValid(String jsonString) {
        try {
            new JSONObject(jsonString);
        } catch (JSONException ex) {
            try {
                new JSONArray(jsonString);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reached from the back key; rebuilds the premium-type fragment from listCardType and plays
     * the reverse animation only when replacing another fragment.
     */
    private void addFragmentPaymentSelectTypePremium() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST_CARD_TYPE_MODEL", listCardType);

        paymentSelectTypePremiumFragment = new PaymentSelectTypePremiumFragment();
        paymentSelectTypePremiumFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (indexFragment != 0) {
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
        }
        fragmentTransaction.replace(R.id.rlContentFragment, paymentSelectTypePremiumFragment);
        fragmentTransaction.commit();
        indexFragment = 0;
    }

    /**
     * Public; packs every value gathered from the response into the arguments, always slides in
     * with enter/exit, and marks indexFragment as 1.
     */
    public void addFragmentPaymentSelectMethodPay() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST_PAY_METHOD_MODEL", listPayMethodModel);
        bundle.putSerializable("LIST_PAY_CARD_MOBILE", listPayCardMobileModel);
        bundle.putSerializable("LIST_BANK_CODE", arrayListBankCodes);
        bundle.putInt("card_type_id", cardTypeId);
        bundle.putInt("card_exchange", cardExchange);
        bundle.putInt("price", price);

        paymentSelectMethodPayFragment = new PaymentSelectMethodPayFragment();
        paymentSelectMethodPayFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Custom animations apply only to operations added after them, so this call must come
        // before replace.
        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
        fragmentTransaction.replace(R.id.rlContentFragment, paymentSelectMethodPayFragment);
        fragmentTransaction.commit();

        indexFragment = 1;
    }

    private void addControls() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    /**
     * On API 21 and above, the system-bar background flag is cleared only when both the payment
     * status colour and the navigation bar are black, and added otherwise; setStatusBarColor takes
     * effect only while that flag is set.
     */
    private void changeColorStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = getResources().getColor(R.color.colorStatusBarPayment);
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // From method selection the back key swaps in the premium-type fragment and returns
            // without calling super, so the default back action does not also run.
            if (indexFragment == 1) {
                addFragmentPaymentSelectTypePremium();
                return false;
            } else {
                // On any other fragment the activity finishes, and the event still falls through
                // to super.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (taskTogetherGetData != null) {
            // Asks the pending data request to stop once the activity is gone.
            taskTogetherGetData.cancel(true);
        }
    }
}
