/*
 * Builds a ResultTestLyricModel from JSON text by copying each present key into the matching
 * setter, so missing keys leave the model's defaults. The word count and type are parsed as
 * integers from their text, and the times as floats. Malformed JSON, or any JSONException on a
 * read, makes the method return null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.ResultTestLyricModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperResultTestLyricModel {
    public ResultTestLyricModel getResultTestLyricModel(String json) {
        try {
            ResultTestLyricModel model = new ResultTestLyricModel();
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("title")) {
                model.setTitle(jsonObject.getString("title").toString());
            }

            if (jsonObject.has("word")) {
                // A whole-number string such as "5" gives 5. A decimal or empty value throws
                // NumberFormatException past the catch.
                model.setWordNumber(Integer.parseInt(jsonObject.getString("word").toString()));
            }

            if (jsonObject.has("sample_content")) {
                model.setSampleContent(jsonObject.getString("sample_content").toString());
            }
            if (jsonObject.has("sample_content_vi")) {
                model.setSampleContentVi(jsonObject.getString("sample_content_vi").toString());
            }
            if (jsonObject.has("word_type")) {
                model.setWordType(jsonObject.getString("word_type").toString());
            }
            if (jsonObject.has("right_answer")) {
                model.setRightAnswer(jsonObject.getString("right_answer").toString());
            }

            if (jsonObject.has("start_time")) {
                // Times are parsed from text, so "7.25" gives 7.25f. A non-numeric value throws
                // NumberFormatException, which escapes the catch below and reaches the caller.
                model.setStartTime(Float.parseFloat(jsonObject.getString("start_time").toString()));
            }
            if (jsonObject.has("end_time")) {
                model.setEndTime(Float.parseFloat(jsonObject.getString("end_time").toString()));
            }
            if (jsonObject.has("answer_by_user")) {
                model.setAnswerByUser(jsonObject.getString("answer_by_user").toString());
            }
            if (jsonObject.has("type")) {
                model.setType(Integer.parseInt(jsonObject.getString("type").toString()));
            }
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
