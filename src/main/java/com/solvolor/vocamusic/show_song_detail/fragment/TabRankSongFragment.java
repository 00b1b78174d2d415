/*
 * Shows the ranking of users for one song, passed in as the "SONG_MODEL" argument, as a paged
 * list. onCreateView binds the views, requests the first page through TaskTogether and then
 * installs the listeners. Each response may carry the current user's own rank, which is kept
 * apart, and a page of ranked users, which is appended to listRankingSong. Touch-scrolling to the
 * last row requests the next page. Tapping the "your rank" bar puts the user's own row at index 0
 * of that list, or takes it out again. mActivity must be set in onAttach before onCreateView runs,
 * because every network, dialog and animation call uses it as the Context.
 */
package com.solvolor.vocamusic.show_song_detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.RankingSongAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.RankingSongModel;
import com.solvolor.vocamusic.library_together.model.SongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment containing a simple view.
 */
public class TabRankSongFragment extends Fragment {
    /**
     * Assigned only in onAttach when the host is an Activity, and used as the Context for the
     * connection check, the task, the adapter and the animations.
     */
    Activity mActivity;

    /**
     * Holds the raw body of the latest response; it is emptied before each request.
     */
    String jsonResultRankingSong = "";
    TaskTogether taskTogetherGetData;
    Config config;
    HelperFunction helperFunction;
    SongModel songModelInfo;

    RankingSongAdapter rankingSongAdapter;
    ArrayList<RankingSongModel> listRankingSong;
    /**
     * Built from the "user_ranking" object; the rank-bar toggle inserts it at index 0 of
     * listRankingSong and removes it again.
     */
    RankingSongModel rankingSongModelOfUser;

    //relativelayout
    RelativeLayout rlYourRank;

    //imageview
    ImageView imgUpDown;

    //listview
    ListView lvRankingSong;

    /**
     * Paging state: start is the row offset sent to the server and limit is the page size, so
     * pages are requested at offsets 0, 20, 40 and so on. load turns false once a page returns
     * fewer than limit rows. scrollContinue is set by a touch scroll. isShowRankUser records
     * whether the user's row is at index 0.
     */
    int start = 0;
    int limit = 20;
    boolean load = true;
    public boolean scrollContinue = false;
    boolean isShowRankUser = false;


    public TabRankSongFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_rank_song_fragment, container, false);
        helperFunction = new HelperFunction();

        //get data from model
        songModelInfo = (SongModel) getArguments().getSerializable("SONG_MODEL");
        // Without a song model the list is never set up: the session is logged out and an unbound
        // view is returned.
        if (songModelInfo != null) {
            config = new Config();
            listRankingSong = new ArrayList<>();
            // Clears the adapter and the offset so a recreated view starts again from the first
            // page with a fresh list.
            rankingSongAdapter = null;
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


    private void addControls(View view) {
        lvRankingSong = (ListView) view.findViewById(R.id.lvRankingSong);
        rlYourRank = (RelativeLayout) view.findViewById(R.id.rlYourRank);
        imgUpDown = (ImageView) view.findViewById(R.id.imgUpDown);
    }

    private void addEvents(View view) {
        rlYourRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first non-empty response do nothing, because the adapter only
                // exists after that point.
                if (rankingSongAdapter != null) {
                    if (!isShowRankUser) {
                        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_rolate_first_img);
                        anim.setStartOffset(0);
                        imgUpDown.startAnimation(anim);
                        // Insertion shifts every ranked row down by one. The removal in the other
                        // branch depends on this row still being at index 0, which isShowRankUser
                        // tracks.
                        listRankingSong.add(0, rankingSongModelOfUser);
                        rankingSongAdapter.notifyDataSetChanged();
                        // Scrolls back to the top over 1000 ms so the inserted or removed row is
                        // in view.
                        lvRankingSong.smoothScrollToPositionFromTop(0, 0, 1000);
                        isShowRankUser = true;
                    } else {
                        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_rolate_second_img);
                        anim.setStartOffset(0);
                        imgUpDown.startAnimation(anim);
                        listRankingSong.remove(0);
                        rankingSongAdapter.notifyDataSetChanged();
                        lvRankingSong.smoothScrollToPositionFromTop(0, 0, 1000);
                        isShowRankUser = false;
                    }

                }


            }
        });


        //scroll listview to load more
        lvRankingSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A value of 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so only a finger drag
                // arms the next page load, not a fling or a layout pass.
                if (scrollState == 1) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. scrollContinue is cleared once a page is
                // requested, so later callbacks need a new touch scroll before loading again.
                if (firstVisibleItem + visibleItemCount == totalItemCount && load) {
                    if (scrollContinue) {
                        scrollContinue = false;
                        // Moves to the next page, for example from start 0 to 20, before the
                        // request reads start.
                        start += limit;
                        getDataAsysnTask();
                    }
                }
            }
        });

    }

    /**
     * The connection check only shows a message and does not return, so the request is still built
     * and executed when offline.
     */
    private void getDataAsysnTask() {
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        Boolean isInternetPresent = cd.isConnectingToInternet();


        if (isInternetPresent == false) {
            HelperFunction.connectionMessage(mActivity);
        }

        jsonResultRankingSong = "";

        //get infotamtion user into sharpreferen
        HashMap<String, String> mapInfoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);

        //get data from server
        HashMap<String, String> mapdataSendLogin = new HashMap<>();
        // The "urlCallService" entry names the endpoint for TaskTogether; the other entries are
        // the request fields, with start and limit sent as decimal strings.
        mapdataSendLogin.put("urlCallService", "https://musicapp.example/get-song-ranking");
        mapdataSendLogin.put("user_id", mapInfoUser.get("user_id"));
        mapdataSendLogin.put("login_token", mapInfoUser.get("login_token"));
        mapdataSendLogin.put("song_id", songModelInfo.getSongId());
        mapdataSendLogin.put("start", start + "");
        mapdataSendLogin.put("limit", limit + "");
        // A new task is created for each page. The field keeps only the newest one, and that is
        // the one onDestroy cancels.
        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultRankingSong = data;
                try {
                    JSONObject resultRankingSong = new JSONObject(jsonResultRankingSong);
                    // Responses that arrive while mActivity is null are ignored.
                    if (mActivity != null) {

                        //fetch data from user_ranking
                        if (!resultRankingSong.isNull("user_ranking")) {
                            String user_ranking = resultRankingSong.getString("user_ranking");
                            insertDataToRankingSongOfUser(user_ranking);
                        }

                        //fetch data from ranking_song
                        if (resultRankingSong.has("ranking_song")) {
                            String ranking_song = resultRankingSong.getString("ranking_song");
                            insertDataToListRankingSong(ranking_song);
                        }

                        //check size list and set adapter to listView
                        if (listRankingSong.size() > 0) {
                            if (rankingSongAdapter == null) {
                                rankingSongAdapter = new RankingSongAdapter(mActivity, R.layout.item_rank_of_song, listRankingSong);
                                lvRankingSong.setAdapter(rankingSongAdapter);
                            } else {
                                rankingSongAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        taskTogetherGetData.execute(mapdataSendLogin);
    }

    /**
     * Builds a new model on every call. Keys that are absent leave the model's defaults, and
     * numeric fields arrive as strings that are parsed with Integer.parseInt.
     */
    private void insertDataToRankingSongOfUser(String user_ranking) {
        try {
            JSONObject objectRankingUser = new JSONObject(user_ranking);
            rankingSongModelOfUser = new RankingSongModel();
            if (objectRankingUser.has("rank_pos")) {
                int rank_pos = Integer.parseInt(objectRankingUser.getString("rank_pos").toString());
                rankingSongModelOfUser.setRankPosition(rank_pos);
            }

            if (objectRankingUser.has("user_name")) {
                String user_name = objectRankingUser.getString("user_name").toString();
                rankingSongModelOfUser.setUserName(user_name);
            }

            if (objectRankingUser.has("remember_ratio")) {
                int remember_ratio = Integer.parseInt(objectRankingUser.getString("remember_ratio").toString());
                rankingSongModelOfUser.setRememberRatio(remember_ratio);
            }

            if (objectRankingUser.has("right_answer_time")) {
                int rightAnswerTime = Integer.parseInt(objectRankingUser.getString("right_answer_time").toString());
                rankingSongModelOfUser.setRightAnswerTime(rightAnswerTime);
            }

            if (objectRankingUser.has("test_time")) {
                int test_time = Integer.parseInt(objectRankingUser.getString("test_time").toString());
                rankingSongModelOfUser.setTestTime(test_time);
            }

            if (objectRankingUser.has("user_id")) {
                String user_id = objectRankingUser.getString("user_id").toString();
                rankingSongModelOfUser.setUserId(user_id);
            }

            // Marks this as the user's own entry; rows built from the ranking list are flagged
            // false.
            rankingSongModelOfUser.setRankUserRegiter(true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends one RankingSongModel per array element, in server order.
     */
    private void insertDataToListRankingSong(String listRankingSong_String) {
        try {
            JSONArray listRankingSong_Json = new JSONArray(listRankingSong_String);

            //check if list data < limit=>not load more
            if (listRankingSong_Json.length() < limit) {
                load = false;
            }

            //loop
            for (int i = 0; i < listRankingSong_Json.length(); i++) {
                JSONObject objectRankingUser = listRankingSong_Json.getJSONObject(i);
                RankingSongModel rankingSongModelItem = new RankingSongModel();

                if (objectRankingUser.has("rank_pos")) {
                    int rank_pos = Integer.parseInt(objectRankingUser.getString("rank_pos").toString());
                    rankingSongModelItem.setRankPosition(rank_pos);
                }

                if (objectRankingUser.has("user_name")) {
                    String user_name = objectRankingUser.getString("user_name").toString();
                    rankingSongModelItem.setUserName(user_name);
                }

                if (objectRankingUser.has("remember_ratio")) {
                    int remember_ratio = Integer.parseInt(objectRankingUser.getString("remember_ratio").toString());
                    rankingSongModelItem.setRememberRatio(remember_ratio);
                }

                if (objectRankingUser.has("right_answer_time")) {
                    int rightAnswerTime = Integer.parseInt(objectRankingUser.getString("right_answer_time").toString());
                    rankingSongModelItem.setRightAnswerTime(rightAnswerTime);
                }

                if (objectRankingUser.has("test_time")) {
                    int test_time = Integer.parseInt(objectRankingUser.getString("test_time").toString());
                    rankingSongModelItem.setTestTime(test_time);
                }

                if (objectRankingUser.has("user_id")) {
                    String user_id = objectRankingUser.getString("user_id").toString();
                    rankingSongModelItem.setUserId(user_id);
                }

                rankingSongModelItem.setRankUserRegiter(false);
                // Appends to the field rather than the parameter; the adapter shares this list, so
                // it sees new rows once notified.
                this.listRankingSong.add(rankingSongModelItem);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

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
        // Cancels the last request issued so its result is not delivered after the fragment is
        // destroyed.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
