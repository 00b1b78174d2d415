/*
 * Shows the user's premium cards by placing the settings card fragment into the page. It takes the
 * card list from the intent extra when one is given. Otherwise it builds the list from the JSON
 * array cached in preferences.
 */
package com.solvolor.vocamusic.info_account_premium;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardCodeUserModel;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;
import com.solvolor.vocamusic.tab_account_setting.fragment.PersonalTabSettingCardFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The user's premium cards, shown with the settings card tab. Callers that pass no
 * ARRAY_LIST_CARD_CODE_USER get the card list cached in "card_code_pref".
 */
public class InfoAccountPremiumActivity extends BaseActivity {
    RelativeLayout rlBack;
    ArrayList<CardCodeUserModel> listCardCodeUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_account_premium_activity);
        rlBack = findViewById(R.id.rlBack);
        closePage(rlBack);

        // A list passed by the caller takes priority over the cache.
        listCardCodeUser = (ArrayList<CardCodeUserModel>) getIntent().getSerializableExtra("ARRAY_LIST_CARD_CODE_USER");
        if (listCardCodeUser == null) {
            listCardCodeUser = new ArrayList<>();
            // When nothing is cached, the JSONArray parse fails and is caught, so the fragment
            // gets an empty list.
            insertDataCardCodeUser(getSharedPreferences("card_code_pref", Context.MODE_PRIVATE).getString("card_code_user", ""));
        }

        PersonalTabSettingCardFragment personalTabSettingCardFragment = new PersonalTabSettingCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARRAY_LIST_CARD_CODE_USER", listCardCodeUser);
        personalTabSettingCardFragment.setArguments(bundle);
        // commitNow attaches the fragment synchronously, before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlContentFragment, personalTabSettingCardFragment).commitNow();
    }

    private void insertDataCardCodeUser(String cardCodeUserJsonArray) {
        try {
            JSONArray jsonArray = new JSONArray(cardCodeUserJsonArray);
            HelperFunctionCardCodeUserModel helperFunctionCardCodeUserModel = new HelperFunctionCardCodeUserModel();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each card object is turned back into text for the model helper. A bad element
                // stops the loop, keeping the cards already added.
                listCardCodeUser.add(helperFunctionCardCodeUserModel.getCardCodeUserModel(jsonArray.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
