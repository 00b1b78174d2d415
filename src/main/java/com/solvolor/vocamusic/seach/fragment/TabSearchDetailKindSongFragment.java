/*
 * Shows a paged list of songs for one kind of music taken from the fragment arguments, and keeps
 * the list in step with song changes published through TabWatchSongFragment. onCreateView reads
 * the model, binds the ListView, requests the first page and then installs a scroll listener. Each
 * page is fetched by TaskTogether, and its callback parses the JSON, appends the rows to listSong
 * and creates or refreshes the adapter. The fields startSong, load and scrollContinue are shared
 * by the scroll listener and the request code, and together they decide when the next page is
 * fetched.
 */
package com.solvolor.vocamusic.seach.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.SongAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.KindOfMusicModel;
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

public class TabSearchDetailKindSongFragment extends Fragment implements Observer {
    //Variable in here
    Activity mActivity;
    HelperFunction helperFunction;
    Config config;
    HelperSongModel helperSongModel;
    /**
     * Offset of the page being requested; it grows by limitSong for each page, so with 20 it goes
     * 0, 20, 40.
     */
    int startSong = 0;
    int limitSong = 20;
    String jsonResultSong = "";
    /**
     * True while another page may be fetched: cleared when a page request starts and when a
     * response holds fewer than limitSong rows, set again when a full page arrives.
     */
    boolean load = true;
    /**
     * Set only once the user starts dragging the list, so onScroll calls that come without a drag,
     * such as when a short list fits on screen, cannot start the next page by themselves.
     */
    public boolean scrollContinue = false;

    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    TaskTogether taskTogetherGetData;

    //Lisst in here
    ArrayList<SongModel> listSong;

    //Adapter
    SongAdapter songAdapter;

    //Controls in here
    ListView lvSong;

    //Model in here
    KindOfMusicModel kindOfMusicModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_search_detail_kind_song_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = new Bundle();
        bundle = getArguments();
        // Without a kind model in the arguments nothing is loaded and the helper's log-out routine
        // runs instead; getArguments() must return a bundle here.
        if (bundle.getSerializable("KIND_OF_MUSIC_MODEL") != null) {
            kindOfMusicModel = (KindOfMusicModel) bundle.getSerializable("KIND_OF_MUSIC_MODEL");
            if (kindOfMusicModel != null) {
                helperSongModel = new HelperSongModel();
                config = new Config();
                listSong = new ArrayList<>();
                songAdapter = null;
                startSong = 0;

                // Order matters: lvSong must be bound before the first request because the
                // callback sets the adapter on it, and mActivity is already set because onAttach
                // runs before onCreateView.
                addControls(view);
                getDataAsysnTask();
                addEvents();
                // Subscribing lets update() patch the status and like flag of listed songs when
                // they change elsewhere.
                TabWatchSongFragment.getObserverSongModel().addObserver(this);
            }
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        lvSong = view.findViewById(R.id.lvSong);
    }

    private void addEvents() {
        lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //SCROLL_STATE_TOUCH_SCROLL
                if (scrollState == 1) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last loaded row is visible; for example, rows 12 to 19 on screen
                // with 20 loaded gives 12 + 8 == 20.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (load && scrollContinue) {
                        // The offset moves and load is cleared before the request, so more scroll
                        // events at the bottom cannot send the same page again while it loads.
                        startSong = startSong + limitSong;
                        load = false;
                        getDataAsysnTask();
                    }
                }
            }
        });
    }

    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isInternet = connectionDetector.isConnectingToInternet();
        // A missing connection only shows a message for the first page; a later page is not
        // requested, and its offset and load flag are put back.
        if (isInternet == false) {
            HelperFunction.connectionMessage(mActivity);
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }
        // The request carries the user id and login token from shared preferences, plus the kind
        // id, offset and page size as strings.
        jsonResultSong = "";
        HashMap<String, String> infoUserIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> prams = new HashMap<>();
        prams.put("urlCallService", "https://musicapp.example/get-list-song-follow-kind-of-music-search"); //url
        prams.put("user_id", infoUserIntoSharepreference.get("user_id")); //param for url
        prams.put("login_token", infoUserIntoSharepreference.get("login_token"));//param for url
        prams.put("kind_of_music_id", kindOfMusicModel.getId());
        prams.put("start", startSong + "");
        prams.put("limit", limitSong + "");

        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSong = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSong);
                    // A response without this key adds nothing and leaves load as it was set
                    // before the request.
                    if (jsonObject.has("list_song_follow_kind")) {
                        String list_song_follow_kind = jsonObject.getString("list_song_follow_kind");
                        insertDataToListSong(list_song_follow_kind.toString());
                        //show data to view
                        if (mActivity != null) {
                            // The adapter is built on the first response that gets here and is
                            // reused afterwards; later pages append to the same listSong and only
                            // notify it.
                            if (songAdapter == null) {
                                songAdapter = new SongAdapter(mActivity, R.layout.item_song_list_view_kind_search, listSong);
                                lvSong.setAdapter(songAdapter);
                            } else {
                                songAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(prams);
    }

    private void insertDataToListSong(String jsonArray) {
        try {
            JSONArray ja = new JSONArray(jsonArray);
            // A short page marks the end: with limitSong 20, a page of 20 rows sets load true so
            // scrolling can fetch more, while a page of 7 rows sets it false and paging stops.
            if (ja.length() < limitSong) {
                load = false;
            } else {
                load = true;
            }

            // Rows are appended in response order; a JSON error partway through keeps the rows
            // added before it.
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                SongModel songModel = helperSongModel.getSongModel(jsonObject.toString());
                listSong.add(songModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Acts only on a HashMap holding a SongModel under SONG_MODEL; the first listed song whose
        // id matches, ignoring case, takes the new status and like flag, and the list is redrawn.
        if (arg != null && arg instanceof HashMap<?, ?>) {
            HashMap<String, Object> hashMap = (HashMap<String, Object>) arg;
            SongModel songModel = (SongModel) hashMap.get("SONG_MODEL");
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
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request if it is still running, then stops observing song changes.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        TabWatchSongFragment.getObserverSongModel().deleteObserver(this);
    }
}
