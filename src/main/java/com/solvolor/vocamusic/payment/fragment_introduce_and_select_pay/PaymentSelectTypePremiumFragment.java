/*
 * Shows the premium card types from the fragment arguments in a ListView. addControls binds the
 * view first, then addDataForFragment builds a CardTypeAdapter over that list, using mActivity as
 * the context.
 */
package com.solvolor.vocamusic.payment.fragment_introduce_and_select_pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.CardTypeAdapter;
import com.solvolor.vocamusic.library_together.model.CardTypePremiumModel;

import java.util.ArrayList;

public class PaymentSelectTypePremiumFragment extends Fragment {

    Activity mActivity;
    ListView lvTypePremium;
    ArrayList<CardTypePremiumModel> listCardType;
    CardTypeAdapter cardTypeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_select_type_premium_fragment, container, false);
        Bundle bundle = this.getArguments();
        // The list is taken from the arguments as it is; if the key is absent, the adapter is
        // given null.
        listCardType = (ArrayList<CardTypePremiumModel>) bundle.getSerializable("LIST_CARD_TYPE_MODEL");
        addControls(v);

        //add data cho component thuộc fragment
        addDataForFragment();

        return v;
    }

    private void addDataForFragment() {
        // Each row is inflated from item_type_premium; mActivity comes from onAttach, which runs
        // before onCreateView.
        cardTypeAdapter = new CardTypeAdapter(mActivity, R.layout.item_type_premium, listCardType);
        lvTypePremium.setAdapter(cardTypeAdapter);
    }

    private void addControls(View v) {
        lvTypePremium = v.findViewById(R.id.lvTypePremium);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity =(Activity) context;
        }
    }
}
