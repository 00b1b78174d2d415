/*
 * Downloads the list of music kinds and shows them in a grid where each tap toggles a kind's
 * checked flag, its icon and text colour, and its ID's membership in listCheckedKind. Three or
 * more checked kinds turn the continue button green. Tapping continue then passes the IDs to
 * ChooseBandSingerActivity under the "BUNDLE_KIND" bundle and "ARRAY_KIND_OF_MUSIC_ID" key, which
 * are exactly the keys that activity reads. The grid gets items only when the download callback
 * builds listKindOfMusicModel and sets the adapter, so the click handler always finds the list
 * populated.
 */
package com.solvolor.vocamusic.choose_kind_and_band;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.KindOfMusicAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.KindOfMusicModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseKindActivity extends AppCompatActivity {

    Button btnContinue;
    GridView gvKind;

    KindOfMusicAdapter kindOfMusicArrayAdapter;
    ArrayList<KindOfMusicModel> listKindOfMusicModel;
    /**
     * IDs of checked kinds in tap order; this list is handed to the next activity as is.
     */
    ArrayList<String> listCheckedKind;

    Config config;
    HelperFunction helperFunction;
    String jsonResultTask = "";
    TaskTogether taskTogetherGetData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_kind_activity);
        config = new Config();
        helperFunction = new HelperFunction();
        listCheckedKind = new ArrayList<>();
        getSupportActionBar().hide();
        addControls();
        // Listeners are wired before the fetch, but the grid has no adapter and so no tappable
        // items until the callback below sets one.
        addEvents();
        getDataAsysnTask();
    }


    @SuppressLint("StaticFieldLeak")
    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        if (!isInternetPresent) {
            // Internet Connection is not present
            HelperFunction.connectionMessage(this);
        }

        // user_id and login_token come from shared preferences and authenticate the request.
        HashMap<String, String> hashMapSharepreference = helperFunction.getInfoUserIntoSharepreference(getApplicationContext());
        HashMap<String, String> hashMapQuery = new HashMap<>();
        hashMapQuery.put("urlCallService", "https://service.example/get-kind-of-music");
        hashMapQuery.put("user_id", hashMapSharepreference.get("user_id"));
        hashMapQuery.put("login_token", hashMapSharepreference.get("login_token"));
        jsonResultTask = "";
        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultTask = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultTask);
                    // Without this key the grid simply stays empty.
                    if (jsonObject.has("list_kind_of_music")) {
                        String jsonArrayKindOfMusic;
                        jsonArrayKindOfMusic = jsonObject.getString("list_kind_of_music");
                        // A fresh list and adapter are created for each successful response.
                        listKindOfMusicModel = new ArrayList<>();
                        insertArrayDataKindOfMusic(jsonArrayKindOfMusic);
                        kindOfMusicArrayAdapter = new KindOfMusicAdapter(ChooseKindActivity.this, R.layout.item_kind_of_music, listKindOfMusicModel);
                        gvKind.setAdapter(kindOfMusicArrayAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hashMapQuery);
    }

    /**
     * Clears, then appends one model per element; a parse error stops the loop but keeps the
     * models already added.
     */
    private void insertArrayDataKindOfMusic(String jsonArrayResult) {
        listKindOfMusicModel.clear();
        try {
            JSONArray jsonArray = new JSONArray(jsonArrayResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject JSONObject = jsonArray.getJSONObject(i);
                KindOfMusicModel kindOfMusicModel = new KindOfMusicModel();
                if (JSONObject.has("id")) {
                    kindOfMusicModel.setId(JSONObject.getString("id"));
                }
                if (JSONObject.has("name_en")) {
                    kindOfMusicModel.setNameEnglist(JSONObject.getString("name_en"));
                }
                if (JSONObject.has("name_vi")) {
                    kindOfMusicModel.setNameVietNam(JSONObject.getString("name_vi"));
                }
                if (JSONObject.has("kind_app_img")) {
                    kindOfMusicModel.setKindAppImg(JSONObject.getString("kind_app_img"));
                }
                if (JSONObject.has("kind_app_img_active")) {
                    kindOfMusicModel.setKindAppImgActive(JSONObject.getString("kind_app_img_active"));
                }
                listKindOfMusicModel.add(kindOfMusicModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void addControls() {
        gvKind = findViewById(R.id.gvKind);
        btnContinue = findViewById(R.id.btnContinue);
    }

    @SuppressLint("ResourceAsColor")
    private void addEvents() {
        gvKind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model's isCheck flag, not the view, decides whether this tap selects or
                // deselects.
                if (!listKindOfMusicModel.get(position).isCheck()) {
                    Animation anim_show_check_kind = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_show_check_kind);
                    // getChildAt indexes only the visible children, so the adapter position is
                    // shifted by the first visible position, e.g. position 10 with 8 first visible
                    // gives child 2.
                    gvKind.getChildAt(position - gvKind.getFirstVisiblePosition()).findViewById(R.id.imgCheck).startAnimation(anim_show_check_kind);
                    // The inactive and active images are swapped by visibility rather than by
                    // changing the image source.
                    gvKind.getChildAt(position - gvKind.getFirstVisiblePosition()).findViewById(R.id.imgKind).setVisibility(View.INVISIBLE);
                    gvKind.getChildAt(position - gvKind.getFirstVisiblePosition()).findViewById(R.id.imgKindActive).setVisibility(View.VISIBLE);
                    ((TextView) gvKind.getChildAt(position - gvKind.getFirstVisiblePosition()).findViewById(R.id.txtKindName)).setTextColor(getResources().getColor(R.color.colorTextNameKindActive));
                    listKindOfMusicModel.get(position).setCheck(true);
                    // The ID is concatenated with an empty string to store it as a String.
                    listCheckedKind.add(listKindOfMusicModel.get(position).getId() + "");
                    // The button is only turned green here, when the count reaches three.
                    if (listCheckedKind.size() >= 3) {
                        btnContinue.setBackgroundResource(R.drawable.shape_button_active_green);
                    }

                } else {
                    Animation anim_hide_check_kind = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_hide_check_kind);
                    gvKind.getChildAt(position - gvKind.getFirstVisiblePosition()).findViewById(R.id.imgCheck).startAnimation(anim_hide_check_kind);
                    gvKind.getChildAt(position - gvKind.getFirstVisiblePosition()).findViewById(R.id.imgKind).setVisibility(View.VISIBLE);
                    gvKind.getChildAt(position - gvKind.getFirstVisiblePosition()).findViewById(R.id.imgKindActive).setVisibility(View.INVISIBLE);
                    ((TextView) gvKind.getChildAt(position - gvKind.getFirstVisiblePosition()).findViewById(R.id.txtKindName)).setTextColor(getResources().getColor(R.color.colorChooseKind));
                    listKindOfMusicModel.get(position).setCheck(false);
                    listCheckedKind.remove(listKindOfMusicModel.get(position).getId());
                    // Dropping below three reverts the button to its default background.
                    if (listCheckedKind.size() < 3) {
                        btnContinue.setBackgroundResource(R.drawable.shape_btn_continue);
                    }
                }
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button colour is only a visual hint; this size check decides whether
                // navigation happens.
                if (listCheckedKind.size() >= 3) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("ARRAY_KIND_OF_MUSIC_ID", listCheckedKind);
                    Intent intent = new Intent(ChooseKindActivity.this, ChooseBandSingerActivity.class);
                    intent.putExtra("BUNDLE_KIND", bundle);
                    // This activity is not finished, so the user can come back and change the
                    // selection.
                    startActivity(intent);
                } else {
                    Toast.makeText(ChooseKindActivity.this, getResources().getString(R.string.nofication_select_kind), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the download if it was started, since its callback touches this activity's
        // views.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
