/*
 * Turns one JSON object given as text into a ResultTestListenModel, copying each present key
 * through its setter and leaving absent ones at the model's defaults. Numeric fields arrive as
 * text and are parsed with Integer.parseInt or Float.parseFloat, and the paragraph text is split
 * into a list of pieces. A JSONException returns null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.ResultTestListenModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperResultTestListenModel {
    public ResultTestListenModel getResultTestListenModel(String json) {
        try {
            ResultTestListenModel model = new ResultTestListenModel();
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("title")) {
                model.setTitle(jsonObject.getString("title").toString());
            }

            if (jsonObject.has("word")) {
                // Integer.parseInt accepts only whole-number text, so "3" works. "3.0" or ""
                // throws NumberFormatException, which the JSONException catch does not handle.
                model.setWordNumber(Integer.parseInt(jsonObject.getString("word").toString()));
            }

            if (jsonObject.has("paragraph_content")) {
                String content = jsonObject.getString("paragraph_content").toString();
                // The split is on underscores, so "I_love_you" gives three items. String.split
                // keeps empty pieces between underscores but drops trailing ones, so "a__b_" gives
                // "a", "", "b", and empty content gives a single empty item.
                String[] parts = content.split("_");
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < parts.length; i++) {
                    strings.add(parts[i]);
                }
                model.setParagraphContent(strings);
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
