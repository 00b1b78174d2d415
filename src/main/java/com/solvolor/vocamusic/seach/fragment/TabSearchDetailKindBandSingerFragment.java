/*
 * Shows a paged grid of band singers for the music kind passed in the KIND_OF_MUSIC_MODEL
 * argument. onCreateView sizes the page from the screen, binds the grid, requests the first page
 * and installs a scroll listener. Each response is parsed into listBandSinger, which a single
 * adapter holds, so later pages are appended and need only a notify. The load flag, set from the
 * size of each page, and scrollContinue, set by a touch scroll, together decide when reaching the
 * bottom asks for the next page by raising start by limit.
 */
package com.solvolor.vocamusic.seach.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.BandSingerAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperBandSingerModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.model.KindOfMusicModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabSearchDetailKindBandSingerFragment extends Fragment {
    GridView gvBandSinger;
    // declare object
    Config config;
    KindOfMusicModel kindOfMusicModel;
    BandSingerAdapter bandSingerAdapter;
    HelperBandSingerModel helperBandSingerModel;
    TaskTogether taskTogetherGetData;
    HelperFunction helperFunction;
    // declare variable
    int start = 0, limit = 20;
    String jsonResultBandSinger = "";
    // declare list
    ArrayList<BandSingerModel> listBandSinger;
    // declare variable check items
    boolean load = true;
    public boolean scrollContinue = false;
    // declare context
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_search_detail_kind_band_singer_fragment, container, false);
        helperFunction = new HelperFunction();
        helperBandSingerModel = new HelperBandSingerModel();
        Bundle bundle = new Bundle();
        // The new Bundle is discarded; getArguments must be non-null because it is dereferenced on
        // the next line.
        bundle = this.getArguments();
        kindOfMusicModel = (KindOfMusicModel) bundle.getSerializable("KIND_OF_MUSIC_MODEL");
        if (kindOfMusicModel != null) {
            // another object ---------------------------------------------------------------------------------
            config = new Config();
            // limit ---------------------------------------------------------------------------------------
            limit = helperFunction.getLimitForScreen(mActivity, 155, 8, 16);
            // init list ---------------------------------------------------------------------
            listBandSinger = new ArrayList<>();
            // Resetting these means a recreated view starts from the first page and builds a new
            // adapter for the new grid instead of notifying one bound to the old grid.
            start = 0;
            bandSingerAdapter = null;
            // init controls --------------------------------------------------------------------------------------------
            addControls(view);
            // get data ----------------------------------------------------------------------------------
            getDataAsysnTask();
            // event -----------------------------------------------------------------------------
            addEvents();
        }else{
            // no kind of music given: log out
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    private void addControls(View view) {
        // grid view
        gvBandSinger = (GridView) view.findViewById(R.id.gvBandSinger);
    }

    // get data from asysn task
    private void getDataAsysnTask() {
        // check internet
        Boolean checkInternet = new ConnectionDetector(mActivity).isConnectingToInternet();
        if (!checkInternet) {
            HelperFunction.connectionMessage(mActivity);
            // Offline while paging undoes the offset raised by onScroll and reopens loading, so a
            // later bottom scroll retries the same page; on the first page, start is below limit,
            // so the request still goes out. Example: with limit 12, start 24 goes back to 12.
            if (start >= limit) {
                start -= limit;
                load = true;
                scrollContinue = false;
                return;
            }
        }
        // get info user
        jsonResultBandSinger = "";
        HashMap<String, String> infoUser = helperFunction.getInfoUserIntoSharepreference(mActivity);
        // put data into hashmap
        HashMap<String, String> hashMapParams = new HashMap<>();
        hashMapParams.put("urlCallService", "https://api.example/get-list-band-singer-follow-kind-of-music-search"); // url
        hashMapParams.put("user_id", infoUser.get("user_id"));
        hashMapParams.put("login_token", infoUser.get("login_token"));
        hashMapParams.put("kind_of_music_id", kindOfMusicModel.getId());
        hashMapParams.put("start", start + "");
        hashMapParams.put("limit", limit + "");
        // init task
        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultBandSinger = data;
                try {
                    JSONObject objectResult = new JSONObject(jsonResultBandSinger);
                    // get list singer follow kind
                    if (objectResult.has("list_singer_follow_kind")) {
                        String jsonListSingerFollowKind = objectResult.getString("list_singer_follow_kind").toString();
                        insertDataToListBandSingerLatest(jsonListSingerFollowKind);
                        // The adapter is made on the first non-empty result and reused afterwards,
                        // and since it holds listBandSinger itself, notifyDataSetChanged is enough
                        // for appended pages; an empty first page leaves the grid without an
                        // adapter.
                        if (mActivity != null && listBandSinger.size() > 0) {
                            if (bandSingerAdapter == null) {
                                bandSingerAdapter = new BandSingerAdapter(mActivity, R.layout.item_band_singer_learn, listBandSinger);
                                gvBandSinger.setAdapter(bandSingerAdapter);
                            } else {
                                bandSingerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(hashMapParams);
    }

    // insert data to array list
    private void insertDataToListBandSingerLatest(String jsonListBandSingerLatest) {
        try {
            JSONArray jsonArray = new JSONArray(jsonListBandSingerLatest);
            // a page shorter than the limit means there is nothing more to load
            if (jsonArray.length() < limit) {
                // Example: with limit 12, a reply of 12 items keeps load true, while a reply of 5
                // sets it false and no further page is requested.
                load = false;
            } else {
                load = true;
            }
            // Items are appended after those of earlier pages; nothing is ever cleared here.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject booksObject = jsonArray.getJSONObject(i);
                BandSingerModel modelBookRecent = helperBandSingerModel.getBandSingerModel(booksObject.toString());
                listBandSinger.add(modelBookRecent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {
        // grid view scroll: load next page at the bottom
        gvBandSinger.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll enables paging, so scroll callbacks during the
                // grid's first layout cannot request a page on their own.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the first visible position plus the visible count
                // equals the item count, for example 4 plus 8 visible out of 12, which moves start
                // from 0 to 12. load is cleared before the request so repeated onScroll calls at
                // the bottom send only one request, and the response sets it again from the page
                // size.
                if (firstVisibleItem + visibleItemCount == totalItemCount && load && scrollContinue) {
                    start += limit;
                    load = false;
                    getDataAsysnTask();
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the most recently started page request to cancel when the fragment is destroyed.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
