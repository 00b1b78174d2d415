/*
 * Reads a user's card-code record from JSON text into a CardCodeUserModel. Keys are checked one by
 * one and only those present are copied. The quantities, expire_time and the is_ and enable_
 * fields are parsed to int, while codes, dates, status, color and the two remain_ values stay as
 * text. If the text is not a JSON object, the error is logged and null is returned.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import android.util.Log;

import com.solvolor.vocamusic.library_together.model.CardCodeUserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunctionCardCodeUserModel {
    /**
     * GET CODE USER
     **/
    public CardCodeUserModel getCardCodeUserModel(String str) {
        try {
            JSONObject objJSON = new JSONObject(str);
            CardCodeUserModel mCardCodeUserModel = new CardCodeUserModel();
            if (objJSON.has("seri_code")) {
                mCardCodeUserModel.setSeriCode(objJSON.getString("seri_code").toString());
            }
            if (objJSON.has("card_code")) {
                mCardCodeUserModel.setCardCode(objJSON.getString("card_code").toString());
            }
            if (objJSON.has("card_type")) {
                mCardCodeUserModel.setCardType(objJSON.getString("card_type").toString());
            }
            if (objJSON.has("card_code_id")) {
                mCardCodeUserModel.setCardCodeId(objJSON.getString("card_code_id").toString());
            }
            if (objJSON.has("song_quantity")) {
                // Integer.parseInt accepts "20" but not "20.0" or an empty string. Those throw
                // NumberFormatException, which the catch below does not handle, so it reaches the
                // caller.
                mCardCodeUserModel.setSongQuantity(Integer.parseInt(objJSON.getString("song_quantity").toString()));
            }
            if (objJSON.has("learned_song_quantity")) {
                mCardCodeUserModel.setLearnedSongQuantity(Integer.parseInt(objJSON.getString("learned_song_quantity").toString()));
            }
            if (objJSON.has("expire_time")) {
                // expire_time is an int here, while active_date and expire_date below are kept as
                // raw text with no date parsing.
                mCardCodeUserModel.setExpireTime(Integer.parseInt(objJSON.getString("expire_time").toString()));
            }
            if (objJSON.has("is_activated")) {
                mCardCodeUserModel.setIsActivated(Integer.parseInt(objJSON.getString("is_activated").toString()));
            }
            if (objJSON.has("active_date")) {
                mCardCodeUserModel.setActiveDate(objJSON.getString("active_date").toString());
            }
            if (objJSON.has("expire_date")) {
                mCardCodeUserModel.setExpireDate(objJSON.getString("expire_date").toString());
            }
            if (objJSON.has("enable_active_wait_card")) {
                mCardCodeUserModel.setEnableActiveWaitCard(Integer.parseInt(objJSON.getString("enable_active_wait_card").toString()));
            }
            if (objJSON.has("is_expired")) {
                mCardCodeUserModel.setIsExpired(Integer.parseInt(objJSON.getString("is_expired").toString()));
            }
            if (objJSON.has("status")) {
                mCardCodeUserModel.setStatus(objJSON.getString("status").toString());
            }
            if (objJSON.has("text_color")) {
                mCardCodeUserModel.setTextColor(objJSON.getString("text_color").toString());
            }
            if (objJSON.has("remain_song_quantity")) {
                // remain_song_quantity and remain_days are stored as strings, not parsed, so "5"
                // stays "5" and non-numeric text is accepted.
                mCardCodeUserModel.setRemainSongQuantity(objJSON.getString("remain_song_quantity").toString());
            }
            if (objJSON.has("remain_days")) {
                mCardCodeUserModel.setRemainDays(objJSON.getString("remain_days").toString());
            }
            return mCardCodeUserModel;
        } catch (JSONException e) {
            // Logged at debug level under the tag "e", and then the stack trace is printed as
            // well.
            Log.d("e", e.toString());
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers must handle null.
        return null;
    }
}
