/*
 * Builds a LyricLearnModel from one JSON object given as text. Each key that is present is copied
 * into the model, and absent keys leave the model's own defaults. Plain strings are copied as they
 * are, the two times are parsed as floats, and two keys holding JSON array text become string
 * lists. The tip fields are filled only when a nonzero tip id is present. Any JSONException
 * returns null instead of a partly filled model.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.LyricLearnModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperLyricLearnModel {
    public LyricLearnModel getLyricLearnModel(String json) {
        try {
            LyricLearnModel lyricLearnModel = new LyricLearnModel();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray;
            ArrayList<String> stringArrayList;

            if (jsonObject.has("lyric_en")) {
                lyricLearnModel.setLyricEn(jsonObject.getString("lyric_en").toString());
            }
            if (jsonObject.has("sentence_sound_url")) {
                lyricLearnModel.setSentenceSoundUrl(jsonObject.getString("sentence_sound_url").toString());
            }
            if (jsonObject.has("lyric_vi")) {
                lyricLearnModel.setLyricVi(jsonObject.getString("lyric_vi").toString());
            }
            if (jsonObject.has("lyric_ref_id")) {
                lyricLearnModel.setLyricRefId(jsonObject.getString("lyric_ref_id").toString());
            }
            if (jsonObject.has("start_time")) {
                // Both times are read as text and parsed, so "12.5" becomes 12.5f. Non-numeric
                // text throws NumberFormatException, which is not a JSONException, so it escapes
                // the catch below and reaches the caller.
                lyricLearnModel.setStartTime(Float.parseFloat(jsonObject.getString("start_time").toString()));
            }
            if (jsonObject.has("end_time")) {
                lyricLearnModel.setEndTime(Float.parseFloat(jsonObject.getString("end_time").toString()));
            }

            if (jsonObject.has("lyric_content")) {
                // The value is read as a string and then parsed again as a JSON array, so it must
                // hold array text such as ["a","b"], which gives a two-item list in the same
                // order. An empty array gives an empty list, and text that is not an array returns
                // null from the method.
                jsonArray = new JSONArray(jsonObject.getString("lyric_content"));
                stringArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringArrayList.add(jsonArray.getString(i));
                }
                lyricLearnModel.setLyricContent(stringArrayList);
            }
            if (jsonObject.has("lyric_shuffle")) {
                jsonArray = new JSONArray(jsonObject.getString("lyric_shuffle"));
                stringArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringArrayList.add(jsonArray.getString(i));
                }
                lyricLearnModel.setLyricContentShuffle(stringArrayList);
            }

            //Tip
            if (jsonObject.has("tip_id")) {
                // A tip id of 0 means no tip: the id and all three tip texts are then left unset
                // even when their keys are present.
                if (jsonObject.getInt("tip_id") != 0) {
                    lyricLearnModel.setTipId(jsonObject.getInt("tip_id"));
                    if (jsonObject.has("tip_structure")) {
                        // Empty tip texts are skipped, so the model keeps its default for that
                        // field rather than an empty string.
                        if (!jsonObject.getString("tip_structure").equalsIgnoreCase(""))
                            lyricLearnModel.setTipStructure(jsonObject.getString("tip_structure"));
                    }
                    if (jsonObject.has("tip_guide")) {
                        if (!jsonObject.getString("tip_guide").equalsIgnoreCase(""))
                            lyricLearnModel.setTipGuide(jsonObject.getString("tip_guide"));
                    }
                    if (jsonObject.has("tip_sample")) {
                        if (!jsonObject.getString("tip_sample").equalsIgnoreCase(""))
                            lyricLearnModel.setTipSample(jsonObject.getString("tip_sample"));
                    }
                }
            }

            return lyricLearnModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
