/*
 * Builds a TestListenModel for one listening question from JSON text. The sample sentence, its
 * translation, the reference content, the four answer choices and the hidden answer are copied as
 * strings. The answer position and question type are parsed as integers, and the playback window
 * as floats. Four keys hold JSON array text that is parsed again into string lists: the lyric and
 * the paragraph, each with a shuffled counterpart. Absent keys leave the model's defaults, and any
 * JSONException returns null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.TestListenModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperTestListenModel {
    public TestListenModel getListenSelectWordModel(String json) {
        try {
            TestListenModel model = new TestListenModel();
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
                // Start and end times are parsed from text, so "3.5" and "6" give 3.5f and 6.0f.
                // Non-numeric text throws NumberFormatException, which escapes the catch.
                model.setStartTime(Float.parseFloat(jsonObject.getString("start_time").toString()));
            }

            if (jsonObject.has("end_time")) {
                model.setEndTime(Float.parseFloat(jsonObject.getString("end_time").toString()));
            }

            if (jsonObject.has("answer_pos")) {
                // The answer position is an integer parsed from text, set separately from the four
                // answer strings.
                model.setAnswerPos(Integer.parseInt(jsonObject.getString("answer_pos").toString()));
            }

            if (jsonObject.has("sample_ref_id")) {
                model.setSampleRefId(jsonObject.getString("sample_ref_id").toString());
            }

            if (jsonObject.has("lyric")) {
                // The lyric value is read as a string and parsed again as a JSON array, so it must
                // hold array text such as ["we","are"]. Element order is kept, and text that is
                // not an array throws JSONException, so the method returns null.
                jsonArray = new JSONArray(jsonObject.getString("lyric"));
                stringArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringArrayList.add(jsonArray.getString(i));
                }
                model.setLyric(stringArrayList);
            }

            if (jsonObject.has("lyric_shuffle")) {
                // The shuffled lyric uses the same conversion. The two lists are built
                // independently, and nothing here compares their items.
                jsonArray = new JSONArray(jsonObject.getString("lyric_shuffle"));
                stringArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringArrayList.add(jsonArray.getString(i));
                }
                model.setLyricShuffle(stringArrayList);
            }

            if (jsonObject.has("paragraph_id")) {
                model.setParagraphId(jsonObject.getString("paragraph_id").toString());
            }

            if (jsonObject.has("paragraph")) {
                // The paragraph and its shuffled copy use the same array-text conversion. Each
                // gets a fresh ArrayList, so the two fields never share one list.
                jsonArray = new JSONArray(jsonObject.getString("paragraph"));
                stringArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringArrayList.add(jsonArray.getString(i));
                }
                model.setParagraph(stringArrayList);
            }

            if (jsonObject.has("paragraph_shuffle")) {
                jsonArray = new JSONArray(jsonObject.getString("paragraph_shuffle"));
                stringArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringArrayList.add(jsonArray.getString(i));
                }
                model.setParagraphShuffle(stringArrayList);
            }

            if (jsonObject.has("question_type")) {
                // The question type must be whole-number text, so "1" gives 1. Anything else
                // throws NumberFormatException past the catch.
                model.setQuestionType(Integer.parseInt(jsonObject.getString("question_type").toString()));
            }

            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
