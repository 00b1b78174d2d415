/*
 * Runs the screen where a user activates a premium card by entering its card code and serial,
 * either of which can arrive prefilled from the "card_code" and "seri_code" intent extras. A
 * touch-down on the activate button checks both fields, then sends them with the stored user id
 * and login token through a PaymentTask and parses the JSON reply in its listener. On success the
 * card_code_user array is parsed into listCardCodeUser, written to the "card_code_pref"
 * preferences and pushed to the static observer, and a success dialog then opens
 * InfoAccountPremiumActivity with that list. Any other is_success value shows the not-success
 * dialog instead.
 */
package com.solvolor.vocamusic.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.solvolor.vocamusic.info_account_premium.InfoAccountPremiumActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardCodeUserModel;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;
import com.solvolor.vocamusic.library_together.observer_class.CardCodeObserver;
import com.solvolor.vocamusic.library_together.task.PaymentTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActiveCardActivity extends AppCompatActivity implements Observer {
    RelativeLayout mainLayout;
    EditText edtCardCode;
    EditText edtSeriCard;
    Button btnActive;
    ImageView imgBack;
    HelperFunction helperFunction;
    boolean isOpened = false;
    CountDownTimer countDownTimer;
    Dialog dialogWait;
    Dialog dialogSuccess;
    /**
     * Starts as "" rather than null, so the equals("") checks in addControls work when the intent
     * carries no extras.
     */
    String sCard = "";
    String sSeri = "";
    /**
     * Static, so other classes can reach it through getObserver without a reference to this
     * activity; the response handler sets it to the raw card_code_user JSON text.
     */
    public static CardCodeObserver cardCodeObserver = new CardCodeObserver();
    public static CardCodeObserver getObserver()
    {
        return cardCodeObserver;
    }
    /**
     * Filled by insertDataCardCodeUser and handed to InfoAccountPremiumActivity as an extra;
     * ArrayList binds to the Serializable overload of putExtra, so its elements must be
     * Serializable to cross the intent.
     */
    ArrayList<CardCodeUserModel> listCardCodeUser;
    HelperFunctionCardCodeUserModel helperFunctionCardCodeUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_active_card_activity);

        helperFunction = new HelperFunction();

        // init helper function model card_code_user
        helperFunctionCardCodeUserModel = new HelperFunctionCardCodeUserModel();

        listCardCodeUser = new ArrayList<>();

        Bundle bundel = getIntent().getExtras();
        if (bundel != null)
        {
            // getString with a default returns "" when the key is missing, so an extras bundle
            // holding only one of the two codes still leaves the other field empty.
            sCard = bundel.getString("card_code","");
            sSeri = bundel.getString("seri_code","");
        }

        // Order matters: the extras are read before addControls uses them to prefill, and
        // addControls must find the views before addEvents attaches listeners to them.
        changeColorStatusBar();
        addControls();
        addEvents();
    }
    private void addControls()
    {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        edtCardCode = (EditText) findViewById(R.id.edtCardCode);
        edtSeriCard = (EditText) findViewById(R.id.edtSeriCard);

        btnActive = (Button) findViewById(R.id.btnActive);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        // Setup everybody has touch hide keyboard
        helperFunction.setupUI(mainLayout,PaymentActiveCardActivity.this);

        if(!sSeri.equals("")) {
            edtSeriCard.setText(sSeri);
        }

        // The active look is chosen from the card code alone here. The watchers are attached
        // later, in addEvents, so these setText calls do not trigger them; the look is recomputed
        // from both fields on the next edit.
        if(!sCard.equals("")) {
            edtCardCode.setText(sCard);
            btnActive.setBackgroundResource (R.drawable.background_circle_prev_white_payment);
        }

    }
    private void addEvents()
    {
        // Both watchers apply the same rule. The button looks active only when neither field is
        // empty, for example card "123" with serial "" keeps the inactive shape. This is only
        // visual, because the touch handler checks both fields again.
        edtCardCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!edtCardCode.getText().toString().equalsIgnoreCase("") && !edtSeriCard.getText().toString().equalsIgnoreCase("")){
                    btnActive.setBackgroundResource (R.drawable.background_circle_prev_white_payment);
                }else{
                    btnActive.setBackgroundResource (R.drawable.shape_background_blue_btn_not_active);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtSeriCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!edtCardCode.getText().toString().equalsIgnoreCase("") && !edtSeriCard.getText().toString().equalsIgnoreCase("")){
                    btnActive.setBackgroundResource (R.drawable.background_circle_prev_white_payment);
                }else{
                    btnActive.setBackgroundResource (R.drawable.shape_background_blue_btn_not_active);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Acts on ACTION_DOWN rather than on a click. Returning true for the down event consumes
        // it, and every other action returns false. A failed check only breaks out of the switch,
        // so the down event is still consumed.
        btnActive.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getActionMasked();
                switch (action){
                    case MotionEvent.ACTION_DOWN:{
                        // The card code is checked before the serial, so with both empty only the
                        // card-code toast appears.
                        if(edtCardCode.getText().toString().equalsIgnoreCase("")){
                            Toast.makeText(PaymentActiveCardActivity.this,getResources().getString(R.string.str_you_not_enter_code_card),Toast.LENGTH_LONG).show();
                            break;
                        }
                        if(edtSeriCard.getText().toString().equalsIgnoreCase("")){
                            Toast.makeText(PaymentActiveCardActivity.this,getResources().getString(R.string.str_you_not_enter_serial_card),Toast.LENGTH_LONG).show();
                            break;
                        }
                        // hide keyboard
                        helperFunction.hideSoftKeyboard(PaymentActiveCardActivity.this);

                        getDataAsysnTask();

                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });

        // go back
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the icon stops a second tap from calling finish and starting the exit
                // animation again while the activity closes.
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }
    //Show Dialog when active card is success
    public void showDialogSuccess(String sTitle,String sContent)
    {
        dialogSuccess = new Dialog(this);
        // requestFeature must come before setContentView, or the framework throws. With no title,
        // fullscreen flags and a transparent window background, only the layout's own drawing
        // shows.
        dialogSuccess.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogSuccess.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogSuccess.setContentView(R.layout.dialog_active_card_success);
        dialogSuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = (TextView) dialogSuccess.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) dialogSuccess.findViewById(R.id.txtContent);

        txtTitle.setText(sTitle);
        txtContent.setText(sContent);

        final Button btnWatchDetail = (Button) dialogSuccess.findViewById(R.id.btnWatchDetail);

        btnWatchDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity finishes. finish removes this screen
                // so that back from the account screen does not return to the activation form.
                dialogSuccess.dismiss();
                Intent intent = new Intent(PaymentActiveCardActivity.this, InfoAccountPremiumActivity.class);
                intent.putExtra("ARRAY_LIST_CARD_CODE_USER",listCardCodeUser);
                startActivity(intent);
                finish();
            }
        });

        dialogSuccess.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        //now that the dialog is set up, it's time to show it
        dialogSuccess.show();
    }

    public void showDialogNotSuccess(String sTitle,String sContent)
    {
        // Reuses the dialogSuccess field for the failure dialog; each reply shows only one of the
        // two dialogs.
        dialogSuccess = new Dialog(this);
        dialogSuccess.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogSuccess.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogSuccess.setContentView(R.layout.dialog_active_card_not_success);
        dialogSuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = (TextView) dialogSuccess.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) dialogSuccess.findViewById(R.id.txtContent);

        txtTitle.setText(sTitle);
        txtContent.setText(sContent);

        final TextView btnReEnter = (TextView) dialogSuccess.findViewById(R.id.btnReEnter);

        btnReEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only dismisses, so both fields keep their text for the user to correct and
                // resend.
                dialogSuccess.dismiss();
            }
        });

        dialogSuccess.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        //now that the dialog is set up, it's time to show it
        dialogSuccess.show();
    }
    public void showDialogWait()
    {
        dialogWait = new Dialog(PaymentActiveCardActivity.this);
        dialogWait.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogWait.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogWait.setContentView(R.layout.dialog_active_card_wait_success);
        dialogWait.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWait.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;

        //now that the dialog is set up, it's time to show it
        dialogWait.show();

        final Button btnWatchDetail = (Button) dialogWait.findViewById(R.id.btnWatchDetail);

        btnWatchDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     *  get data from sever by asysntask
     */
    private void getDataAsysnTask()
    {
        // The connectivity check only triggers the helper's message; the request below is still
        // built after it.
        ConnectionDetector connectionDetector = new ConnectionDetector(PaymentActiveCardActivity.this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        if (!isInternetPresent) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(PaymentActiveCardActivity.this);
        }
        Config config = new Config();
        // Values come from the helper's stored user info, and a key missing from that map puts
        // null into params.
        HashMap<String, String> infoIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(this);
        // AsysnTask data from sever

        HashMap<String, String> params = new HashMap<>();
        // The endpoint travels in the same map as the form fields, under the urlCallService key.
        params.put("urlCallService", "https://api.example/active-card");
        params.put("user_id", infoIntoSharepreference.get("user_id"));
        params.put("login_token", infoIntoSharepreference.get("login_token"));
        // Sends what the fields hold now, not the sCard and sSeri extras, so any edits after
        // prefilling are used.
        params.put("card_code", edtCardCode.getText().toString());
        params.put("seri_code", edtSeriCard.getText().toString());

        PaymentTask onlineLearningModuleTask = new PaymentTask(PaymentActiveCardActivity.this, true);

        // Runs once the task delivers the raw reply. getString and getInt throw JSONException when
        // active_msg, active_msg_title or is_success is missing or of the wrong type, and the
        // catch below then shows no dialog. Example:
        // {"is_success":1,"active_msg_title":"T","active_msg":"M","card_code_user":[...]} fills
        // the list and shows the success dialog with title T and text M.
        onlineLearningModuleTask.setDataDownloadListener(new PaymentTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Parsing json
                try {

                    JSONObject jsonObj = new JSONObject(data);
                    if (jsonObj.has("is_success")) {
                        String activeMsg = jsonObj.getString("active_msg");
                        String activeMsgTitle = jsonObj.getString("active_msg_title");
                        int isSuccess = jsonObj.getInt("is_success");
                        if(isSuccess == 1)
                        {
                            // card_code_user is optional. Without it the success dialog still
                            // opens, and listCardCodeUser keeps whatever it already held, which is
                            // empty on the first request.
                            if (jsonObj.has("card_code_user")) {
                                // On a JSON array value, getString returns the array's JSON text,
                                // which insertDataCardCodeUser then parses again.
                                String sCardCodeUser = jsonObj.getString("card_code_user");
                                insertDataCardCodeUser(sCardCodeUser);

                                // delete and save shared preferences for notify
                                SharedPreferences prefs = getSharedPreferences("card_code_pref", Context.MODE_PRIVATE);
                                // xóa giá trị cũ
                                prefs.edit().clear().commit();

                                // The clear above wipes every key in "card_code_pref", so after
                                // this commit card_code_user is its only entry. commit writes
                                // synchronously, before the observer is notified.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("card_code_user", jsonObj.getString("card_code_user"));
                                editor.commit(); // ghi đè lại giá trị

                                // notify observers
                                cardCodeObserver.setValue(jsonObj.getString("card_code_user"));
                            }
                            showDialogSuccess(activeMsgTitle,activeMsg);
                        }else{
                            showDialogNotSuccess(activeMsgTitle,activeMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        onlineLearningModuleTask.execute(params);
    }
    /**
     * Clears the list first, so a new reply replaces the old entries instead of appending to them.
     * Each element is turned back into text for the helper model. If element i is not an object,
     * getJSONObject throws and the list keeps only elements 0 to i-1; for example, a bad second
     * element leaves one entry.
     */
    private void insertDataCardCodeUser(String sJsonCardCodeUser){
        try {
            listCardCodeUser.clear();
            JSONArray jsonArr = new JSONArray(sJsonCardCodeUser);
            for (int i = 0 ; i < jsonArr.length() ; i++){
                JSONObject object = jsonArr.getJSONObject(i);
                CardCodeUserModel cardCodeUser = helperFunctionCardCodeUserModel.getCardCodeUserModel(object.toString());
                listCardCodeUser.add(cardCodeUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * From Lollipop on, setStatusBarColor takes effect only while
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. The flag is cleared only when both the payment
     * color and the navigation bar color are black, and the color is applied in either case.
     */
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

    @Override
    public void update(Observable observable, Object o) {

    }
}
