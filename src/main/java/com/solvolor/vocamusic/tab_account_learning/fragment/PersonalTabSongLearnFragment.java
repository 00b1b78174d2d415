/*
 * Loads, page by page, the songs the user learns from a web service and shows them in a grid.
 * Paging follows the offset-and-limit scheme used for the band/singer tab: onCreateView resets
 * state and requests the first page, and each response is appended to listSongLean. The adapter is
 * created on the first non-empty result and notified on later ones. A touch-scroll to the end
 * while load is true advances startSong and requests the next page. The fragment also observes the
 * song model published by TabWatchSongFragment, so a status or like change made there is copied
 * into the matching song in this grid. It is registered between onViewCreated and onDestroyView.
 */
package com.solvolor.vocamusic.tab_account_learning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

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

public class PersonalTabSongLearnFragment extends Fragment implements Observer {
    Activity mActivity;
    Config config;
    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    ImageView imgLoader;
    GridView gvSong;

    SongAdapter songAdapter;

    ArrayList<SongModel> listSongLean;
    /**
     * startSong is the offset of the next request and limitSong the page size for this screen.
     * With a limit of 10, requests go out at 0, then 10, then 20.
     */
    int startSong, limitSong;
    TaskTogether taskTogetherGetData;
    String jsonResultSongLearn = "";

    public PersonalTabSongLearnFragment() {
    }

    /**
     * True only while more songs may exist and no page request is waiting. onScroll clears it
     * before each request, and a parsed reply sets it again.
     */
    boolean load = true;

    /**
     * Becomes true only after the user touch-scrolls, so layout-time onScroll calls alone never
     * trigger a page request.
     */
    public boolean scrollContinue = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_tab_song_learn_fragment, container, false);

        helperFunction = new HelperFunction();
        helperSongModel = new HelperSongModel();
        config = new Config();
        // Reset on every view creation, so a recreated view starts again from the first page with
        // a fresh adapter.
        listSongLean = new ArrayList<>();
        songAdapter = null;
        startSong = 0;
        limitSong = helperFunction.getLimitForScreen(mActivity, 155, 8, 16);

        imgLoader = view.findViewById(R.id.imgLoader);
        gvSong = view.findViewById(R.id.gvSong);

        getDataAsysnTask();
        addEvents();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here so update() can patch items when a song changes elsewhere. It is removed
        // in onDestroyView.
        TabWatchSongFragment.getObserverSongModel().addObserver(this);
    }

    private void getDataAsysnTask() {
        boolean checkInternet = new ConnectionDetector(mActivity).isConnectingToInternet();
        // Being offline shows a message. The first page is still requested; a later page is not,
        // and its offset and load flag are put back.
        if (!checkInternet) {
            HelperFunction.connectionMessage(mActivity);
            // With a limit of 10, a failed request for offset 10 restores startSong to 0 and
            // re-enables load, so the next scroll to the end retries that page.
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }

        jsonResultSongLearn = "";

        // get data for account user
        HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("urlCallService", "https://musicapp.example/get-list-song-user-learn");
        postData.put("user_id", hashMap.get("user_id"));
        postData.put("login_token", hashMap.get("login_token"));
        postData.put("start", "" + startSong);
        postData.put("limit", "" + limitSong);

        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSongLearn = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSongLearn);
                    // Without this key nothing is appended. A load flag cleared by onScroll then
                    // stays false and paging stops.
                    if (jsonObject.has("list_song_user_learn")) {
                        String arrListSongLearn = jsonObject.getString(
                                "list_song_user_learn").toString();

                        insertDataToListSongLearn(arrListSongLearn);
                    }

                    // show list model through SongAdapter
                    if (listSongLean.size() > 0) {

                        // The adapter wraps listSongLean directly, so new pages appear after
                        // notifyDataSetChanged without building a new adapter.
                        if (songAdapter == null) {
                            songAdapter = new SongAdapter(mActivity, R.layout.item_song_learn, listSongLean);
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
        taskTogetherGetData.execute(postData);
    }

    private void insertDataToListSongLearn(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // A reply shorter than the limit ends paging, for example 4 songs with a limit of 10.
            // A reply of exactly the limit keeps load true, so one further request may return an
            // empty page.
            if (jsonArray.length() < limitSong) {
                load = false;
            } else {
                load = true;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjSong = jsonArray.getJSONObject(i);
                SongModel songModel = helperSongModel.getSongModel(jsonObjSong.toString());

                listSongLean.add(songModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {
        gvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is in view. load and scrollContinue limit it to one
                // request per reach of the end after a user scroll.
                if (firstVisibleItem + visibleItemCount == totalItemCount && load && scrollContinue) {
                    startSong += limitSong;
                    // Cleared before requesting so repeated onScroll calls while the page is
                    // loading do not send it again.
                    load = false;
                    getDataAsysnTask();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only a HashMap carrying a SongModel under SONG_MODEL is acted on; any other notification
        // is ignored.
        if (o == null) return;
        if (!(o instanceof HashMap)) return;
        SongModel songModel = (SongModel) ((HashMap) o).get("SONG_MODEL");
        if (songModel == null) return;

        for (int i = 0; i < listSongLean.size(); i++) {
            // Ids are compared ignoring case. Only the first match is updated before returning, so
            // a later duplicate of the same id keeps its old status and like values.
            if (listSongLean.get(i).getSongId().equalsIgnoreCase(songModel.getSongId())) {
                listSongLean.get(i).setStatusSong(songModel.getStatusSong());
                listSongLean.get(i).setIsLikeSong(songModel.getIsLikeSong());

                songAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removed before the view is gone so the shared observable stops calling update here.
        // onViewCreated adds it back when the view is recreated.
        TabWatchSongFragment.getObserverSongModel().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a waiting page request so its listener cannot touch the grid after the fragment
        // is destroyed.
        if (taskTogetherGetData != null) taskTogetherGetData.cancel(true);
    }
}
