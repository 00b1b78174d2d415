/*
 * Maps one JSON object, given as text, to a FaultListenModel with its id and fault_name, both kept
 * as strings. Keys that are not present are left unset.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.FaultListenModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperFaultListenModel {
    /**
     * GET FAULT LISTEN MODEL
     **/
    public FaultListenModel getFaultModel(String str) {
        try {
            FaultListenModel mFaultListenModel = new FaultListenModel();
            JSONObject objJSON = new JSONObject(str);
            if (objJSON.has("id")) {
                mFaultListenModel.setId(objJSON.getString("id").toString());
            }
            if (objJSON.has("fault_name")) {
                mFaultListenModel.setFaultName(objJSON.getString("fault_name").toString());
            }
            return mFaultListenModel;
        } catch (JSONException e) {
            // Input that is not a JSON object ends here and falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
