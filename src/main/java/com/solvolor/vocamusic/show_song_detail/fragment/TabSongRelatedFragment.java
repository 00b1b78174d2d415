/*
 * Lists the songs related to the song passed in as the "SONG_MODEL" argument, loading them 20 at a
 * time from the server through TaskTogether. The first page is requested when the view is created.
 * Later pages load when the last row is visible after a touch scroll, as long as no request is in
 * progress and the previous page was full. Tapping a song opens a bottom sheet whose single action
 * starts SlideShowSongActivity for that song and closes the current activity. listSong is the list
 * shared by the parser, the adapter and the click handler.
 */
package com.solvolor.vocamusic.show_song_detail.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.SongReatedAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.show_song_detail.SlideShowSongActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment containing a simple view.
 */
public class TabSongRelatedFragment extends Fragment {

    /**
     * Assigned in onAttach and used as the Context for the connection check, the task, the
     * adapter, the dialog and the activity launch.
     */
    Activity mActivity;
    String jsonResultSongRelated = "";
    TaskTogether taskTogetherGetData;
    Config config;
    HelperFunction helperFunction;
    SongModel songModelInfo;
    SongReatedAdapter songReatedAdapter;
    ArrayList<SongModel> listSong;

    //create bottomsheet
    Dialog mBottomSheetDialog;

    //controles
    ListView lvSongRelated;


    /**
     * Paging state: start is the offset sent to the server and limit is the page size. load turns
     * false after a short page, scrollContinue is set by the first touch scroll, and loadingMore
     * is true while a request is outstanding.
     */
    int start = 0;
    int limit = 20;
    boolean load = true;
    public boolean scrollContinue = false;
    private boolean loadingMore = false;


    public TabSongRelatedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_song_related_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = new Bundle();

        //get data from model
        songModelInfo = (SongModel) getArguments().getSerializable("SONG_MODEL");
        // A missing song model logs the session out and returns the view with no list bound.
        if (songModelInfo != null) {
            config = new Config();
            listSong = new ArrayList<>();
            songReatedAdapter = null;
            // Resets the adapter, list and offset so a recreated view starts again from the first
            // page.
            start = 0;
            //map control
            addControls(view);
            //get data from server by asytask
            getDataAsysnTask();
            //addevent
            addEvents(view);
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);

        }
        return view;
    }

    private void addEvents(View view) {
        //scroll listview to load more
        lvSongRelated.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL. scrollContinue is never reset
                // in this file, so after the first drag only load and loadingMore gate paging.
                if (scrollState == 1) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each callback while the last row is visible advances start by limit and starts a
                // request, unless a request is still in progress.
                if (firstVisibleItem + visibleItemCount == totalItemCount && load && !loadingMore) {
                    if (scrollContinue) {
                        // Advances the offset, for example from 0 to 20, before getDataAsysnTask
                        // reads it into the request.
                        start += limit;
                        getDataAsysnTask();
                    }
                }
            }
        });
        lvSongRelated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listSong directly, because the adapter is built over that same
                // list.
                createDialogBottomOfItemListView(listSong.get(position));
            }
        });
    }

    private void addControls(View view) {
        lvSongRelated = (ListView) view.findViewById(R.id.lvSongRelated);
    }

    private void getDataAsysnTask() {
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = cd.isConnectingToInternet();


        // When offline, a message is shown but the request still goes ahead.
        if (isInternetPresent == false) {
            HelperFunction.connectionMessage(mActivity);
        }

        jsonResultSongRelated = "";

        //get infotamtion user into sharpreferen
        HashMap<String, String> mapInfoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);

        //get data from server
        HashMap<String, String> mapdataSendLogin = new HashMap<>();
        // The "urlCallService" entry selects the endpoint. The song and band/singer ids, the
        // session values and the paging values travel as string fields.
        mapdataSendLogin.put("urlCallService", "https://musicapp.example/get-song-related");
        mapdataSendLogin.put("user_id", mapInfoUser.get("user_id"));
        mapdataSendLogin.put("login_token", mapInfoUser.get("login_token"));
        mapdataSendLogin.put("song_id", songModelInfo.getSongId());
        mapdataSendLogin.put("band_singer_id", songModelInfo.getBandSingerId());
        mapdataSendLogin.put("start", start + "");
        mapdataSendLogin.put("limit", limit + "");
        // A new task is created for each page, and the field keeps the latest one so onDestroy can
        // cancel it.
        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Cleared before parsing, so a malformed response still allows the next scroll to
                // request a page.
                loadingMore = false;
                jsonResultSongRelated = data;
                try {
                    JSONObject resultsongRelated = new JSONObject(jsonResultSongRelated);

                    //fetch data from list_song_related
                    if (resultsongRelated.has("list_song_related")) {
                        String ranking_song = resultsongRelated.getString("list_song_related").toString();
                        insertDataToListSongRelated(ranking_song);
                    }

                    //check size list and set adapter to listView
                    if (listSong.size() > 0) {
                        if (songReatedAdapter == null) {
                            songReatedAdapter = new SongReatedAdapter(mActivity, R.layout.item_song_related, listSong);
                            lvSongRelated.setAdapter(songReatedAdapter);
                        } else {
                            songReatedAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Set after the listener is attached and before execute, so onScroll ignores the last row
        // until this request's callback runs.
        loadingMore = true;
        taskTogetherGetData.execute(mapdataSendLogin);
    }


    /**
     * Appends one SongModel per element of the related-songs array. Fields that are absent keep
     * the model's defaults, and numeric flags arrive as strings that are parsed with
     * Integer.parseInt.
     */
    private void insertDataToListSongRelated(String listSongRelated) {
        try {
            JSONArray listSongRelated_Json = new JSONArray(listSongRelated);

            //check if list data < limit=>not load more

            if (listSongRelated_Json.length() < limit) {
                load = false;
            }

            //loop
            for (int i = 0; i < listSongRelated_Json.length(); i++) {
                JSONObject objectSong = listSongRelated_Json.getJSONObject(i);
                SongModel songModelItem = new SongModel();

                if (objectSong.has("song_id")) {
                    songModelItem.setSongId(objectSong.getString("song_id").toString());
                }
                if (objectSong.has("song_name")) {
                    songModelItem.setSongName(objectSong.getString("song_name").toString());
                }
                if (objectSong.has("song_img")) {
                    songModelItem.setUrlSongImg(objectSong.getString("song_img").toString());
                }
                // The band/singer id and name are copied from the song being viewed, not read from
                // the response.
                songModelItem.setBandSingerId(songModelInfo.getBandSingerId());
                songModelItem.setBandSingerName(songModelInfo.getBandSingerName());

                if (objectSong.has("is_band")) {
                    songModelItem.setIsBand(Integer.parseInt(objectSong.getString("is_band").toString()));
                }
                if (objectSong.has("visible_like_song")) {
                    songModelItem.setIsLikeSong(Integer.parseInt(objectSong.getString("visible_like_song").toString()));
                }
                if (objectSong.has("is_tested")) {
                    songModelItem.setIsTested(Integer.parseInt(objectSong.getString("is_tested").toString()));
                }
                if (objectSong.has("open_date")) {
                    songModelItem.setOpenDate(objectSong.getString("open_date").toString());
                }
                if (objectSong.has("is_passed")) {
                    songModelItem.setIsPassed(Integer.parseInt(objectSong.getString("is_passed").toString()));
                }
                if (objectSong.has("is_new")) {
                    songModelItem.setIsNew(Integer.parseInt(objectSong.getString("is_new").toString()));
                }
                if (objectSong.has("song_level_id")) {
                    songModelItem.setSongLevelId(objectSong.getString("song_level_id").toString());
                }
                if (objectSong.has("status_song")) {
                    songModelItem.setStatusSong(Integer.parseInt(objectSong.getString("status_song").toString()));
                }

                // Added to the field shared with the adapter, which shows the new rows once
                // notified.
                listSong.add(songModelItem);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog is created on every tap. The field holds the most recent one so the click
     * handler can dismiss it.
     */
    private void createDialogBottomOfItemListView(final SongModel songModelt) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View bottomSheetLayout = inflater.inflate(R.layout.bottom_dialog_of_item_song_related, null);
        TextView txtWatchSong = (TextView) bottomSheetLayout.findViewById(R.id.txtWatchSong);
        mBottomSheetDialog = new Dialog(mActivity, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(bottomSheetLayout);
        mBottomSheetDialog.setCancelable(true);
        // A full-width, content-high window anchored to the bottom of the screen gives the
        // bottom-sheet look.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        txtWatchSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close bottom sheet
                mBottomSheetDialog.dismiss();

                //create an Intent to open the song slide show
                Intent intent = new Intent(mActivity, SlideShowSongActivity.class);

                //pack up the data to go along with the Intent
                intent.putExtra("SONG_ID", songModelt.getSongId());
                // Supplies custom enter and exit animations for the activity switch.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, bndlanimation);

                // Finishing the host removes it from the back stack, so Back from the slide show
                // does not return to this screen.
                mActivity.finish();
            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is stored; with any other Context, mActivity stays null.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the most recent page request when the fragment is destroyed.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
