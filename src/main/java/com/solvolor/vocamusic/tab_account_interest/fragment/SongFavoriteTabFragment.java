/*
 * Shows the songs a user has liked in a grid, requested page by page from the song-like service.
 * onCreateView calls addControls to find the grid and set the offset and page size, then requests
 * the first page and installs the scroll listener that asks for later pages. Each TaskTogether
 * result is parsed from list_song_user_like, appended to listSongLike and shown through one
 * SongAdapter made on the first non-empty result. Paging needs a touch scroll, a full previous
 * page and a non-empty list, and onDestroy cancels the last request.
 */
package com.solvolor.vocamusic.tab_account_interest.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseFragment;
import com.solvolor.vocamusic.library_together.adapter.SongAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongFavoriteTabFragment extends BaseFragment {

    Toolbar toolbarPersonalFavourist;
    RelativeLayout rlBack;
    ImageView imgSearch, imgAdd, imgLoader;
    GridView gvSong;
    HelperFunction helperFunction;
    Config config;
    ArrayList<SongModel> listSongLike;
    HelperSongModel helperSongModel;
    /**
     * startSong is the offset sent as start; limitSong is the page size, sent as limit and used as
     * the full-page threshold. Example: with a limit of 8 the offsets go 0, 8, 16.
     */
    int startSong, limitSong;
    SongAdapter songAdapter;
    boolean load;

    /**
     * Armed by the first touch scroll and disarmed when an offline request is put back.
     */
    public boolean scrollContinue;
    TaskTogether taskTogetherGetData;
    /**
     * Raw text of the latest response, cleared before each request.
     */
    String jsonResultSongLike = "";

    /**
     * Paging starts allowed but still waits for a finger drag.
     */
    public SongFavoriteTabFragment() {
        load = true;
        scrollContinue = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.song_favorite_tab_fragment, container, false);

        helperFunction = new HelperFunction();
        helperSongModel = new HelperSongModel();
        config = new Config();
        listSongLike = new ArrayList<>();

        // addControls must run first, because the request reads gvSong's page size and offset,
        // which it sets.
        addControls(view);
        getDataAsysnTask();

        addEvents();

        return view;
    }

    private void addControls(View view) {
        gvSong = view.findViewById(R.id.gvSong);

        startSong = 0;

        // mActivity here comes from BaseFragment; the size returned is both the limit sent and the
        // full-page threshold.
        limitSong = helperFunction.getLimitForScreen(mActivity, 5 * 31.0f, 8.0f, 16.0f);
    }

    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        // Being offline shows a message; the first page is still requested, a later page is not
        // and its offset and load flag are put back.
        if (!connectionDetector.isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                // With this cleared, another page needs a fresh drag rather than a repeated
                // onScroll.
                scrollContinue = false;
                return;
            }
        }

        jsonResultSongLike = "";
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> mapPost = new HashMap<>();
        // The endpoint is passed inside the posted map under urlCallService.
        mapPost.put("urlCallService", "https://musicapp.example/get-list-song-like");
        mapPost.put("user_id", userInfo.get("user_id"));
        mapPost.put("login_token", userInfo.get("login_token"));
        mapPost.put("start", startSong + "");
        mapPost.put("limit", limitSong + "");

        // Replaces the held task on each call, so onDestroy can cancel only the newest one.
        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSongLike = data;

                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSongLike);
                    // When the key is absent nothing is appended and load stays false from
                    // onScroll, which stops paging.
                    if (jsonObject.has("list_song_user_like")) {
                        insertDataToListSongLike(jsonObject.getString("list_song_user_like").toString());
                    }
                    // SongAdapter is created once the list has items; later pages append to
                    // listSongLike and only refresh the grid.
                    if (listSongLike.size() > 0) {
                        if (songAdapter == null) {
                            songAdapter = new SongAdapter(mActivity, R.layout.item_song_learn, listSongLike);
                            gvSong.setAdapter(songAdapter);
                        } else {
                            songAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(mapPost);
    }

    private void insertDataToListSongLike(String obj) {
        try {
            JSONArray jsonArray = new JSONArray(obj);
            // A page shorter than limitSong ends paging. Example: a limit of 8 with 3 songs sets
            // load false, while 8 songs keeps it true. Invalid array text leaves load as it was.
            if (jsonArray.length() < limitSong) {
                load = false;
            } else {
                load = true;
            }
            // Songs are added in server order; an element that fails to parse stops the loop but
            // keeps the songs already added.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject songModel = jsonArray.getJSONObject(i);
                SongModel song = helperSongModel.getSongModel(songModel.toString());
                listSongLike.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {
        gvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a finger drag arms paging, not scroll calls from layout.
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int initialVisibleItems, int totalItemLastIndex, int increments) {
                // last item visible: load the next page
                if (initialVisibleItems + totalItemLastIndex == increments) {
                    // With an empty list, 0 plus 0 equals 0 also matches above; the size check
                    // keeps that case from paging.
                    if (load && scrollContinue && listSongLike.size() > 0) {
                        // Advancing the offset and clearing load first means a second scroll event
                        // cannot send the same page again.
                        startSong += limitSong;
                        load = false;
                        getDataAsysnTask();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request when the fragment is destroyed.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
