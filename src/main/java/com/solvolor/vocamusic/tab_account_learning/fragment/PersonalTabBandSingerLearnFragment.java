/*
 * Loads, page by page, the bands and singers the user learns from a web service and shows them in
 * a grid. onCreateView resets paging state, requests the first page and installs the scroll
 * listener. Each response is parsed and appended to listBandSingerLearn. The adapter is created on
 * the first non-empty result and only notified after that. A touch-scroll that reaches the end
 * while load is true advances the offset by one page and requests again. A page shorter than the
 * limit stops paging. mActivity comes from onAttach and must be set before onCreateView runs.
 */
package com.solvolor.vocamusic.tab_account_learning.fragment;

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

public class PersonalTabBandSingerLearnFragment extends Fragment {
    Activity mActivity;
    Config config;
    HelperFunction helperFunction;
    HelperBandSingerModel helperBandSingerModel;
    ImageView imgLoader;
    GridView gvBandSinger;

    BandSingerAdapter bandSingerAdapter;

    ArrayList<BandSingerModel> listBandSingerLearn;
    /**
     * startBand is the offset sent with the next request and limitBand the page size for this
     * screen. With a limit of 12, pages are requested at 0, 12, 24 and so on.
     */
    int startBand, limitBand;
    TaskTogether taskTogetherGetData;
    String jsonResultBandLearn = "";

    public PersonalTabBandSingerLearnFragment() {
    }

    /**
     * True only while more pages may exist and no page request is waiting, which lets onScroll
     * start one request at a time.
     */
    boolean load = true;

    /**
     * Set only by a touch-scroll, so onScroll calls made while the grid lays itself out cannot
     * start paging on their own.
     */
    public boolean scrollContinue = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_tab_band_singer_learn_fragment, container, false);

        helperFunction = new HelperFunction();
        helperBandSingerModel = new HelperBandSingerModel();
        config = new Config();
        listBandSingerLearn = new ArrayList<>();
        bandSingerAdapter = null;
        startBand = 0;
        // Uses mActivity, which onAttach has set by this point in the fragment lifecycle.
        limitBand = helperFunction.getLimitForScreen(mActivity, 155, 8, 16);

        imgLoader = view.findViewById(R.id.imgLoader);
        gvBandSinger = view.findViewById(R.id.gvBandSinger);

        getDataAsysnTask();
        addEvents();

        return view;
    }

    private void getDataAsysnTask() {
        boolean checkInternet = new ConnectionDetector(mActivity).isConnectingToInternet();
        // When offline the message is shown. The first page is still requested; a later page is
        // not, and its offset and load flag are put back.
        if (!checkInternet) {
            HelperFunction.connectionMessage(mActivity);
            // With a limit of 12, a failed request for offset 12 puts startBand back to 0 and
            // re-enables load, so a later scroll tries the same page again.
            if (startBand >= limitBand) {
                startBand -= limitBand;
                load = true;
                scrollContinue = false;
                return;
            }
        }

        jsonResultBandLearn = "";

        // get data for account user
        HashMap<String, String> hashMap = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("urlCallService", "https://musicapp.example/get-band-singer-user-learn");
        postData.put("user_id", hashMap.get("user_id"));
        postData.put("login_token", hashMap.get("login_token"));
        postData.put("start", "" + startBand);
        postData.put("limit", "" + limitBand);

        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultBandLearn = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultBandLearn);
                    // If the key is missing the list is left unchanged. A load flag cleared by
                    // onScroll then stays false, and no further pages are requested.
                    if (jsonObject.has("list_band_singer_user_learn")) {
                        String arrListBandSingerUserLearn = jsonObject.getString(
                                "list_band_singer_user_learn").toString();

                        insertDataToListBandLearn(arrListBandSingerUserLearn);
                    }

                    // show list model through BandSingerAdapter
                    if (listBandSingerLearn.size() > 0) {

                        // The adapter holds listBandSingerLearn itself, so later pages only need
                        // appending and a notify, not a new adapter.
                        if (bandSingerAdapter == null) {
                            bandSingerAdapter = new BandSingerAdapter(mActivity, R.layout.item_band_singer_learn, listBandSingerLearn);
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
        taskTogetherGetData.execute(postData);
    }

    private void insertDataToListBandLearn(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            // A short page marks the end: with a limit of 12, a reply of 7 items sets load to
            // false. A full page of exactly 12 keeps paging on, so one more request may come back
            // empty.
            if (jsonArray.length() < limitBand) {
                load = false;
            } else {
                load = true;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjSong = jsonArray.getJSONObject(i);
                BandSingerModel bandSingerModel = helperBandSingerModel.getBandSingerModel(jsonObjSong.toString());

                listBandSingerLearn.add(bandSingerModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents() {
        gvBandSinger.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last grid item is visible. load and scrollContinue together allow
                // one request per reach of the end after a real user scroll.
                if (firstVisibleItem + visibleItemCount == totalItemCount && load && scrollContinue) {
                    startBand += limitBand;
                    // Cleared before the request so the stream of onScroll calls while it is
                    // waiting does not send the same page again.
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
        // Cancels a waiting request so its listener does not run against a destroyed fragment.
        if (taskTogetherGetData != null) taskTogetherGetData.cancel(true);
    }
}
