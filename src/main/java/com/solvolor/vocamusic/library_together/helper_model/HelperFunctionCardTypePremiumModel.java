/*
 * Builds a CardTypePremiumModel from the JSON text of one premium card type, copying each key only
 * if it is present. Ids, prices, times, song count and is_online are parsed to int, while code,
 * name, slug and created_at stay as text. Text that is not a JSON object prints a stack trace and
 * yields null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.CardTypePremiumModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunctionCardTypePremiumModel {
    /**
     * GET CARD TYPE PREMIUM
     **/
    public CardTypePremiumModel getCardTypePremiumModel(String str) {
        try {
            JSONObject objJSON = new JSONObject(str);
            CardTypePremiumModel mCardTypePremiumModel = new CardTypePremiumModel();
            if (objJSON.has("card_type_id")) {
                // Reading via getString and then parsing lets both 12 and "12" pass. A decimal
                // such as "12.5" or an empty string throws NumberFormatException, which escapes
                // this method.
                mCardTypePremiumModel.setCardTypeId(Integer.parseInt(objJSON.getString("card_type_id").toString()));
            }
            if (objJSON.has("card_type_code")) {
                mCardTypePremiumModel.setCardTypeCode(objJSON.getString("card_type_code").toString());
            }
            if (objJSON.has("card_type_name")) {
                mCardTypePremiumModel.setCardTypeName(objJSON.getString("card_type_name").toString());
            }
            if (objJSON.has("price_store")) {
                // price_store and price are whole numbers here, so a price written as 49000 parses
                // but one with a decimal point does not.
                mCardTypePremiumModel.setPriceStore(Integer.parseInt(objJSON.getString("price_store").toString()));
            }
            if (objJSON.has("price")) {
                mCardTypePremiumModel.setPrice(Integer.parseInt(objJSON.getString("price").toString()));
            }
            if (objJSON.has("time_learn")) {
                mCardTypePremiumModel.setTimeLearn(Integer.parseInt(objJSON.getString("time_learn").toString()));
            }
            if (objJSON.has("time_promotion")) {
                mCardTypePremiumModel.setTimePromotion(Integer.parseInt(objJSON.getString("time_promotion").toString()));
            }
            if (objJSON.has("song_quantity")) {
                mCardTypePremiumModel.setSongQuantity(Integer.parseInt(objJSON.getString("song_quantity").toString()));
            }
            if (objJSON.has("is_online")) {
                mCardTypePremiumModel.setIsOnline(Integer.parseInt(objJSON.getString("is_online").toString()));
            }
            if (objJSON.has("card_type_slug")) {
                mCardTypePremiumModel.setCardTypeSlug(objJSON.getString("card_type_slug").toString());
            }
            if (objJSON.has("created_at")) {
                // created_at is kept as raw text, with no date parsing.
                mCardTypePremiumModel.setCreatedAt(objJSON.getString("created_at").toString());
            }
            return mCardTypePremiumModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only reached after a JSONException.
        return null;
    }
}
