/*
 * Parses one JSON object text into a UserLearnInfoModel holding user and song ids, a song position
 * and a set of integer flags. The id keys are copied as strings, while song_pos and every is_* key
 * is read as a string and converted with Integer.parseInt. Each key is optional, so an absent key
 * leaves the field as the no-argument constructor set it. On JSONException the stack trace is
 * printed and null is returned.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.UserLearnInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperUserLearnInfo {
    /**
     * Each flag value must be a decimal integer string: "is_learn":"1" gives setIsLearn(1), while
     * "is_learn":"yes" throws NumberFormatException. That exception escapes this method because
     * only JSONException is caught, so callers get a model, null, or that runtime exception.
     */
    public UserLearnInfoModel getUserLearnInfoModel(String json) {
        try {
            UserLearnInfoModel userLearnInfoModel = new UserLearnInfoModel();
            // Fails with JSONException when the text is not a JSON object, so no setter runs and
            // null is returned.
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("user_learn_id")  )
                userLearnInfoModel.setUserLearnId(jsonObject.getString("user_learn_id").toString());

            if (jsonObject.has("user_id")  )
                userLearnInfoModel.setUserId(jsonObject.getString("user_id").toString());

            if (jsonObject.has("song_id")  )
                userLearnInfoModel.setSongId(jsonObject.getString("song_id").toString());

            // song_pos is the only non-flag integer here and is stored exactly as parsed, with no
            // range check. Negative positions pass through unchanged, and values outside the int
            // range throw NumberFormatException.
            if (jsonObject.has("song_pos")  )
                userLearnInfoModel.setSongPos(Integer.parseInt(jsonObject.getString("song_pos").toString()));

            if (jsonObject.has("is_filter")  )
                userLearnInfoModel.setIsFilter(Integer.parseInt(jsonObject.getString("is_filter").toString()));

            if (jsonObject.has("is_learn")  )
                userLearnInfoModel.setIsLearn(Integer.parseInt(jsonObject.getString("is_learn").toString()));

            if (jsonObject.has("is_learned_vocabulary")  )
                userLearnInfoModel.setIsLearnedVocabulary(Integer.parseInt(jsonObject.getString("is_learned_vocabulary").toString()));

            if (jsonObject.has("is_test")  )
                userLearnInfoModel.setIsTest(Integer.parseInt(jsonObject.getString("is_test").toString()));

            if (jsonObject.has("is_passed_vocabulary")  )
                userLearnInfoModel.setIsPassedVocabulary(Integer.parseInt(jsonObject.getString("is_passed_vocabulary").toString()));

            if (jsonObject.has("is_learn_lyric")  )
                userLearnInfoModel.setIsLearnLyric(Integer.parseInt(jsonObject.getString("is_learn_lyric").toString()));

            if (jsonObject.has("is_learned_lyric")  )
                userLearnInfoModel.setIsLearnedLyric(Integer.parseInt(jsonObject.getString("is_learned_lyric").toString()));

            if (jsonObject.has("is_passed_lyric")  )
                userLearnInfoModel.setIsPassedLyric(Integer.parseInt(jsonObject.getString("is_passed_lyric").toString()));

            if (jsonObject.has("is_learn_listen")  )
                userLearnInfoModel.setIsLearnListen(Integer.parseInt(jsonObject.getString("is_learn_listen").toString()));

            if (jsonObject.has("is_learned_listen")  )
                userLearnInfoModel.setIsLearnedListen(Integer.parseInt(jsonObject.getString("is_learned_listen").toString()));

            if (jsonObject.has("is_tested")  )
                userLearnInfoModel.setIsTested(Integer.parseInt(jsonObject.getString("is_tested").toString()));

            if (jsonObject.has("is_passed_listen")  )
                userLearnInfoModel.setIsPassedListen(Integer.parseInt(jsonObject.getString("is_passed_listen").toString()));

            if (jsonObject.has("is_passed")  )
                userLearnInfoModel.setIsPassed(Integer.parseInt(jsonObject.getString("is_passed").toString()));

            if (jsonObject.has("is_retested")  )
                userLearnInfoModel.setIsRetested(Integer.parseInt(jsonObject.getString("is_retested").toString()));

            if (jsonObject.has("is_get_notification")  )
                userLearnInfoModel.setIsGetNotification(Integer.parseInt(jsonObject.getString("is_get_notification").toString()));

            // The model is returned even when the JSON held none of the keys, leaving every field
            // at its constructor default.
            return userLearnInfoModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
