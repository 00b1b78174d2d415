/*
 * Shows a paged ListView of top-favourite songs fetched from a web service through TaskTogether
 * and appended to one list behind a SongFavouristAdapter. onCreateView resets the paging fields,
 * requests the first page, attaches the scroll listener and subscribes to the shared song
 * Observable from TabWatchSongFragment. A next page is requested when the user has touch-scrolled
 * to the bottom, the list is non-empty and the last page was full. Song updates pushed through the
 * Observable change the status and like flag of the matching row.
 */
package com.solvolor.vocamusic.tab_library.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.SongFavouristAdapter;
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

public class TabSongChildTopFavouristFragment extends Fragment implements Observer {
    //CONTROL
    Activity mActivity;
    ListView lvSong;

    SongFavouristAdapter songFavouristAdapter;

    //DATA TYPE
    // start and limit condition
    int startSong = 0;
    /**
     * Both the limit sent to the service and the step by which startSong moves, so pages start at
     * 0, 20, 40.
     */
    int limitSong = 20;
    String jsonResultSong = "";
    boolean load = true;
    /**
     * Set by the first touch scroll and cleared again when an offline request is rolled back, so a
     * bottom that is visible without scrolling does not start paging.
     */
    public boolean scrollContinue = false;
    ArrayList<SongModel> listSong;

    //ANOTHER
    Config config;
    HelperFunction helperFunction;
    HelperSongModel helperSongModel;
    TaskTogether taskTogetherGetData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_song_child_top_favourist_fragment, container, false);
        helperFunction = new HelperFunction();
        helperSongModel = new HelperSongModel();
        config = new Config();

        // DATA TYPE
        listSong = new ArrayList<>();
        // Each new view restarts at offset 0 with paging enabled, no touch scroll seen and no
        // adapter, so the first response builds a new adapter.
        startSong = 0;
        load = true;
        scrollContinue = false;
        songFavouristAdapter = null;

        addControls(root);
        getDataAsysnTask();
        addEvents();

        //add Observer to Song
        TabWatchSongFragment.getObserverSongModel().addObserver(this);
        return root;
    }

    private void addEvents() {
        lvSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Fling and idle states do not set the flag; only a touch scroll does.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // With position i first visible, i1 rows visible and i2 rows in all, 15 + 5 == 20
                // means the last of 20 rows is showing.
                if ((i + i1 == i2)) {
                    if (load) {
                        if (scrollContinue) {
                            // Nothing is requested past an empty list, as when the first page has
                            // not been added or returned no songs.
                            if (listSong.size() > 0) {
                                // From startSong 20 the next request uses 40; clearing load first
                                // keeps further onScroll calls from asking again until the parser
                                // sets it.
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
        lvSong = root.findViewById(R.id.lvSong);
    }


    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isConnecting = connectionDetector.isConnectingToInternet();
        // Offline only triggers a message; the first page is still requested, a later page is not
        // and its offset and load flag are put back.
        if (!isConnecting) {
            HelperFunction.connectionMessage(mActivity);
            // Example: an offline attempt at offset 40 moves startSong back to 20, and the next
            // try waits for a new touch scroll.
            if (startSong >= limitSong) {
                startSong -= limitSong;
                load = true;
                scrollContinue = false;
                return;
            }
        }

        jsonResultSong = "";

        // Every request carries the stored user id and login token along with start and limit as
        // strings.
        HashMap<String, String> infoUserIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", "https://musicapp.example/get-song-top-favourist");
        params.put("user_id", infoUserIntoSharepreference.get("user_id"));
        params.put("login_token", infoUserIntoSharepreference.get("login_token"));
        params.put("start", startSong + "");
        params.put("limit", limitSong + "");

        // Only the newest task is held, and that is the one onDestroy cancels.
        taskTogetherGetData = new TaskTogether(mActivity, true);

        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {

                jsonResultSong = result;
                try {
                    JSONObject jsonResultObject = new JSONObject(jsonResultSong);
                    // A response without this key adds nothing and leaves load as it was, which
                    // stays false after a scroll-triggered request.
                    if (jsonResultObject.has("list_song_top_favourist")) {
                        String list_file = jsonResultObject.getString("list_song_top_favourist").toString();
                        insertDataToListSong(list_file);
                    }

                    // The adapter is created over listSong by the first response that leaves it
                    // non-empty; afterwards new items are appended to the same list and the
                    // adapter is only notified.
                    if (listSong.size() > 0) {
                        if (songFavouristAdapter == null) {
                            songFavouristAdapter = new SongFavouristAdapter(mActivity, R.layout.item_song_top_favourist, listSong);
                            lvSong.setAdapter(songFavouristAdapter);
                        } else {
                            songFavouristAdapter.notifyDataSetChanged();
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
            // Fewer items than limitSong mark the last page: 7 of 20 stop paging, a full 20 leave
            // load true.
            if (jsonArray.length() < limitSong) {
                load = false;
            } else {
                load = true;
            }
            // Each element is re-serialised for the model helper; a JSONException stops the loop
            // but keeps the songs already added.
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
        if (context instanceof Activity) {
            // mActivity remains null for a non-Activity host; the requests, messages and adapter
            // all depend on it.
            mActivity = (Activity) context;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a HashMap with a SongModel under SONG_MODEL is handled; other arguments do nothing.
        if (arg != null && arg instanceof HashMap) {
            SongModel songModel = (SongModel) ((HashMap) arg).get("SONG_MODEL");
            if (songModel != null) {
                for (int i = 0; i < listSong.size(); i++) {
                    // The first row whose song id equals the update's ignoring case gets the new
                    // status and like flag, then the list redraws.
                    if (listSong.get(i).getSongId().equalsIgnoreCase(songModel.getSongId())) {
                        listSong.get(i).setStatusSong(songModel.getStatusSong());
                        listSong.get(i).setIsLikeSong(songModel.getIsLikeSong());
                        songFavouristAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removal pairs with the addObserver call at the end of onCreateView, so each created view
        // registers once and unregisters when it is torn down.
        TabWatchSongFragment.getObserverSongModel().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last page task, if any, is asked to cancel when the fragment is destroyed.
        if (taskTogetherGetData != null)
            taskTogetherGetData.cancel(true);
    }
}
