/*
 * Shows albums from a remote service in a grid and loads more of them as the user scrolls to the
 * end. onCreate sizes the page, finds the views, requests the first page and wires the listeners.
 * getDataAsysnTask sends the offset and page size with the stored user id and login token. Its
 * download callback parses the reply, appends items through insertDataToListAlbum, and then
 * creates or refreshes the adapter. The fields start, load and scrollContinue are shared by the
 * scroll listener, the request method and the parser, and together they decide when the next page
 * may be fetched.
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
import com.solvolor.vocamusic.library_together.adapter.AlbumAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperAlbumModel;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.seach.SearchMainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumLatestActivity extends AppCompatActivity {
    /**
     * Set only by a touch scroll, so reaching the end triggers a request only after the user has
     * dragged the grid at least once; cleared again when a later page cannot be requested offline.
     */
    public boolean scrollContinue = false;
    Toolbar toolbarAlbumLatest;
    GridView gvAlbum;

    HelperFunction helperFunction;
    TaskTogether taskTogetherGetAlbum;
    HelperAlbumModel helperAlbumModel;
    Config config;
    ArrayList<AlbumModel> listAlbum;
    AlbumAdapter albumAdapter;
    /**
     * Raw text of the latest reply; emptied before each request.
     */
    String jsonResultAlbum = "";
    /**
     * Item offset of the page being requested: 0 for the first page, then advanced by limit for
     * each further page.
     */
    int start = 0;
    /**
     * Page size sent to the service and compared with each reply's length; the default is replaced
     * in onCreate.
     */
    int limit = 20;
    /**
     * True while another page may exist; false while a request is outstanding or after a reply
     * shorter than limit.
     */
    boolean load = true;
    RelativeLayout rlBack;
    ImageView imgSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_latest_activity);
        helperFunction = new HelperFunction();
        helperAlbumModel = new HelperAlbumModel();
        config = new Config();
        listAlbum = new ArrayList<AlbumModel>();
        // Must run before the first request, because both the limit parameter and the short-page
        // test read this value.
        limit = helperFunction.getLimitForScreen(AlbumLatestActivity.this, 155, 8, 16);
        // helperFunction has to exist before this call, since addControls runs initToolBarMyStyle,
        // which converts dp with it.
        addControls();
        getDataAsysnTask();
        addEvents();
    }

    private void addEvents() {
        gvAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                // The bottom row is on screen when first visible plus visible count equals the
                // total; e.g. 20 items, first visible 12 and 8 visible gives 12 + 8 = 20, so start
                // becomes 20 and the next page is requested.
                if (firstVisibleItem + visibleItemCount == totalItemCount && load && scrollContinue) {
                    start += limit;
                    // Cleared here and set back by insertDataToListAlbum or the offline check, so
                    // a failed or unparsed response leaves paging stopped.
                    load = false;
                    getDataAsysnTask();
                }
            }
        });
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that a second tap during the exit animation does not call finish
                // again.
                rlBack.setEnabled(false);
                AlbumLatestActivity.this.finish();
                AlbumLatestActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlbumLatestActivity.this, SearchMainActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(AlbumLatestActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                AlbumLatestActivity.this.startActivity(intent, bundle);
            }
        });
    }

    private void addControls() {
        toolbarAlbumLatest = (Toolbar) findViewById(R.id.toolbarAlbumLatest);
        initToolBarMyStyle();
        gvAlbum = (GridView) findViewById(R.id.gvAlbum);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
    }

    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(AlbumLatestActivity.this);
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // Only a message is shown; the first page is still requested, a later page is not and its
        // offset and load flag are put back.
        if (!isInternetPresent) {
            helperFunction.connectionMessage(AlbumLatestActivity.this);
            // e.g. with limit 20, a failed request for start 20 puts start back to 0, the page
            // already shown, so the same offset is retried on the next drag to the end.
            if (start >= limit) {
                start -= limit;
                load = true;
                scrollContinue = false;
                return;
            }
        }
        jsonResultAlbum = "";
        HashMap<String, String> infoUserIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(AlbumLatestActivity.this);
        final HashMap<String, String> urlPara = new HashMap<String, String>();
        urlPara.put("urlCallService", "https://musicapp.example/get-album-library");
        urlPara.put("user_id", infoUserIntoSharepreference.get("user_id"));
        urlPara.put("login_token", infoUserIntoSharepreference.get("login_token"));
        urlPara.put("start", start + "");
        urlPara.put("limit", limit + "");
        taskTogetherGetAlbum = new TaskTogether(AlbumLatestActivity.this, true);
        taskTogetherGetAlbum.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultAlbum = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultAlbum);
                    // A reply without this key adds nothing and leaves load false, so paging
                    // stops.
                    if (jsonObject.has("list_album_latest")) {
                        insertDataToListAlbum(jsonObject.getString("list_album_latest").toString());
                    }
                    // The adapter is built on the first non-empty reply and given listAlbum; later
                    // pages are appended to that same list and only notifyDataSetChanged is
                    // called. An empty first reply therefore leaves the grid without an adapter.
                    if (listAlbum.size() > 0) {
                        if(albumAdapter == null){
                            albumAdapter = new AlbumAdapter(AlbumLatestActivity.this, R.layout.item_album, listAlbum);
                            gvAlbum.setAdapter(albumAdapter);
                        }else{
                            albumAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        taskTogetherGetAlbum.execute(urlPara);
    }

    private void insertDataToListAlbum(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // A page shorter than limit marks the end. With limit 20, a reply of 7 items sets load
            // false and no further request follows; exactly 20 items keeps paging on, even if the
            // next page turns out to be empty.
            if (jsonArray.length() < limit) {
                load = false;
            } else {
                load = true;
            }

            // Items are appended in reply order after those already loaded. An element that fails
            // to parse throws and stops the loop, keeping the items added before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectTmp = jsonArray.getJSONObject(i);
                AlbumModel albumModel = helperAlbumModel.getAlbumModel(jsonObjectTmp.toString());
                listAlbum.add(albumModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initToolBarMyStyle() {
        // From API 19 the window may draw beyond the screen edges, so the toolbar is made 73 dp
        // tall with 25 dp of top padding, which leaves 48 dp below the padding for its content.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setSupportActionBar(toolbarAlbumLatest);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            int widthToolBar = (int) helperFunction.convertDpToPixel(73, AlbumLatestActivity.this);
            int topToolBar = (int) helperFunction.convertDpToPixel(25, AlbumLatestActivity.this);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarAlbumLatest.getLayoutParams();
            layoutParams.height = widthToolBar;
            toolbarAlbumLatest.setLayoutParams(layoutParams);
            toolbarAlbumLatest.setPadding(0, topToolBar, 0, 0);
        } else {
            setSupportActionBar(toolbarAlbumLatest);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent request is held in this field, so only that one is cancelled here.
        if(taskTogetherGetAlbum != null){
            taskTogetherGetAlbum.cancel(true);
        }
    }
}
