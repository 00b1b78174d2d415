/*
 * Shows the summary of a listening test from a JSON string passed in the fragment arguments. The
 * summary covers the latest share of remembered words as a percentage and a circular progress bar,
 * the latest count and time, and the best result when there has been more than one attempt. The
 * host activity is captured in onAttach and is used when the argument is missing.
 */
package com.solvolor.vocamusic.listen.result_test_listen;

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

public class ResultTestListenTabOneFragment extends Fragment {

    //view
    RelativeLayout rlBoxResultBest;
    TextView txtPercent;
    TextView txtWordMemory;
    TextView txtTimeFinish;
    TextView txtResultBest;
    CircularProgressBar progressChart;

    //variable
    Activity mActivity;
    HelperFunction helperFunction;
    String jsonResult = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result_test_vocabulary_tab_one_fragment, container, false);
        helperFunction = new HelperFunction();
        // onAttach runs before onCreateView, so mActivity is already set when the logout routine
        // needs it.
        jsonResult = getArguments().getString("JSON_RESULT");
        if(jsonResult != null && !jsonResult.equalsIgnoreCase("")){
            addControls(view);
            addDataForView();
        } else {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    private void addControls(View view){
        progressChart = view.findViewById(R.id.progressChart);
        rlBoxResultBest = view.findViewById(R.id.rlBoxResultBest);
        txtPercent = view.findViewById(R.id.txtPercent);
        txtWordMemory = view.findViewById(R.id.txtWordMemory);
        txtTimeFinish = view.findViewById(R.id.txtTimeFinish);
        txtResultBest = view.findViewById(R.id.txtResultBest);
    }

    private void addDataForView(){
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if(jsonObject.has("lastest_remember") && jsonObject.has("total")){
                // Worked example: lastest_remember "7" and total "9" give 7 * 100 / 9 = 77.77…,
                // which is then rounded for display.
                float percent = (Float.parseFloat(jsonObject.getString("lastest_remember")) * 100) / Float.parseFloat(jsonObject.getString("total"));
                // Multiplying by 10, rounding and dividing by 10d keeps one decimal, so 77.77…
                // shows as "77.8%" and the bar animates to 77.8 over 1000 ms.
                txtPercent.setText((Math.round(percent *10) / 10d) + "%");
                txtWordMemory.setText(jsonObject.getString("lastest_remember"));
                txtTimeFinish.setText(jsonObject.getString("lastest_right_time") + "s");
                progressChart.setProgressWithAnimation((float) (Math.round(percent *10) / 10d), 1000);


            }
            if(jsonObject.has("lastest_times")){
                // On the first attempt there is no earlier best result, so its box is hidden;
                // otherwise it shows "best_remember/total", then a newline and best_time with "s".
                if(Integer.parseInt(jsonObject.getString("lastest_times")) == 1){
                    rlBoxResultBest.setVisibility(View.GONE);
                } else {
                    String resultBest = (jsonObject.getString("best_remember") + "/" + jsonObject.getString("total") + "\n" + jsonObject.getString("best_time") + "s");
                    txtResultBest.setText(resultBest);
                }
            }
        } catch (JSONException e) {
            // When a JSONException is thrown, the views keep the content from the layout.
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity =(Activity) context;
        }
    }
}
