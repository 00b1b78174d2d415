/*
 * Shows one combined search result screen for the text passed in the STR_FIND argument, with
 * separate boxes for songs, singers and albums. onCreateView reads the text, binds the views,
 * starts one background request and wires the three show-more rows, each of which opens a
 * full-list activity for the same text. When the response arrives, the download callback splits it
 * by key, and each insert method parses its array and either hides its box when the array is empty
 * or fills a list and attaches an adapter. The fragment also observes song changes from the song
 * detail tab to keep status and like flags current, and stops observing in onDestroy.
 */
package com.solvolor.vocamusic.seach.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.AlbumAdapter;
import com.solvolor.vocamusic.library_together.adapter.SingerAdapter;
import com.solvolor.vocamusic.library_together.adapter.SongAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.customize_view.ExpandableHeightListView;
import com.solvolor.vocamusic.library_together.helper_model.HelperAlbumModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperBandSingerModel;
import com.solvolor.vocamusic.library_together.helper_model.HelperSongModel;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.seach.SearchAllAlbumOfUserActivity;
import com.solvolor.vocamusic.seach.SearchAllSingerOfUserActivity;
import com.solvolor.vocamusic.seach.SearchAllSongOfUserActivity;
import com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultUserEditextFragment extends Fragment implements Observer {
    LinearLayout lnBoxSong, lnBoxAlbum, lnBoxSinger;
    ExpandableHeightListView lvSong, lvAlbum;
    GridView gvBandSinger;
    TextView txtStrFind;
    RelativeLayout rlShowMoreSong, rlShowMoreAlbum, rlShowMoreSinger;
    // declare model
    HelperSongModel helperSongModel;
    HelperBandSingerModel helperBandSingerModel;
    HelperAlbumModel helperAlbumModel;
    // declare another object
    Config config;
    HelperFunction helperFunction;
    TaskTogether taskTogetherGetData;
    // declare variable get from activity
    String strFind = "";
    /**
     * Raw response body of the last request; it is reset to empty before each request and replaced
     * by the download callback.
     */
    String jsonResultSearch = "";
    /**
     * Sent as start and limit; nothing in this class changes them, so every request sends start 0
     * and limit 2, and the fuller lists are reached through the show-more activities, which
     * receive only the search text.
     */
    int startSong = 0, limitSong = 2;
    // declare array list
    ArrayList<SongModel> listSong;
    ArrayList<BandSingerModel> listBandSinger;
    ArrayList<AlbumModel> listAlbum;
    // declare adapter
    SongAdapter songAdapter;
    SingerAdapter singerAdapter;
    AlbumAdapter albumAdapter;
    // declare context
    Activity mActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_all_editext_fragment, container, false);
        helperFunction = new HelperFunction();
        // get value from activity -------------------------------------------------------------------------------------
        Bundle bundle = this.getArguments();
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle; a missing STR_FIND key yields null and skips all setup below.
        strFind = bundle.getString("STR_FIND");
        if (strFind != null && !strFind.equalsIgnoreCase("")) {
            // init model ----------------------------------------------------------------------------------------------
            helperSongModel = new HelperSongModel();
            helperBandSingerModel = new HelperBandSingerModel();
            helperAlbumModel = new HelperAlbumModel();
            // init another object -------------------------------------------------------------------------------------
            config = new Config();
            // init list item needed -----------------------------------------------------------------------------------
            listSong = new ArrayList<>();
            listBandSinger = new ArrayList<>();
            listAlbum = new ArrayList<>();
            // controls ------------------------------------------------------------------------------------------------
            addControls(view);
            // get data ------------------------------------------------------------------------------------------------
            getDataAsysnTask();
            // events --------------------------------------------------------------------------------------------------
            addEvents();
            // observer song model
            TabWatchSongFragment.getObserverSongModel().addObserver(this);
        }
        return view;
    }

    private void addControls(View view) {
        helperFunction.setupUI(view.findViewById(R.id.mainLayout), mActivity);
        // textview
        txtStrFind = (TextView) view.findViewById(R.id.txtStrFind);
        // Heading made of a fixed prefix followed by the search text wrapped in double quotes.
        txtStrFind.setText("K\u1ebft qu\u1ea3 t\u00ecm ki\u1ebfm c\u1ee7a \"" + strFind + "\"");
        // list view song
        lvSong = (ExpandableHeightListView) view.findViewById(R.id.lvSong);
        // grid view
        gvBandSinger = (GridView) view.findViewById(R.id.gvBandSinger);
        // list view album
        lvAlbum = (ExpandableHeightListView) view.findViewById(R.id.lvAlbum);
        // relative layout
        rlShowMoreSong = (RelativeLayout) view.findViewById(R.id.rlShowMoreSong);
        rlShowMoreSinger = (RelativeLayout) view.findViewById(R.id.rlShowMoreSinger);
        rlShowMoreAlbum = (RelativeLayout) view.findViewById(R.id.rlShowMoreAlbum);
        // linear layout
        lnBoxSong = (LinearLayout) view.findViewById(R.id.lnBoxSong);
        lnBoxSinger = (LinearLayout) view.findViewById(R.id.lnBoxSinger);
        lnBoxAlbum = (LinearLayout) view.findViewById(R.id.lnBoxAlbum);
    }

    private void addEvents() {
        // relative layout show more song ------------------------------------------------------------------------------
        rlShowMoreSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, SearchAllSongOfUserActivity.class);
                i.putExtra("STR_FIND", strFind);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(i, bundle);
            }
        });
        // relative layout show more singer ----------------------------------------------------------------------------
        rlShowMoreSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, SearchAllSingerOfUserActivity.class);
                i.putExtra("STR_FIND", strFind);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(i, bundle);
            }
        });
        // relative layout album ---------------------------------------------------------------------------------------
        rlShowMoreAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, SearchAllAlbumOfUserActivity.class);
                i.putExtra("STR_FIND", strFind);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(i, bundle);
            }
        });
    }

    // get data from asysn task
    private void getDataAsysnTask() {
        // check internet
        Boolean checkInternet = new ConnectionDetector(mActivity).isConnectingToInternet();
        // Without a connection the user sees the message, but the request below is still built and
        // executed.
        if (!checkInternet) {
            HelperFunction.connectionMessage(mActivity);
        }
        // get info user
        jsonResultSearch = "";
        // user_id and login_token come from saved preferences and are sent with the request.
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);
        // put data into hashmap
        HashMap<String, String> hashMapParams = new HashMap<>();
        hashMapParams.put("urlCallService", "https://api.example/get-list-user-singer-album-song-by-search"); // url
        hashMapParams.put("user_id", infoUser.get("user_id"));
        hashMapParams.put("login_token", infoUser.get("login_token"));
        hashMapParams.put("str_find", strFind);
        hashMapParams.put("start", startSong + "");
        hashMapParams.put("limit", limitSong + "");
        // init task
        taskTogetherGetData = new TaskTogether(mActivity, true);
        // Each of the three keys is optional, and a missing key leaves that section's box as
        // inflated; if the body is not a JSON object, the outer catch skips all three sections.
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSearch = data;
                try {
                    JSONObject objectResult = new JSONObject(jsonResultSearch);
                    // get list song
                    if (objectResult.has("list_result_song")) {
                        String jsonListSong = objectResult.getString("list_result_song").toString();
                        insertDataToListSong(jsonListSong);
                    }
                    // get list singer
                    if (objectResult.has("list_result_singer")) {
                        String jsonListBandSinger = objectResult.getString("list_result_singer").toString();
                        insertDataToListBandSinger(jsonListBandSinger);
                    }
                    // get list album
                    if (objectResult.has("list_result_album")) {
                        String jsonListAlbum = objectResult.getString("list_result_album").toString();
                        insertDataToListAlbum(jsonListAlbum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hashMapParams);
    }

    // insert data to list album
    private void insertDataToListAlbum(String jsonListAlbum) {
        try {
            JSONArray jsonArray = new JSONArray(jsonListAlbum);
            // An empty array hides the whole album box and returns before any adapter is set.
            if (jsonArray.length() == 0) {
                lnBoxAlbum.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject booksObject = jsonArray.getJSONObject(i);
                AlbumModel modelBooks = helperAlbumModel.getAlbumModel(booksObject.toString());
                listAlbum.add(modelBooks);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        albumAdapter = new AlbumAdapter(mActivity, R.layout.item_album_search, listAlbum);
        lvAlbum.setAdapter(albumAdapter);
        lvAlbum.setExpanded(true);
    }

    // insert data to list band singer
    private void insertDataToListBandSinger(String jsonListBandSinger) {
        try {
            JSONArray jsonArray = new JSONArray(jsonListBandSinger);
            if (jsonArray.length() == 0) {
                lnBoxSinger.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject booksObject = jsonArray.getJSONObject(i);
                BandSingerModel modelBooks = helperBandSingerModel.getBandSingerModel(booksObject.toString());
                listBandSinger.add(modelBooks);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The grid gets a plain adapter; unlike the two list views, it is not switched to expanded
        // mode.
        singerAdapter = new SingerAdapter(mActivity, R.layout.item_singer_search, listBandSinger);
        gvBandSinger.setAdapter(singerAdapter);

    }

    // insert data to list song
    private void insertDataToListSong(String jsonListSong) {
        try {
            JSONArray jsonArray = new JSONArray(jsonListSong);
            if (jsonArray.length() == 0) {
                lnBoxSong.setVisibility(View.GONE);
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject booksObject = jsonArray.getJSONObject(i);
                SongModel modelBooks = helperSongModel.getSongModel(booksObject.toString());
                // listSong is the same list that update searches by song id, so only songs added
                // here can receive observer changes.
                listSong.add(modelBooks);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        songAdapter = new SongAdapter(mActivity, R.layout.item_song_list_view_kind_search, listSong);
        lvSong.setAdapter(songAdapter);
        lvSong.setExpanded(true);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; any other context leaves mActivity null.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a HashMap payload is handled, and its SONG_MODEL entry is cast to SongModel; any
        // other payload is ignored.
        if (arg != null && arg instanceof HashMap) {
            // song model
            SongModel songModel = (SongModel) ((HashMap) arg).get("SONG_MODEL");
            if (songModel != null) {
                // The first song whose id matches ignoring case gets the new status and like flag,
                // the adapter redraws and the method returns, so any later entry with the same id
                // is left unchanged. Example: a change for id abc updates the row stored as ABC.
                for (int i = 0; i < listSong.size(); i++) {
                    if (listSong.get(i).getSongId().equalsIgnoreCase(songModel.getSongId())) {
                        listSong.get(i).setStatusSong(songModel.getStatusSong());
                        listSong.get(i).setIsLikeSong(songModel.getIsLikeSong());
                        songAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the request task started in onCreateView to cancel if the fragment is destroyed
        // while it is pending.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
        TabWatchSongFragment.getObserverSongModel().deleteObserver(this);
    }
}
