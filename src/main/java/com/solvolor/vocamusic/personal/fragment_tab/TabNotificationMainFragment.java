package com.solvolor.vocamusic.personal.fragment_tab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.Config;
import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.NotificationAdapter;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.model.NotificationModel;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's notifications once per view creation, fills the list, and updates the unread
 * badge on the activity's tab bar.
 */
public class TabNotificationMainFragment extends Fragment {
    HelperFunction helperFunction;
    Activity mActivity;
    TextView txtNotNotification;
    ListView lvNotification;
    NotificationAdapter notificationAdapter;
    ImageView imgNotify;
    String jsonResultNotification = "";
    TaskTogether taskTogetherGetData;
    Config config;
    ArrayList<NotificationModel> listNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_notification_main_fragment, container, false);
        helperFunction = new HelperFunction();
        config = new Config();
        listNotification = new ArrayList<>();
        addControls(view);
        getDataAsysnTask();


        return view;
    }

    private void addControls(View v) {
        lvNotification = (ListView) v.findViewById(R.id.lvNotification);
        txtNotNotification = (TextView) v.findViewById(R.id.txtNotNotification);
        imgNotify = (ImageView) v.findViewById(R.id.imgNotify);

    }

    /**
     * A missing connection only shows a message; the request is still sent below.
     */
    private void getDataAsysnTask() {

        ConnectionDetector cd = new ConnectionDetector(mActivity);
        boolean isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            HelperFunction.connectionMessage(mActivity);
        }

        jsonResultNotification = "";
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", "https://musicapp.example/get-notification");
        // user_id and login_token come from shared preferences; a missing key puts null into the
        // params.
        params.put("user_id", userInfo.get("user_id"));
        params.put("login_token", userInfo.get("login_token"));

        taskTogetherGetData = new TaskTogether(mActivity, true);

        // The callback fills the list first, then the badge, because setNumberNotification
        // subtracts from listNotification.size(); reversing them would count against an empty
        // list.
        taskTogetherGetData.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                jsonResultNotification = data;
                try {
                    JSONObject objectNotification = new JSONObject(jsonResultNotification);

                    if (objectNotification.has("notification")) {
                        // getString on an array value returns its JSON text, which
                        // insertDataToListNotification parses again.
                        insertDataToListNotification(objectNotification.getString("notification").toString());
                    }
                    if (objectNotification.has("user_notification_quantity")) {
                        setNumberNotification(objectNotification.getString("user_notification_quantity"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        // Begin execute Async task
        taskTogetherGetData.execute(params);
    }

    private void setNumberNotification(String user_notification_quantity) {
        // The number shown is the list size minus the server quantity, e.g. 7 items and quantity 3
        // give 4; a non-numeric quantity throws NumberFormatException.
        int numberNotification = listNotification.size() - Integer.parseInt(user_notification_quantity);

        TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout);
        // This walks a fixed view path inside the TabLayout: first child, third tab, second child;
        // it depends on the tab layout keeping that structure, and a missing tabLayout id gives a
        // null.
        ViewGroup llNotification = (ViewGroup) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2)).getChildAt(1);

        TextView txtNumberNotification = (TextView) llNotification.getChildAt(0);

        txtNumberNotification.setText("" + numberNotification);
        // The badge is only ever hidden here, never shown again, so once it reaches zero it stays
        // invisible while this view exists.
        if (numberNotification <= 0) {
            llNotification.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Items are appended to the existing list, so calling this twice duplicates entries; a JSON
     * error partway keeps the items parsed before it.
     */
    private void insertDataToListNotification(String jsonNotification) {
        try {
            JSONArray jsonArray = new JSONArray(jsonNotification);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectNotification = jsonArray.getJSONObject(i);
                NotificationModel notificationModel = new NotificationModel();
                if (jsonObjectNotification.has("type")) {
                    // type arrives as a string and must hold a decimal integer; anything else
                    // throws NumberFormatException, which the JSONException catch does not cover.
                    notificationModel.setType(Integer.parseInt(jsonObjectNotification.getString("type")));
                }

                if (jsonObjectNotification.has("title")) {
                    notificationModel.setTitle(jsonObjectNotification.getString("title"));
                }
                if (jsonObjectNotification.has("notify_content")) {
                    notificationModel.setContent(jsonObjectNotification.getString("notify_content"));
                }

                listNotification.add(notificationModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (listNotification.size() > 0) {

            // The adapter is created only once; later additions to the same list are not announced
            // to it here.
            if (notificationAdapter == null) {
                notificationAdapter = new NotificationAdapter(mActivity, R.layout.item_notification, listNotification);
                lvNotification.setAdapter(notificationAdapter);
            }
        } else {
            txtNotNotification.setVisibility(View.VISIBLE);
            imgNotify.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    /**
     * Cancelling the task on destroy interrupts a pending request, so a late callback does not
     * touch views that are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskTogetherGetData != null) taskTogetherGetData.cancel(true);
    }
}
