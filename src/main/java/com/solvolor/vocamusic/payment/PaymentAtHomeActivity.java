/*
 * Runs the form for ordering a card by delivery, collecting full name, phone and address for the
 * card type given in the "card_type_id" extra. Three watchers recolor the send button whenever any
 * field changes. A touch-down checks the fields, then sends them with the stored user id, login
 * token and email through a PaymentTask. The reply's is_success value picks the title of a single
 * result dialog, and only a success clears the form.
 */
package com.solvolor.vocamusic.payment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.PaymentTask;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAtHomeActivity extends AppCompatActivity {
    RelativeLayout mainLayout;
    ImageView imgBack;
    Button btnSent;
    EditText edtFullName;
    EditText edtPhone;
    EditText edtAdress;
    HelperFunction helperFunction;
    /**
     * Stays 1 only when the intent has no extras bundle at all.
     */
    int cardTypeId = 1;

    Dialog dialogRegisterBuyCardSucess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_at_home_activity);

        helperFunction = new HelperFunction();

        Bundle bundel = getIntent().getExtras();
        if (bundel != null)
        {
            // getInt without a default gives 0 when the bundle exists but lacks this key, which
            // replaces the initial 1.
            cardTypeId = bundel.getInt("card_type_id");
        }
        changeColorStatusBar();
        addControls();
        addEvents();
    }
    private void addEvents() {
        // go back
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_in_left, R.anim.anim_out_right);
            }
        });
        // Reacts on ACTION_DOWN and consumes only that action. The checks run in the order name,
        // phone, address, then phone format, and each failure shows one toast and sends nothing.
        btnSent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (edtFullName.getText().toString().equalsIgnoreCase("")){
                            Toast.makeText(PaymentAtHomeActivity.this,getResources().getString(R.string.str_notification_enter_fullname),Toast.LENGTH_LONG).show();
                            break;
                        }
                        if (edtPhone.getText().toString().equalsIgnoreCase("")){
                            Toast.makeText(PaymentAtHomeActivity.this,getResources().getString(R.string.str_notification_enter_phone),Toast.LENGTH_LONG).show();
                            break;
                        }
                        if (edtAdress.getText().toString().equalsIgnoreCase("")){
                            Toast.makeText(PaymentAtHomeActivity.this,getResources().getString(R.string.str_notification_enter_adress),Toast.LENGTH_LONG).show();
                            break;
                        }
                        // Format is checked only after the phone field is known to be non-empty.
                        // For example, "091234567" (nine digits) reaches the error toast, and
                        // "0912345678" goes on to the request.
                        if(isValidMobile(edtPhone.getText().toString())){
                            // hide keyboard
                            helperFunction.hideSoftKeyboard(PaymentAtHomeActivity.this);
                            paymentAsysnTask(edtFullName.getText().toString(),edtPhone.getText().toString(),edtAdress.getText().toString());
                        }else{
                            Toast.makeText(PaymentAtHomeActivity.this,getResources().getString(R.string.str_notification_enter_phone_error),Toast.LENGTH_LONG).show();
                        }
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
        // All three watchers share one rule. The button looks active only when the name and
        // address are non-empty and isValidMobile accepts the phone, which matches what the touch
        // handler requires before sending.
        edtFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(edtFullName.getText().toString().equalsIgnoreCase("") || !isValidMobile(edtPhone.getText().toString()) || edtAdress.getText().toString().equalsIgnoreCase("")){
                    btnSent.setBackgroundResource(R.drawable.shape_background_blue_btn_not_active);
                }else{
                    btnSent.setBackgroundResource(R.drawable.background_circle_prev_white_payment);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(edtFullName.getText().toString().equalsIgnoreCase("") || !isValidMobile(edtPhone.getText().toString()) || edtAdress.getText().toString().equalsIgnoreCase("")){
                    btnSent.setBackgroundResource(R.drawable.shape_background_blue_btn_not_active);
                }else{
                    btnSent.setBackgroundResource(R.drawable.background_circle_prev_white_payment);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtAdress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(edtFullName.getText().toString().equalsIgnoreCase("") || !isValidMobile(edtPhone.getText().toString()) || edtAdress.getText().toString().equalsIgnoreCase("")){
                    btnSent.setBackgroundResource(R.drawable.shape_background_blue_btn_not_active);
                }else{
                    btnSent.setBackgroundResource(R.drawable.background_circle_prev_white_payment);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void addControls() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        btnSent = (Button) findViewById(R.id.btnSent);
        edtFullName = (EditText) findViewById(R.id.edtFullName);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtAdress = (EditText) findViewById(R.id.edtAdress);

        // Setup everybody has touch hide keyboard
        helperFunction.setupUI(mainLayout,PaymentAtHomeActivity.this);
    }

    private void changeColorStatusBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color =  getResources().getColor(R.color.colorStatusBarPayment);
            if (color == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(color);
        }
    }
    /**
     * The dialog is shown before its views are looked up, and findViewById works once
     * setContentView has run. The content is always sContent. For nonzero isSucces the title keeps
     * the layout's own text, and 0 replaces it with the not-success string in red.
     */
    public void showDialogRegisterBuyCardSucess(int isSucces,String sContent)
    {
        dialogRegisterBuyCardSucess = new Dialog(this);
        dialogRegisterBuyCardSucess.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogRegisterBuyCardSucess.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogRegisterBuyCardSucess.setContentView(R.layout.dialog_register_at_home_success);
        dialogRegisterBuyCardSucess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogRegisterBuyCardSucess.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogRegisterBuyCardSucess.show();

        TextView txtTitle = (TextView)dialogRegisterBuyCardSucess.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView)dialogRegisterBuyCardSucess.findViewById(R.id.txtContent);

        txtContent.setText(sContent);
        if(isSucces == 0){
            txtTitle.setText(getResources().getString(R.string.str_text_register_not_success));
            txtTitle.setTextColor(getResources().getColor(R.color.colorBtnSongRed));
        }

        // Close only dismisses the dialog; it does not finish the activity.
        Button btnClose = (Button) dialogRegisterBuyCardSucess.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRegisterBuyCardSucess.dismiss();
            }
        });
    }
    /**
     * Pattern.matches must match the whole string, so only inputs made entirely of ASCII digits,
     * ten or more of them, pass. "0912345678" gives true, while "" or "091 234 5678" give false.
     */
    private boolean isValidMobile(String phone) {
        if (!Pattern.matches("[0-9]{10,}", phone)){
            return false;
        }

        if(phone.length() >= 10){
            return true;
        }else{
            return false;
        }
    }

    /**
     *  get data from sever by asysntask
     */
    private void paymentAsysnTask(String sFullName,String sPhone,String sAdress)
    {
        // The message only informs the user; the request below is still built after it.
        ConnectionDetector connectionDetector = new ConnectionDetector(PaymentAtHomeActivity.this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        if (!isInternetPresent) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(PaymentAtHomeActivity.this);
        }

        Config config = new Config();
        HashMap<String, String> infoIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(this);
        // AsysnTask data from sever

        HashMap<String, String> params = new HashMap<>();
        // The endpoint travels inside the params map under urlCallService, beside the form fields
        // and the user's stored id, token and email.
        params.put("urlCallService", "https://api.example/buy-card-offline");
        params.put("user_id", infoIntoSharepreference.get("user_id"));
        params.put("login_token", infoIntoSharepreference.get("login_token"));
        params.put("email",infoIntoSharepreference.get("email"));
        params.put("full_name",sFullName);
        params.put("phone",sPhone);
        params.put("address",sAdress);
        // Concatenation sends the id as decimal text, for example "1".
        params.put("card_type_id",""+ cardTypeId);

        PaymentTask onlineLearningModuleTask = new PaymentTask(PaymentAtHomeActivity.this, true);

        onlineLearningModuleTask.setDataDownloadListener(new PaymentTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Parsing json
                try {

                    JSONObject jsonObj = new JSONObject(data);
                    // Nothing is shown when is_success is missing. A failed registration shows the
                    // not-success dialog, and the fields keep their values.
                    if (jsonObj.has("is_success")) {
                        int iIsSuccess = jsonObj.getInt("is_success");
                        String sPaymentMsg = jsonObj.getString("payment_msg");

                        if (iIsSuccess == 1) {
                            // The dialog is shown before the fields are cleared. Clearing them
                            // fires the watchers, which switch the send button back to its
                            // inactive look.
                            showDialogRegisterBuyCardSucess(iIsSuccess,sPaymentMsg);
                            edtAdress.setText("");
                            edtFullName.setText("");
                            edtPhone.setText("");
                        } else {
                            // Every value other than 1 is passed as 0, so for example is_success 2
                            // also gets the red not-success title.
                            showDialogRegisterBuyCardSucess(0,sPaymentMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        onlineLearningModuleTask.execute(params);
    }
}
