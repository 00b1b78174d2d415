/*
 * Maps one JSON object, given as text, onto a ResultVocabularyModel. The word, definitions, media
 * URLs and pronunciation are copied as strings, and the type and number fields are parsed as
 * integers. Absent keys leave the model's defaults, and a JSONException anywhere returns null
 * rather than a partial model.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.ResultVocabularyModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperResultVocabularyModel {
    public ResultVocabularyModel getResultVocabularyModel(String json) {
        try {
            ResultVocabularyModel model = new ResultVocabularyModel();
            // Text that is not a JSON object throws here, so the catch returns null before any
            // field is read.
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("word")) {
                model.setWord(jsonObject.getString("word").toString());
            }
            if (jsonObject.has("word_type")) {
                model.setWordType(jsonObject.getString("word_type").toString());
            }
            if (jsonObject.has("definition_en")) {
                model.setDefinitionEn(jsonObject.getString("definition_en").toString());
            }
            if (jsonObject.has("definition_vi")) {
                model.setDefinitionVi(jsonObject.getString("definition_vi").toString());
            }
            if (jsonObject.has("image_url")) {
                model.setImgUrl(jsonObject.getString("image_url").toString());
            }
            if (jsonObject.has("sound_url")) {
                model.setSoundUrl(jsonObject.getString("sound_url").toString());
            }
            if (jsonObject.has("pronounce")) {
                model.setPronounce(jsonObject.getString("pronounce").toString());
            }
            if (jsonObject.has("type")) {
                // Both integer fields must hold whole-number text. "2" works, while "" or "2.5"
                // throws NumberFormatException, which is not caught here.
                model.setType(Integer.parseInt(jsonObject.getString("type").toString()));
            }
            if (jsonObject.has("number")) {
                model.setNumber(Integer.parseInt(jsonObject.getString("number").toString()));
            }
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
