/*
 * Shows a song's leaderboard: the signed-in user's own rank goes in a fixed header, and everyone's
 * ranks go in a list that loads more rows as the user scrolls to its end. onCreateView reads the
 * song id, wires the views and the scroll listener, and requests the first page. Each request
 * posts the song id, the start and limit offsets, and the stored user credentials. The success
 * callback parses the user's own row into the header and appends the page to listRankingSong. The
 * fields start, load, isLoading and scrollContinue are shared by the scroll listener and the
 * callback, and together they decide when the next page is fetched.
 */
package com.solvolor.vocamusic.all_result_learn_song.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.RankingSongTabResultAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.RankingSongModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabResultLearningRankFragment extends Fragment {
    Activity mActivity;

    ListView lvRankingSong;
    TextView txtRankPosition;
    TextView txtCorrect;
    TextView txtSecond;
    TextView txtTime;
    TextView txtNameUser;

    Config config;
    HelperFunction helperFunction;

    TaskTogether taskTogetherGetData;
    String jsonResultRankingSong = "";

    RankingSongTabResultAdapter rankingSongTabResultAdapter;
    ArrayList<RankingSongModel> listRankingSong;

    String songId = "";
    /**
     * Offset of the next page to request. It grows by limit per page, so with limit 20 the
     * requests ask for rows 0, 20, 40 and so on.
     */
    int start = 0;
    int limit = 20;
    /**
     * Stays true while more pages may remain, and is cleared once a page returns fewer than limit
     * rows.
     */
    boolean load = true;
    /**
     * Set when a request is sent and cleared only in its success callback, so the scroll listener
     * can't start a second page while one is in flight.
     */
    boolean isLoading = false;
    RankingSongModel rankingSongModelOfUser;
    /**
     * Becomes true only after the user starts a touch scroll. A list short enough to fit on screen
     * also reports its last row as visible, so this guard stops paging from starting before the
     * user has scrolled.
     */
    public boolean scrollContinue = false;
    boolean isShowRankUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_result_learning_rank_fragment, container, false);
        helperFunction = new HelperFunction();
        // The arguments must carry SONG_ID; a missing or empty id logs the user out instead of
        // loading anything. mActivity is already set here because onAttach runs before
        // onCreateView.
        songId = getArguments().getString("SONG_ID");
        if (songId != null && !songId.equalsIgnoreCase("")) {
            config = new Config();
            listRankingSong = new ArrayList<>();
            rankingSongTabResultAdapter = null;
            // Paging state is reset so that a recreated view starts again from the first page,
            // with an empty list and no adapter.
            start = 0;
            load = true;
            addControls(view);
            getDataAsysnTask();

            addEvents();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        lvRankingSong = (ListView) view.findViewById(R.id.lvRankingSong);
        txtRankPosition = (TextView) view.findViewById(R.id.txtRankPosition);
        txtCorrect = (TextView) view.findViewById(R.id.txtCorrect);
        txtSecond = (TextView) view.findViewById(R.id.txtSecond);
        txtTime = (TextView) view.findViewById(R.id.txtTime);
        txtNameUser = (TextView) view.findViewById(R.id.txtNameUser);
    }

    private void addEvents() {
        lvRankingSong.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen; for example, with 20 rows and rows 10 to 19
                // visible, 10 + 10 == 20.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (load && scrollContinue && !isLoading) {
                        // The offset is advanced before the request so the task asks for the next
                        // page; getDataAsysnTask rolls it back if there is no connection.
                        start += limit;

                        getDataAsysnTask();
                    }
                }
            }
        });
    }

    private void getDataAsysnTask() {
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        if (!cd.isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
            // Offline on a later page, the offset is rolled back (40 becomes 20) and paging waits
            // for a new touch scroll. Offline on the first page, only the message is shown and the
            // request is still built and sent.
            if (start >= limit) {
                start -= limit;
                scrollContinue = false;
                return;
            }
        }

        jsonResultRankingSong = "";
        HashMap<String, String> infoUsr = helperFunction.getInfoUserIntoSharepreference(mActivity);

        HashMap<String, String> dataPost = new HashMap<>();
        dataPost.put("urlCallService", "https://app-service.example/get-song-ranking");
        dataPost.put("user_id", infoUsr.get("user_id"));
        dataPost.put("login_token", infoUsr.get("login_token"));
        dataPost.put("song_id", songId);
        dataPost.put("start", "" + start);
        dataPost.put("limit", "" + limit);

        isLoading = true;
        // Only the latest task is kept in this field, and that is the one onDestroy cancels.
        taskTogetherGetData = new TaskTogether(mActivity, false);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                isLoading = false;
                jsonResultRankingSong = data;

                try {
                    JSONObject jsonObject = new JSONObject(jsonResultRankingSong);
                    //----------dữ liệu người bài người dùng[nếu có đăng nhập]-----------

                    if (mActivity != null) {
                        // The user_ranking object is optional; when it is absent the header keeps
                        // whatever it showed before.
                        if (!jsonObject.isNull("user_ranking") && jsonObject.has("user_ranking")) {
                            insertDataToRankingSongOfUser(jsonObject.getString("user_ranking"));
                        }

                        //----------danh sách xếp hạng dữ liệu người dùng-----------
                        insertDataToListRankingSong(jsonObject.getString("ranking_song"));

                        // The adapter is created on the first non-empty page and bound once. Later
                        // pages are appended to the same list it holds, so notifyDataSetChanged is
                        // enough to show them. If the first page is empty, no adapter is set.
                        if (listRankingSong.size() > 0) {
                            if (rankingSongTabResultAdapter == null) {
                                rankingSongTabResultAdapter = new RankingSongTabResultAdapter(mActivity, R.layout.item_rank_of_song, listRankingSong);
                                lvRankingSong.setAdapter(rankingSongTabResultAdapter);
                            }

                            rankingSongTabResultAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response or a missing ranking_song leaves the list unchanged;
                    // isLoading has already been cleared, so scrolling can retry.
                    e.printStackTrace();
                }
            }
        });

        taskTogetherGetData.execute(dataPost);
    }

    /**
     * Parses the user's own row from JSON text into rankingSongModelOfUser and writes it into the
     * header views. Numeric fields arrive as strings and go through Integer.parseInt; absent keys
     * keep the model's defaults.
     */
    private void insertDataToRankingSongOfUser(String data) {
        try {
            JSONObject jsonObjectRankingSong = null;
            jsonObjectRankingSong = new JSONObject(data);
            rankingSongModelOfUser = new RankingSongModel();

            if (jsonObjectRankingSong.has("rank_pos"))
                rankingSongModelOfUser.setRankPosition(Integer.parseInt(jsonObjectRankingSong.getString("rank_pos").toString()));
            if (jsonObjectRankingSong.has("user_name"))
                rankingSongModelOfUser.setUserName(jsonObjectRankingSong.getString("user_name").toString());
            if (jsonObjectRankingSong.has("remember_ratio"))
                rankingSongModelOfUser.setRememberRatio(Integer.parseInt(jsonObjectRankingSong.getString("remember_ratio").toString()));
            if (jsonObjectRankingSong.has("right_answer_time"))
                rankingSongModelOfUser.setRightAnswerTime(Integer.parseInt(jsonObjectRankingSong.getString("right_answer_time").toString()));
            if (jsonObjectRankingSong.has("test_times"))
                rankingSongModelOfUser.setTestTime(Integer.parseInt(jsonObjectRankingSong.getString("test_times").toString()));
            if (jsonObjectRankingSong.has("user_id"))
                rankingSongModelOfUser.setUserId(jsonObjectRankingSong.getString("user_id").toString());
            // Marks this model as the user's own entry; the list rows get false.
            rankingSongModelOfUser.setRankUserRegiter(true);

            txtRankPosition.setText("" + rankingSongModelOfUser.getRankPosition());
            txtNameUser.setText("" + rankingSongModelOfUser.getUserName());
            // Each stat line is the number followed by a localized label, for example a
            // remember_ratio of 85 followed by the str_correct_rank text.
            txtCorrect.setText("" + rankingSongModelOfUser.getRememberRatio() + " " + mActivity.getResources().getString(R.string.str_correct_rank));
            txtSecond.setText("" + rankingSongModelOfUser.getRightAnswerTime() + " " + mActivity.getResources().getString(R.string.str_time_rank));
            txtTime.setText("" + rankingSongModelOfUser.getTestTime() + " " + mActivity.getResources().getString(R.string.str_times_rank));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void insertDataToListRankingSong(String data) {
        JSONArray jsonArrayRankingSong = null;
        try {
            jsonArrayRankingSong = new JSONArray(data);

            // A short page ends paging: with limit 20, a page of 12 rows (or an empty one) sets
            // load to false, and the scroll listener stops requesting.
            if (jsonArrayRankingSong.length() < limit) {
                load = false;
            }

            // Rows are appended in the order the server sends them, after the rows from earlier
            // pages.
            for (int i = 0; i < jsonArrayRankingSong.length(); i++) {
                JSONObject jsonObjectRankingSong = jsonArrayRankingSong.getJSONObject(i);
                RankingSongModel model = new RankingSongModel();

                if (jsonObjectRankingSong.has("rank_pos"))
                    model.setRankPosition(Integer.parseInt(jsonObjectRankingSong.getString("rank_pos").toString()));
                if (jsonObjectRankingSong.has("user_name"))
                    model.setUserName(jsonObjectRankingSong.getString("user_name").toString());
                if (jsonObjectRankingSong.has("remember_ratio"))
                    model.setRememberRatio(Integer.parseInt(jsonObjectRankingSong.getString("remember_ratio").toString()));
                if (jsonObjectRankingSong.has("right_answer_time"))
                    model.setRightAnswerTime(Integer.parseInt(jsonObjectRankingSong.getString("right_answer_time").toString()));
                if (jsonObjectRankingSong.has("test_times"))
                    model.setTestTime(Integer.parseInt(jsonObjectRankingSong.getString("test_times").toString()));
                if (jsonObjectRankingSong.has("user_id"))
                    model.setUserId(jsonObjectRankingSong.getString("user_id").toString());
                model.setRankUserRegiter(false);

                listRankingSong.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the host Activity for connection checks, preferences, the adapter and resources.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the outstanding ranking request when the fragment is destroyed. Earlier tasks
        // that were already replaced in the field are not reached.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
