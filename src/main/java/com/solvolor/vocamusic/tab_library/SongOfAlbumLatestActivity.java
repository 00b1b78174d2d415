/*
 * Shows the songs of the album passed in the launching intent under "ALBUM_MODEL", fetching them
 * page by page from a web service and appending each page to one list behind a single SongAdapter.
 * onCreate reads the album, binds the views, requests the first page and then wires the listeners.
 * Reaching the end of the list after a user touch-scroll requests the next page by moving
 * startSong forward by limitSong. The load and scrollContinue flags keep one scroll from starting
 * more than one request, and paging stops once a short page arrives. The activity also observes
 * song changes published through TabWatchSongFragment, copies status and like state onto matching
 * rows, and unregisters in onDestroy.
 */
package com.solvolor.vocamusic.tab_library;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.SongAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.seach.SearchMainActivity;
import com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongOfAlbumLatestActivity extends AppCompatActivity implements Observer {

    TextView txtNameAlbum;
    TextView txtQuantitySong;
    ListView lvSong;
    ImageView imgBack;
    ImageView imgSearch;

    //AlbumModel
    AlbumModel albumModel;

    //SongModel
    ArrayList<SongModel> listSong;
    /**
     * Created on the first non-empty page; later pages reuse it because listSong is appended in
     * place.
     */
    SongAdapter songAdapter;

    Config config;
    HelperFunction helperFunction;

    /**
     * Holds the most recently started request so onDestroy can cancel it.
     */
    TaskTogether taskTogetherGetData;
    /**
     * Offset sent as "start"; with limitSong at 20, successive pages ask for 0, 20, 40 and so on.
     */
    int startSong = 0;
    int limitSong = 20;
    String jsonResultSong = "";
    /**
     * Cleared when a scroll triggers a request, then reset from the returned page size in
     * insertDataToListSong.
     */
    boolean load = true;
    /**
     * Becomes true only after a touch scroll, so reaching the last row without the user scrolling
     * does not fetch a page.
     */
    public boolean scrollContinue = false;

    HelperSongModel helperSongModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_of_album_latest_activity);
        helperFunction = new HelperFunction();
        // Without an album model, nothing is built and
        // helperFunction.logOutAndDeleteSharepreference is called instead.
        if ((albumModel = (AlbumModel) getIntent().getSerializableExtra("ALBUM_MODEL")) != null) {

            helperSongModel = new HelperSongModel();
            config = new Config();
            listSong = new ArrayList<>();
            // Views are bound before the first request so its callback can write to
            // txtQuantitySong and lvSong.
            addControls();
            getDataAsysnTask();
            addEvents();

            // Registers update() for song changes; the matching deleteObserver runs in onDestroy.
            TabWatchSongFragment.getObserverSongModel().addObserver(SongOfAlbumLatestActivity.this);

        } else {
            helperFunction.logOutAndDeleteSharepreference(SongOfAlbumLatestActivity.this);
        }
    }

    private void addEvents() {
        lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    scrollContinue = true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: with 20 rows, first visible 12 and 8 visible, 12 + 8 equals 20, so the
                // offset moves to 20; load is cleared first so further onScroll calls during the
                // same scroll start no duplicate request.
                if (firstVisibleItem + visibleItemCount == totalItemCount && load && scrollContinue) { //check if reach last item and not load before
                    startSong += limitSong;
                    load = false;
                    getDataAsysnTask();
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second tap from calling finish again during the
                // exit animation.
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SongOfAlbumLatestActivity.this, SearchMainActivity.class);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(SongOfAlbumLatestActivity.this.getApplicationContext(), R.anim.anim_in_right,
                                R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }

    private void addControls() {
        txtNameAlbum = (TextView) findViewById(R.id.txtNameAlbum);
        txtQuantitySong = (TextView) findViewById(R.id.txtQuantitySong);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        txtNameAlbum.setText(albumModel.getAlbumName());
        lvSong = (ListView) findViewById(R.id.lvSong);
    }

    private void getDataAsysnTask() {

        // When offline on a later page, the offset rolls back one page, load is restored and
        // scrollContinue cleared, so a fresh touch scroll retries; at offset 0 the request is
        // still sent.
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }
        jsonResultSong = "";

        // The request carries user_id and login_token from shared preferences plus the album id
        // and the paging window as strings.
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> mapSong = new HashMap<>();
        mapSong.put("urlCallService", "https://api.example/get-list-song-of-album-library");
        mapSong.put("user_id", infoUser.get("user_id"));
        mapSong.put("login_token", infoUser.get("login_token"));
        mapSong.put("album_id", albumModel.getAlbumId());
        mapSong.put("start", startSong + "");
        mapSong.put("limit", limitSong + "");
        taskTogetherGetData = new TaskTogether(this, true);

        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {


                jsonResultSong = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSong);
                    // Both keys are optional; the quantity text shows the album total from the
                    // response, not the size of listSong.
                    if (jsonObject.has("quantity_song_of_album")) {
                        txtQuantitySong.setText(jsonObject.getString("quantity_song_of_album") + " " + getResources().getString(R.string.str_songs));
                    }
                    if (jsonObject.has("list_song_of_album")) {

                        insertDataToListSong(jsonObject.getString("list_song_of_album").toString());
                    }
                    // If the first page has no songs, the list gets no adapter; later pages only
                    // notify the existing adapter.
                    if (listSong.size() > 0) {
                        if (songAdapter == null) {
                            songAdapter = new SongAdapter(SongOfAlbumLatestActivity.this, R.layout.item_song_list_view, listSong);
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
        taskTogetherGetData.execute(mapSong);
    }

    private void insertDataToListSong(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // A short page marks the end, e.g. 13 rows against 20 clears load; a full final page
            // of 20 allows one more request, whose empty array then clears it.
            if (jsonArray.length() < limitSong) {
                load = false;
            } else {
                load = true;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element is turned back into JSON text for helperSongModel; if a later
                // element fails to parse, the rows added before it stay in the list.
                SongModel songModel = helperSongModel.getSongModel(jsonObject.toString());
                listSong.add(songModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a HashMap holding "SONG_MODEL" is used; the first row whose id matches, ignoring
        // case, is updated and the search stops.
        if (arg != null && arg instanceof HashMap) {
            SongModel songModel = (SongModel) ((HashMap) arg).get("SONG_MODEL");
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops the shared observable from keeping a reference to this
        // finished activity.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        TabWatchSongFragment.getObserverSongModel().deleteObserver(SongOfAlbumLatestActivity.this);
    }
}
