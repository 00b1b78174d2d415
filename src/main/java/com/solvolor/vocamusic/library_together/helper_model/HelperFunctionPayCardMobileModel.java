/*
 * Reads card_code and card_name from the JSON text of one mobile pay card into a
 * PayCardMobileModel. Absent keys are skipped, and text that is not a JSON object returns null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.PayCardMobileModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunctionPayCardMobileModel {
    /**
     * GET PAY CARD MOBILE MODEL
     **/
    public PayCardMobileModel getPayCardMobileModel(String str) {
        try {
            JSONObject objJSON = new JSONObject(str);
            PayCardMobileModel mPayCardMobileModel = new PayCardMobileModel();
            if (objJSON.has("card_code")) {
                // getString turns a numeric code into its text, so 123 becomes "123".
                mPayCardMobileModel.setCard_code(objJSON.getString("card_code").toString());
            }
            if (objJSON.has("card_name")) {
                mPayCardMobileModel.setCard_name(objJSON.getString("card_name").toString());
            }
            return mPayCardMobileModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
