/*
 * Shows album search results for the query passed in the launching intent in a grid, fetching them
 * from the server one page at a time. onCreate sizes the page for the screen and requests the
 * first page. The scroll listener asks for the next page once the last cell is visible, the user
 * has dragged the grid, and the previous page was full. Each reply is parsed and appended to one
 * shared list, which backs a single adapter created on the first non-empty reply. The fields
 * start, load and scrollContinue are shared between the scroll listener, the request method and
 * the parser, and together they decide when paging happens.
 */
package com.solvolor.vocamusic.seach;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.AlbumAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperAlbumModel;
import com.solvolor.vocamusic.library_together.model.AlbumModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search results for albums matching the "STR_FIND" extra, shown in a grid and loaded page by page
 * as the user scrolls to the end.
 */
public class SearchAllAlbumActivity extends AppCompatActivity {
    GridView gvAlbum;
    ImageView imgBack;

    String strFind = "";
    /**
     * Search path; SearchAllAlbumOfUserActivity searches the user's own music instead.
     */
    String urlCallService = "https://api.example/get-list-all-album-search";

    HelperFunction helperFunction;
    HelperAlbumModel helperAlbumModel;
    AlbumAdapter albumAdapter;
    ArrayList<AlbumModel> listAlbum;
    TaskTogether taskTogetherGetData;

    /**
     * Offset of the next page, advanced by limit for each page: with a limit of 20 the requests
     * ask for start 0, 20, 40 and so on.
     */
    int start = 0;
    int limit = 20;
    /**
     * False while a scroll-triggered request is in flight or after a short page; the parser sets
     * it back to true only when a reply holds at least limit albums.
     */
    boolean load = true;
    /**
     * Set only once the user drags the grid, so an onScroll call made while the grid first lays
     * out a list that already fits on screen does not load a page by itself.
     */
    public boolean scrollContinue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_all_album_activity);
        strFind = getIntent().getStringExtra("STR_FIND");
        // Without a query, setup stops here: no helpers, list, adapter or listeners are created,
        // so the screen shows only its layout.
        if (strFind == null || strFind.equalsIgnoreCase("")) {
            return;
        }
        helperFunction = new HelperFunction();
        helperAlbumModel = new HelperAlbumModel();
        // The page size is recomputed for this screen before the first request, so the field's
        // initial 20 is never sent.
        limit = helperFunction.getLimitForScreen(this, 155, 8, 16);
        listAlbum = new ArrayList<AlbumModel>();
        // Views must be bound before the first request, because the reply callback writes into
        // gvAlbum.
        addControls();
        getDataAsysnTask();
        addEvents();
    }

    private void addControls() {
        gvAlbum = (GridView) findViewById(R.id.gvAlbum);
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    private void getDataAsysnTask() {
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            HelperFunction.connectionMessage(this);
            // When a later page was requested while offline, the step onScroll added to start is
            // undone and both paging flags are reset, so the same page is asked for again after
            // the next drag to the end; for the first page, with start at 0, the method goes on to
            // send the request.
            if (start >= limit) {
                start -= limit;
                load = true;
                scrollContinue = false;
                return;
            }
        }
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("urlCallService", urlCallService);
        params.put("user_id", infoUser.get("user_id"));
        params.put("login_token", infoUser.get("login_token"));
        params.put("str_find", strFind);
        params.put("start", start + "");
        params.put("limit", limit + "");

        taskTogetherGetData = new TaskTogether(this, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without list_result_album adds nothing; after a scroll-triggered
                    // request, load then stays false and no further pages are requested.
                    if (jsonObject.has("list_result_album")) {
                        insertDataToListAlbum(jsonObject.getString("list_result_album"));
                    }
                    if (listAlbum.size() > 0) {
                        // The adapter is built once, when the first albums arrive, and later pages
                        // only notify it, because it holds the same listAlbum reference that the
                        // parser appends to.
                        if (albumAdapter == null) {
                            albumAdapter = new AlbumAdapter(SearchAllAlbumActivity.this, R.layout.item_album, listAlbum);
                            gvAlbum.setAdapter(albumAdapter);
                        } else {
                            albumAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is logged and leaves the list and the grid
                    // unchanged.
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(params);
    }

    private void insertDataToListAlbum(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // A page shorter than the limit means there is nothing more to load.
            load = jsonArray.length() >= limit;
            // Each album of the page is appended after those already shown; with a limit of 20, a
            // reply of 20 keeps paging on and a reply of 13 ends it.
            for (int i = 0; i < jsonArray.length(); i++) {
                listAlbum.add(helperAlbumModel.getAlbumModel(jsonArray.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            // If the string is not a JSON array, the constructor throws before load is assigned,
            // so load keeps its previous value.
            e.printStackTrace();
        }
    }

    private void addEvents() {
        gvAlbum.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The parameter i is the new scroll state; only a finger drag arms paging, and a
                // fling on its own does not.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Here i is the first visible position, i1 the visible count and i2 the total, so
                // the sum equals the total when the last cell is on screen, for example 12 + 8 =
                // 20; start is advanced and load cleared before the request, so further onScroll
                // calls during the same gesture do not send it again.
                if (i + i1 == i2 && load && scrollContinue) {
                    start += limit;
                    load = false;
                    getDataAsysnTask();
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so that a second tap during the exit animation cannot call finish
                // again.
                imgBack.setEnabled(false);
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field holds only the most recently started task, so only that request is cancelled.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
