/*
 * Shows the word-by-word results of a vocabulary test in a ListView. The "LIST_WORD" argument
 * holds a JSON array. Each array object is turned into a ResultVocabularyModel by
 * HelperResultVocabularyModel from its JSON text, collected into listVocabulary and handed to a
 * ResultVocabularyAdapter with the item_vocabulary_result_test row layout. The helpers and the
 * list exist only when that argument is non-empty.
 */
package com.solvolor.vocamusic.vocabulary.result_vocabulary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvolor.vocamusic.HelperFunction;
import com.solvolor.vocamusic.R;
import com.solvolor.vocamusic.library_together.adapter.ResultVocabularyAdapter;
import com.solvolor.vocamusic.library_together.helper_model.HelperResultVocabularyModel;
import com.solvolor.vocamusic.library_together.model.ResultVocabularyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultTestVocabularyTabTwoFragment extends Fragment {

    /*
    * region define variable
    * */
    ListView lvResultTestVocabulary;
    Activity mActivity;
    HelperFunction helperFunction;
    HelperResultVocabularyModel helperResultVocabularyModel;
    ResultVocabularyAdapter resultVocabularyAdapter;
    /**
     * Created in onCreateView only for a non-empty argument and filled by insertDataVocabulary; it
     * is the list the adapter displays.
     */
    ArrayList<ResultVocabularyModel> listVocabulary;
    String jsonVocabularyFromActivity       =   "";
    String jsonListWord                     =   "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view                           =   inflater.inflate(R.layout.result_test_vocabulary_tab_two_fragment,container,false);
        jsonListWord                        =   getArguments().getString("LIST_WORD");
        // For a null or empty argument, the inflated layout is returned with an empty ListView and
        // no helpers created.
        if (jsonListWord != null && !jsonListWord.toString().equalsIgnoreCase("")){
            helperFunction                  =   new HelperFunction();
            helperResultVocabularyModel     =   new HelperResultVocabularyModel();
            listVocabulary                  =   new ArrayList<>();
            addControls(view);
            insertDataVocabulary(jsonListWord);
        }
        return view;
    }

    private void addControls(View view) {
        lvResultTestVocabulary         =   (ListView) view.findViewById(R.id.lvResultTestVocabulary);
    }

    /*
    *
    * @param strJsonResult
    * region fill data vào list view
    * */
    private void insertDataVocabulary(String strJsonResult) {
        ResultVocabularyModel resultVocabularyModel;
        try {
            JSONArray jsonArray     =   new JSONArray(strJsonResult);
            for(int i=0;i<jsonArray.length()-1;i++){
                // Each array element is handed to the helper as its JSON text rather than as the
                // JSONObject.
                JSONObject jsonObject   =   jsonArray.getJSONObject(i);
                resultVocabularyModel   =   helperResultVocabularyModel.getResultVocabularyModel(jsonObject.toString());
                listVocabulary.add(resultVocabularyModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is attached only when at least one item was parsed; an empty result leaves
        // the ListView without an adapter.
        if (listVocabulary.size() > 0){
            // mActivity, set in onAttach, is the adapter's Context.
            resultVocabularyAdapter     =   new ResultVocabularyAdapter(mActivity,R.layout.item_vocabulary_result_test,listVocabulary);
            lvResultTestVocabulary.setAdapter(resultVocabularyAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }
}
