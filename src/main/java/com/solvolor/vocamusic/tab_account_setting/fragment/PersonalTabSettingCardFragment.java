/*
 * Shows the user's card codes in a list: onCreateView reads the list passed in the fragment
 * arguments, addControls binds the list view, and addDataForView attaches a CardCodeUserAdapter
 * using the item_premium_state row layout. The adapter is only set when the list is non-empty, so
 * an empty or absent list leaves the list view with no adapter at all.
 */
package com.solvolor.vocamusic.tab_account_setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.adapter.CardCodeUserAdapter;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;

import java.util.ArrayList;

public class PersonalTabSettingCardFragment extends BaseFragment {
    ListView lvListPremium;
    ArrayList<CardCodeUserModel> listCardCodeUserModel;
    CardCodeUserAdapter cardCodeUserAdapter;
    HelperFunction helperFunction;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_tab_setting_card_fragment,container,false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        // The arguments must carry the list under this key; getArguments returns null when no
        // arguments were set, and this call would then throw.
        listCardCodeUserModel = (ArrayList<CardCodeUserModel>) bundle.getSerializable("ARRAY_LIST_CARD_CODE_USER");
        // addControls has to run first because addDataForView sets the adapter on lvListPremium.
        addControls(view);
        addDataForView();
        return view;
    }
    private void addDataForView(){

        if(listCardCodeUserModel != null && listCardCodeUserModel.size() > 0){
            cardCodeUserAdapter = new CardCodeUserAdapter(mActivity,R.layout.item_premium_state,listCardCodeUserModel);
            lvListPremium.setAdapter(cardCodeUserAdapter);
            return;
        }
    }
    private void addControls(View view){
        lvListPremium = view.findViewById(R.id.lvListPremium);
    }
}
