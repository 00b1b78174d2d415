/*
 * Collects the buyer's full name and phone number for one product, passed in by intent extras, and
 * submits a payment request for it. onCreate reads the product extras and the stored hotline.
 * addControls then prefills name and phone from the stored user info, and addEvents wires the
 * close, pay and dial actions. Pressing pay checks the phone with isPhoneValid, then payment()
 * checks the name and sends the request in the background. On a success flag of 1 it forwards
 * product, name and phone to PaymentProductActivity and finishes.
 */
package com.solvolor.vocamusic.payment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInfoActivity extends BaseActivity {

    RelativeLayout rlClose;
    TextView tvName;
    TextView tvPhone;
    EditText edtFullName;
    EditText edtPhone;
    Button btnPayment;
    RelativeLayout rlPhone;

    String hotline = "";

    int productId = 0;
    String productName = "";
    String productLink = "";
    String sPhoneNumber = "";
    String sFullName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_info_activity);
        // Assumes the starting intent carries an extras bundle. Missing keys fall back to product
        // id 0 and an empty link and name, and these values are later sent unchanged in the
        // payment request.
        productId = getIntent().getExtras().getInt("product_id", 0);
        productLink = getIntent().getExtras().getString("product_link", "");
        productName = getIntent().getExtras().getString("product_name", "");
        // The hotline number is shown in tvPhone and used by the dial action, so it must be read
        // before addControls and addEvents run.
        hotline = helperFunction.getDataString(PaymentInfoActivity.this, "hotline");
        addControls();
        addEvents();
        helperFunction.setupUI(findViewById(R.id.payment_info_activity), PaymentInfoActivity.this);
    }


    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tvName = findViewById(R.id.tvName);
        edtFullName = findViewById(R.id.edtFullName);
        edtPhone = findViewById(R.id.edtPhone);
        tvPhone = findViewById(R.id.tvPhone);
        tvPhone.setText(hotline);
        btnPayment = findViewById(R.id.btnPayment);
        rlPhone = findViewById(R.id.rlPhone);

        // Prefill from stored user info: the full name is first and last name joined by one space,
        // and the phone is the stored phone.
        HashMap<String,String> dataModel = helperFunction.getInfoUserIntoSharepreference(PaymentInfoActivity.this);
        edtFullName.setText(dataModel.get("first_name") + " " + dataModel.get("last_name"));
        edtPhone.setText(dataModel.get("phone")+"");

        tvName.setText(productName);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentInfoActivity.this, PremiumIntroActivity.class);
                ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                Bundle bundle = activityOptions.toBundle();
                startActivity(intent, bundle);
                // Finishing removes this screen from the back stack, so Back from the premium
                // screen does not return here.
                finish();
            }
        });

        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled only while the phone check runs and the request starts.
                // It is enabled again right after, before any server reply arrives.
                btnPayment.setEnabled(false);
                if (isPhoneValid(edtPhone.getText().toString())){
                    // Only a number that passes isPhoneValid is kept in sPhoneNumber; the request
                    // map reads the field text again.
                    sPhoneNumber = edtPhone.getText().toString();
                    payment();
                }else{
                    Toast.makeText(PaymentInfoActivity.this, PaymentInfoActivity.this.getResources().getString(R.string.valid_phone), Toast.LENGTH_SHORT).show();
                }
                btnPayment.setEnabled(true);
            }
        });

        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the hotline filled in, so it places no
                // call by itself.
                Uri phone = Uri.parse("tel:" +hotline);
                Intent intent = new Intent(Intent.ACTION_DIAL, phone);
                startActivity(intent);
            }
        });
    }
    private void payment() {

        // The name is checked here, after the phone check in the click handler. An empty name
        // stops the request before anything is sent.
        if (edtFullName.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.valid_full_name), Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> parameters = new HashMap<>();

        // user_id and login_token must be present in the stored user info, since toString() is
        // called on each.
        HashMap<String, String> dataModel = helperFunction.getInfoUserIntoSharepreference(PaymentInfoActivity.this);
        String url_payment = "https://musicapp.example/payment-vip";
        // urlCallService carries the endpoint inside the same map as the form fields handed to
        // TaskTogether.
        parameters.put("urlCallService", url_payment );
        parameters.put("user_id", dataModel.get("user_id").toString());
        parameters.put("login_token", dataModel.get("login_token").toString());
        parameters.put("phone_number", edtPhone.getText().toString());
        parameters.put("full_name",edtFullName.getText().toString());
        // Fixed values: an empty address and promotion code, payment method and bank code "0", and
        // product type 1.
        parameters.put("address", "");
        parameters.put("payment_method", "0");
        parameters.put("bank_code", "0");
        parameters.put("product_name", productName);
        parameters.put("product_link", productLink);
        parameters.put("product_id", String.valueOf(productId));
        parameters.put("product_type", String.valueOf(1));
        parameters.put("promotion_code", "");
        TaskTogether aSyncTask = new TaskTogether(PaymentInfoActivity.this,true);
        aSyncTask.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only is_success equal to 1 moves on. Any other value or a missing key leaves
                    // this screen unchanged, and a JSON parse error is only logged.
                    if (jsonObject.has("is_success")) {
                        int check = jsonObject.getInt("is_success");
                        if (check == 1) {
                            // Passes the product along with is_vip 1, plus the name and phone as
                            // they read when the reply arrives.
                            Intent intent = new Intent(PaymentInfoActivity.this, PaymentProductActivity.class);
                            intent.putExtra("product_id", productId);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", productName);
                            intent.putExtra("product_type", 1);
                            intent.putExtra("is_vip", 1);
                            intent.putExtra("full_name", edtFullName.getText().toString());
                            intent.putExtra("phone_number", edtPhone.getText().toString());
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                            Bundle bundle = activityOptions.toBundle();
                            startActivity(intent, bundle);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        aSyncTask.execute(parameters);
    }

    private boolean isPhoneValid(String phone) {
        // matches() needs the whole string to be digits, at least 10 of them. For example,
        // "0912345678" passes, while the 9-digit "091234567" fails, and so do "+84912345678" and
        // any number with spaces or dashes.
        Pattern p = Pattern.compile("[0-9]{10,}");
        Matcher m = p.matcher(phone);
        return m.matches() && phone.length()>=10;
    }

}
