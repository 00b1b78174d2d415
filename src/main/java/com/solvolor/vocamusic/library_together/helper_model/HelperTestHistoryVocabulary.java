/*
 * Reads one vocabulary-test history record from JSON text into a TestHistoryVocabularyModel. Ids
 * are copied as strings, and each counter, ratio and time is parsed from its text as an integer.
 * Each key is optional, so absent ones keep the model's defaults. A JSONException anywhere returns
 * null instead of a partly filled model.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.TestHistoryVocabularyModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperTestHistoryVocabulary {
    public TestHistoryVocabularyModel getTestHistoryVocabularyModel(String json) {
        try {
            TestHistoryVocabularyModel model = new TestHistoryVocabularyModel();
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("test_history_vocabulary_id")) {
                model.setTestHistoryVocabularyId(jsonObject.getString("test_history_vocabulary_id").toString());
            }

            if (jsonObject.has("user_id")) {
                model.setUserId(jsonObject.getString("user_id").toString());
            }

            if (jsonObject.has("song_id")) {
                model.setSongId(jsonObject.getString("song_id").toString());
            }

            if (jsonObject.has("test_times")) {
                // Integer fields arrive as text, so "3" gives 3. "3.0" or an empty string throws
                // NumberFormatException, which is not a JSONException and so is not caught here.
                model.setTestTime(Integer.parseInt(jsonObject.getString("test_times").toString()));
            }

            if (jsonObject.has("guess_number")) {
                model.setGuessNumber(Integer.parseInt(jsonObject.getString("guess_number").toString()));
            }

            if (jsonObject.has("write_number")) {
                model.setWriteNumber(Integer.parseInt(jsonObject.getString("write_number").toString()));
            }

            if (jsonObject.has("remember_ratio")) {
                model.setRememberRatio(Integer.parseInt(jsonObject.getString("remember_ratio").toString()));
            }

            if (jsonObject.has("miss_ratio")) {
                model.setMissRatio(Integer.parseInt(jsonObject.getString("miss_ratio").toString()));
            }

            if (jsonObject.has("finish_time")) {
                // The finish time is stored as a whole number too, so a fractional value such as
                // "12.5" fails the same way.
                model.setFinishTime(Integer.parseInt(jsonObject.getString("finish_time").toString()));
            }

            if (jsonObject.has("right_answer_time")) {
                model.setRightAnserTime(Integer.parseInt(jsonObject.getString("right_answer_time").toString()));
            }
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
