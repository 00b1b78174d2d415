/*
 * Shows the members of a band as a grid. The band model arrives in the fragment arguments, and its
 * id is sent with the stored user id and login token to a web service. The response's member array
 * is parsed into BandSingerModel entries that feed a SingerAdapter. onAttach must run before
 * onCreateView so mActivity is set for the connection check, the preferences and the adapter. The
 * list is filled only from the download callback, and onDestroy cancels that task.
 */
package com.solvolor.vocamusic.show_band_singer_detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.SingerAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.helper_model.HelperBandSingerModel;
import com.solvolor.vocamusic.library_together.model.BandSingerModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabSingerMemberOfBandSingeFragment extends Fragment {
    Activity mActivity;
    Config config;
    HelperFunction helperFunction;
    BandSingerModel bandSingerInfoFromServer;

    // element UI user device
    GridView gvBandSinger;
    SingerAdapter singerAdapter;

    HelperBandSingerModel helperBandSingerModel;

    /**
     * Created once per view; the download callback appends parsed members to it and passes it to
     * the adapter when the adapter is first built.
     */
    ArrayList<BandSingerModel> listSinger;

    // asysn task
    TaskTogether taskTogetherGetData;
    /**
     * Holds the raw text of the last response; it is reset to empty before each request.
     */
    String jsonResultSinger = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_singer_member_of_band_singe_fragment, container, false);
        helperFunction = new HelperFunction();

        // get data form bundle when create fragment
        bandSingerInfoFromServer = (BandSingerModel) getArguments().getSerializable("BAND_SINGER_INFO");
        if (bandSingerInfoFromServer != null) {
            helperBandSingerModel = new HelperBandSingerModel();
            config = new Config();
            listSinger = new ArrayList<BandSingerModel>();
            // Left null so the first non-empty response creates the adapter instead of calling
            // notifyDataSetChanged.
            singerAdapter = null;
            addControls(view);
            getDataAsysnTask();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }

        return view;
    }

    private void addControls(View view) {
        gvBandSinger = (GridView) view.findViewById(R.id.gvBandSinger);
    }

    // get infomation of band singer from asysntask
    private void getDataAsysnTask() {
        ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
        boolean status = connectionDetector.isConnectingToInternet();
        // When offline this only shows a message; the request below is still built and executed.
        if (status == false) {
            HelperFunction.connectionMessage(mActivity);
        }
        jsonResultSinger = "";
        HashMap<String, String> inforUserHashMap = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> data = new HashMap<>();
        data.put("urlCallService", "https://music-service.example/get-member-of-band");
        data.put("user_id", inforUserHashMap.get("user_id"));
        data.put("login_token", inforUserHashMap.get("login_token"));
        // The id is turned into a string by concatenating it with an empty string, whatever its
        // type.
        data.put("band_singer_id", bandSingerInfoFromServer.getBandSingerId() + "");

        taskTogetherGetData = new TaskTogether(mActivity, true);
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultSinger = data;
                try {
                    JSONObject jsonObject = new JSONObject(jsonResultSinger);
                    // A response without "list_member_of_band" adds nothing, and while the list
                    // stays empty the grid gets no adapter.
                    if (jsonObject.has("list_member_of_band")) {
                        insertDataToListMemberSinger(jsonObject.getString("list_member_of_band").toString());
                    }

                    // khoi tao tap code cho singer adapter
                    if (listSinger.size() > 0) {
                        // Example: a first response with 3 members creates the adapter on a 3-item
                        // list; a later response appends its members and only notifies.
                        if (singerAdapter == null) {
                            singerAdapter = new SingerAdapter(mActivity, R.layout.item_singer_member, listSinger);
                            gvBandSinger.setAdapter(singerAdapter);
                        } else {
                            singerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogetherGetData.execute(data);
    }

    // insert data into list singer member of band
    private void insertDataToListMemberSinger(String jsonResultArrayMember) {
        try {
            // The value was read with getString, so it is parsed again here as an array. A
            // malformed element ends the loop, and the members already added are kept.
            JSONArray jsonArray = new JSONArray(jsonResultArrayMember);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BandSingerModel bandSingerModel = helperBandSingerModel.getBandSingerModel(jsonObject.toString());
                listSinger.add(bandSingerModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        // This is null when onCreateView took the logout path and no task was started, so the
        // check guards the cancel.
        if (taskTogetherGetData != null) {
            taskTogetherGetData.cancel(true);
        }
    }
}
