/*
 * Edits the signed-in user's profile: full name, phone, career, province and district.
 * onCreateView reads the three choice lists from the arguments and, only when all three are
 * present, fills the form from the user data kept in shared preferences and wires its listeners;
 * otherwise it logs the user out. Picking a province requests that province's districts and
 * refills listDistrict in place, which the district spinner's adapter reads from. Saving posts the
 * form, and a successful reply is written back to preferences. The latest requests of both kinds
 * are cancelled in onDestroy.
 */
package com.solvolor.vocamusic.tab_account_setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.CareerModel;
import com.solvolor.vocamusic.library_together.model.DistrictModel;
import com.solvolor.vocamusic.library_together.model.ProvincesModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTabSettingInfomationFragment extends Fragment {

    EditText edtFullName, edtPhone;
    Spinner spCareer, spProvince, spDistrict;
    TextView txtItemCareerSelected, txtItemCitySelected, txtItemDistrictSelected;
    Button btnSaveInfoUser;

    ArrayList<CareerModel> listCareer;
    ArrayList<ProvincesModel> listProvince;
    ArrayList<DistrictModel> listDistrict;
    ArrayAdapter<CareerModel> careertAdapter;
    ArrayAdapter<ProvincesModel> provinceAdapter;
    ArrayAdapter<DistrictModel> districtAdapter;

    HelperFunction helperFunction;
    Config config;

    HashMap<String, String> userInfo;
    TaskTogether taskTogetherGetData,taskTogetherPostData;
    String jsonResultGetDistrict = "";
    Activity mActivity;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_tab_setting_infomation_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        listCareer = (ArrayList<CareerModel>) bundle.getSerializable("CAREER");
        listProvince = (ArrayList<ProvincesModel>) bundle.getSerializable("PROVINCE");
        listDistrict = (ArrayList<DistrictModel>) bundle.getSerializable("DISTRICT");

        // All three lists are needed because addControls builds an adapter from each and the
        // listeners index straight into them.
        if (listCareer != null && listProvince != null && listDistrict != null) {
            config = new Config();
            addControls(view);
            addEvents(view);
        }else {
            // Missing lists hand off to helperFunction.logOutAndDeleteSharepreference, and the
            // returned view is left with no adapters or listeners.
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        edtFullName = view.findViewById(R.id.edtFullName);
        edtPhone = view.findViewById(R.id.edtPhone);
        txtItemCareerSelected = view.findViewById(R.id.txtItemCareerSelected);
        txtItemCitySelected = view.findViewById(R.id.txtItemCitySelected);
        txtItemDistrictSelected = view.findViewById(R.id.txtItemDistrictSelected);
        btnSaveInfoUser = view.findViewById(R.id.btnSaveInfoUser);

        spCareer = view.findViewById(R.id.spCareer);
        spProvince = view.findViewById(R.id.spProvince);
        spDistrict = view.findViewById(R.id.spDistrict);

        // Each adapter wraps the list field itself, so later in-place changes to a list show up
        // after notifyDataSetChanged.
        careertAdapter = new ArrayAdapter<CareerModel>(mActivity, android.R.layout.simple_spinner_item, listCareer);
        careertAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spCareer.setAdapter(careertAdapter);

        provinceAdapter = new ArrayAdapter<ProvincesModel>(mActivity, android.R.layout.simple_spinner_item, listProvince);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spProvince.setAdapter(provinceAdapter);

        districtAdapter = new ArrayAdapter<DistrictModel>(mActivity, android.R.layout.simple_spinner_item, listDistrict);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spDistrict.setAdapter(districtAdapter);

        // Values come from preferences; the name field joins first and last name with one space,
        // e.g. "A" and "B" become "A B", and a missing part shows as the text null.
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        edtFullName.setText(userInfo.get("first_name") + " " + userInfo.get("last_name"));
        edtPhone.setText("" + userInfo.get("phone"));

        // Assumes career ids start at 1 and match list order, so job "3" selects position 2. An
        // empty stored job leaves the spinner at its first entry; one that is not a number throws.
        if (!userInfo.get("job").toString().isEmpty()) {
            spCareer.setSelection(Integer.parseInt(userInfo.get("job").toString()) - 1);
        }
        // Province and district are matched by id, ignoring case, rather than by position; if no
        // entry matches, the spinner keeps its first item. For example, stored id "12" in a list
        // whose third entry has id "12" selects position 2.
        if (!userInfo.get("province_id").toString().isEmpty()) {
            for (int i = 0; i < listProvince.size(); i++) {
                if (listProvince.get(i).getId().equalsIgnoreCase("" + userInfo.get("province_id"))) {
                    spProvince.setSelection(i);
                    break;
                }
            }
        }
        // This matches against the district list passed in the arguments, since no district
        // response has replaced it yet.
        if (!userInfo.get("district_id").toString().isEmpty()) {
            for (int i = 0; i < listDistrict.size(); i++) {
                if (listDistrict.get(i).getId().equalsIgnoreCase("" + userInfo.get("district_id"))) {
                    spDistrict.setSelection(i);
                    break;
                }
            }
        }

    }

    /**
     * Listeners are attached only after addControls has filled the fields and set the stored
     * selections, so those setText calls do not run the text checks.
     */
    private void addEvents(View view) {
        edtFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit to either field re-evaluates whether saving is allowed.
                testEditTextNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                testEditTextNotEmpty();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        spCareer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into listCareer because the career adapter wraps that
                // same list.
                txtItemCareerSelected.setText(listCareer.get(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Besides showing the name, each province selection starts a district request for
                // that province's id, which replaces the contents of listDistrict when it answers.
                txtItemCitySelected.setText(listProvince.get(position).getName());
                getAsysTaskDistrictOfProvince("" + listProvince.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // listDistrict may have been refilled by a district response, but the adapter
                // shares that list, so position still points at the shown item.
                txtItemDistrictSelected.setText(listDistrict.get(position).getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSaveInfoUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, so with both empty only the full-name message is
                // shown; the request is sent only when both hold text.
                if (edtFullName.getText().toString().isEmpty()) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_nofication_full_name_empty), Toast.LENGTH_SHORT).show();
                } else if (edtPhone.getText().toString().isEmpty()) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_nofication_phone_empty), Toast.LENGTH_SHORT).show();
                } else {
                    updateDataUserAsysnTask();
                }
            }
        });
    }




    // update information user
    private void updateDataUserAsysnTask(){
        // Posts the edited profile together with the stored user_id and login_token. The
        // connection check only shows a message; the method goes on to build and send the request
        // either way.
        boolean isInternetPresent = false;
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        isInternetPresent = connectionDetector.isConnectingToInternet();
        if (isInternetPresent == false) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(mActivity);
        }
        // The shared result string is cleared before each request; both request callbacks store
        // their raw reply in it.
        jsonResultGetDistrict = "";
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", "https://musicapp.example/update-info-user");

        // Params get information user
        params.put("user_id", userInfo.get("user_id"));
        params.put("login_token", userInfo.get("login_token"));
        // list param
        params.put("full_name", edtFullName.getText() + "");
        params.put("phone", edtPhone.getText() + "");
        // Choices are sent as the ids of the selected list entries, not as positions; e.g. a
        // career at position 2 sends listCareer.get(2).getId().
        params.put("job", listCareer.get(spCareer.getSelectedItemPosition()).getId() + "");
        params.put("province_id", listProvince.get(spProvince.getSelectedItemPosition()).getId() + "");
        params.put("district_id",  listDistrict.get(spDistrict.getSelectedItemPosition()).getId() + "");

        taskTogetherPostData = new TaskTogether(mActivity, true);
        taskTogetherPostData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultGetDistrict = data;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonResultGetDistrict);
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.str_update_information_success), Toast.LENGTH_SHORT).show();

                    // The stored job, province_id and district_id are read from the spinners when
                    // the reply arrives, so a selection changed while the request ran is the one
                    // saved.
                    HashMap<String,String> userInfo = new HashMap<>();
                    userInfo.put("first_name",jsonObject.getString("first_name"));
                    userInfo.put("last_name",jsonObject.getString("last_name"));
                    userInfo.put("phone",jsonObject.getString("phone"));
                    userInfo.put("job",listCareer.get(spCareer.getSelectedItemPosition()).getId() + "");
                    userInfo.put("province_id",listProvince.get(spProvince.getSelectedItemPosition()).getId() + "");
                    userInfo.put("district_id",listDistrict.get(spDistrict.getSelectedItemPosition()).getId() + "");
                    helperFunction.setInfoUserIntoSharepreference(mActivity,userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherPostData.execute(params);
    }

    // get all list district by province id
    private void getAsysTaskDistrictOfProvince(String proVinceId) {
        // Same connection check as the update: a message is shown but the request is still sent.
        boolean isInternetPresent = false;
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        isInternetPresent = connectionDetector.isConnectingToInternet();
        if (isInternetPresent == false) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(mActivity);
        }
        jsonResultGetDistrict = "";
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", "https://musicapp.example/get-list-district-by-province-id");

        // Params get information user
        params.put("user_id", userInfo.get("user_id"));
        params.put("login_token", userInfo.get("login_token"));
        // list param
        params.put("province_id",proVinceId);

        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultGetDistrict = data;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonResultGetDistrict);
                    // Without list_district the current district list is kept as it is.
                    if (jsonObject.has("list_district")) {
                        // getString returns the array's JSON text, which insertDataToListDistrict
                        // parses again.
                        insertDataToListDistrict(jsonObject.getString("list_district").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetData.execute(params);
    }

    // set data list district
    private void insertDataToListDistrict(String nameJSONArray) {
        // The list is cleared in place instead of replaced because districtAdapter and the
        // district listener both hold this same list.
        listDistrict.clear();
        JSONArray jsonArrayDistrict = null;
        try {
            jsonArrayDistrict = new JSONArray(nameJSONArray);
            for (int i = 0; i < jsonArrayDistrict.length(); i++) {
                JSONObject jsonObject = jsonArrayDistrict.getJSONObject(i);
                DistrictModel district = new DistrictModel();
                // Each key is optional; a missing one leaves that DistrictModel field at whatever
                // its constructor set.
                if (jsonObject.has("id")) {
                    district.setId(jsonObject.getString("id").toString());
                }
                if (jsonObject.has("province_id")) {
                    district.setProvinceId(jsonObject.getString("province_id").toString());
                }
                if (jsonObject.has("name")) {
                    district.setName(jsonObject.getString("name").toString());
                }
                // If parsing fails at entry i, the list keeps the i entries added before it.
                listDistrict.add(district);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after a parse failure too, so the spinner shows the cleared or partial list.
        districtAdapter.notifyDataSetChanged();
    }

    /**
     * username takes the full-name text and password the phone text. The button is enabled with
     * the green background only when both are non-empty; e.g. name "A" with an empty phone
     * disables it and switches to the shape_btn_continue background.
     */
    private void testEditTextNotEmpty() {
        String username, password;
        username = edtFullName.getText().toString();
        password = edtPhone.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            btnSaveInfoUser.setEnabled(false);
            btnSaveInfoUser.setBackgroundResource(R.drawable.shape_btn_continue);

        } else {
            btnSaveInfoUser.setEnabled(true);
            btnSaveInfoUser.setBackgroundResource(R.drawable.shape_button_active_green);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(taskTogetherPostData != null){
            taskTogetherPostData.cancel(true);
        }
        if(taskTogetherGetData != null){
            taskTogetherGetData.cancel(true);
        }
    }

}
