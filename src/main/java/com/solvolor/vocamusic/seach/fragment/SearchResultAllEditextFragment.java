/*
 * Shows combined search results for the query passed in the arguments under "STR_FIND", in three
 * boxes: songs, singers and albums. When the query is non-empty, onCreateView creates the helpers
 * and lists, binds the views and sends one request carrying the user id, login token, query, start
 * and limit. The response callback parses three JSON arrays into the lists, then builds an adapter
 * for each one or hides its box when the array is empty. Each "show more" area opens a full-list
 * screen with the same query. The fragment also observes a shared song observable so that song
 * status and like changes made elsewhere appear in its list, and onDestroy unregisters it and
 * cancels the request.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.solvolor.vocamusic.seach.SearchAllAlbumActivity;
import com.solvolor.vocamusic.seach.SearchAllSingerActivity;
import com.solvolor.vocamusic.seach.SearchAllSongActivity;
import com.solvolor.vocamusic.show_song_detail.fragment.TabWatchSongFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAllEditextFragment extends Fragment implements Observer {
    /**
     * Assigned in onAttach, which runs before onCreateView, and used as the context for views,
     * adapters, intents and the request.
     */
    Activity mActivity;
    HelperFunction helperFunction;
    Config config;
    TextView txtStrFind;
    LinearLayout lnBoxSong;
    ExpandableHeightListView lvSong;
    RelativeLayout rlShowMoreSong;

    LinearLayout lnBoxSinger;
    GridView gvBandSinger;
    RelativeLayout rlShowMoreSinger;

    LinearLayout lnBoxAlbum;
    ExpandableHeightListView lvAlbum;
    RelativeLayout rlShowMoreAlbum;

    SongAdapter songAdapter;
    SingerAdapter singerAdapter;
    AlbumAdapter albumAdapter;

    HelperSongModel helperSongModel;
    HelperBandSingerModel helperBandSingerModel;
    HelperAlbumModel helperAlbumModel;

    ArrayList<SongModel> listSong;
    ArrayList<AlbumModel> listAlbum;
    ArrayList<BandSingerModel> listBandSinger;

    /**
     * Stays as read from the arguments. An empty or null value means nothing is loaded.
     */
    String strFind = "";
    String jsonResultSearch ="";
    /**
     * Sent as the "start" and "limit" request parameters, so the first request carries "0" and
     * "2".
     */
    int startSong = 0, limitSong = 2;

    TaskTogether taskTogetherGetData;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_all_editext_fragment, container, false);
        helperFunction = new HelperFunction();
        // Requires the fragment to have an arguments bundle. If the query is null or empty, the
        // inflated view is returned unbound, with no request and no observer registration.
        strFind = getArguments().getString("STR_FIND");
        if(strFind != null && !strFind.equalsIgnoreCase("")) {
            helperSongModel = new HelperSongModel();
            helperBandSingerModel = new HelperBandSingerModel();
            helperAlbumModel = new HelperAlbumModel();
            config = new Config();

            listSong = new ArrayList<>();
            listBandSinger = new ArrayList<>();
            listAlbum = new ArrayList<>();
        /* Ánh xạ */
            addControls(view);
            getDataAsysnTask();
            addEvents();
            // Registering with the shared song observer means updates arrive whenever the
            // watch-song screen changes a song's state; this fragment removes itself in onDestroy.
            TabWatchSongFragment.getObserverSongModel().addObserver(this);
        }

        return view;

    }

    private void addControls(View view) {
        helperFunction.setupUI(view.findViewById(R.id.mainLayout), mActivity);

        txtStrFind = (TextView) view.findViewById(R.id.txtStrFind);
        txtStrFind.setText("Kết quả tìm kiếm của \"" + strFind + "\"");
        lvSong = (ExpandableHeightListView) view.findViewById(R.id.lvSong);
        gvBandSinger = (GridView) view.findViewById(R.id.gvBandSinger);
        lvAlbum = (ExpandableHeightListView) view.findViewById(R.id.lvAlbum);

        rlShowMoreSong =(RelativeLayout) view.findViewById(R.id.rlShowMoreSong);
        rlShowMoreSinger =(RelativeLayout) view.findViewById(R.id.rlShowMoreSinger);
        rlShowMoreAlbum =(RelativeLayout) view.findViewById(R.id.rlShowMoreAlbum);
        lnBoxSong = (LinearLayout) view.findViewById(R.id.lnBoxSong);
        lnBoxSinger = (LinearLayout) view.findViewById(R.id.lnBoxSinger);
        lnBoxAlbum = (LinearLayout) view.findViewById(R.id.lnBoxAlbum);
    }

    private void addEvents() {
        rlShowMoreSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each "show more" handler forwards the same query string, so the full-list screen
                // runs the search itself. The animation slides the new screen in from the right
                // over a static one.
                Intent intentMoreSong = new Intent(mActivity, SearchAllSongActivity.class);
                intentMoreSong.putExtra("STR_FIND", strFind);
                Bundle bun = ActivityOptions
                        .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                                R.anim.anim_static)
                        .toBundle();

                startActivity(intentMoreSong, bun);
            }
        });

        rlShowMoreSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMoreSinger = new Intent(mActivity, SearchAllSingerActivity.class);
                intentMoreSinger.putExtra("STR_FIND", strFind);
                Bundle bun = ActivityOptions
                        .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                                R.anim.anim_static)
                        .toBundle();

                startActivity(intentMoreSinger, bun);
            }
        });

        rlShowMoreAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMoreAlbum = new Intent(mActivity, SearchAllAlbumActivity.class);
                intentMoreAlbum.putExtra("STR_FIND", strFind);
                Bundle bun = ActivityOptions
                        .makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                                R.anim.anim_static)
                        .toBundle();

                startActivity(intentMoreAlbum, bun);
            }
        });
    }

    private void getDataAsysnTask() {
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        // A missing connection only shows a message; the request below is still built and
        // executed.
        if (!cd.isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
        }
        jsonResultSearch = "";
        HashMap<String, String> userIf = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> hashMapTogether = new HashMap<>();
        hashMapTogether.put("urlCallService", "https://musicapp.example/get-list-some-singer-album-song-detail-search");
        // HashMap.get returns null when the preferences lack a key, so the request then carries a
        // null value for it.
        hashMapTogether.put("user_id", userIf.get("user_id"));
        hashMapTogether.put("login_token", userIf.get("login_token"));
        hashMapTogether.put("str_find", strFind);

        hashMapTogether.put("start", startSong + "");
        hashMapTogether.put("limit", limitSong + "");

        taskTogetherGetData = new TaskTogether(mActivity, false);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // getString throws JSONException when a key is missing, which skips the remaining
                // inserts. For example, without "list_result_singer" the songs are filled but the
                // singers and albums are not.
                jsonResultSearch = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSearch);
                    insertDataToListSong(jsonObject.getString("list_result_song").toString());
                    insertDataToListBandSinger(jsonObject.getString("list_result_singer").toString());
                    insertDataToListAlbum(jsonObject.getString("list_result_album").toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hashMapTogether);

    }

    /**
     * Parses the album array into listAlbum. An empty array hides the album box and returns before
     * any adapter is set. If a parse error happens partway, the adapter is still built over the
     * items added so far: with three entries where the second is not an object, only the first is
     * shown.
     */
    private void insertDataToListAlbum(String s) {
        try{
            JSONArray jsonArray = new JSONArray(s);
            if(jsonArray.length() == 0){
                lnBoxAlbum.setVisibility(View.GONE);
                return;
            }
            for (int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AlbumModel albumModel = helperAlbumModel.getAlbumModel(jsonObject.toString());
                listAlbum.add(albumModel);
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        albumAdapter = new AlbumAdapter(mActivity, R.layout.item_album_search, listAlbum);
        lvAlbum.setAdapter(albumAdapter);
        lvAlbum.setExpanded(true);

    }

    /**
     * Follows the same steps as the album insert: an empty array hides the singer box, and a
     * partial parse still fills the grid with the items read before the error.
     */
    private void insertDataToListBandSinger(String s) {
        try{
            JSONArray jsonArray = new JSONArray(s);
            if(jsonArray.length() == 0){
                lnBoxSinger.setVisibility(View.GONE);
                return;
            }
            for (int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BandSingerModel bandSingerModel = helperBandSingerModel.getBandSingerModel(jsonObject.toString());
                listBandSinger.add(bandSingerModel);
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        singerAdapter = new SingerAdapter(mActivity, R.layout.item_singer_search, listBandSinger);
        gvBandSinger.setAdapter(singerAdapter);

    }

    /**
     * This is the only method that sets songAdapter, and it sets it whenever listSong gains
     * entries. That guarantees update finds a non-null adapter whenever a song matches.
     */
    private void insertDataToListSong(String s) {
        try{
            JSONArray jsonArray = new JSONArray(s);
            if(jsonArray.length() == 0){
                lnBoxSong.setVisibility(View.GONE);
                return;
            }
            for (int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SongModel songModel = helperSongModel.getSongModel(jsonObject.toString());
                listSong.add(songModel);
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        songAdapter = new SongAdapter(mActivity, R.layout.item_song_list_view_kind_search, listSong);
        lvSong.setAdapter(songAdapter);
        lvSong.setExpanded(true);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The reference is kept only when the host context is an Activity; otherwise mActivity
        // stays null.
        if(context instanceof  Activity){
            mActivity = (Activity)context;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Expects a HashMap that holds the changed song under "SONG_MODEL". Song ids are compared
        // ignoring case, only the status and like flags are copied, and the loop stops at the
        // first match, so a duplicate id later in the list is not updated.
        if(data != null && (data instanceof HashMap)){
            SongModel songModel = (SongModel) (((HashMap) data).get("SONG_MODEL"));
            if(songModel != null){
                for (int i =0; i<listSong.size(); i++){
                    if(listSong.get(i).getSongId().equalsIgnoreCase(songModel.getSongId())){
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
        // Removing the observer balances the registration in onCreateView. The task field is null
        // when the query was empty, because no request was made in that case.
        TabWatchSongFragment.getObserverSongModel().deleteObserver(this);
        if(taskTogetherGetData!= null){
            taskTogetherGetData.cancel(true);
        }
    }
}
