/*
 * Reads payment data from the fragment arguments and defines click handlers that send the user to
 * a payment screen. The mobile-card handler opens PaymentMobileActivity with the card type, price,
 * exchange value, the clicked view's tag as method id, and the bank-code list. The at-home handler
 * opens PaymentAtHomeActivity with only the card type, and the banking-wallet handler shows a
 * full-screen dialog. onCreateView stores the argument values in fields that those handlers read
 * later. mActivity, set in onAttach, is the context for the intents, the animations and the
 * dialog.
 */
package com.solvolor.vocamusic.payment.fragment_introduce_and_select_pay;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.model.BankCodeModel;
import com.solvolor.vocamusic.library_together.model.PayCardMobileModel;
import com.solvolor.vocamusic.library_together.model.PaymentMethodModel;
import com.solvolor.vocamusic.payment.PaymentAtHomeActivity;
import com.solvolor.vocamusic.payment.PaymentMobileActivity;

import java.util.ArrayList;

public class PaymentSelectMethodPayFragment extends Fragment {
    Activity mActivity;
    LinearLayout lnListMethodPay;
    ArrayList<PaymentMethodModel> listPayMethodModel;
    ArrayList<PayCardMobileModel> listPayCardMobileModel;
    ArrayList<BankCodeModel> listBankCodeModel;
    /**
     * These starting values are replaced in onCreateView by Bundle.getInt, which returns 0 rather
     * than these defaults when a key is absent.
     */
    int cardTypeId = 1;
    int cardExchange = 95;
    int price = 0;
    HelperFunction helperFunction;
    /**
     * Holds the dialog shown most recently; the close button dismisses whatever this field points
     * to at the moment it is tapped.
     */
    Dialog dialogBankingWallet;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_select_method_pay_fragment, container, false);

        helperFunction = new HelperFunction();
        Bundle bundle = this.getArguments();
        // getArguments must be non-null here; each list is cast unchecked from Serializable and is
        // null if its key is missing.
        listPayMethodModel = (ArrayList<PaymentMethodModel>) bundle.getSerializable("LIST_PAY_METHOD_MODEL");
        listPayCardMobileModel = (ArrayList<PayCardMobileModel>) bundle.getSerializable("LIST_PAY_CARD_MOBILE");
        listBankCodeModel = (ArrayList<BankCodeModel>) bundle.getSerializable("LIST_BANK_CODE");
        cardTypeId = bundle.getInt("card_type_id");
        cardExchange = bundle.getInt("card_exchange");
        price = bundle.getInt("price");
        // addControls runs after the arguments are read and before the method list is filled, so
        // lnListMethodPay is bound before anything is added to it.
        addControls(v);

        addMethodCardFromLayoutFileXml();



        return v;
    }

    private void addMethodCardFromLayoutFileXml() {
    }

    private void addEventCardBankingWallet(View viewCardItemBankingWallet) {
        viewCardItemBankingWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogBankingWallet();
            }
        });
    }

    private void addEventCardItemMobile(View viewCardItemMobile) {
        viewCardItemMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(mActivity, PaymentMobileActivity.class);

                Bundle b = new Bundle();
                b.putInt("card_type_id", cardTypeId);
                b.putInt("price", price);
                b.putInt("card_exchange", cardExchange);
                // The clicked view's tag carries the method id and must be set, because calling
                // toString on a null tag throws.
                b.putString("method_id", v.getTag().toString());
                b.putSerializable("LIST_BANK_CODE", listBankCodeModel);
                intent.putExtras(b);
                // The new screen slides in from the right while this one slides out to the left.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }

    private void addEventMethodMobile(final View viewMethodPay) {
        // Toggle the card list of this payment method
        viewMethodPay.findViewById(R.id.rlBoxItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE and VISIBLE are swapped; a list that is INVISIBLE stays as it is when
                // tapped.
                if(viewMethodPay.findViewById(R.id.lnBoxListSelectCard).getVisibility() == View.GONE)
                    viewMethodPay.findViewById(R.id.lnBoxListSelectCard).setVisibility(View.VISIBLE);
                else if(viewMethodPay.findViewById(R.id.lnBoxListSelectCard).getVisibility() == View.VISIBLE)
                    viewMethodPay.findViewById(R.id.lnBoxListSelectCard).setVisibility(View.GONE);
            }
        });
    }

    private void addEventCardItemAtHome(final View viewCardItemAtHome) {
        viewCardItemAtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(mActivity, PaymentAtHomeActivity.class);

                // Only the card type is passed to the at-home screen; price, exchange value and
                // bank codes are not.
                Bundle b = new Bundle();
                b.putInt("card_type_id", cardTypeId);
                intent.putExtras(b);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }

    private void addControls(View v) {
        lnListMethodPay = (LinearLayout)v.findViewById(R.id.lnListMethodPay);

    }

    public void showDialogBankingWallet() {
        dialogBankingWallet = new Dialog(mActivity);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        dialogBankingWallet.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogBankingWallet.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialogBankingWallet.setContentView(R.layout.dialog_register_banking_wallet);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialogBankingWallet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogBankingWallet.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        dialogBankingWallet.show();
        // The close button is looked up after setContentView, because before that the dialog has
        // no content to search.
        Button btnClose = dialogBankingWallet.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBankingWallet.dismiss();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null if the host context is not an Activity; onAttach runs before
        // onCreateView, so it is set by the time the views are built.
        if (context instanceof Activity){
            mActivity =(Activity) context;
        }
    }
}
