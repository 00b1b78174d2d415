/*
 * Shows how many songs wait to be improved and how many to be reviewed, and opens the matching
 * task screen with that number. onCreateView binds the rows, then starts two independent requests
 * through getQuantityAsysnTask, one per list; each response writes its count into a field and a
 * TextView. Both counts start at 0, so a tap before a response arrives passes 0. mActivity, set in
 * onAttach, supplies the context for requests and intents, and onDestroy cancels both requests.
 */
package com.solvolor.vocamusic.personal.fragment_tab;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.connection.ConnectionDetector;
import com.solvolor.vocamusic.library_together.task.TaskTogether;
import com.solvolor.vocamusic.tab_task.TaskImproveActivity;
import com.solvolor.vocamusic.tab_task.TaskReviewActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hub tab 4: two rows, songs to improve and songs to review, each with its count from the same
 * reminder lists the task screens page through.
 */
public class TabTaskMainFragment extends Fragment {
    Activity mActivity;
    HelperFunction helperFunction;
    RelativeLayout rlImprove, rlReview;
    TextView txtQuantityImprove, txtQuantityReview;
    /**
     * Read by the row click handlers and updated only by the matching response.
     */
    int quantityImprove = 0, quantityReview = 0;
    TaskTogether taskTogetherImprove, taskTogetherReview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_task_main_fragment, container, false);
        helperFunction = new HelperFunction();
        addControls(view);
        addEvents();
        // The boolean picks which count field the response updates: true for improve, false for
        // review.
        taskTogetherImprove = getQuantityAsysnTask("https://api.example/get-remind-song", txtQuantityImprove, true);
        taskTogetherReview = getQuantityAsysnTask("https://api.example/get-remind-review", txtQuantityReview, false);
        return view;
    }

    private void addControls(View view) {
        rlImprove = (RelativeLayout) view.findViewById(R.id.rlImprove);
        rlReview = (RelativeLayout) view.findViewById(R.id.rlReview);
        txtQuantityImprove = (TextView) view.findViewById(R.id.txtQuantityImprove);
        txtQuantityReview = (TextView) view.findViewById(R.id.txtQuantityReview);
    }

    private void addEvents() {
        rlImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTask(TaskImproveActivity.class, quantityImprove);
            }
        });
        rlReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTask(TaskReviewActivity.class, quantityReview);
            }
        });
    }

    private void openTask(Class<?> taskClass, int songQuantity) {
        Intent intent = new Intent(mActivity, taskClass);
        // song_quantity carries the count as last received, or 0 before any response.
        intent.putExtra("song_quantity", songQuantity);
        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
        // The hub is not finished, so back from the task screen returns to this tab.
        startActivity(intent, bundle);
    }

    /**
     * Counts the first page (up to 100 songs) of a reminder list and shows the number in the row.
     */
    private TaskTogether getQuantityAsysnTask(String url, final TextView txtQuantity, final boolean isImprove) {
        // When offline, only the message is shown; the request is still sent.
        if (!new ConnectionDetector(mActivity).isConnectingToInternet()) {
            HelperFunction.connectionMessage(mActivity);
        }
        HashMap<String, String> userInfo = helperFunction.getInfoUserIntoSharepreference(mActivity);
        HashMap<String, String> params = new HashMap<>();
        params.put("urlCallService", url);
        params.put("user_id", userInfo.get("user_id"));
        params.put("login_token", userInfo.get("login_token"));
        // start 0 and limit 100 ask for the first page, so the count is the size of that page as
        // returned: with 150 reminders pending, the row shows 100 if the server applies the limit.
        params.put("start", "0");
        params.put("limit", "100");
        TaskTogether taskTogether = new TaskTogether(mActivity, false);
        taskTogether.setDataDownloadListener(new TaskTogether.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A response without list_remind leaves both the field and the text at their
                    // previous values.
                    if (jsonObject.has("list_remind")) {
                        // The value is fetched as a string and reparsed as an array, and only its
                        // length is kept.
                        int quantity = new JSONArray(jsonObject.getString("list_remind")).length();
                        if (isImprove) {
                            quantityImprove = quantity;
                        } else {
                            quantityReview = quantity;
                        }
                        txtQuantity.setText("" + quantity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        taskTogether.execute(params);
        // The task is returned so onCreateView can keep it for cancelling in onDestroy.
        return taskTogether;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is stored, and mActivity is what the requests and intents use.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskTogetherImprove != null) taskTogetherImprove.cancel(true);
        if (taskTogetherReview != null) taskTogetherReview.cancel(true);
    }
}
