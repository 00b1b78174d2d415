/*
 * Shows a paged list of top-favourite bands and singers in a ListView, fetching each page from a
 * web service through TaskTogether. onCreateView resets the paging state and requests the first
 * page. The scroll listener requests the next page once the user has touch-scrolled to the bottom
 * and the last page came back full. Each response is parsed into BandSingerModel objects appended
 * to one shared list, shown by a single adapter. The fields start, load and scrollContinue pass
 * paging state between the scroll listener, the request method and the parser.
 */
package com.solvolor.vocamusic.tab_library.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.BandSingerFavouristAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperBandSingerModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabBandSingerChildTopFavouristFragment extends Fragment {
    //CONTROL
    Activity mActivity;
    ListView lvBandSinger;

    BandSingerFavouristAdapter bandSingerFavouristAdapter;

    //DATA TYPE
    // start and limit condition
    int start = 0;
    /**
     * Page size sent as the service's limit; start advances by this amount, so pages begin at
     * offsets 0, 20, 40 and so on.
     */
    int limit = 20;
    String jsonResultBandSinger = "";
    /**
     * True only while another page may be requested: the parser sets it from whether the last page
     * was full, and the scroll listener clears it before each request.
     */
    boolean load = true;
    /**
     * Stays false until the user starts a touch scroll, so the bottom being visible without any
     * scrolling, as when the first page fits on screen, does not request the next page.
     */
    public boolean scrollContinue = false;
    ArrayList<BandSingerModel> listBandSinger;

    //ANOTHER
    Config config;
    HelperFunction helperFunction;
    HelperBandSingerModel helperBandSingerModel;
    TaskTogether taskTogetherPostData, taskTogetherGetData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tab_band_singer_child_top_favourist_fragment, container, false);
        helperFunction = new HelperFunction();
        helperBandSingerModel = new HelperBandSingerModel();
        config = new Config();

        // DATA TYPE
        listBandSinger = new ArrayList<>();
        // Reset on each new view so fetching restarts at offset 0 into an empty list, and the
        // first non-empty response builds a new adapter instead of notifying an old one.
        start = 0;
        bandSingerFavouristAdapter = null;

        // CONTROLS
        lvBandSinger = root.findViewById(R.id.lvBandSinger);

        getDataAsysnTask();
        addEvents();
        return root;
    }

    private void addEvents() {
        lvBandSinger.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a finger-driven scroll sets the flag; fling and idle states leave it as it
                // is.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position, i1 the visible count and i2 the item total, so
                // equality means the last row is on screen: 12 + 8 == 20 with 20 rows.
                if ((i + i1 == i2)) {
                    if (load) {
                        if (scrollContinue) {
                            // The offset is advanced and load cleared before the request, so
                            // further onScroll calls while it is pending do not fetch the same
                            // page again.
                            start += limit;
                            load = false;
                            getDataAsysnTask();
                        }
                    }
                }
            }
        });
    }


    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isConnecting = connectionDetector.isConnectingToInternet();
        // Only shows a message; the first page is still requested when offline, a later page is
        // not and its offset and load flag are put back.
        if (!isConnecting) {
            HelperFunction.connectionMessage(mActivity);
            // Example: a request for start 40 made offline puts start back to 20, and the next
            // attempt needs a new touch scroll.
            if (start >= limit) {
                start -= limit;
                load = true;
                scrollContinue = false;
                return;
            }
        }

        jsonResultBandSinger = "";

        HashMap<String, String> infoUserIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", "https://musicapp.example/get-list-band-singer-top-favourist");
        params.put("user_id", infoUserIntoSharepreference.get("user_id"));
        params.put("login_token", infoUserIntoSharepreference.get("login_token"));
        params.put("start", start + "");
        params.put("limit", limit + "");

        // A new task is made for each page; only the latest is kept in taskTogetherGetData, which
        // onDestroy cancels.
        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                jsonResultBandSinger = result;
                try {
                    JSONObject jsonResultObject = new JSONObject(jsonResultBandSinger);
                    // If the key is absent nothing is appended and load is not set again, so after
                    // a scroll-triggered request no further pages are requested.
                    if (jsonResultObject.has("list_singer_top_favourist")) {
                        String list_banners = jsonResultObject.getString("list_singer_top_favourist").toString();
                        insertDataToListBandSingerTopFavourist(list_banners);
                    }

                    // The adapter is built on the first response that leaves the list non-empty
                    // and is given listBandSinger; later responses append to that same list and
                    // only call notifyDataSetChanged.
                    if (listBandSinger.size() > 0) {
                        if (bandSingerFavouristAdapter == null) {
                            bandSingerFavouristAdapter = new BandSingerFavouristAdapter(mActivity, R.layout.item_band_singer_top_favourist, listBandSinger);
                            lvBandSinger.setAdapter(bandSingerFavouristAdapter);
                        } else {
                            bandSingerFavouristAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(params);
    }

    private void insertDataToListBandSingerTopFavourist(String list_banners) {
        try {
            JSONArray jsonArray = new JSONArray(list_banners);
            // A page shorter than limit is taken as the last: 13 items against a limit of 20 set
            // load false, while exactly 20 keep paging on even if the next page is empty.
            if (jsonArray.length() < limit) {
                load = false;
            } else {
                load = true;
            }
            // A JSONException inside the loop stops it, keeping the items already added, and load
            // keeps the value set above.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BandSingerModel bandSingerModel = helperBandSingerModel.getBandSingerModel(jsonObject.toString());
                listBandSinger.add(bandSingerModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null when the host context is not an Activity; the connection check,
        // stored user info, task and adapter all use it.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task held is asked to cancel when the fragment is destroyed; either reference may
        // be null if it was never assigned.
        if (taskTogetherPostData != null)
            taskTogetherPostData.cancel(true);
        if (taskTogetherGetData != null)
            taskTogetherGetData.cancel(true);
    }
}
