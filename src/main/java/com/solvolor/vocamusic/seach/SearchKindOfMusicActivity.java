/*
 * Shows a list of music kinds fetched from a web service. onCreate colours the status bar, builds
 * its helpers, binds the views, sets the toolbar, starts one download and then wires the back
 * button. getDataAsysnTask sends the user id and login token from shared preferences to the
 * "get-list-kind-of-music-search" endpoint through TaskTogether. Its listener parses the reply and
 * hands the "list_kind_of_music" array to insertDataToListResultKind, which fills listKindOfMusic
 * and sets an adapter on the list. The running task is kept in a field so that onDestroy can
 * cancel it.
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
import com.solvolor.vocamusic.library_together.adapter.KindOfMusicDetailAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.KindOfMusicModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKindOfMusicActivity extends AppCompatActivity {
    Toolbar toolbar;
    Config config;
    ListView lvKindOfMusic;
    ImageView imgBack;
    //Asysntask Download
    TaskTogether taskTogetherGetData;
    ArrayList<KindOfMusicModel> listKindOfMusic;
    KindOfMusicDetailAdapter kindOfMusicDetailAdapter;
    /**
     * Holds the raw reply of the latest download and is reset to "" before each request.
     */
    String jsonResultKindOfMusic = "";
    HelperFunction helperFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_kind_of_music_activity);
        changeColorStatusBar();
        helperFunction = new HelperFunction();
        config = new Config();
        listKindOfMusic = new ArrayList<KindOfMusicModel>();
        addControls();
        initToolBarMyStyle();
        // The request is asynchronous, so the list is filled later in the download listener, after
        // onCreate has returned.
        getDataAsysnTask();
        addEvents();
    }

    private void addEvents() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    private void addControls() {
        toolbar = findViewById(R.id.toolbar);
        lvKindOfMusic = findViewById(R.id.lvKindOfMusic);
        imgBack = findViewById(R.id.imgBack);
    }

    private void initToolBarMyStyle() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void getDataAsysnTask() {

        /*
         * Tạo một instance connectionDetector
         * Kiểm tra kết nối mạng trong thiết bị người dùng
         * */

        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // Being offline only shows a message; the request below is still built and executed.
        if (!isInternetPresent) {
            //Show message if the internet connection has not been established
            HelperFunction.connectionMessage(this);
        }
        //Reset data

        jsonResultKindOfMusic = "";
        //User information
        HashMap<String, String> infoUser = new HashMap<>();
        // This map replaces the empty one created above, and its user_id and login_token values go
        // into the request as they are.
        infoUser = helperFunction.getInfoUserIntoSharepreference(this);
        //Tạo HashMap
        HashMap<String, String> data = new HashMap<String, String>();
        //add action service
/*
 * Thêm urlCallService
 * Đây là đường dẫn để lấy về được danh sách thể loại nhạc
 * */
        data.put("urlCallService", config.urlService + "get-list-kind-of-music-search");
        data.put("user_id", infoUser.get("user_id"));
        data.put("login_token", infoUser.get("login_token"));

        // A new TaskTogether is made on each call, and the field is reassigned so that onDestroy
        // cancels the most recent one.
        taskTogetherGetData = new TaskTogether(this, true);
/*
 * Khi tải xong, chuyển dữ liệu nhận được sang JSONObject
 * và đưa mảng list_kind_of_music vào listKindOfMusic
 * */
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultKindOfMusic = data;
                JSONObject jsonObject = null;
                try {
                    // A reply that is not a JSON object throws JSONException, which is only
                    // logged; the list then stays empty and no adapter is set.
                    jsonObject = new JSONObject(jsonResultKindOfMusic);
                    //Insert data into listKindOfMusic
                    if (jsonObject.has("list_kind_of_music")) {
                        // The array is read back as a string and parsed again inside
                        // insertDataToListResultKind.
                        insertDataToListResultKind(jsonObject.getString("list_kind_of_music").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //Lấy dữ liệu gửi đến asysntask thông qua execute
        taskTogetherGetData.execute(data);
    }

    //Insert data into listKindOfMusic
    private void insertDataToListResultKind(String kinds) {
        JSONArray jsonArray = null;
        try {
            // Each element becomes one KindOfMusicModel, and a key missing from an element leaves
            // that field unset. If parsing fails partway, the loop stops, the items added so far
            // are kept and the adapter below is still set.
            jsonArray = new JSONArray(kinds);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                KindOfMusicModel kindOfMusicModel = new KindOfMusicModel();
                if (jsonObject.has("id")) {
                    kindOfMusicModel.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("name_en")) {
                    kindOfMusicModel.setNameEnglist(jsonObject.getString("name_en"));
                }
                if (jsonObject.has("name_vi")) {
                    kindOfMusicModel.setNameVietNam(jsonObject.getString("name_vi"));
                }
                if (jsonObject.has("kind_music_img")) {
                    kindOfMusicModel.setKindAppImgDetail(jsonObject.getString("kind_music_img"));
                }
                // Items are appended and never cleared, so a second call would add a second copy
                // of every kind.
                listKindOfMusic.add(kindOfMusicModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new adapter over the whole list is created and set on each call, even when the array
        // was empty or could not be parsed.
        kindOfMusicDetailAdapter = new KindOfMusicDetailAdapter(this, R.layout.item_kind_of_music_detail, listKindOfMusic);
        lvKindOfMusic.setAdapter(kindOfMusicDetailAdapter);
    }

    private void changeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int colorStatusbar = this.getResources().getColor(R.color.colorStatusBarAccount);
            int colorBlack = Color.BLACK;
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is cleared only when both the status bar colour
            // and the navigation bar colour are black. Otherwise it is added, which
            // setStatusBarColor needs in order to take effect.
            if (colorStatusbar == colorBlack && window.getNavigationBarColor() == colorBlack) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorStatusbar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the latest request when the screen is destroyed.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
