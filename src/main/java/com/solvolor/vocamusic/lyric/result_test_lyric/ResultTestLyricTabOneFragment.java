/*
 * Shows the first tab of a lyric test result. A JSON string passed in the fragment arguments under
 * JSON_RESULT fills a circular progress chart with the remembered percentage, the remembered word
 * count and the finish time, plus a best-result box after more than one attempt. onAttach stores
 * the host Activity before onCreateView runs. onCreateView then either passes that Activity to the
 * helper's log-out call when the JSON is missing or empty, or looks up the views and then fills
 * them, in that order because addDataForView writes into the fields that addControls sets.
 */
package com.solvolor.vocamusic.lyric.result_test_lyric;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultTestLyricTabOneFragment extends Fragment {
    /**
     * Raw result JSON from the arguments; the empty default is never parsed, because onCreateView
     * checks for empty before addDataForView runs.
     */
    String jsonResult = "";
    HelperFunction helperFunction;
    CircularProgressBar progressChart;
    RelativeLayout rlBoxResultBest;
    TextView txtPercent, txtWordMemory, txtTimeFinish, txtResultBest;

    /**
     * Host Activity captured in onAttach; it stays null if the fragment is attached to a context
     * that is not an Activity.
     */
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result_test_lyric_tab_one_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle bundle = getArguments();
        // getArguments() must have been set by whoever created this fragment, since the bundle is
        // used without a null check.
        jsonResult = bundle.getString("JSON_RESULT");
        // A null or empty result skips all view setup, so the inflated layout is returned with its
        // default contents.
        if (jsonResult == null || jsonResult.equalsIgnoreCase("")) {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        } else {
            addControls(view);
            addDataForView();
        }
        return view;
    }

    private void addControls(View view) {
        progressChart = (CircularProgressBar) view.findViewById(R.id.progressChart);
        rlBoxResultBest = (RelativeLayout) view.findViewById(R.id.rlBoxResultBest);
        txtPercent = (TextView) view.findViewById(R.id.txtPercent);
        txtWordMemory = (TextView) view.findViewById(R.id.txtWordMemory);
        txtTimeFinish = (TextView) view.findViewById(R.id.txtTimeFinish);
        txtResultBest = (TextView) view.findViewById(R.id.txtResultBest);
    }

    private void addDataForView() {
        try {
            JSONObject jsonObjectResult = new JSONObject(jsonResult);
            // The percentage block runs only when both counts are present; otherwise the chart and
            // the three text views keep their layout defaults.
            boolean checkLastestRemember = jsonObjectResult.has("lastest_remember");
            boolean checkTotal = jsonObjectResult.has("total");
            if (checkLastestRemember && checkTotal) {
                float lastestRemember = Float.parseFloat(jsonObjectResult.getString("lastest_remember"));
                float total = Float.parseFloat(jsonObjectResult.getString("total"));
                // percentage rounded to one decimal place
                double checkPercent = Math.round((lastestRemember * 100) / total * 10) / 10.0;
                // Example: 7 remembered of 9 gives 700/9 = 77.77…; times 10 rounds to 778, and
                // dividing by 10.0 gives 77.8, shown as 77.8% and animated to 77.8 over 1000 ms.
                txtPercent.setText(checkPercent + "%");
                txtWordMemory.setText(jsonObjectResult.getString("lastest_remember"));
                // lastest_right_time is not guarded by has(), so a missing key throws
                // JSONException here and the chart is left unanimated.
                txtTimeFinish.setText(jsonObjectResult.getString("lastest_right_time") + "s");
                progressChart.setProgressWithAnimation((float) checkPercent, 1000);
            }

            boolean checkLastestTimes = jsonObjectResult.has("lastest_times");
            if (checkLastestTimes) {
                int lastestTimes = Integer.parseInt(jsonObjectResult.getString("lastest_times"));
                // A single attempt hides the best box. With more attempts, best_remember 8, total
                // 10 and best_time 45 show as 8/10 on one line and 45s below. Without
                // lastest_times the box keeps its layout state.
                if (lastestTimes == 1) {
                    rlBoxResultBest.setVisibility(View.GONE);
                } else {
                    String textResult = jsonObjectResult.getString("best_remember") + "/" + jsonObjectResult.getString("total")
                            + "\n" + jsonObjectResult.getString("best_time") + "s";
                    txtResultBest.setText(textResult);
                }
            }
        } catch (JSONException e) {
            // A parse error is only logged, and any views already set keep their new values.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, because the log-out call takes an Activity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
}
