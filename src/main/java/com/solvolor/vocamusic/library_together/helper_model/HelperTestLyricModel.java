/*
 * Builds a TestLyricModel for one lyric question from JSON text. The sample sentence, its
 * translation, the reference content, the answer choices and the hidden answer are copied as
 * strings. The answer position and question type are parsed as integers, and the start and end
 * times as floats. Two keys carry JSON array text that is parsed again into the lyric list and its
 * shuffled counterpart. Missing keys leave the model's defaults, and a JSONException returns null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.TestLyricModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperTestLyricModel {
    public TestLyricModel getTestLyricModel(String json) {
        try {
            TestLyricModel model = new TestLyricModel();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray;
            ArrayList<String> stringArrayList;

            if (jsonObject.has("song_id")) {
                model.setSongId(jsonObject.getString("song_id").toString());
            }

            if (jsonObject.has("sample_content")) {
                model.setSampleContent(jsonObject.getString("sample_content").toString());
            }

            if (jsonObject.has("sample_content_vi")) {
                model.setSampleContentVi(jsonObject.getString("sample_content_vi").toString());
            }

            if (jsonObject.has("listen_ref_content")) {
                model.setListenRefContent(jsonObject.getString("listen_ref_content").toString());
            }

            if (jsonObject.has("word_type")) {
                model.setWordType(jsonObject.getString("word_type").toString());
            }

            if (jsonObject.has("right_answer")) {
                model.setRightAnswer(jsonObject.getString("right_answer").toString());
            }

            if (jsonObject.has("answer_1")) {
                model.setAnswerOne(jsonObject.getString("answer_1").toString());
            }

            if (jsonObject.has("answer_2")) {
                model.setAnswerTwo(jsonObject.getString("answer_2").toString());
            }

            if (jsonObject.has("answer_3")) {
                model.setAnswerThree(jsonObject.getString("answer_3").toString());
            }

            if (jsonObject.has("answer_4")) {
                model.setAnswerFour(jsonObject.getString("answer_4").toString());
            }

            if (jsonObject.has("hide_answer")) {
                model.setHideAnswer(jsonObject.getString("hide_answer").toString());
            }

            if (jsonObject.has("start_time")) {
                // Times come as text, so "10" gives 10.0f. A non-numeric value throws
                // NumberFormatException, which is not caught here and reaches the caller.
                model.setStartTime(Float.parseFloat(jsonObject.getString("start_time").toString()));
            }

            if (jsonObject.has("end_time")) {
                model.setEndTime(Float.parseFloat(jsonObject.getString("end_time").toString()));
            }

            if (jsonObject.has("answer_pos")) {
                // The answer position is parsed as a whole number, so "2" gives 2, and a decimal
                // throws NumberFormatException.
                model.setAnswerPos(Integer.parseInt(jsonObject.getString("answer_pos").toString()));
            }

            if (jsonObject.has("lyric")) {
                // The lyric is read as a string and then parsed as a JSON array, so the value must
                // be array text. An empty array gives an empty list, while bad text throws
                // JSONException and the method returns null.
                jsonArray = new JSONArray(jsonObject.getString("lyric"));
                stringArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringArrayList.add(jsonArray.getString(i));
                }
                model.setLyric(stringArrayList);
            }

            if (jsonObject.has("lyric_shuffle")) {
                jsonArray = new JSONArray(jsonObject.getString("lyric_shuffle"));
                // A new list is made for the shuffled lyric, so it never shares storage with the
                // ordered one set above.
                stringArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringArrayList.add(jsonArray.getString(i));
                }
                model.setLyricShuffle(stringArrayList);
            }


            if (jsonObject.has("question_type")) {
                // The question type is a whole number parsed from text, so "2" gives 2, but "2.0"
                // throws NumberFormatException.
                model.setQuestionType(Integer.parseInt(jsonObject.getString("question_type").toString()));
            }

            if (jsonObject.has("sample_ref_id")) {
                model.setSampleRefId(jsonObject.getString("sample_ref_id").toString());
            }

            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
