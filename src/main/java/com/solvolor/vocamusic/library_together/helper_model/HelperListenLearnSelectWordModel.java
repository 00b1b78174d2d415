/*
 * Parses one select-word listening exercise from JSON text into a ListenLearnSelectWordModel.
 * Present keys are copied as text, start_time and end_time are parsed to float, and sample_plit
 * becomes an ordered list of strings. A malformed object or a malformed sample_plit array prints a
 * stack trace and returns null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.ListenLearnSelectWordModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperListenLearnSelectWordModel {
    /**
     * GET LISTEN MODEL TYPE SELECT WORD
     **/
    public ListenLearnSelectWordModel getListenSelectWordModel(String str) {
        try {
            ListenLearnSelectWordModel mListenLearnSelectWordModel = new ListenLearnSelectWordModel();
            JSONObject objJSON = new JSONObject(str);
            if (objJSON.has("sample_ref_id")) {
                mListenLearnSelectWordModel.setSampleRefId(objJSON.getString("sample_ref_id").toString());
            }
            if (objJSON.has("song_id")) {
                mListenLearnSelectWordModel.setSongId(objJSON.getString("song_id").toString());
            }
            if (objJSON.has("sample_content")) {
                mListenLearnSelectWordModel.setSampleContent(objJSON.getString("sample_content").toString());
            }
            if (objJSON.has("sample_content_vi")) {
                mListenLearnSelectWordModel.setSampleContentVi(objJSON.getString("sample_content_vi").toString());
            }
            if (objJSON.has("start_time")) {
                // Float.parseFloat turns "12.5" or 12.5 into 12.5f. Non-numeric text throws
                // NumberFormatException, which is not caught here and reaches the caller.
                mListenLearnSelectWordModel.setStartTime(Float.parseFloat(objJSON.getString("start_time").toString()));
            }
            if (objJSON.has("end_time")) {
                // Nothing ties end_time to start_time; the two are stored as given.
                mListenLearnSelectWordModel.setEndTime(Float.parseFloat(objJSON.getString("end_time").toString()));
            }
            if (objJSON.has("listen_ref_id")) {
                mListenLearnSelectWordModel.setListenRefId(objJSON.getString("listen_ref_id").toString());
            }
            if (objJSON.has("listen_ref_content")) {
                mListenLearnSelectWordModel.setListenRefContent(objJSON.getString("listen_ref_content").toString());
            }
            if (objJSON.has("word_type")) {
                mListenLearnSelectWordModel.setWordType(objJSON.getString("word_type").toString());
            }
            if (objJSON.has("right_answer")) {
                mListenLearnSelectWordModel.setRightAnswer(objJSON.getString("right_answer").toString());
            }
            // SAMPLE PLIT/
            if (objJSON.has("sample_plit")) {
                // The value may be a JSON array or a string holding array text, since getString
                // yields the array's JSON text either way.
                JSONArray arrSamplePlit = new JSONArray(objJSON.getString("sample_plit"));
                ArrayList<String> tempArrString = new ArrayList<>();
                // Elements are added in index order, so ["I","love","you"] becomes a three-item
                // list in that order, and numbers come back as their text.
                for (int i = 0; i < arrSamplePlit.length(); i++) {
                    tempArrString.add(arrSamplePlit.getString(i));
                }
                mListenLearnSelectWordModel.setArrSamplePlit(tempArrString);
            }
            return mListenLearnSelectWordModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
