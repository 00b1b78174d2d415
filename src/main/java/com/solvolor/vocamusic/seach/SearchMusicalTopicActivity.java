/*
 * Loads the list of musical topics from the service once, in onCreate, and shows it in a ListView
 * through MusicalTopicAdapter. There is no paging: one request carries the user id and login token
 * from the user info that HelperFunction reads. The list_musical_topic array in the reply is
 * turned into models field by field, and then the adapter is attached. onDestroy cancels the
 * request if it is still pending.
 */
package com.solvolor.vocamusic.seach;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.MusicalTopicAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.MusicalTopicModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMusicalTopicActivity extends AppCompatActivity{

    Toolbar toolbar;
    ListView lvMusicalTopic;

    ArrayList<MusicalTopicModel> listMusicalTopic;
    MusicalTopicAdapter musicalTopicAdapter;

    TaskTogether taskTogetherGetData;
    HelperFunction helperFunction;
    Config config;
    ImageView imgBack;
    String jsonResultMusicalTopic = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_musical_topic_activity);

        changeColorStatusBar();
        helperFunction = new HelperFunction();
        config = new Config();
        listMusicalTopic = new ArrayList<>();

        addControls();
        initToolBarMyStyle();
        // addControls runs first, because the reply handler sets the adapter on lvMusicalTopic.
        getDataAsysnTask();
        addEvents();

    }

    private void addEvents() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button makes a second tap during the exit animation do nothing.
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    private void addControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        lvMusicalTopic = (ListView) findViewById(R.id.lvMusicalTopic);
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    private void initToolBarMyStyle() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void getDataAsysnTask() {

        //check internet
        ConnectionDetector connectionDetector = new ConnectionDetector(SearchMusicalTopicActivity.this);
        Boolean isConnectingToInternet = connectionDetector.isConnectingToInternet();
        // Offline, the message is shown and the request is still sent.
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(SearchMusicalTopicActivity.this);
        }

        jsonResultMusicalTopic = "";
        HashMap<String,String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(SearchMusicalTopicActivity.this);
        HashMap<String,String> params = new HashMap<>();

        // TaskTogether receives the endpoint as urlCallService, built from config.url plus the
        // path. Only the user id and login token follow it.
        params.put("urlCallService",config.url+"get-list-musical-topic-search");

        params.put("user_id",hashMapInfoUser.get("user_id"));
        params.put("login_token",hashMapInfoUser.get("login_token"));

        taskTogetherGetData = new TaskTogether(SearchMusicalTopicActivity.this,true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                jsonResultMusicalTopic = result;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultMusicalTopic);
                    // If the key is missing, no adapter is attached and the list stays empty.
                    if(jsonObject.has("list_musical_topic")){
                        insertDataToListResultKind(jsonObject.getString("list_musical_topic").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetData.execute(params);
    }

    /**
     * Each array item becomes one model. A field is set only when its key is present, so a missing
     * key leaves the model's own default. The adapter is attached after the loop even when parsing
     * stops partway, so the topics parsed before the failure are still shown.
     */
    private void insertDataToListResultKind(String listMusicalTopicStr){
        try {
            JSONArray jsonArrayMusicalTopic = new JSONArray(listMusicalTopicStr);
            for(int i=0; i < jsonArrayMusicalTopic.length(); i++) {
                JSONObject jsonObjectMusicalTopic = jsonArrayMusicalTopic.getJSONObject(i);
                MusicalTopicModel musicalTopicModel = new MusicalTopicModel();
                if(jsonObjectMusicalTopic.has("id")){
                    musicalTopicModel.setId(jsonObjectMusicalTopic.getString("id"));
                }
                if(jsonObjectMusicalTopic.has("name_en")){
                    musicalTopicModel.setNameEnglist(jsonObjectMusicalTopic.getString("name_en"));
                }
                if(jsonObjectMusicalTopic.has("name_vi")){
                    musicalTopicModel.setNameVietNam(jsonObjectMusicalTopic.getString("name_vi"));
                }
                if(jsonObjectMusicalTopic.has("musical_app_img")){
                    musicalTopicModel.setMusicalTopicAppImg(jsonObjectMusicalTopic.getString("musical_app_img"));
                }

                listMusicalTopic.add(musicalTopicModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter is built from listMusicalTopic after every item has been appended.
        musicalTopicAdapter = new MusicalTopicAdapter(this, R.layout.item_musical_topic,listMusicalTopic);
        lvMusicalTopic.setAdapter(musicalTopicAdapter);
    }

    private void changeColorStatusBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window w = getWindow();
            int colorStart = getResources().getColor(R.color.colorStatusBarAccount);
            // The system-bar background flag is cleared only when the status colour and the
            // navigation colour are both black, and added otherwise.
            if(colorStart == Color.BLACK && w.getNavigationBarColor() == Color.BLACK) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }else{
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            w.setStatusBarColor(colorStart);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request if one was started.
        if(taskTogetherGetData != null){
            taskTogetherGetData.cancel(true);
        }
    }
}
