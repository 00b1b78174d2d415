/*
 * Converts the JSON text of one card type's intro into a CardTypeIntroModel. Scalar keys are
 * copied when present. intro_img, intro_title and intro_content each become a String array in the
 * same order as the JSON array. The id is parsed to int, is_promotion is read with getInt, and
 * prices and promotion fields stay text. Invalid JSON anywhere, including inside one of the
 * arrays, makes the method return null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.CardTypeIntroModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunctionCardTypeIntroModel {
    /**
     * GET CARD TYPE INTRO
     **/
    public CardTypeIntroModel getCardTypeIntroModel(String str) {
        try {
            JSONObject objJSON = new JSONObject(str);
            CardTypeIntroModel mCardTypeIntroModel = new CardTypeIntroModel();
            if (objJSON.has("id")) {
                // parseInt accepts 4 or "4". Non-numeric text throws NumberFormatException, which
                // escapes the method rather than giving null.
                mCardTypeIntroModel.setCardTypeId(Integer.parseInt(objJSON.getString("id").toString()));
            }
            if (objJSON.has("name")) {
                mCardTypeIntroModel.setCardTypeName(objJSON.getString("name").toString());
            }
            if (objJSON.has("color")) {
                mCardTypeIntroModel.setCardTypeColor(objJSON.getString("color").toString());
            }
            if (objJSON.has("intro_img")) {
                // getString returns a real JSON array as its JSON text, so re-parsing works both
                // for an array value and for a string holding array text. Any other value throws
                // JSONException, and the method returns null.
                JSONArray arrIntroImg = new JSONArray(objJSON.getString("intro_img").toString());
                // Sized to the element count, so ["a.png","b.png"] gives a two-element array and
                // [] gives an empty array, not null.
                String[] arrIntroImgString = new String[arrIntroImg.length()];
                for (int i = 0; i < arrIntroImg.length(); i++) {
                    arrIntroImgString[i] = arrIntroImg.getString(i);
                }
                mCardTypeIntroModel.setCardTypeIntroImg(arrIntroImgString);
            }
            if (objJSON.has("intro_title")) {
                // Same conversion as intro_img, reusing its variable names; the titles keep their
                // JSON order.
                JSONArray arrIntroImg = new JSONArray(objJSON.getString("intro_title").toString());
                String[] arrIntroImgString = new String[arrIntroImg.length()];
                for (int i = 0; i < arrIntroImg.length(); i++) {
                    arrIntroImgString[i] = arrIntroImg.getString(i);
                }
                mCardTypeIntroModel.setCardTypeIntroTitle(arrIntroImgString);
            }
            if (objJSON.has("intro_content")) {
                JSONArray arrIntroImg = new JSONArray(objJSON.getString("intro_content").toString());
                String[] arrIntroImgString = new String[arrIntroImg.length()];
                for (int i = 0; i < arrIntroImg.length(); i++) {
                    arrIntroImgString[i] = arrIntroImg.getString(i);
                }
                mCardTypeIntroModel.setCardTypeIntroContent(arrIntroImgString);
            }
            if (objJSON.has("is_promotion")) {
                // getInt accepts 1 or "1". Unlike Integer.parseInt above, a non-numeric value
                // raises JSONException, so the whole result becomes null.
                mCardTypeIntroModel.setIsPromotion(objJSON.getInt("is_promotion"));
            }
            if (objJSON.has("promotion_color")) {
                mCardTypeIntroModel.setPromotionColor(objJSON.getString("promotion_color"));
            }
            if (objJSON.has("promotion_title")) {
                mCardTypeIntroModel.setPromotionTitle(objJSON.getString("promotion_title"));
            }
            if (objJSON.has("promotion_title_color")) {
                mCardTypeIntroModel.setPromotionTitleColor(objJSON.getString("promotion_title_color"));
            }
            if (objJSON.has("promotion_content_color")) {
                mCardTypeIntroModel.setPromotionContentColor(objJSON.getString("promotion_content_color"));
            }
            if (objJSON.has("promotion")) {
                mCardTypeIntroModel.setPromotion(objJSON.getString("promotion"));
            }
            if (objJSON.has("promotion_content")) {
                mCardTypeIntroModel.setPromotionContent(objJSON.getString("promotion_content"));
            }
            if (objJSON.has("price_source")) {
                // Both price fields are stored exactly as their JSON text, with no numeric
                // parsing.
                mCardTypeIntroModel.setPriceSource(objJSON.getString("price_source"));
            }
            if (objJSON.has("price")) {
                mCardTypeIntroModel.setPrice(objJSON.getString("price"));
            }
            return mCardTypeIntroModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
