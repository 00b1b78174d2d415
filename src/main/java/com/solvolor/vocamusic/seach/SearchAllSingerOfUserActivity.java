/*
 * Lists, in a grid, the singers that the user-scoped search service returns for the STR_FIND text,
 * a page at a time. After onCreate sends the first request, a touch scroll to the last cell moves
 * start forward by limit and requests the next page. The reply's list_result_singer array becomes
 * BandSingerModel objects appended to one list behind a single adapter. The load and
 * scrollContinue flags, shared by the scroll listener, the request method and the parser, hold
 * back further requests while a page is pending or paging has ended.
 */
package com.solvolor.vocamusic.seach;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.BandSingerAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperBandSingerModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllSingerOfUserActivity extends AppCompatActivity {
    GridView gvBandSinger;
    ImageView imgBack;

    String strFind = "";

    HelperFunction helperFunction;
    HelperBandSingerModel helperBandSingerModel;
    BandSingerAdapter bandSingerAdapter;
    ArrayList<BandSingerModel> listBandSinger;

    Config config;
    TaskTogether taskTogetherGetData;

    /**
     * Offset of the next page; for example 0, then 16, then 32 when limit is 16.
     */
    int start = 0;
    int limit = 20;
    String jsonResultBandSinger = "";
    /**
     * Cleared when a page is sent and restored by the parser only after a full page, so pending or
     * final pages don't trigger more requests.
     */
    boolean load = true;
    /**
     * Set only by a touch scroll, so the layout pass that reports the grid's last cell as visible
     * cannot start paging on its own.
     */
    public boolean scrollContinue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_all_singer_activity);

        Intent intent = getIntent();
        strFind = intent.getStringExtra("STR_FIND");
        // An empty or missing search text leaves the activity without listeners or a request;
        // onDestroy then sees a null task.
        if (strFind == null || strFind.equalsIgnoreCase("")) {
            return;
        }

        changeColorStatusBar();

        helperFunction = new HelperFunction();
        helperBandSingerModel = new HelperBandSingerModel();
        config = new Config();

        // The screen-based page size replaces the default 20 before anything is sent, since the
        // parser compares each page against it.
        limit = helperFunction.getLimitForScreen(this, 155, 8, 16);
        listBandSinger = new ArrayList<BandSingerModel>();
        addControls();
        getDataAsysnTask();
        addEvents();
    }

    private void addControls() {
        gvBandSinger = (GridView) findViewById(R.id.gvBandSinger);
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // Only shows a message; the first page is still requested, a later page is not and its
        // offset and load flag are put back.
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(this);
            // With limit 16 and start at 32, start drops back to 16, so no offset is skipped when
            // the connection returns.
            if (start >= limit) {
                start -= limit;
                load = true;
                scrollContinue = false;
                return;
            }
        }

        jsonResultBandSinger = "";
        // The stored user id and login token go with every page request.
        HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> hashMapMainActivity = new HashMap<String, String>();

        // Same request shape as the all-singer search, sent to the user-scoped search endpoint
        // instead.
        hashMapMainActivity.put("urlCallService", "https://api.example/get-list-user-singer-by-search");
        hashMapMainActivity.put("user_id", hashMap.get("user_id"));
        hashMapMainActivity.put("login_token", hashMap.get("login_token"));
        hashMapMainActivity.put("str_find", strFind + "");
        hashMapMainActivity.put("start", start + "");
        hashMapMainActivity.put("limit", limit + "");

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultBandSinger = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultBandSinger);
                    if (jsonObject.has("list_result_singer")) {
                        insertDataToListBandSingerLatest(jsonObject.getString("list_result_singer").toString());
                    }
                    if (listBandSinger.size() > 0) {
                        // Created on the first non-empty reply and bound to listBandSinger, which
                        // later pages extend in place; an all-empty result leaves the grid without
                        // an adapter.
                        if (bandSingerAdapter == null) {
                            bandSingerAdapter = new BandSingerAdapter(SearchAllSingerOfUserActivity.this, R.layout.item_band_singer_learn, listBandSinger);
                            gvBandSinger.setAdapter(bandSingerAdapter);
                        } else {
                            bandSingerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hashMapMainActivity);
    }

    private void insertDataToListBandSingerLatest(String jsonListBandSingerLatest) {
        try {
            JSONArray jsonArray = new JSONArray(jsonListBandSingerLatest);
            // a page shorter than the limit means there is nothing more to load
            if (jsonArray.length() < limit) {
                // For example, 9 results against a limit of 16 end paging; a full page of 16
                // leaves load on for one more request.
                load = false;
            } else {
                load = true;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BandSingerModel bandSingerModel = helperBandSingerModel.getBandSingerModel(jsonObject.toString());
                listBandSinger.add(bandSingerModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {
        gvBandSinger.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The last cell is visible when first visible plus visible count equals the total,
                // for example 8 + 8 == 16.
                if (i + i1 == i2 && load) {
                    if (scrollContinue) {
                        start = start + limit;
                        // Cleared before the call so repeated onScroll events while this page is
                        // pending do not resend it.
                        load = false;
                        getDataAsysnTask();
                    }
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so a quick second tap cannot call finish twice.
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    /**
     * From API 21, applies colorStatusBarAccount to the status bar. It clears the
     * draw-system-bar-backgrounds flag when this colour and the navigation bar are both black, and
     * sets it otherwise, which setStatusBarColor needs to take effect.
     */
    private void changeColorStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int colorStatusBar = getResources().getColor(R.color.colorStatusBarAccount);
            if (colorStatusBar == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.setStatusBarColor(colorStatusBar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent page task, the one this field last held.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
