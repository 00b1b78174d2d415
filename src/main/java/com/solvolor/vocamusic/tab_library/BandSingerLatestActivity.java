/*
 * Lists the latest bands and singers in a grid that grows page by page from a remote service.
 * onCreate computes the page size, binds the views, styles the toolbar and asks for the first
 * page, and only then attaches the listeners. The scroll listener advances the offset and calls
 * getDataAsysnTask. Its callback hands the reply's array to insertDataToListBandSingerLatest and
 * then builds or refreshes the adapter. The offset start and the flags load and scrollContinue are
 * shared by these steps and gate each page request.
 */
package com.solvolor.vocamusic.tab_library;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.BandSingerAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperBandSingerModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.seach.SearchMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandSingerLatestActivity extends AppCompatActivity {
    /**
     * Turns true once the user drags the grid, and goes back to false only when a later page
     * cannot be requested offline; onScroll requires it before it loads anything.
     */
    public boolean scrollContinue = false;
    Toolbar toolbarBandSingerLatest;
    GridView gvBandSinger;
    ImageView imgBack, imgSearch;

    HelperFunction helperFunction;
    HelperBandSingerModel helperBandSingerModel;
    ArrayList<BandSingerModel> listBandSinger;
    Config config;
    /**
     * Item offset sent to the service; it grows by limit per page, e.g. 0, then 20, then 40 when
     * limit is 20.
     */
    int start = 0;
    /**
     * The default 20 is replaced in onCreate by getLimitForScreen; the value is used both as the
     * requested count and as the full-page threshold.
     */
    int limit = 20;
    String jsonResultBandSinger = "";
    BandSingerAdapter bandSingerAdapter;
    /**
     * Gate for the next request: false while a request is waiting, after a reply without a parsed
     * list, or after a short page.
     */
    boolean load = true;
    TaskTogether taskTogetherGetData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.band_singer_latest_activity);
        helperFunction = new HelperFunction();
        helperBandSingerModel = new HelperBandSingerModel();
        config = new Config();
        // Runs before the first getDataAsysnTask, so the first request already uses the
        // screen-based page size.
        limit = helperFunction.getLimitForScreen(BandSingerLatestActivity.this, 155, 8, 16);
        listBandSinger = new ArrayList<BandSingerModel>();
        addControls();
        // Placed after addControls because it needs the toolbar view; helperFunction is already
        // set for its dp conversions.
        initToolBarMyStyle();
        getDataAsysnTask();
        addEvents();
    }

    private void addControls() {
        toolbarBandSingerLatest = (Toolbar) findViewById(R.id.toolbarBandSingerLatest);
        gvBandSinger = (GridView) findViewById(R.id.gvBandSinger);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
    }
    private void initToolBarMyStyle() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setSupportActionBar(toolbarBandSingerLatest);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            int widthToolBar = (int) helperFunction.convertDpToPixel(73, BandSingerLatestActivity.this);
            int topToolBar = (int) helperFunction.convertDpToPixel(25, BandSingerLatestActivity.this);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarBandSingerLatest.getLayoutParams();
            layoutParams.height = widthToolBar;
            toolbarBandSingerLatest.setLayoutParams(layoutParams);
            toolbarBandSingerLatest.setPadding(0, topToolBar, 0, 0);
        } else {
            setSupportActionBar(toolbarBandSingerLatest);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }
    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(BandSingerLatestActivity.this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // The first page is still requested after the message is shown; a later page is not and
        // its offset and load flag are put back.
        if (!isInternetPresent) {
            helperFunction.connectionMessage(BandSingerLatestActivity.this);
            // e.g. with limit 20, a failed request for start 40 drops start back to 20, the last
            // page already on screen. The same offset is asked for again on the next scroll to the
            // end, and clearing scrollContinue makes that wait for a new drag.
            if (start >= limit) {
                start -= limit;
                load = true;
                scrollContinue = false;
                return;
            }
        }
        jsonResultBandSinger = "";
        HashMap<String, String> infoUserIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(BandSingerLatestActivity.this);
        // The endpoint travels in the same map as the user id, login token, offset and count, all
        // as strings.
        final HashMap<String, String> urlPara = new HashMap<String, String>();
        urlPara.put("urlCallService", "https://musicapp.example/get-list-band-singer-latest");
        urlPara.put("user_id", infoUserIntoSharepreference.get("user_id"));
        urlPara.put("login_token", infoUserIntoSharepreference.get("login_token"));
        urlPara.put("start", start + "");
        urlPara.put("limit", limit + "");
        taskTogetherGetData = new TaskTogether(BandSingerLatestActivity.this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultBandSinger = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultBandSinger);
                    // Without this key nothing is added and load stays false from onScroll, so no
                    // further page is requested.
                    if (jsonObject.has("list_singer_latest")) {
                        insertDataToListBandSingerLatest(jsonObject.getString("list_singer_latest").toString());
                    }
                    // The first non-empty reply builds the adapter around listBandSinger with the
                    // item layout; later replies only append to that list and call
                    // notifyDataSetChanged. If the first reply is empty, no adapter is set.
                    if (listBandSinger.size() > 0) {
                        if(bandSingerAdapter == null){
                            bandSingerAdapter = new BandSingerAdapter(BandSingerLatestActivity.this, R.layout.item_band_singer_learn, listBandSinger);
                            gvBandSinger.setAdapter(bandSingerAdapter);
                        }else{
                            bandSingerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        taskTogetherGetData.execute(urlPara);
    }
    private void insertDataToListBandSingerLatest(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // e.g. with limit 16, a reply of 16 items keeps load true; a reply of 5 sets it false,
            // and no further page is asked for.
            if (jsonArray.length() < limit) {
                load = false;
            } else {
                load = true;
            }

            // Each element is converted from its JSON text and appended after the items from
            // earlier pages. A bad element throws and ends the loop, keeping the items added
            // before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectTmp = jsonArray.getJSONObject(i);
                BandSingerModel bandSingerModel = helperBandSingerModel.getBandSingerModel(jsonObjectTmp.toString());
                listBandSinger.add(bandSingerModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void addEvents() {
        gvBandSinger.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                // Fires when the last visible position reaches the item count; e.g. 16 items with
                // first visible 8 and 8 visible gives 8 + 8 = 16, so start moves on by limit and
                // the load flag blocks repeats until the reply is parsed.
                if (firstVisibleItem + visibleItemCount == totalItemCount && load && scrollContinue) {
                    start += limit;
                    // Set back to true when a full page is parsed or when offline; an error or a
                    // short page ends paging.
                    load = false;
                    getDataAsysnTask();
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that repeated taps during the slide-out do not call finish again.
                imgBack.setEnabled(false);
                BandSingerLatestActivity.this.finish();
                BandSingerLatestActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BandSingerLatestActivity.this, SearchMainActivity.class);
                // Search slides in from the right while this screen stays still.
                Bundle bundle = ActivityOptions.makeCustomAnimation(BandSingerLatestActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                BandSingerLatestActivity.this.startActivity(intent, bundle);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each request replaces this reference, so only the newest request is cancelled when the
        // activity is destroyed.
        if(taskTogetherGetData != null){
            taskTogetherGetData.cancel(true);
        }
    }
}
