/*
 * Turns the text of a JSON object into a PaymentMethodModel, copying id and name when present. It
 * returns null if the text is not a valid JSON object.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.PaymentMethodModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunctionPayMethodModel {
    /**
     * GET PAYMENT METHOD MODEL
     **/
    public PaymentMethodModel getPaymentMethodModel(String str) {
        try {
            JSONObject objJSON = new JSONObject(str);
            PaymentMethodModel mPaymentMethodModel = new PaymentMethodModel();
            // A missing key leaves the model's empty-string default, so an absent id or name reads
            // as empty text rather than null.
            if (objJSON.has("id")) {
                mPaymentMethodModel.setId(objJSON.getString("id"));
            }
            if (objJSON.has("name")) {
                mPaymentMethodModel.setName(objJSON.getString("name"));
            }
            return mPaymentMethodModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, for example on empty or malformed text, so callers
        // must check for null.
        return null;
    }
}
