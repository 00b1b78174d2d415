/*
 * Runs the payment steps for one chosen method. A phone-number fragment comes first; then,
 * depending on methodId, the screen shows a bank-code fragment, a card-serial fragment, or sends a
 * direct purchase request. That request's returned payment URL opens in
 * PaymentOnlineBankingFragment. Card type, method id, price, exchange value and bank codes arrive
 * as intent extras and are forwarded into each fragment's arguments. addFragmentEnterCodeCard
 * stores the phone number that onlineBankingPayment later sends with user data from shared
 * preferences. indexFragment is 0 on the phone step and 1 after it, and both the back icon and the
 * back key use it to return to the phone step before finishing.
 */
package com.solvolor.vocamusic.payment;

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
import com.solvolor.vocamusic.library_together.model.BankCodeModel;
import com.solvolor.vocamusic.library_together.task.PaymentTask;
import com.solvolor.vocamusic.payment.fragment_pay_mobile.BankCodeFragment;
import com.solvolor.vocamusic.payment.fragment_pay_mobile.PayMobileEnterPhoneNumberFragment;
import com.solvolor.vocamusic.payment.fragment_pay_mobile.PayMobileEnterSerialCardMobileFragment;
import com.solvolor.vocamusic.payment.fragment_pay_mobile.PaymentOnlineBankingFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMobileActivity extends AppCompatActivity {
    ImageView imgBack;

    HelperFunction helperFunction;

    PayMobileEnterPhoneNumberFragment payMobileEnterPhoneNumberFragment;
    PayMobileEnterSerialCardMobileFragment payMobileEnterSerialCardMobileFragment;

    /**
     * Null when the activity starts without extras; forwarded only to BankCodeFragment.
     */
    ArrayList<BankCodeModel> listBankCodeModel;

    int indexFragment = 0;

    int cardTypeId = 1;
    /**
     * Defaults hold only without extras; with extras a missing key gives 0 for ints and null for
     * strings.
     */
    String methodId = "01";
    /**
     * Empty until addFragmentEnterCodeCard stores the number that onlineBankingPayment sends as
     * pay_card_phone.
     */
    String phone = "";
    int price = 0;
    int cardExchange = 95;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_mobile_activity);

        helperFunction = new HelperFunction();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cardTypeId = bundle.getInt("card_type_id");
            methodId = bundle.getString("method_id");
            price = bundle.getInt("price");
            cardExchange = bundle.getInt("card_exchange");
            // Unchecked cast of the serialized list passed in by the caller.
            listBankCodeModel = (ArrayList<BankCodeModel>) bundle.getSerializable("LIST_BANK_CODE");
        }

        changeColorStatusBar();

        addControls();
        addFragmentEnterPhone();
        addEvents();
    }

    private void addControls() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    private void addEvents() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back icon on the introduce screen, this one steps back to the phone
                // fragment before leaving.
                if (indexFragment == 1) {
                    addFragmentEnterPhone();
                } else {
                    PaymentMobileActivity.this.finish();
                    // Called right after finish so the closing uses the left-slide animation
                    // instead of the default one.
                    PaymentMobileActivity.this.overridePendingTransition(R.anim.anim_in_left, R.anim.anim_out_right);
                }
            }
        });
    }

    /**
     * The phone step receives only card type and method id; the reverse animation plays only when
     * returning from a later step.
     */
    private void addFragmentEnterPhone() {
        Bundle bundle = new Bundle();
        bundle.putInt("card_type_id", cardTypeId);
        bundle.putString("method_id", methodId);

        payMobileEnterPhoneNumberFragment = new PayMobileEnterPhoneNumberFragment();
        payMobileEnterPhoneNumberFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (indexFragment != 0) {
            fragmentTransaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
        }
        fragmentTransaction.replace(R.id.rlContentFragment, payMobileEnterPhoneNumberFragment);
        fragmentTransaction.commit();

        indexFragment = 0;
    }

    /**
     * Public entry taking the entered phone number; it is stored in the field because
     * onlineBankingPayment reads this.phone rather than a parameter.
     */
    public void addFragmentEnterCodeCard(String phone) {
        Bundle bundle = new Bundle();
        bundle.putInt("card_type_id", cardTypeId);
        bundle.putInt("price", price);
        bundle.putInt("card_exchange", cardExchange);
        bundle.putString("method_id", methodId);
        bundle.putString("phone_number", phone);
        this.phone = phone;

        // Methods "05" and "08" skip any further fragment and pay at once; "07" shows
        // BankCodeFragment with the bank list; any other id, such as "03", shows the card-serial
        // fragment.
        if (!methodId.equalsIgnoreCase("05") && !methodId.equalsIgnoreCase("08")) {
            if(methodId.equalsIgnoreCase("07")) {
                bundle.putSerializable("LIST_BANK_CODE", listBankCodeModel);
                BankCodeFragment bankCodeFragment = new BankCodeFragment();
                bankCodeFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
                fragmentTransaction.replace(R.id.rlContentFragment, bankCodeFragment);
                fragmentTransaction.commit();
            } else {
                payMobileEnterSerialCardMobileFragment = new PayMobileEnterSerialCardMobileFragment();
                payMobileEnterSerialCardMobileFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit);
                fragmentTransaction.replace(R.id.rlContentFragment, payMobileEnterSerialCardMobileFragment);
                fragmentTransaction.commit();
            }
        } else {
            // The direct path sends the fixed code "01" as bank_code.
            String bankCode = "01";
            onlineBankingPayment(bankCode);
        }

        // Set to 1 on every branch, including the direct payment, so back returns to the phone
        // step.
        indexFragment = 1;
    }

    public void onlineBankingPayment(String bankCode) {
        // A missing connection only shows a message; the request is still sent.
        ConnectionDetector connectionDetector = new ConnectionDetector(PaymentMobileActivity.this);
        Boolean android_check = connectionDetector.isConnectingToInternet();
        if (!android_check) {
            HelperFunction.connectionMessage(PaymentMobileActivity.this);
        }
        Config config = new Config();
        HashMap<String, String> map = new HashMap<>();
        HashMap<String, String> user = helperFunction.getInfoUserIntoSharepreference(PaymentMobileActivity.this);
        map.put("urlCallService", "https://api.example/buy-card-online");
        map.put("user_id", user.get("user_id"));
        map.put("login_token", user.get("login_token"));
        map.put("pay_card_email", user.get("email"));
        // Name is first and last name joined by a space; Java string concatenation writes "null"
        // for a missing part.
        map.put("pay_card_name", user.get("first_name") + " " + user.get("last_name"));
        // The map holds only strings, so the card type id is turned into text.
        map.put("card_type_id", cardTypeId + "");
        map.put("payment_method", methodId);
        map.put("pay_card_phone", phone);
        map.put("bank_code", bankCode);
        PaymentTask paymentTask = new PaymentTask(PaymentMobileActivity.this, true);
        paymentTask.setDataDownloadListener(new PaymentTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The banking fragment appears only when the response has both is_success and
                    // payment_url; otherwise the screen stays unchanged.
                    if (jsonObject.has("is_success") && jsonObject.has("payment_url")) {
                        String url = jsonObject.getString("payment_url");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);

                        PaymentOnlineBankingFragment paymentOnlineBankingFragment = new PaymentOnlineBankingFragment();
                        paymentOnlineBankingFragment.setArguments(bundle);

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
                        fragmentTransaction.replace(R.id.rlContentFragment, paymentOnlineBankingFragment);
                        // The response can arrive after the activity saved its state, where
                        // commit() would throw; commitAllowingStateLoss lets the swap go ahead.
                        fragmentTransaction.commitAllowingStateLoss();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        paymentTask.execute(map);
    }

    private void changeColorStatusBar(){
        // Same status bar handling as the introduce screen: on API 21 and above the flag is
        // cleared only when status and navigation colours are both black.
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
            // Returning from a later step rebuilds the phone fragment and skips super, so the
            // default back action does not also finish the activity.
            if (indexFragment == 1) {
                addFragmentEnterPhone();
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
