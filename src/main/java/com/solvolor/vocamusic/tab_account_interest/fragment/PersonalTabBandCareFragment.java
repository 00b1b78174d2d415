/*
 * Shows the bands a user cares about in a grid, fetched page by page from a web service.
 * onCreateView resets the offset, takes a page size from HelperFunction, asks for the first page
 * and then installs the scroll listener, which asks for each later page. Each TaskTogether
 * response is parsed, appended to listBandCare and shown through one BandSingerAdapter built on
 * the first non-empty result. The load and scrollContinue flags together gate paging: another
 * request goes out only after a touch scroll, with no request pending and the previous page full.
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

public class PersonalTabBandCareFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the helper,
     * connection and task calls can use it; it stays null if the context is not an Activity.
     */
    Activity mActivity;

    GridView gvBandSinger;
    HelperFunction helperFunction;
    Config config;
    ArrayList<BandSingerModel> listBandCare;
    HelperBandSingerModel helperBandSingerModel;
    /**
     * startBand is the offset sent as start; limitBand is the page size, used both as the limit
     * sent and as the full-page threshold. Example: with a limit of 10 the offsets go 0, 10, 20.
     */
    int startBand, limitBand;
    BandSingerAdapter bandSingerAdapter;
    boolean load;

    /**
     * Set by the first touch scroll and cleared when an offline page request is put back, so
     * paging again needs a fresh drag.
     */
    public boolean scrollContinue;
    ImageView imgLoader;
    TaskTogether taskTogetherGetData;
    /**
     * Raw text of the latest response, emptied before each request.
     */
    String jsonResultBandCare = "";

    /**
     * Paging starts out allowed but also waits for a touch scroll.
     */
    public PersonalTabBandCareFragment() {
        load = true;
        scrollContinue = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_tab_band_care_fragment, container, false);

        helperFunction = new HelperFunction();
        helperBandSingerModel = new HelperBandSingerModel();
        config = new Config();

        listBandCare = new ArrayList<>();

        startBand = 0;
        // The page size must be set before the first request below, which sends it.
        limitBand = helperFunction.getLimitForScreen(mActivity, 5 * 31.0f, 8.0f, 16.0f);

        imgLoader = view.findViewById(R.id.imgLoader);

        gvBandSinger = view.findViewById(R.id.gvBandSinger);

        // The first page goes out before the scroll listener exists, so scrolling can only add
        // later pages.
        getDataAsysnTask();

        addEvents();

        return view;
    }

    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        // Warns when offline; the first page is still requested, a later page is not and its
        // offset and load flag are put back.
        if (!connectionDetector.isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
            if (startBand >= limitBand) {
                startBand -= limitBand;
                load = true;
                // Clearing this means the next page needs a new finger drag, not just another
                // onScroll call.
                scrollContinue = false;
                return;
            }
        }

        jsonResultBandCare = "";
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> mapPost = new HashMap<>();
        // The endpoint travels in the same map as the form fields, under urlCallService.
        mapPost.put("urlCallService", "https://musicapp.example/get-band-singer-user-care");
        mapPost.put("user_id", userInfo.get("user_id"));
        mapPost.put("login_token", userInfo.get("login_token"));
        mapPost.put("start", startBand + "");
        mapPost.put("limit", limitBand + "");
        // request bands
        mapPost.put("get_band_or_singer", "1");

        // Each call replaces the held task, so the cancel in onAttach reaches only the most recent
        // one.
        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultBandCare = data;

                try {
                    JSONObject jsonObject = new JSONObject(jsonResultBandCare);
                    // If the key is missing, nothing is appended and load keeps the false set in
                    // onScroll, so paging stops.
                    if (jsonObject.has("list_singer_user_care")) {
                        insertDataToListBandCare(jsonObject.getString("list_singer_user_care").toString());
                    }
                    // The adapter is made only once there is data; later pages append to the same
                    // list and just call notifyDataSetChanged.
                    if (listBandCare.size() > 0) {
                        if (bandSingerAdapter == null) {
                            bandSingerAdapter = new BandSingerAdapter(mActivity, R.layout.item_band_singer_learn, listBandCare);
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

    private void insertDataToListBandCare(String obj) {
        try {
            JSONArray jsonArray = new JSONArray(obj);
            // A page shorter than limitBand marks the end. Example: a limit of 10 with 7 items
            // sets load false, while 10 items keeps paging. If the text is not a JSON array, load
            // keeps its earlier value.
            if (jsonArray.length() < limitBand) {
                load = false;
            } else {
                load = true;
            }
            // Items are appended in server order; a bad element ends the loop but keeps the ones
            // already added.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject BandSingerModel = jsonArray.getJSONObject(i);
                BandSingerModel bandSingerModel = helperBandSingerModel.getBandSingerModel(BandSingerModel.toString());
                listBandCare.add(bandSingerModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {

        gvBandSinger.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only a finger drag arms paging, so onScroll calls caused by layout alone cannot
                // fetch a page.
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int initialVisibleItems, int totalItemLastIndex, int increments) {
                // last item visible: load the next page
                if (initialVisibleItems + totalItemLastIndex == increments) {
                    if (load && scrollContinue) {
                        // The offset moves before the request, and load false blocks further pages
                        // until the response sets it again.
                        startBand += limitBand;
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
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
        // Cancels any task left from an earlier request when the fragment attaches again.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
