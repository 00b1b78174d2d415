/*
 * Parses one write-type listening exercise from JSON text into a ListenLearnWriteModel. It copies
 * the same sample, song, timing and answer keys as the select-word parser, with sentence_pos in
 * place of a split word list. Absent keys are skipped, and text that is not a JSON object gives
 * null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.ListenLearnWriteModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperListenLearnWriteModel {
    /**
     * GET LISTEN MODEL TYPE WRITE
     **/
    public ListenLearnWriteModel getListenWriteModel(String str) {
        try {
            ListenLearnWriteModel mListenLearnWriteModel = new ListenLearnWriteModel();
            JSONObject objJSON = new JSONObject(str);
            if (objJSON.has("sample_ref_id")) {
                mListenLearnWriteModel.setSampleRefId(objJSON.getString("sample_ref_id").toString());
            }
            if (objJSON.has("song_id")) {
                mListenLearnWriteModel.setSongId(objJSON.getString("song_id").toString());
            }
            if (objJSON.has("sample_content")) {
                mListenLearnWriteModel.setSampleContent(objJSON.getString("sample_content").toString());
            }
            if (objJSON.has("sample_content_vi")) {
                mListenLearnWriteModel.setSampleContentVi(objJSON.getString("sample_content_vi").toString());
            }
            if (objJSON.has("start_time")) {
                // Timings are parsed with Float.parseFloat, so "3.25" gives 3.25f. Bad text throws
                // NumberFormatException out of the method rather than returning null.
                mListenLearnWriteModel.setStartTime(Float.parseFloat(objJSON.getString("start_time").toString()));
            }
            if (objJSON.has("end_time")) {
                mListenLearnWriteModel.setEndTime(Float.parseFloat(objJSON.getString("end_time").toString()));
            }
            if (objJSON.has("listen_ref_id")) {
                mListenLearnWriteModel.setListenRefId(objJSON.getString("listen_ref_id").toString());
            }
            if (objJSON.has("listen_ref_content")) {
                mListenLearnWriteModel.setListenRefContent(objJSON.getString("listen_ref_content").toString());
            }
            if (objJSON.has("word_type")) {
                mListenLearnWriteModel.setWordType(objJSON.getString("word_type").toString());
            }
            if (objJSON.has("right_answer")) {
                // right_answer is stored as raw text, with no comparison or trimming done here.
                mListenLearnWriteModel.setRightAnswer(objJSON.getString("right_answer").toString());
            }
            if (objJSON.has("sentence_pos")) {
                // sentence_pos must be a whole number: "2" parses, while "2.0" throws
                // NumberFormatException.
                mListenLearnWriteModel.setSentencePos(Integer.parseInt(objJSON.getString("sentence_pos").toString()));
            }
            return mListenLearnWriteModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only reached after a JSONException from malformed input.
        return null;
    }
}
