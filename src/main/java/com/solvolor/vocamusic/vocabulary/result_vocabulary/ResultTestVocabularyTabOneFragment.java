/*
 * Fills the first result tab of a vocabulary test from a JSON string passed in the "JSON_RESULT"
 * argument. onCreateView checks the string, binds the views and then parses it in addDataForView.
 * The latest attempt is shown as a percentage with an animated circular chart, a remembered-word
 * count and a time in seconds. The best result appears only after more than one attempt.
 */
package com.solvolor.vocamusic.vocabulary.result_vocabulary;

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

public class ResultTestVocabularyTabOneFragment extends Fragment {

    /*
    * region define variable
    * */
    HelperFunction helperFunction;
    /**
     * Starts empty and is replaced by the argument in onCreateView; a null or empty value means
     * nothing is bound or filled.
     */
    String jsonResult = "";
    Activity mActivity;
    CircularProgressBar progressChart;
    RelativeLayout rlBoxResultBest;
    TextView txtPercent,txtWordMemory,txtTimeFinish,txtResultBest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view               =   inflater.inflate(R.layout.result_test_vocabulary_tab_one_fragment,container,false);
        helperFunction          =   new HelperFunction();
        jsonResult              =   getArguments().getString("JSON_RESULT");
        if (jsonResult != null && !jsonResult.equalsIgnoreCase("")){
            addControls(view);
            addDataForView();
        }else{
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        }
        return view;
    }

    /*
    * region addControls
    * */
    private void addControls(View view) {
        progressChart           =   (CircularProgressBar) view.findViewById(R.id.progressChart);
        rlBoxResultBest         =   (RelativeLayout) view.findViewById(R.id.rlBoxResultBest);
        txtPercent              =   (TextView) view.findViewById(R.id.txtPercent);
        txtWordMemory           =   (TextView) view.findViewById(R.id.txtWordMemory);
        txtTimeFinish           =   (TextView) view.findViewById(R.id.txtTimeFinish);
        txtResultBest           =   (TextView) view.findViewById(R.id.txtResultBest);
    }

    private void addDataForView() {
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // The percentage, count, time and chart are filled only when both "lastest_remember"
            // and "total" are present; otherwise they keep their layout defaults.
            if (jsonObject.has("lastest_remember") && jsonObject.has("total")){
                // With lastest_remember "7" and total "9", this is 7*100/9 = 77.777….
                Float percentResult = (Float.parseFloat(jsonObject.getString("lastest_remember"))*100)/Float.parseFloat(jsonObject.getString("total"));
                // Math.round(777.77) gives 778, and dividing by 10D gives 77.8, so the text is
                // "77.8%"; the result keeps one decimal place.
                txtPercent.setText(Math.round(percentResult*10)/10D+"%");
                txtWordMemory.setText(jsonObject.getString("lastest_remember"));
                txtTimeFinish.setText(jsonObject.getString("lastest_right_time")+"s");
                // The chart shows the same rounded value and animates to it over 1000 ms.
                progressChart.setProgressWithAnimation((float) (Math.round(percentResult*10)/10D), 1000);
            }

            if (jsonObject.has("lastest_times")){
                // When "lastest_times" is exactly 1, the best-result box is hidden. Otherwise it
                // shows "best_remember/total" and best_time in seconds on a second line, for
                // example "8/10\n42s".
                if (Integer.parseInt(jsonObject.getString("lastest_times")) == 1){
                    rlBoxResultBest.setVisibility(View.GONE);
                }else{
                    String strShowResultBest = jsonObject.getString("best_remember")+"/"+jsonObject.getString("total")+"\n"+jsonObject.getString("best_time")+"s";
                    txtResultBest.setText(strShowResultBest);
                }
            }
        } catch (JSONException e) {
            // A missing key or malformed JSON stops filling at that point, and views already set
            // keep their new text.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; mActivity is also what the logout helper receives when
        // the result is empty.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }
}
