/*
 * Shows the signed-in user's level list and current level. onCreate binds the views, tints the
 * status bar, then starts one background request carrying the user id and login token read from
 * shared preferences. The request's listener parses the reply, fills listLevel through
 * insertDataLevel, attaches a LevelAdapter and sets the header text. The task is kept in a field
 * so onDestroy can cancel it. addControls must run first, because the request and addEvents both
 * use the views and helper it assigns.
 */
package com.solvolor.vocamusic.tab_account_level;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.LevelAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.LevelModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalLevelActivity extends BaseActivity{
    /**
     * Created only after a reply yields at least one level; null until then.
     */
    LevelAdapter levelAdapter;
    /**
     * Filled by insertDataLevel and never cleared, so it holds only what the single request made
     * in onCreate returned.
     */
    ArrayList<LevelModel> listLevel;
    TextView txtNameLevelUser;
    ListView lvLevel;
    /**
     * Raw reply text; emptied before the request and replaced by the listener when data arrives.
     */
    String jsonResultLevel = "";
    TaskTogether taskTogetherGetData;
    Config config;
    HelperFunction helperFunction;
    ImageView imgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_level_activity);
        addControls();
        changeColorStatusBar();
        getDataLevelAsysnTask();
        addEvents();
    }

    private void addEvents() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button first stops a second tap from calling finish and the exit
                // animation again while the activity closes.
                imgBack.setEnabled(false);
                PersonalLevelActivity.this.finish();
                // Called right after finish so the close uses this static/slide-out-right pair
                // instead of the default transition.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    private void addControls() {
        helperFunction = new HelperFunction();
        config = new Config();
        listLevel = new ArrayList<>();
        txtNameLevelUser = (TextView) findViewById(R.id.txtNameLevelUser);
        lvLevel = (ListView) findViewById(R.id.lvLevel);
        imgBack =(ImageView) findViewById(R.id.imgBack);
    }

    private void changeColorStatusBar() {
        // setStatusBarColor and getNavigationBarColor exist only from API 21, so older devices
        // keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            int c = getResources().getColor(R.color.colorStatusBarAccount);
            // When both the resource colour and the navigation bar are black, the window stops
            // drawing system bar backgrounds; otherwise it must draw them, or the colour set below
            // has no visible effect.
            if (c == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(c);
        }
    }

    private void getDataLevelAsysnTask(){
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        Boolean isConnectingToInternet = connectionDetector.isConnectingToInternet();
        // Without a connection only a message is shown; the request below is still built and
        // executed.
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(this);
        }
        jsonResultLevel = "";
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("urlCallService", "https://api.example/show-level-user");
        // Both values come from the stored login; a missing key puts null into the request map.
        hashMap.put("user_id", userInfo.get("user_id"));
        hashMap.put("login_token", userInfo.get("login_token"));
        taskTogetherGetData = new TaskTogether(this, true);
        // The listener is attached before execute, so it is in place whenever the reply arrives.
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultLevel = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultLevel);
                    // A reply without list_user_level leaves listLevel empty, so no adapter is set
                    // and the header depends only on ranking_of_user.
                    if(jsonObject.has("list_user_level")){
                        insertDataLevel(jsonObject.getString("list_user_level"));
                    }
                    if(listLevel.size() > 0) {
                        levelAdapter = new LevelAdapter(PersonalLevelActivity.this, R.layout.item_level, listLevel);
                        lvLevel.setAdapter(levelAdapter);
                    }
                    // isNull is true both for an absent key and for a JSON null, so either case
                    // falls to the fallback branch.
                    if(!jsonObject.isNull("ranking_of_user")){
                        // Read as a string and parsed again, which accepts a nested object or a
                        // JSON-encoded string; e.g. level name "Gold" with song_quantity 12 shows
                        // "Gold (12)".
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("ranking_of_user"));
                        txtNameLevelUser.setText(jsonObject1.getString("user_level_name") + " ("
                                + jsonObject1.getString("song_quantity") + ")");
                    }else if(listLevel.size() > 0){
                        // With no ranking for the user, the first level is shown with a count of
                        // 0; if no level was parsed, the text is left as it is.
                        txtNameLevelUser.setText(listLevel.get(0).getLevelName() + " (0)");
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; anything the listener already set, such as
                    // the adapter, stays in place.
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hashMap);
    }
    private void insertDataLevel(String data)
    {
        try {
            // A JSONException on any element abandons the rest of the array; models added before
            // it stay in listLevel.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                LevelModel levelModel = new LevelModel();
                // Each field is set only when its key is present, so absent keys keep the
                // LevelModel's defaults.
                if(object.has("user_level_id")){
                    levelModel.setId(object.getString("user_level_id").toString());
                }
                if(object.has("songs_quantity")){
                    // Numbers are read as strings and then parsed, so both "15" and 15 in the
                    // reply give 15.
                    levelModel.setSongQuantity(Integer.parseInt(object.getString("songs_quantity").toString()));
                }
                if(object.has("user_level_name")){
                    levelModel.setLevelName(object.getString("user_level_name").toString());
                }
                if(object.has("avatar")){
                    levelModel.setUrlLevelImg(object.getString("avatar").toString());
                }
                if(object.has("pass_level")){
                    levelModel.setPassLevel(Integer.parseInt(object.getString("pass_level").toString()));
                }
                if(object.has("number_pefect")){
                    levelModel.setNumberPerfect(Integer.parseInt(object.getString("number_pefect").toString()));
                }
                if(object.has("color_level")){
                    levelModel.setColorLevel(object.getString("color_level").toString());
                }
                if(object.has("percent_perfect")){
                    levelModel.setPercentPerfect(Integer.parseInt(object.getString("percent_perfect").toString()));
                }
                if(object.has("width_level_start")){
                    levelModel.setWidthLevelStart(Integer.parseInt(object.getString("width_level_start").toString()));
                }
                listLevel.add(levelModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taskTogetherGetData != null) {
            // cancel(true) asks an unfinished request to stop, allowing its work to be
            // interrupted.
            taskTogetherGetData.cancel(true);
        }
    }
}
