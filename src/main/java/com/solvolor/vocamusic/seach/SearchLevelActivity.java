/*
 * Shows a paged list of songs for one level, picked by the LEVEL_ID and LEVEL_NAME intent extras.
 * onCreate binds the views and styles the toolbar, asks for the first page, wires the listeners,
 * and then registers with TabWatchSongFragment's song-model observable. onDestroy unregisters and
 * cancels the pending request. The scroll listener and getDataAsysnTask share startSong, load and
 * scrollContinue: reaching the end of the list moves the offset on by one page and clears load,
 * and each reply sets load again from its size. Every reply's songs are appended to listSong,
 * which one SongAdapter displays, and update() copies status and like flags into matching rows
 * when songs change elsewhere.
 */
package com.solvolor.vocamusic.seach;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.SongAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLevelActivity extends AppCompatActivity implements Observer{

    Toolbar toolbar;
    TextView txtNameLevel;
    ListView lvSong;
    SongAdapter songAdapter;
    ImageView imgBack;

    TaskTogether taskTogetherGetData;
    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    Config config;

    String levelId = "";
    String levelName = "";
    /**
     * Offset sent as "start". It grows by limitSong for each page, so it runs 0, 20, 40, and so
     * on.
     */
    int startSong = 0;
    int limitSong = 20;
    String jsonResultSong = "";
    /**
     * Paging gate. It is true only while another page may exist and no page request is pending. It
     * is cleared before each page request and set again from the size of the reply.
     */
    boolean load = true;
    /**
     * Becomes true on the first touch drag, so paging can start only after the user has dragged
     * the list.
     */
    public boolean scrollContinue = false;
    ArrayList<SongModel> listSong;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_level_activity);
        Intent intent = getIntent();
        levelId = intent.getStringExtra("LEVEL_ID");
        levelName = intent.getStringExtra("LEVEL_NAME");
        helperFunction = new HelperFunction();
        // When either extra is null or empty, only the bare layout is shown. Views are not bound,
        // nothing is loaded and no observer is registered.
        if(levelId  == null || levelName == null || levelId.equalsIgnoreCase("") || levelName.equalsIgnoreCase("")){

        }else {
            changeColorStatusBar();
            helperSongModel = new HelperSongModel();
            config = new Config();
            listSong = new ArrayList<>();

            addControls();
            initToolBarMyStyle();

            // addControls runs first because the reply callback uses lvSong.
            getDataAsysnTask();

            addEvents();

            // Registered last. The matching deleteObserver call is in onDestroy.
            TabWatchSongFragment.getObserverSongModel().addObserver(SearchLevelActivity.this);
        }

    }

    private void addControls() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtNameLevel = (TextView) findViewById(R.id.txtNameLevel);
        lvSong = (ListView) findViewById(R.id.lvSong);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        // Only ids "1", "2" and "3" set the toolbar colour and title text. Any other id keeps the
        // layout defaults, and levelName is used only in the presence check in onCreate.
        if(levelId.equalsIgnoreCase("1")){
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorLevelOne));
            txtNameLevel.setText(getResources().getString(R.string.str_level_name_one));
        }else if(levelId.equalsIgnoreCase("2")){
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorLevelTwo));
            txtNameLevel.setText(getResources().getString(R.string.str_level_name_two));
        }else if(levelId.equalsIgnoreCase("3")){
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorLevelThree));
            txtNameLevel.setText(getResources().getString(R.string.str_level_name_three));
        }

    }

    private void addEvents() {

        lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a finger drag sets the flag. Fling and idle states leave it as it is.
                if (i==SCROLL_STATE_TOUCH_SCROLL){
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is visible
                if(firstVisibleItem+visibleItemCount == totalItemCount && load && scrollContinue){
                    // When the last row is visible, the offset moves on, for example from 0 to 20.
                    // Clearing load stops the repeated onScroll calls from sending a second
                    // request before the reply arrives.
                    startSong += limitSong;
                    load = false;
                    getDataAsysnTask();

                }
            }

        });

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

    private void getDataAsysnTask() {

        //check internet
        ConnectionDetector connectionDetector = new ConnectionDetector(SearchLevelActivity.this);
        Boolean isConnectingToInternet = connectionDetector.isConnectingToInternet();
        // Offline use only shows a message for the first page. A later page is not requested,
        // and its offset and load flag are put back.
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(SearchLevelActivity.this);
            // startSong >= limitSong means a later page was asked for. Offline, it is rolled back,
            // for example from 20 to 0, and load and scrollContinue are reset so the next drag
            // tries the same page again.
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }

        jsonResultSong = "";
        HashMap<String,String> hashMapInfoUser = helperFunction.getInfoUserIntoSharepreference(SearchLevelActivity.this);
        HashMap<String,String> params = new HashMap<>();

        // TaskTogether receives the endpoint as urlCallService, built from config.url plus the
        // path, together with the query values below.
        params.put("urlCallService",config.url+"get-list-song-follow-level-search");

        params.put("user_id",hashMapInfoUser.get("user_id"));
        params.put("login_token",hashMapInfoUser.get("login_token"));
        params.put("song_level_id",levelId+"");
        // For the third page, start is "40" and limit is "20".
        params.put("start",startSong+"");
        params.put("limit",limitSong+"");

        taskTogetherGetData = new TaskTogether(SearchLevelActivity.this,true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                jsonResultSong = result;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSong);
                    // If the key is missing, nothing is appended and load keeps its value, which
                    // stays false after a page request.
                    if(jsonObject.has("list_song_follow_level")){
                        insertDataToListSong(jsonObject.getString("list_song_follow_level").toString());
                    }

                    // The adapter is created once, on the first reply that leaves listSong
                    // non-empty. Later replies append to listSong and call notifyDataSetChanged.
                    if(listSong.size() > 0){
                        if(songAdapter == null){
                            songAdapter = new SongAdapter(SearchLevelActivity.this, R.layout.item_song_list_view_kind_search, listSong);
                            lvSong.setAdapter(songAdapter);
                        }else{
                            songAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        taskTogetherGetData.execute(params);

    }

    private void insertDataToListSong(String listSongStr) {
        try {
            JSONArray jsonArraySong = new JSONArray(listSongStr);
            // A short page marks the end. For example, 13 rows out of 20 sets load to false. A
            // full page of exactly 20 keeps load true, so one more request may come back empty.
            if(jsonArraySong.length() < limitSong){
                load = false;
            }else {
                load = true;
            }

            for(int i=0; i < jsonArraySong.length(); i++) {
                JSONObject jsonObjectSong = jsonArraySong.getJSONObject(i);
                // helperSongModel builds each song from the JSON text of its array item.
                SongModel songModel = helperSongModel.getSongModel(jsonObjectSong.toString());
                listSong.add(songModel);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On KitKat and newer, the window may lay out beneath the system bars. The toolbar is
     * therefore made 73dp tall and given 25dp of top padding, so its content sits lower. Older
     * versions only install the toolbar.
     */
    private void initToolBarMyStyle() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            int top = (int) HelperFunction.convertDpToPixel(25,this);

            int height = (int) HelperFunction.convertDpToPixel(73,this);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            param.height = height;
            toolbar.setLayoutParams(param);

            toolbar.setPadding(0,top,0,0);
        }else{
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o == null) {
            return;
        } else {
            if (o instanceof HashMap) {
                HashMap<String,Object> hashMap = (HashMap<String, Object>) o;

                SongModel songModel = (SongModel) hashMap.get("SONG_MODEL");

                if(songModel == null){
                    return;
                }

                for(int i=0; i < listSong.size(); i++){
                    if(listSong.get(i).getSongId().equalsIgnoreCase(songModel.getSongId())){
                        listSong.get(i).setStatusSong(songModel.getStatusSong());
                        listSong.get(i).setIsLikeSong(songModel.getIsLikeSong());

                        songAdapter.notifyDataSetChanged();
                        return;
                    }
                }



            }
        }
    }

    /**
     * On Lollipop and newer, the system-bar background flag is cleared when both the status colour
     * and the navigation bar colour are black, and added otherwise. The status bar colour is set
     * in both cases.
     */
    private void changeColorStatusBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window w = getWindow();
            int colorStart = getResources().getColor(R.color.colorStatusBarAccount);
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
        // Unregisters, so the shared observable no longer calls update() on this activity after it
        // is destroyed.
        TabWatchSongFragment.getObserverSongModel().deleteObserver(SearchLevelActivity.this);
        if(taskTogetherGetData != null){
            // Cancels the request if one was started.
            taskTogetherGetData.cancel(true);
        }
    }
}
