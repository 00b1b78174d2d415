/*
 * Shows a paged leaderboard plus the signed-in user's own rank row. onCreate requests the first
 * page, and the scroll listener asks for further pages by advancing start by limit. Each reply's
 * listener appends entries to listRanking through insertDataLevel, creates the RankingAdapter once
 * and afterwards only notifies it. The fields start, load and scrollContinue are paging state
 * shared by the scroll listener, getDataRankingAsysnTask and insertDataLevel: load turns false
 * once a page comes back short, which ends further requests. The latest task is kept so onDestroy
 * can cancel it.
 */
package com.solvolor.vocamusic.tab_account_ranking;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.base_activity.BaseActivity;
import com.solvolor.vocamusic.library_together.adapter.RankingAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.RankingModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalRankingActivity extends BaseActivity {
    ListView lvRanking;
    ArrayList<RankingModel> listRanking;
    RankingAdapter rankingAdapter;
    TextView txtNumberOfUser, txtNameOfUser, txtQuantitySongOfUser, txtTimeSecondOfUser;
    ImageView imgBack;
    /**
     * Offset of the page being requested; moves in steps of limit, e.g. 0, 20, 40.
     */
    int start = 0;
    int limit = 20;
    String jsonResultRanking = "";
    HelperFunction helperFunction;
    TaskTogether taskTogetherGetData;
    Config config;
    /**
     * Cleared once a page returns fewer than limit entries and never set back to true, so that
     * ends paging for this activity.
     */
    boolean load = true;
    /**
     * Set only by a finger drag and cleared when a page is requested, so the many onScroll calls
     * at the list end trigger one request per drag.
     */
    public boolean scrollContinue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_ranking_activity);
        addControls();
        changeColorStatusBar();
        getDataRankingAsysnTask(true);
        addEvents();
    }

    private void addEvents() {
        lvRanking.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only a touch scroll arms paging; onScroll also fires when the list is laid out
                // or its data changes, which would otherwise fetch pages with no user action.
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the user has scrolled to the end of the list
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && load && scrollContinue) {
                    // Disarming first means further onScroll calls at the same position do nothing
                    // until the next drag.
                    scrollContinue = false;
                    // E.g. with 20 rows loaded, firstVisibleItem 8 plus visibleItemCount 12 equals
                    // totalItemCount 20, so start moves from 0 to 20.
                    start += limit;
                    getDataRankingAsysnTask(false);
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgBack.setEnabled(false);
                PersonalRankingActivity.this.finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    private void addControls() {
        helperFunction = new HelperFunction();
        config = new Config();
        lvRanking = (ListView) findViewById(R.id.lvRanking);
        listRanking = new ArrayList<>();
        txtNumberOfUser = (TextView) findViewById(R.id.txtNumberOfUser);
        txtNameOfUser = (TextView) findViewById(R.id.txtNameOfUser);
        txtQuantitySongOfUser = (TextView) findViewById(R.id.txtQuantitySongOfUser);
        txtTimeSecondOfUser = (TextView) findViewById(R.id.txtTimeSecondOfUser);
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    /**
     * status is passed straight to the TaskTogether constructor: true for the first page from
     * onCreate, false for pages loaded on scroll.
     */
    private void getDataRankingAsysnTask(boolean status) {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        Boolean isConnectingToInternet = connectionDetector.isConnectingToInternet();
        if (!isConnectingToInternet) {
            HelperFunction.connectionMessage(this);
            // The scroll listener has already advanced start, so when offline it is stepped back
            // (e.g. 40 to 20) and nothing is sent; on the first page start is 0 and the request
            // still goes ahead.
            if (start >= limit) {
                start -= limit;
                return;
            }
        }
        jsonResultRanking = "";
        // final so the listener can read the user's names when filling the own-rank row.
        final HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("urlCallService", "https://api.example/get-ranking");

        hashMap.put("user_id", userInfo.get("user_id"));
        hashMap.put("login_token", userInfo.get("login_token"));
        hashMap.put("start", "" + start);
        hashMap.put("limit", "" + limit);
        taskTogetherGetData = new TaskTogether(PersonalRankingActivity.this, status);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultRanking = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultRanking);
                    // ranking_system is read with getString, so a reply without it throws and
                    // skips both the list update and the own-rank row.
                    insertDataLevel(jsonObject.getString("ranking_system"));
                    // The adapter wraps listRanking itself, so later pages appended to that list
                    // only need notifyDataSetChanged; if the first reply is empty, the first
                    // non-empty reply creates the adapter.
                    if(rankingAdapter == null &&  listRanking.size() > 0) {
                        rankingAdapter = new RankingAdapter(PersonalRankingActivity.this, R.layout.item_ranking, listRanking);
                        lvRanking.setAdapter(rankingAdapter);
                    } else if (rankingAdapter != null) {
                        rankingAdapter.notifyDataSetChanged();
                    }
                    if (!jsonObject.isNull("user_ranking")) {
                        JSONObject jsonObjectUserInfo = new JSONObject(jsonObject.getString("user_ranking"));
                        // The rank comes from the top-level rank key, not from inside
                        // user_ranking.
                        String number = jsonObject.getString("rank");
                        txtNumberOfUser.setText(number + "");
                        // The name is taken from the stored login data, not from the reply.
                        txtNameOfUser.setText(userInfo.get("first_name") + " " + userInfo.get("last_name"));
                        txtTimeSecondOfUser.setText(jsonObjectUserInfo.getString("right_answer_time") + " " + getString(R.string.str_second));
                        txtQuantitySongOfUser.setText(jsonObjectUserInfo.getString("song_quantity") + " " + getString(R.string.str_songs));
                    } else {
                        // With no user_ranking entry the row still shows the user's name, with
                        // zero rank, time and songs.
                        txtNumberOfUser.setText("0");
                        txtNameOfUser.setText(userInfo.get("first_name") + " " + userInfo.get("last_name"));
                        txtTimeSecondOfUser.setText("0 " + getString(R.string.str_second));
                        txtQuantitySongOfUser.setText("0 " + getString(R.string.str_songs));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hashMap);
    }

    private void insertDataLevel(String data)
    {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // A page shorter than limit counts as the last one: e.g. 13 entries with limit 20 set
            // load to false. An exactly full last page leaves load true, so the next scroll to the
            // end requests again, and a reply with no entries then ends paging.
            if(jsonArray.length() < limit){
                load = false;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                RankingModel rankingModel = new RankingModel();
                // Fields absent from an entry keep RankingModel's defaults; numeric ones are
                // parsed from their string form.
                if(object.has("rank_pos")){
                    rankingModel.setNumber(Integer.parseInt(object.getString("rank_pos").toString()));
                }
                if(object.has("user_id")){
                    rankingModel.setUserId(object.getString("user_id").toString());
                }
                if(object.has("user_name")){
                    rankingModel.setUserName(object.getString("user_name").toString());
                }
                if(object.has("song_quantity")){
                    rankingModel.setSongQuantity(Integer.parseInt(object.getString("song_quantity").toString()));
                }
                if(object.has("right_answer_time")){
                    rankingModel.setRightAnswerTime(Integer.parseInt(object.getString("right_answer_time").toString()));
                }
                listRanking.add(rankingModel);
            }
        } catch (JSONException e) {
            // A parse error drops the rest of this page but keeps the entries already appended,
            // and load is left unchanged.
            e.printStackTrace();
        }
    }

    private void changeColorStatusBar() {
        // setStatusBarColor and getNavigationBarColor need API 21, so older devices keep the
        // theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            int c = getResources().getColor(R.color.colorStatusBarAccount);
            // If both colours are black, system bar backgrounds are not drawn; otherwise the flag
            // is needed for the status bar colour to show.
            if (c == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(c);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taskTogetherGetData != null) {
            // cancel(true) asks the latest unfinished page request to stop; earlier page tasks are
            // no longer referenced here.
            taskTogetherGetData.cancel(true);
        }
    }
}
