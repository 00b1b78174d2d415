/*
 * Shows a personal settings screen with three tabs whose contents are three fragments sharing one
 * container. On creation it posts the stored user id, login token and province id to a remote
 * service through TaskTogether. The JSON reply is parsed into career, province, district and card
 * code lists, and only then are the fragments built with those lists as arguments and added to the
 * container. Until that reply is handled, the fragment fields stay null, so tab switches change
 * only the tab strip. Tab callbacks then show or hide fragments by tab position, and onDestroy
 * cancels the request.
 */
package com.solvolor.vocamusic.tab_account_setting;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperFunctionCardCodeUserModel;
import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;
import com.solvolor.vocamusic.library_together.model.CareerModel;
import com.solvolor.vocamusic.library_together.model.DistrictModel;
import com.solvolor.vocamusic.library_together.model.ProvincesModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.tab_account_setting.fragment.PersonalTabSettingCardFragment;
import com.solvolor.vocamusic.tab_account_setting.fragment.PersonalTabSettingInfomationFragment;
import com.solvolor.vocamusic.tab_account_setting.fragment.PersonalTabSettingPrivacyFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalSettingActivity extends BaseActivity {
    TabLayout tabLayoutPersonalSetting;
    RelativeLayout rlContentFragment;
    /**
     * These three fragment fields are null until a reply parses; the tab listener checks all three
     * before touching them.
     */
    PersonalTabSettingPrivacyFragment personalTabSettingPrivacyFragment;
    PersonalTabSettingCardFragment personalTabSettingCardFragment;
    PersonalTabSettingInfomationFragment personalTabSettingInfomationFragment;
    RelativeLayout rlBack;
    /**
     * Holds the raw reply text; it is cleared before each request and overwritten when data
     * arrives.
     */
    String jsonResult = "";
    RelativeLayout mainLayout;
    /**
     * The four lists are created fresh in the reply callback, so after a parsed reply each is
     * non-null, even if empty when its key is missing.
     */
    ArrayList<DistrictModel> listDistrict;
    ArrayList<ProvincesModel> listProvince;
    ArrayList<CareerModel> listCareer;
    ArrayList<CardCodeUserModel> listCardCodeUser;
    HelperFunction helperFunction;
    TaskTogether taskTogetherGetData;
    Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // helperFunction must exist before addControls, which calls setupUI on it.
        helperFunction = new HelperFunction();
        config = new Config();
        setContentView(R.layout.personal_setting_activity);
        addControls();
        changeColorStatusBar();
        // Runs after setContentView so the TabLayout already holds its tab views to restyle.
        setBackgroundForTab(tabLayoutPersonalSetting);
        if (savedInstanceState != null) {
            // Restored tab fragments are dropped; the reply adds fresh ones.
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                restoredTransaction.remove(fragment);
            }
            restoredTransaction.commitNow();
        }
        // The request is sent on every creation, including after a restore, so the fragments are
        // always rebuilt from a fresh reply.
        getDataAsysntask();
        addEvents();
    }

    private void addControls() {
        tabLayoutPersonalSetting = (TabLayout)findViewById(R.id.tabLayoutPersonalSetting);
        rlContentFragment = (RelativeLayout)findViewById(R.id.rlContentFragment);
        rlBack = (RelativeLayout)findViewById(R.id.rlBack);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        helperFunction.setupUI(findViewById(R.id.mainLayout), this);
    }
    
    /**
     * Builds all three tab fragments at once; the privacy fragment gets no arguments, while the
     * second bundle, despite its name, goes to the card fragment.
     */
    private void addFragmentTabInfomation() {
        personalTabSettingPrivacyFragment = new PersonalTabSettingPrivacyFragment();
        personalTabSettingCardFragment =  new PersonalTabSettingCardFragment();
        personalTabSettingInfomationFragment = new PersonalTabSettingInfomationFragment();
        Bundle bundle = new Bundle();
        personalTabSettingInfomationFragment.setArguments(bundle);
        bundle.putSerializable("CAREER", listCareer);
        bundle.putSerializable("PROVINCE", listProvince);
        bundle.putSerializable("DISTRICT", listDistrict);

        Bundle bundlePrivacy = new Bundle();
        bundlePrivacy.putSerializable("ARRAY_LIST_CARD_CODE_USER", listCardCodeUser);
        personalTabSettingCardFragment.setArguments(bundlePrivacy);

        // All three are added to the same container in one transaction and only the information
        // fragment stays visible, matching tab position 0 in the listener.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rlContentFragment, personalTabSettingInfomationFragment)
                .add(R.id.rlContentFragment, personalTabSettingPrivacyFragment)
                .hide(personalTabSettingPrivacyFragment)
                .add(R.id.rlContentFragment, personalTabSettingCardFragment)
                .hide(personalTabSettingCardFragment);
        // This may run from the network callback after state has been saved, where a plain commit
        // would throw; allowing state loss avoids that.
        ft.commitAllowingStateLoss();
    }

    private void getDataAsysntask() {
        // A missing connection only shows a message; the request below is still built and sent.
        Boolean isInternetPresent = new ConnectionDetector(PersonalSettingActivity.this).isConnectingToInternet();
        // check for Internet status
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(PersonalSettingActivity.this);
        }
        jsonResult = "";
        HashMap<String, String> hashMapInfo = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("urlCallService", "https://musicapp.example/get-list-city-district-info-user");
        postDataParams.put("user_id", hashMapInfo.get("user_id"));
        postDataParams.put("login_token", hashMapInfo.get("login_token"));
        postDataParams.put("province_id", hashMapInfo.get("province_id"));
        // A new task is made per call and kept in the field so onDestroy can cancel it.
        taskTogetherGetData = new TaskTogether(PersonalSettingActivity.this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResult = data;
                try {
                    // If the reply is not a JSON object, the catch below skips
                    // addFragmentTabInfomation, so no fragments are added and the tabs stay inert.
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    Log.d("jsonResult", jsonResult);

                    listDistrict = new ArrayList<DistrictModel>();
                    listProvince = new ArrayList<ProvincesModel>();
                    listCareer = new ArrayList<>();
                    listCardCodeUser = new ArrayList<>();
                    if(jsonObject.has("list_career")) {
                        // getString on an array value returns its JSON text, which the helper
                        // parses again into a JSONArray.
                        insertDataToListCareer(jsonObject.getString("list_career").toString());
                    }

                    if(jsonObject.has("list_province")) {
                        insertDataToListProvince(jsonObject.getString("list_province").toString());
                    }

                    if(jsonObject.has("list_district")) {
                        insertDataToListDistrict(jsonObject.getString("list_district").toString());
                    }
                    // Each helper catches its own JSONException, so a malformed list stays partly
                    // filled and the other lists and the fragments are still built.
                    if(jsonObject.has("card_code_user")) {
                        insertDataCardCodeUser(jsonObject.getString("card_code_user"));
                    }
                    addFragmentTabInfomation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(postDataParams);
    }

    /**
     * Each array element is turned back into text and handed to the model helper; an exception
     * midway keeps the entries added before it.
     */
    private void insertDataCardCodeUser(String cardCodeUserJsonArray) {
        try {
            JSONArray jsonArray = new JSONArray(cardCodeUserJsonArray);
            HelperFunctionCardCodeUserModel helperFunctionCardCodeUserModel = new HelperFunctionCardCodeUserModel();
            for (int i = 0; i < jsonArray.length(); i ++) {
                CardCodeUserModel cardCodeUserModel = helperFunctionCardCodeUserModel.getCardCodeUserModel(jsonArray.getJSONObject(i).toString());
                listCardCodeUser.add(cardCodeUserModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing id or name just leaves that field unset; the model is still added, so [{"id":"3"}]
     * yields one career with id 3 and no name.
     */
    private void insertDataToListCareer(String listCareerTmp) {
        try {
            JSONArray jsonArrayCareer = new JSONArray(listCareerTmp);
            for(int heso = 0; heso < jsonArrayCareer.length(); heso++) {
                JSONObject itemCareer = jsonArrayCareer.getJSONObject(heso);
                CareerModel career = new CareerModel();
                if(itemCareer.has("id")) {
                    career.setId(itemCareer.getString("id").toString());
                }
                if(itemCareer.has("name")) {
                    career.setName(itemCareer.getString("name").toString());
                }
                listCareer.add(career);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each district carries the id of its province, so the information fragment can relate the two
     * lists.
     */
    private void insertDataToListDistrict(String listDistrictTmp) {
        listDistrict.clear();
        try {
            JSONArray jsonArrayDistrict = new JSONArray(listDistrictTmp);
            for(int heso = 0; heso < jsonArrayDistrict.length(); heso++) {
                JSONObject itemDistrict = jsonArrayDistrict.getJSONObject(heso);
                DistrictModel district = new DistrictModel();
                if(itemDistrict.has("id")) {
                    district.setId(itemDistrict.getString("id").toString());
                }
                if(itemDistrict.has("province_id")) {
                    district.setProvinceId(itemDistrict.getString("province_id").toString());
                }
                if(itemDistrict.has("name")) {
                    district.setName(itemDistrict.getString("name").toString());
                }
                listDistrict.add(district);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as careers: an item without id or name is still added with that field unset.
     */
    private void insertDataToListProvince(String listProvinceTmp) {
        try {
            JSONArray jsonArrayProvinces = new JSONArray(listProvinceTmp);
            for(int heso = 0; heso < jsonArrayProvinces.length(); heso++) {
                JSONObject itemProvince = jsonArrayProvinces.getJSONObject(heso);
                ProvincesModel itemPro = new ProvincesModel();
                if(itemProvince.has("id")) {
                    itemPro.setId(itemProvince.getString("id").toString());
                }
                if(itemProvince.has("name")) {
                    itemPro.setName(itemProvince.getString("name").toString());
                }
                listProvince.add(itemPro);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tab callback builds and commits its own transaction; on a switch the old tab's fragment
     * is hidden in one and the new one shown in the other.
     */
    private void addEvents() {
        tabLayoutPersonalSetting.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(personalTabSettingInfomationFragment != null && personalTabSettingPrivacyFragment != null && personalTabSettingCardFragment != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Positions 0 and 1 map to information and privacy; any other position shows
                    // the card fragment.
                    if (tab.getPosition() == 0) {
                        ft.show(personalTabSettingInfomationFragment);
                    } else if (tab.getPosition() == 1) {
                        ft.show(personalTabSettingPrivacyFragment);
                    } else {
                        ft.show(personalTabSettingCardFragment);
                    }
                    ft.commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(personalTabSettingInfomationFragment != null && personalTabSettingPrivacyFragment != null && personalTabSettingCardFragment != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // Hiding mirrors the show mapping, so every position beyond 1 hides the card
                    // fragment.
                    if(tab.getPosition() == 0) {
                        ft.hide(personalTabSettingInfomationFragment);
                    } else if(tab.getPosition() == 1) {
                        ft.hide(personalTabSettingPrivacyFragment);
                    } else {
                        ft.hide(personalTabSettingCardFragment);
                    }
                    ft.commit();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps during finishing do nothing more.
                rlBack.setEnabled(false);
                finish();
                // Called right after finish so the closing screen uses these animations instead of
                // the default ones.
                overridePendingTransition(R.anim.anim_static ,R.anim.anim_out_right );
            }
        });
    }

    private void changeColorStatusBar(){
        // Change color status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int colorStatus = getResources().getColor(R.color.colorStatusBarAccount);
            int colorBlack = 0xFF000000;
            // 0xFF000000 is opaque black; when both bars would be black the flag is cleared and
            // the system draws its own bar backgrounds, otherwise the flag is set so the status
            // bar color applies.
            if(colorStatus == colorBlack && window.getNavigationBarColor() == colorBlack){
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorStatus);
        }
    }

    private void setBackgroundForTab(TabLayout tabLayout) {
        // The first child of a TabLayout is the strip that holds one view per tab.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            // Index 0 gets the left drawable, 1 the center one and every later index the right
            // one; with three tabs that gives left, center, right.
            if(j == 0) {
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_left);
            }else if(j == 1){
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_center);
            } else {
                vgTab.setBackgroundResource(R.drawable.selector_tab_personal_learning_right);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null only if the request was never created; otherwise cancel(true) is
        // requested when the screen is destroyed.
        if(taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
