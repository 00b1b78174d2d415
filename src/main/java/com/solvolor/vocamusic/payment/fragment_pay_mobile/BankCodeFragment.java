/*
 * Shows the bank codes from the fragment arguments in a grid. When one is tapped, that bank's id
 * goes to onlineBankingPayment on the hosting PaymentMobileActivity.
 */
package com.solvolor.vocamusic.payment.fragment_pay_mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.BankCodeAdapter;
import com.solvolor.vocamusic.library_together.model.BankCodeModel;
import com.solvolor.vocamusic.payment.PaymentMobileActivity;

import java.util.ArrayList;

public class BankCodeFragment extends Fragment {
    ArrayList<BankCodeModel> arrayListBankCodes;
    Activity mActivity;
    GridView gvBanking;
    /**
     * Latches on the first tap, so only one bank selection reaches the activity during the life of
     * this fragment instance; every later tap is ignored.
     */
    boolean isClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arrayListBankCodes = (ArrayList<BankCodeModel>) this.getArguments().getSerializable("LIST_BANK_CODE");
        View view = inflater.inflate(R.layout.bank_code_fragment, container, false);
        gvBanking = view.findViewById(R.id.gvBanking);
        BankCodeAdapter bankCodeAdapter = new BankCodeAdapter(mActivity, arrayListBankCodes);
        gvBanking.setAdapter(bankCodeAdapter);
        gvBanking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(!isClicked){
                    isClicked = true;
                    // position indexes the same list the adapter was built from, so it maps
                    // straight to the tapped bank.
                    String bankCode = arrayListBankCodes.get(position).getId();
                    ((PaymentMobileActivity)mActivity).onlineBankingPayment(bankCode);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity =(Activity) context;
        }
    }
}
