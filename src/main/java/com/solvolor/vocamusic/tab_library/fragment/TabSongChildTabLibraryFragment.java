/*
 * Shows the user's song library in a GridView, fetched page by page from a web service with
 * TaskTogether and appended to one list shown by a SongAdapter. The page size is computed for the
 * screen before the first request. Later pages are requested only after the user has
 * touch-scrolled to the bottom, the list is non-empty and the previous page came back full. While
 * the view exists, the fragment observes the shared song Observable from TabWatchSongFragment and
 * copies a changed song's status and like flag into the matching grid item.
 */
package com.solvolor.vocamusic.tab_library.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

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

public class TabSongChildTabLibraryFragment extends Fragment implements Observer {
    // CONTROLS
    Activity mActivity;
    GridView gvSong;

    SongAdapter songAdapter;

    //DATA TYPE
    ArrayList<SongModel> listSong;
    // start and limit condition
    int startSong = 0;
    int limitSong = 20;
    String jsonResultSong = "";
    boolean load = true;
    public boolean scrollContinue = false;

    //ANOTHER
    Config config;
    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    TaskTogether taskTogetherGetData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_song_child_tab_library_fragment, container, false);

        helperFunction = new HelperFunction();
        helperSongModel = new HelperSongModel();
        config = new Config();

        float widthOfGridColumn = 155.0F;
        float spacingGridColumn = 8.0F;
        float edgePaddingGridView = 16.0F;

        // The helper receives the column width 155, spacing 8 and edge padding 16 and returns the
        // page size, used both as limit and as the offset step; it has to be set before
        // getDataAsysnTask reads limitSong.
        limitSong = helperFunction.getLimitForScreen(mActivity, widthOfGridColumn, spacingGridColumn, edgePaddingGridView);

        // DATA TYPE
        listSong = new ArrayList<>();
        songAdapter = null;
        // Resetting the offset, list, adapter and load on each new view makes a rebuilt grid start
        // again from the first page.
        startSong = 0;
        load = true;

        addControls(root);
        getDataAsysnTask();
        addEvents();
        return root;
    }

    private void addEvents() {
        gvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a touch scroll arms paging, so a first page that already reaches the bottom
                // of the grid does not request the next one by itself.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible cell, i1 the visible count and i2 the total, so the sum
                // equals the total once the last cell is on screen, for example 8 + 12 == 20.
                if ((i + i1 == i2)) {
                    if (load) {
                        if (scrollContinue) {
                            // An empty list means the first page has not been added or held no
                            // songs, so no next page is asked for.
                            if (listSong.size() > 0) {
                                // If the helper returned 12, offsets run 0, 12, 24; load is
                                // cleared first so later onScroll calls wait until this page has
                                // been parsed.
                                startSong += limitSong;
                                load = false;
                                getDataAsysnTask();
                            }
                        }
                    }
                }
            }
        });
    }

    private void addControls(View root) {
        gvSong = root.findViewById(R.id.gvSong);
    }

    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isConnecting = connectionDetector.isConnectingToInternet();
        // Offline, a message is shown; the first page (startSong below limitSong) is still
        // requested, while a later one is dropped by moving startSong back one step, re-enabling
        // load and requiring a fresh touch scroll.
        if (!isConnecting) {
            HelperFunction.connectionMessage(mActivity);
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }

        jsonResultSong = "";

        // User id and login token from the stored user info go with every page request, next to
        // start and limit as decimal strings.
        HashMap<String, String> infoUserIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", "https://musicapp.example/get-song-library");
        params.put("user_id", infoUserIntoSharepreference.get("user_id"));
        params.put("login_token", infoUserIntoSharepreference.get("login_token"));
        params.put("start", startSong + "");
        params.put("limit", limitSong + "");

        // A new task is made per page; only the latest is kept for onDestroy to cancel.
        taskTogetherGetData = new TaskTogether(mActivity, true);

        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                jsonResultSong = result;
                try {
                    JSONObject jsonResultObject = new JSONObject(jsonResultSong);
                    // Without this key nothing is appended and load keeps whatever value it had,
                    // false after a scroll-triggered request, which ends paging.
                    if (jsonResultObject.has("list_song_library")) {
                        String list_file = jsonResultObject.getString("list_song_library").toString();
                        insertDataToListSong(list_file);
                    }

                    // The first response that leaves listSong non-empty creates the adapter over
                    // listSong; later ones append to that list and only notify it.
                    if (listSong.size() > 0) {
                        if (songAdapter == null) {
                            songAdapter = new SongAdapter(mActivity, R.layout.item_song_learn, listSong);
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
        taskTogetherGetData.execute(params);
    }

    private void insertDataToListSong(String list_file) {
        try {
            JSONArray jsonArray = new JSONArray(list_file);
            // A page with fewer items than limitSong ends paging; a full page keeps load true so
            // the next bottom scroll asks for more.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is set only for an Activity host and is what every request, message and
        // adapter here uses.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here and removal in onDestroyView limit update calls to the time between
        // these two callbacks.
        TabWatchSongFragment.getObserverSongModel().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        TabWatchSongFragment.getObserverSongModel().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg has to be a HashMap holding a SongModel under SONG_MODEL; any other argument is
        // ignored.
        if (arg != null && arg instanceof HashMap) {
            SongModel songModel = (SongModel) ((HashMap) arg).get("SONG_MODEL");
            if (songModel != null) {
                for (int i = 0; i < listSong.size(); i++) {
                    // Songs match by id ignoring case; only the first match changes, taking its
                    // status and like flag from the update before the grid is refreshed.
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
        // The last page task, if one was made, is asked to cancel when the fragment is destroyed.
        if (taskTogetherGetData != null)
            taskTogetherGetData.cancel(true);
    }
}
