/*
 * Lists the singers a user cares about in a grid, loaded page by page from the same service as the
 * band tab, with get_band_or_singer set to 0. onCreateView zeroes the offset, takes the page size,
 * requests page one and attaches the scroll listener that requests each later page. Each
 * TaskTogether result is parsed, appended to listSingerCare and shown through one
 * BandSingerAdapter created on the first non-empty result. Paging waits for both a touch scroll
 * and a full previous page, and onDestroy cancels the last request.
 */
package com.solvolor.vocamusic.tab_account_interest.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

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

public class PersonalTabSingerCareFragment extends Fragment {

    /**
     * Filled in onAttach, which runs before onCreateView, and used for the screen helper, the
     * connection check and the task; it stays null if the context is not an Activity.
     */
    Activity mActivity;

    GridView gvBandSinger;
    HelperFunction helperFunction;
    Config config;
    ArrayList<BandSingerModel> listSingerCare;
    HelperBandSingerModel helperBandSingerModel;
    /**
     * startSinger is the offset sent as start; limitSinger is the page size, sent as limit and
     * compared with each response length. Example: with a limit of 12 the offsets go 0, 12, 24.
     */
    int startSinger, limitSinger;
    BandSingerAdapter bandSingerAdapter;
    /**
     * False while a page is loading or after a short page; true after a full page was parsed or
     * when an offline scroll is put back.
     */
    boolean load;

    /**
     * Turned on by the first touch scroll and off again when an offline request is put back.
     */
    public boolean scrollContinue;
    ImageView imgLoader;
    TaskTogether taskTogetherGetData;

    /**
     * Holds the raw text of the latest response and is reset before every request.
     */
    String jsonResultSingerCare = "";

    /**
     * Paging is allowed from the start but still needs a touch scroll first.
     */
    public PersonalTabSingerCareFragment() {
        load = true;
        scrollContinue = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_tab_singer_care_fragment, container, false);

        helperFunction = new HelperFunction();
        helperBandSingerModel = new HelperBandSingerModel();
        config = new Config();

        listSingerCare = new ArrayList<>();

        startSinger = 0;

        // The limit has to exist before the first request below, which sends it.
        limitSinger = helperFunction.getLimitForScreen(mActivity, 5 * 31.0f, 8.0f, 16.0f);

        imgLoader = view.findViewById(R.id.imgLoader);

        gvBandSinger = view.findViewById(R.id.gvBandSinger);

        // The first page is requested before the listener is attached, so scrolling only ever
        // fetches later pages.
        getDataAsysnTask();
        addEvents();

        return view;
    }

    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        // The offline check shows a message; the first page is still requested, a later page is
        // not and its offset and load flag are put back.
        if (!connectionDetector.isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
            if (startSinger >= limitSinger) {
                startSinger -= limitSinger;
                load = true;
                // After a put-back, another onScroll alone cannot retry; the user must drag again.
                scrollContinue = false;
                return;
            }
        }

        jsonResultSingerCare = "";
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> mapPost = new HashMap<>();
        // The target address rides in the same map as the posted fields, under urlCallService.
        mapPost.put("urlCallService", "https://musicapp.example/get-band-singer-user-care");
        mapPost.put("user_id", userInfo.get("user_id"));
        mapPost.put("login_token", userInfo.get("login_token"));
        mapPost.put("start", startSinger + "");
        mapPost.put("limit", limitSinger + "");
        // request singers
        mapPost.put("get_band_or_singer", "0");

        // The field is overwritten on each request, so only the latest task can be cancelled in
        // onDestroy.
        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSingerCare = data;

                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSingerCare);
                    // Without this key no items are added and load stays false from onScroll,
                    // which ends paging.
                    if (jsonObject.has("list_singer_user_care")) {
                        insertDataToListBandLearn(jsonObject.getString("list_singer_user_care").toString());
                    }
                    // The adapter is built on the first non-empty list; afterwards new items are
                    // appended to that list and the grid is refreshed with notifyDataSetChanged.
                    if (listSingerCare.size() > 0) {
                        if (bandSingerAdapter == null) {
                            bandSingerAdapter = new BandSingerAdapter(mActivity, R.layout.item_band_singer_learn, listSingerCare);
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
        taskTogetherGetData.execute(mapPost);
    }

    private void insertDataToListBandLearn(String obj) {
        try {
            JSONArray jsonArray = new JSONArray(obj);
            // A short page means no more data. Example: a limit of 12 with 5 items sets load
            // false; 12 items leaves paging on. A parse failure here leaves load unchanged.
            if (jsonArray.length() < limitSinger) {
                load = false;
            } else {
                load = true;
            }
            // Appends in server order; an element that fails to parse stops the loop, keeping the
            // items added before it.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject BandSingerModel = jsonArray.getJSONObject(i);
                BandSingerModel bandSingerModel = helperBandSingerModel.getBandSingerModel(BandSingerModel.toString());
                listSingerCare.add(bandSingerModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {

        gvBandSinger.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a finger drag sets the flag, so scroll events from layout changes cannot
                // start paging.
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int initialVisibleItems, int totalItemLastIndex, int increments) {
                // last item visible: load the next page
                if (initialVisibleItems + totalItemLastIndex == increments) {
                    if (load && scrollContinue) {
                        // The offset advances before the call, and load false keeps further scroll
                        // events from sending another request until the response arrives.
                        startSinger += limitSinger;
                        load = false;
                        getDataAsysnTask();
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, because the helpers and the task take an Activity.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the last request when the fragment is destroyed.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
