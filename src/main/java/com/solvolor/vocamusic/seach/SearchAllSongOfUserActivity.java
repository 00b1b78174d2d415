package com.solvolor.vocamusic.seach;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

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

public class SearchAllSongOfUserActivity extends AppCompatActivity implements Observer {

    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    Config config;

    ImageView imgBack;
    ListView lvSong;
    String strFind = "";
    int startSong = 0;
    int limitSong = 20;
    public boolean scrollContinue = false;

    //Asysntask Download
    TaskTogether taskTogetherGetData;
    SongAdapter songAdapter;
    ArrayList<SongModel> listSong;
    String jsonResultSong = "";
    boolean load = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_all_song_activity);
        //Nhận dữ liệu strFind từ activity trước đó
        strFind = getIntent().getStringExtra("STR_FIND");
        // A null or empty search string skips all setup, leaving the screen blank with no request
        // and no observer registration.
        if (strFind != null && !strFind.equalsIgnoreCase("")) {
            changeColorStatusBar();
            helperFunction = new HelperFunction();
            helperSongModel = new HelperSongModel();
            config = new Config();
            listSong = new ArrayList<SongModel>();
            addControls();
            getDataAsysnTask();
            addEvents();
            /*
             * Đăng ký lắng nghe thay đổi trạng thái like và download của bài hát từ TabWatchSongFragment
             * Nếu dữ liệu được cập nhật thì nó trả về SongModel
             * */
            TabWatchSongFragment.getObserverSongModel().addObserver(this);
        }
    }

    private void addControls() {
        lvSong = findViewById(R.id.lvSong);
        imgBack = findViewById(R.id.imgBack);
    }

    private void addEvents() {
        lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, which also happens on the very first layout
                // and on every scroll frame at the bottom. The load flag and scrollContinue
                // together keep this to one request per page and only after the user has dragged.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (load) {
                        if (scrollContinue) {
                            // Advances the offset by one page before requesting, e.g. 0 then 20
                            // then 40 with limitSong 20. If the request fails online, this page is
                            // skipped on the next attempt.
                            startSong = startSong + limitSong;
                            // Cleared here so repeated onScroll calls don't start a second
                            // request; insertDataToListSong sets it back only when a full page
                            // arrives.
                            load = false;
                            getDataAsysnTask();
                        }
                    }
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap during the exit animation cannot call finish again.
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    //Threading
    private void getDataAsysnTask() {
        /*
         * Tạo một instance connectionDetector
         * Kiểm tra kết nối mạng trong thiết bị người dùng
         * */

        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // The first page is still requested when no connection is found; a later page is not,
        // and its offset and load flag are put back.
        if (!isInternetPresent) {
            //Show message if the internet connection has not been established
            HelperFunction.connectionMessage(this);
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }
        //Reset data
        jsonResultSong = "";

        //User information
        HashMap<String, String> infoUser = new HashMap<>();
        // The user_id and login_token stored here are sent with every page request.
        infoUser = helperFunction.getInfoUserIntoSharepreference(this);
        //Tạo HashMap
        HashMap<String, String> data = new HashMap<String, String>();
        //add action service
/*
 * Thêm urlCallService
 * Đây là đường dẫn để lấy về được danh sách kết quả bài hát được tìm thấy
 * */
        data.put("urlCallService", config.urlService + "get-list-user-song-by-search");
        data.put("user_id", infoUser.get("user_id"));
        data.put("login_token", infoUser.get("login_token"));
        data.put("str_find", strFind + "");
        data.put("start", startSong + "");
        data.put("limit", limitSong + "");

        taskTogetherGetData = new TaskTogether(this, true);
/*
 * Khi tải xong, chuyển dữ liệu nhận được sang JSONObject,
 * đưa mảng list_result_song vào listSong rồi cập nhật adapter
 * */
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSong = data;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonResultSong);
                    //Insert data into listSong
                    if (jsonObject.has("list_result_song")) {
                        insertDataToListSong(jsonObject.getString("list_result_song").toString());
                    }
                    // The adapter is created once on the first non-empty page; later pages append
                    // to the same listSong and only notify. An empty first result leaves the list
                    // without an adapter.
                    if (listSong.size() > 0) {
                        if (songAdapter == null) {
                            songAdapter = new SongAdapter(SearchAllSongOfUserActivity.this, R.layout.item_song_list_view_kind_search, listSong);
                            lvSong.setAdapter(songAdapter);
                        } else {
                            songAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //Lấy dữ liệu gửi đến asysntask thông qua execute
        taskTogetherGetData.execute(data);
    }

    //Insert data into listSong
    private void insertDataToListSong(String songs) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(songs);
            // A page shorter than limitSong means the server has no more rows, so paging stops for
            // good. For example, 20 rows keeps loading on, while 7 rows stops it.
            if (jsonArray.length() < limitSong) {
                load = false;
            } else {
                load = true;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SongModel songModel = helperSongModel.getSongModel(jsonObject.toString());
                listSong.add(songModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Phương thức này sẽ được gọi nếu trạng thái like hoặc download của bài hát đã thay đổi
    //Object arg: Trả về đối tượng dữ liệu cần
    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            // Only a HashMap with a SONG_MODEL entry is handled. The status and like flags are
            // copied onto the matching row by song id, and the loop stops at the first match.
            if (arg instanceof HashMap) {
                HashMap<String, Object> objectHashMap = (HashMap<String, Object>) arg;
                SongModel songModel = (SongModel) objectHashMap.get("SONG_MODEL");
                if (songModel != null) {
                    for (int i = 0; i < listSong.size(); i++) {
                        if (listSong.get(i).getSongId().equalsIgnoreCase(songModel.getSongId())) {
                            listSong.get(i).setStatusSong(songModel.getStatusSong());
                            listSong.get(i).setIsLikeSong(songModel.getIsLikeSong());
                            // songAdapter is null if no page has loaded yet; it is reached only
                            // when listSong holds a matching row, which requires the adapter to
                            // exist.
                            songAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    private void changeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int colorStatusbar = this.getResources().getColor(R.color.colorStatusBarAccount);
            int colorBlack = Color.BLACK;
            // Draws system bar backgrounds unless both the status and navigation colours are
            // black, then applies the account status bar colour.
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
        if (taskTogetherGetData != null) {
            // Cancels the pending page request so its callback does not touch views after the
            // activity is gone.
            taskTogetherGetData.cancel(true);
        }
        TabWatchSongFragment.getObserverSongModel().deleteObserver(this);
    }
}
