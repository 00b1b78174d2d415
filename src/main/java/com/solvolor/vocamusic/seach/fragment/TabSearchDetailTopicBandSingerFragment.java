/*
 * Shows, in a grid, a paged list of bands or singers for one musical topic taken from the fragment
 * arguments. onCreateView reads the topic, sizes the page to the screen, binds the GridView,
 * requests the first page and then installs a scroll listener. Each page is fetched by
 * TaskTogether, and its callback parses the JSON, appends the rows to listBandSinger and creates
 * or refreshes the adapter. The fields start, limit, load and scrollContinue are shared by the
 * scroll listener and the request code and decide when the next page is fetched.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.BandSingerAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperBandSingerModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.model.MusicalTopicModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabSearchDetailTopicBandSingerFragment extends Fragment {
    //Variable in here
    Activity mActivity;
    HelperFunction helperFunction;
    Config config;
    /**
     * Offset of the page being requested; it advances by limit each time the user scrolls to the
     * bottom.
     */
    int start = 0;
    /**
     * Page size; onCreateView replaces it with a value computed from the screen, so 20 is only the
     * starting value.
     */
    int limit = 20;
    String jsonResultBandSinger = "";
    /**
     * True while another page may be fetched: cleared when a page request starts or a short page
     * arrives, set again by a full page.
     */
    boolean load = true;
    /**
     * Becomes true only after the user starts dragging the grid, so bottom checks in onScroll that
     * run without a drag cannot load the next page on their own.
     */
    public boolean scrollContinue = false;

    TaskTogether taskTogetherGetData;

    //Lisst in here
    ArrayList<BandSingerModel> listBandSinger;

    //Adapter
    BandSingerAdapter bandSingerAdapter;

    //Contrlos in tehre
    GridView gvBandSinger;

    //HelperModel in here
    HelperBandSingerModel helperBandSingerModel;

    //Model in here
    MusicalTopicModel musicalTopicModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_search_detail_topic_band_singer_fragment, container, false);
        helperFunction = new HelperFunction();
        helperBandSingerModel = new HelperBandSingerModel();
        Bundle bundle = new Bundle();
        bundle = getArguments();
        // Without a topic model in the arguments nothing is loaded and the helper's log-out
        // routine runs instead; getArguments() must return a bundle here.
        if (bundle.getSerializable("MUSICAL_TOPIC_MODEL") != null) {
            musicalTopicModel = (MusicalTopicModel) bundle.getSerializable("MUSICAL_TOPIC_MODEL");
            if (musicalTopicModel != null) {
                config = new Config();
                // The page size comes from the helper, given the activity and fixed values, and
                // serves both as the step for start and as the threshold that marks the last page.
                limit = helperFunction.getLimitForScreen(mActivity, 155, 8f, 16f);
                listBandSinger = new ArrayList<>();
                bandSingerAdapter = null;
                start = 0;

                // gvBandSinger must be bound before the first request, because the callback sets
                // the adapter on it.
                addControls(view);
                getDataAsysnTask();
                addEvents();
            }
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view) {
        gvBandSinger = view.findViewById(R.id.gvBandSinger);
    }

    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        Boolean isInternet = connectionDetector.isConnectingToInternet();
        // Without a connection a message is shown; for a later page (start >= limit), the offset
        // is stepped back, load is restored and scrollContinue is cleared, so a new drag can
        // retry, and nothing is sent. The first page is still requested.
        if (isInternet == false) {
            HelperFunction.connectionMessage(mActivity);
            if (start >= limit) {
                start -= limit;
                load = true;
                scrollContinue = false;
                return;
            }
        }
        jsonResultBandSinger = "";
        HashMap<String, String> infoUserIntoSharepreference = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> prams = new HashMap<>();
        // The request carries the user id and login token from shared preferences, plus the topic
        // id, offset and page size as strings.
        prams.put("urlCallService", "https://musicapp.example/get-list-band-singer-follow-musical-topic-search"); //url
        prams.put("user_id", infoUserIntoSharepreference.get("user_id")); //param for url
        prams.put("login_token", infoUserIntoSharepreference.get("login_token"));//param for url
        prams.put("musical_topic_id", musicalTopicModel.getId());//param for url
        prams.put("start", start + ""); //param for url
        prams.put("limit", limit + ""); //param for url
        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultBandSinger = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultBandSinger);
                    // A response without this key adds nothing and leaves load as it was set
                    // before the request.
                    if (jsonObject.has("list_singer_follow_musical")) {
                        String groupMemberArray = jsonObject.getString("list_singer_follow_musical");
                        insertDataToListBandSingerLatest(groupMemberArray.toString());
                        //show data to view
                        if (mActivity != null) {
                            // The adapter is created only once at least one entry has arrived, so
                            // an empty first page leaves the grid without an adapter; later pages
                            // just notify it.
                            if (listBandSinger.size() > 0) {
                                if (bandSingerAdapter == null) {
                                    bandSingerAdapter = new BandSingerAdapter(mActivity, R.layout.item_band_singer_learn, listBandSinger);
                                    gvBandSinger.setAdapter(bandSingerAdapter);
                                } else {
                                    bandSingerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(prams);
    }

    private void insertDataToListBandSingerLatest(String jsonArray) {
        try {
            JSONArray ja = new JSONArray(jsonArray);
            // A short page ends paging: if limit is 12, a page of 12 rows keeps load true, while a
            // page of 5 rows sets it false.
            if (ja.length() < limit) {
                load = false;
            } else {
                load = true;
            }

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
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
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //SCROLL_STATE_TOUCH_SCROLL
                if (scrollState == 1) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last loaded cell is on screen, meaning the first visible index
                // plus the visible count equals the number of loaded cells.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (load && scrollContinue) {
                        // The offset moves and load is cleared before the request, so repeated
                        // scroll events at the bottom do not ask for the same page twice.
                        start = start + limit;
                        load = false;
                        getDataAsysnTask();
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request if it is still running.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
