/*
 * Shows the second tab of a lyric test result as a list. The JSON array under LIST_WORD in the
 * fragment arguments is turned, element by element, into ResultTestLyricModel objects by
 * HelperResultTestLyricModel. Those objects are bound to a ListView through ResultTestLyricAdapter
 * with the item_lyric_result_test row layout. The arguments must also carry a SONG_MODEL; if it is
 * missing, or the list string is null or empty, the helper's log-out call runs with the Activity
 * saved by onAttach and the list gets no adapter.
 */
package com.solvolor.vocamusic.lyric.result_test_lyric;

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
import com.solvolor.vocamusic.library_together.adapter.ResultTestLyricAdapter;
import com.solvolor.vocamusic.library_together.helper_model.HelperResultTestLyricModel;
import com.solvolor.vocamusic.library_together.model.ResultTestLyricModel;
import com.solvolor.vocamusic.library_together.model.SongModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultTestLyricTabTwoFragment extends Fragment {
    String jsonListWord = "";
    ListView lvResultTestLyric;
    HelperFunction helperFunction;
    HelperResultTestLyricModel helperResultTestLyricModel;
    Activity mActivity;
    ArrayList<ResultTestLyricModel> listResultLyric;
    SongModel songModel;
    ResultTestLyricAdapter resultTestListenAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.result_test_lyric_tab_two_fragment, container, false);
        helperFunction = new HelperFunction();

        Bundle bundle = getArguments();
        jsonListWord = bundle.getString("LIST_WORD");
        songModel = (SongModel) bundle.getSerializable("SONG_MODEL");
        // SONG_MODEL is only checked for presence here; nothing below reads songModel.
        if (jsonListWord == null || jsonListWord.equalsIgnoreCase("") || songModel == null) {
            helperFunction.logOutAndDeleteSharepreference(mActivity);
        } else {
            helperResultTestLyricModel = new HelperResultTestLyricModel();
            // The helper and the list are created only on this branch, and
            // insertDataToListResultListen depends on both plus the ListView found by addControls.
            listResultLyric = new ArrayList<>();
            addControls(view);
            insertDataToListResultListen();
        }

        return view;
    }

    private void addControls(View view) {
        lvResultTestLyric = (ListView) view.findViewById(R.id.lvResultTestLyric);
    }

    private void insertDataToListResultListen() {
        try {
            JSONArray arrayWord = new JSONArray(jsonListWord);
            for (int i = 0; i < arrayWord.length(); i++) {
                JSONObject jsonObject = arrayWord.getJSONObject(i);
                // Each element is turned back into a string because the helper takes JSON text
                // rather than a JSONObject.
                ResultTestLyricModel resultTestLyricModel = helperResultTestLyricModel.getResultTestLyricModel(jsonObject.toString());

                listResultLyric.add(resultTestLyricModel);
            }
        } catch (JSONException e) {
            // A bad element ends the loop, but rows parsed before it stay in the list.
            e.printStackTrace();
        }
        // The adapter is set even after a parse error, with fewer or zero rows, and uses mActivity
        // as its context.
        resultTestListenAdapter = new ResultTestLyricAdapter(mActivity, R.layout.item_lyric_result_test, listResultLyric);
        lvResultTestLyric.setAdapter(resultTestListenAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity then serves both the adapter and the log-out call; it stays null for a
        // non-Activity context.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
}
