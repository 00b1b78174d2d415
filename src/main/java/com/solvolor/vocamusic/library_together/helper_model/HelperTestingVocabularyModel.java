/*
 * Turns one JSON object text into a VocabularyTestingModel for a testing question. Each recognised
 * key is copied into its matching setter, and the caller's guessOrWrite value is stamped on the
 * result. Keys are independent, so a missing key leaves that field as the model's no-argument
 * constructor set it. Malformed JSON ends in a printed stack trace and a null return, so callers
 * must check for null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.VocabularyTestingModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperTestingVocabularyModel {
    /**
     * Numeric keys (question_type, answer_pos) arrive as strings and go through Integer.parseInt,
     * so "2" becomes 2. A non-numeric value throws NumberFormatException, which the JSONException
     * catch below does not handle, so it reaches the caller.
     */
    public VocabularyTestingModel getVocabularyTestingModel(String json, int guessOrWrite) {
        try {
            VocabularyTestingModel vocabularyTestingModel = new VocabularyTestingModel();
            // Throws JSONException for text that is not a JSON object, which skips every setter
            // and leads to the null return.
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("question_type")  )
                vocabularyTestingModel.setQuestionType(Integer.parseInt(jsonObject.getString("question_type").toString()));

            if (jsonObject.has("word")  )
                vocabularyTestingModel.setWord(jsonObject.getString("word").toString());

            if (jsonObject.has("definition_en")  )
                vocabularyTestingModel.setDefinitionEn(jsonObject.getString("definition_en").toString());

            if (jsonObject.has("definition_vi")  )
                vocabularyTestingModel.setDefinitionVi(jsonObject.getString("definition_vi").toString());

            if (jsonObject.has("sample_en")  )
                vocabularyTestingModel.setSampleEn(jsonObject.getString("sample_en").toString());

            if (jsonObject.has("sample_vi")  )
                vocabularyTestingModel.setSampleVi(jsonObject.getString("sample_vi").toString());

            if (jsonObject.has("image_url")  )
                vocabularyTestingModel.setImageUrl(jsonObject.getString("image_url").toString());

            if (jsonObject.has("definition_id")  )
                vocabularyTestingModel.setDefinitionId(jsonObject.getString("definition_id").toString());

            if (jsonObject.has("answer_1")  )
                vocabularyTestingModel.setAnswerOne(jsonObject.getString("answer_1").toString());

            if (jsonObject.has("answer_2")  )
                vocabularyTestingModel.setAnswerTwo(jsonObject.getString("answer_2").toString());

            if (jsonObject.has("answer_3")  )
                vocabularyTestingModel.setAnswerThree(jsonObject.getString("answer_3").toString());

            if (jsonObject.has("answer_4")  )
                vocabularyTestingModel.setAnswerFour(jsonObject.getString("answer_4").toString());

            if (jsonObject.has("answer_pos")  )
                vocabularyTestingModel.setAnswerPos(Integer.parseInt(jsonObject.getString("answer_pos").toString()));

            if (jsonObject.has("word_id")  )
                vocabularyTestingModel.setWordId(jsonObject.getString("word_id").toString());

            if (jsonObject.has("sound_url")  )
                vocabularyTestingModel.setSoundUrl(jsonObject.getString("sound_url").toString());

            if (jsonObject.has("hide_answer")  )
                vocabularyTestingModel.setHideAnswer(jsonObject.getString("hide_answer").toString());

            if (jsonObject.has("pronounce")  )
                vocabularyTestingModel.setPronounce(jsonObject.getString("pronounce").toString());

            if (jsonObject.has("word_type")  )
                vocabularyTestingModel.setWordType(jsonObject.getString("word_type").toString());

            // Set after all JSON keys and independent of them; this field is never read from the
            // JSON, only from the parameter.
            vocabularyTestingModel.setGuessOrWrite(guessOrWrite);

            return vocabularyTestingModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so a partly filled model is discarded rather than
        // returned.
        return null;
    }
}
