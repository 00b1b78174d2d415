/*
 * Builds a VocabularyModel from one JSON object text, copying song, word, definition, sample,
 * pronunciation and sound keys into setters. Two fields accept alternate key names: the US sound
 * URL and the US sample sound each prefer a generic key and fall back to a US-specific one.
 * Integer keys go through Integer.parseInt and absent keys leave constructor defaults. Malformed
 * JSON gives a printed stack trace and a null return.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.VocabularyModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperVocabularyModel {
    /**
     * Only JSONException is caught, so a non-numeric song_words, sound_type, main_sound or
     * learn_type value throws NumberFormatException out of this method instead of returning null.
     */
    public VocabularyModel getVocabularyModel(String json) {

        try {
            VocabularyModel vocabularyModel = new VocabularyModel();
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("song_id")  )
                vocabularyModel.setSongId(jsonObject.getString("song_id").toString());

            // The JSON key here is name, not song_name, and it fills the song name field.
            if (jsonObject.has("name")  )
                vocabularyModel.setSongName(jsonObject.getString("name").toString());

            if (jsonObject.has("song_words")  )
                vocabularyModel.setSongWords(Integer.parseInt(jsonObject.getString("song_words").toString()));

            if (jsonObject.has("definition_id")  )
                vocabularyModel.setDefinitionId(jsonObject.getString("definition_id").toString());

            if (jsonObject.has("word_id")  )
                vocabularyModel.setWordId(jsonObject.getString("word_id").toString());

            if (jsonObject.has("word")  )
                vocabularyModel.setWord(jsonObject.getString("word").toString());

            if (jsonObject.has("word_type")  )
                vocabularyModel.setWordType(jsonObject.getString("word_type").toString());

            if (jsonObject.has("definition_en")  )
                vocabularyModel.setDefinitionEn(jsonObject.getString("definition_en").toString());

            if (jsonObject.has("definition_vi")  )
                vocabularyModel.setDefinitionVi(jsonObject.getString("definition_vi").toString());

            if (jsonObject.has("image_url")  )
                vocabularyModel.setImageUrl(jsonObject.getString("image_url").toString());

            // sound_url takes priority: with {"sound_url":"a","sound_us_url":"b"} the US sound
            // becomes "a" and "b" is ignored. sound_us_url is read only when sound_url is absent.
            if (jsonObject.has("sound_url")  )
                vocabularyModel.setSoundUsUrl(jsonObject.getString("sound_url").toString());
            else
                if (jsonObject.has("sound_us_url")  )
                vocabularyModel.setSoundUsUrl(jsonObject.getString("sound_us_url").toString());

            if (jsonObject.has("sound_uk_url")  )
                vocabularyModel.setSoundUkUrl(jsonObject.getString("sound_uk_url").toString());

            // Same precedence as the sound URL above: sample_sound_url wins, and sample_sound_us
            // is used only when it is missing.
            if (jsonObject.has("sample_sound_url")  )
                vocabularyModel.setSampleSoundUs(jsonObject.getString("sample_sound_url").toString());
            else
                if (jsonObject.has("sample_sound_us")  )
                vocabularyModel.setSampleSoundUs(jsonObject.getString("sample_sound_us").toString());

            if (jsonObject.has("sample_sound_uk")  )
                vocabularyModel.setSampleSoundUk(jsonObject.getString("sample_sound_uk").toString());

            if (jsonObject.has("pronounce_us")  )
                vocabularyModel.setPronounceUs(jsonObject.getString("pronounce_us").toString());

            if (jsonObject.has("pronounce_uk")  )
                vocabularyModel.setPronounceUk(jsonObject.getString("pronounce_uk").toString());

            if (jsonObject.has("sound_type")  )
                vocabularyModel.setSoundType(Integer.parseInt(jsonObject.getString("sound_type").toString()));

            if (jsonObject.has("main_sound")  )
                vocabularyModel.setMainSound(Integer.parseInt(jsonObject.getString("main_sound").toString()));

            if (jsonObject.has("synonyms")  )
                vocabularyModel.setSynonyms(jsonObject.getString("synonyms").toString());

            if (jsonObject.has("sample_vi")  )
                vocabularyModel.setSampleVi(jsonObject.getString("sample_vi").toString());

            if (jsonObject.has("sample_en")  )
                vocabularyModel.setSampleEn(jsonObject.getString("sample_en").toString());

            if(jsonObject.has("pronounce"))
                vocabularyModel.setPronounce(jsonObject.getString("pronounce").toString());

            // sound_url is read a second time here, so when present it fills both the generic
            // sound URL and the US sound URL set above with the same string.
            if(jsonObject.has("sound_url"))
                vocabularyModel.setSoundUrl(jsonObject.getString("sound_url").toString());

            // Likewise, sample_sound_url fills both the generic sample sound and the US sample
            // sound with one value.
            if(jsonObject.has("sample_sound_url"))
                vocabularyModel.setSampleSound(jsonObject.getString("sample_sound_url").toString());

            if(jsonObject.has("learn_type"))
                vocabularyModel.setLearnType(
                        Integer.parseInt(jsonObject.getString("learn_type").toString()));

            return vocabularyModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
