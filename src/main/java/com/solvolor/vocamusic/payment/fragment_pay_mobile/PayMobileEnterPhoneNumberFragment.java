/*
 * Collects a phone number for mobile-card payment and recolours the next button as the text
 * changes. On the keyboard's done action or a touch on the button, a valid number goes to
 * PaymentMobileActivity.addFragmentEnterCodeCard. isValidMobile treats a number as valid when it
 * has ten or more characters, all digits; an invalid entry shows a toast and keeps the user on
 * this screen. helperFunction is created before addControls, which needs it for setupUI, and
 * mActivity from onAttach is the context for toasts and for hiding the keyboard.
 */
package com.solvolor.vocamusic.payment.fragment_pay_mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.payment.PaymentMobileActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayMobileEnterPhoneNumberFragment extends Fragment {

    Activity mActivity;
    EditText edtPhoneNumber;
    RelativeLayout mainLayout;
    Button btnNext;
    HelperFunction helperFunction;
    /**
     * Replaced in onCreateView by the argument value, which is 0 if the key is missing.
     */
    int cardTypeId = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pay_mobile_enter_phone_number_fragment, container, false);
        // Must exist before addControls, which calls setupUI on it.
        helperFunction = new HelperFunction();
        Bundle bundle = this.getArguments();
        cardTypeId = bundle.getInt("card_type_id");
        addControls(v);
        addEvents();
        return v;
    }

    private void addEvents() {
        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean validMobile = isValidMobile(edtPhoneNumber.getText().toString());
                // The button only looks active when the text is valid; it still accepts touches
                // either way, and the touch handler repeats the check.
                if(edtPhoneNumber.getText().toString().length() >= 10 && validMobile){
                    btnNext.setBackgroundResource(R.drawable.background_circle_prev_white_payment);
                }else
                    btnNext.setBackgroundResource(R.drawable.shape_background_blue_btn_not_active);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtPhoneNumber.setOnEditorActionListener(new  TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the button, this path shows the same not-valid message for an entry that
                // is too short and for one with non-digits.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(mActivity != null){
                        if(edtPhoneNumber.getText().toString().length() >= 10){
                            if(isValidMobile(edtPhoneNumber.getText().toString())){

                                if(mActivity instanceof PaymentMobileActivity){
                                    ((PaymentMobileActivity) mActivity).addFragmentEnterCodeCard(edtPhoneNumber.getText().toString());
                                }
                            }else{
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_enter_not_invalidate), Toast.LENGTH_LONG).show();
                            }
                        }else
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_enter_not_invalidate), Toast.LENGTH_LONG).show();
                    }
                }
                // Returning false lets the done action also go through the default IME handling.
                return false;
            }
        });

        btnNext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // Acting on ACTION_DOWN fires the step as soon as the finger lands; returning
                    // true consumes the press, so the later events of that gesture come back to
                    // this listener.
                    case MotionEvent.ACTION_DOWN:

                        if(edtPhoneNumber.getText().toString().length() >= 10){
                            if(isValidMobile(edtPhoneNumber.getText().toString())){

                                if(mActivity instanceof PaymentMobileActivity){
                                    ((PaymentMobileActivity) mActivity).addFragmentEnterCodeCard(edtPhoneNumber.getText().toString());
                                }
                            }else{
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_enter_not_invalidate), Toast.LENGTH_LONG).show();
                            }
                        }else
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_enter_not_enought), Toast.LENGTH_LONG).show();

                        // The keyboard is hidden after every press, whether or not the number was
                        // accepted.
                        helperFunction.hideSoftKeyboard(mActivity);
                        return true;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });


    }

    private boolean isValidMobile(String phone) {
        // Requires ten or more characters, all digits 0 to 9. For example, 0912345678 matches,
        // 091234567 has nine digits and fails, and 09123 45678 fails on the space.
        String expression = "[0-9]{10,}";
        CharSequence inputStr = phone;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        // Returns true when the whole string matches and is at least ten characters long; the
        // pattern alone already implies that length.
        return !(!matcher.matches() || phone.length() < 10);
    }

    private void addControls(View v) {
        edtPhoneNumber = v.findViewById(R.id.edtPhoneNumber);
        btnNext = v.findViewById(R.id.btnNext);
        mainLayout = v.findViewById(R.id.mainLayout);
        // setupUI receives mActivity, which onAttach has set before this runs.
        helperFunction.setupUI(mainLayout, mActivity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity =(Activity) context;
        }
    }
}
