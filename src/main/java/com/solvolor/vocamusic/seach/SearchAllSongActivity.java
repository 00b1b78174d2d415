/*
 * Lists the songs matching the STR_FIND search text, loaded a page of limitSong at a time from a
 * remote search service. onCreate sends the first request, and a touch scroll that reaches the
 * last row moves startSong forward and requests the next page. Each reply's list_result_song array
 * is parsed into SongModel objects appended to one list behind a single adapter. From onCreate
 * until onDestroy the activity also observes the song-model observable obtained from
 * TabWatchSongFragment, copying a song's changed status and like flag into its row. The load and
 * scrollContinue flags decide when another page may be requested.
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

public class SearchAllSongActivity extends AppCompatActivity implements Observer {
    ListView lvSong;
    ImageView imgBack;

    String strFind = "";

    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    SongAdapter songAdapter;
    ArrayList<SongModel> listSong;

    Config config;
    TaskTogether taskTogetherGetData;

    int startSong = 0;
    /**
     * Unlike the singer screens, this page size is never recalculated, so startSong steps 0, 20,
     * 40 and a reply under 20 songs ends paging.
     */
    int limitSong = 20;
    String jsonResultSong = "";

    /**
     * False while a page is pending or after a short page; only the parser sets it back to true.
     */
    boolean load = true;
    public boolean scrollContinue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_all_song_activity);

        Intent intent = getIntent();
        strFind = intent.getStringExtra("STR_FIND");
        if (strFind == null || strFind.equalsIgnoreCase("")) {
            // Returning here skips setup and the observer registration; onDestroy still runs its
            // cleanup, where removing an observer never added has no effect.
            return;
        }

        changeColorStatusBar();

        helperFunction = new HelperFunction();
        helperSongModel = new HelperSongModel();
        config = new Config();

        listSong = new ArrayList<SongModel>();
        addControls();
        getDataAsysnTask();
        addEvents();

        // Registered only after listSong exists, so update has a list to search.
        TabWatchSongFragment.getObserverSongModel().addObserver(this);
    }

    private void addControls() {
        lvSong = (ListView) findViewById(R.id.lvSong);
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    private void addEvents() {
        lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                    // Only a touch drag enables paging, so the onScroll call made when the list is
                    // first laid out cannot load a page by itself.
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Bottom reached when first visible plus visible count equals the total, for
                // example 14 + 6 == 20.
                if (i + i1 == i2 && load) {
                    if (scrollContinue) {
                        startSong = startSong + limitSong;
                        // Cleared before sending so further onScroll events during the request do
                        // not repeat it.
                        load = false;
                        getDataAsysnTask();
                    }
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // Only shows a message; the first page is still requested, a later page is not and its
        // offset and load flag are put back.
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(this);
            // For example, startSong at 40 goes back to 20, and load is restored so the next touch
            // scroll retries that page.
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }

        jsonResultSong = "";
        HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> hashMapMainActivity = new HashMap<String, String>();

        // The urlCallService entry gives the task its endpoint; the rest are request parameters,
        // with user id and token from the stored preferences.
        hashMapMainActivity.put("urlCallService", "https://api.example/get-list-all-song-search");
        hashMapMainActivity.put("user_id", hashMap.get("user_id"));
        hashMapMainActivity.put("login_token", hashMap.get("login_token"));
        hashMapMainActivity.put("str_find", strFind + "");
        hashMapMainActivity.put("start", startSong + "");
        hashMapMainActivity.put("limit", limitSong + "");

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSong = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSong);
                    if (jsonObject.has("list_result_song")) {
                        insertDataToListSong(jsonObject.getString("list_result_song").toString());
                    }
                    if (listSong.size() > 0) {
                        // Built once over listSong on the first reply with songs; later pages
                        // extend that list, so a refresh suffices. No results means no adapter.
                        if (songAdapter == null) {
                            songAdapter = new SongAdapter(SearchAllSongActivity.this, R.layout.item_song_list_view_kind_search, listSong);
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
        taskTogetherGetData.execute(hashMapMainActivity);
    }

    private void insertDataToListSong(String jsonListSong) {
        try {
            JSONArray jsonArray = new JSONArray(jsonListSong);
            // a page shorter than the limit means there is nothing more to load
            if (jsonArray.length() < limitSong) {
                // For example, 13 songs against a limit of 20 end paging, while exactly 20 leaves
                // it on for one more, possibly empty, request.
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

    @Override
    public void update(Observable observable, Object o) {
        if (o != null && o instanceof HashMap) {
            SongModel songModel = (SongModel) ((HashMap) o).get("SONG_MODEL");
            if (songModel != null) {
                for (int i = 0; i < listSong.size(); i++) {
                    if (listSong.get(i).getSongId().equalsIgnoreCase(songModel.getSongId())) {
                        listSong.get(i).setStatusSong(songModel.getStatusSong());
                        listSong.get(i).setIsLikeSong(songModel.getIsLikeSong());
                        songAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * On API 21 and later, colours the status bar with colorStatusBarAccount.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor depends on, is cleared only when
     * that colour and the navigation bar are both black.
     */
    private void changeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int colorStatusBar = getResources().getColor(R.color.colorStatusBarAccount);
            if (colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorStatusBar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each page request replaces this field, so only the last started task is cancelled.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        // Paired with addObserver in onCreate so the observable stops calling update on a
        // destroyed activity.
        TabWatchSongFragment.getObserverSongModel().deleteObserver(this);
    }
}
