/*
 * Lists every answer of a listening test. A JSON array string and a song model come from the
 * fragment arguments, and if either is missing, the helper's logout routine runs with the host
 * activity captured in onAttach. Otherwise each array element is converted into a
 * ResultTestListenModel by the helper and collected into listResultListen. That list, with the
 * song model attached, backs the ListView through ResultTestListenAdapter.
 */
package com.solvolor.vocamusic.listen.result_test_listen;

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
import com.solvolor.vocamusic.library_together.adapter.ResultTestListenAdapter;
import com.solvolor.vocamusic.library_together.helper_model.HelperResultTestListenModel;
import com.solvolor.vocamusic.library_together.model.ResultTestListenModel;
import com.solvolor.vocamusic.library_together.model.SongModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultTestListenTabTwoFragment extends Fragment {

    //view
    ListView lvResultTestListen;

    //variable
    Activity mActivity;
    String jsonListWord = "";
    ResultTestListenAdapter resultTestListenAdapter;
    HelperResultTestListenModel helperResultTestListenModel;
    ArrayList<ResultTestListenModel> listResultListen;
    HelperFunction helperFunction;
    SongModel songModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result_test_listen_tab_two_fragment, container, false);
        helperFunction = new HelperFunction();
        Bundle bundle = getArguments();
        jsonListWord = bundle.getString("LIST_WORD");
        songModel = (SongModel) bundle.getSerializable("SONG_MODEL");
        // A blank string counts as missing, so the same logout path handles null and empty input.
        if(jsonListWord == null || jsonListWord.equalsIgnoreCase("") || songModel == null){
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        } else {
            helperResultTestListenModel = new HelperResultTestListenModel();
            listResultListen = new ArrayList<>();
            addControls(view);
            insertDataToListResultListen();
        }
        return view;
    }

    private void addControls(View view){
        lvResultTestListen = view.findViewById(R.id.lvResultTestListen);
    }

    private void insertDataToListResultListen(){
        try {
            JSONArray jsonArray = new JSONArray(jsonListWord);
            for(int i = 0; i < jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each element is turned back into a JSON string because the helper builds the
                // model from text.
                ResultTestListenModel resultTestListenModel = helperResultTestListenModel.getResultTestListenModel(jsonObject.toString());
                listResultListen.add(resultTestListenModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultTestListenAdapter = new ResultTestListenAdapter(mActivity,R.layout.item_listen_result_test, listResultListen);
        // The adapter receives the song model along with the list, so each row has access to the
        // same song.
        resultTestListenAdapter.setSongModel(songModel);
        lvResultTestListen.setAdapter(resultTestListenAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity =(Activity) context;
        }
    }
}
