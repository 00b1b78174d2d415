/*
 * Parses the JSON text of one vocabulary fault into a FaultVocabularyModel, copying id, fault_name
 * and fault_position when present. It returns null if the text is not a JSON object.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.FaultVocabularyModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperFaultVocabularyModel {
    /**
     * GET FAULT VOCABULARY MODEL
     **/
    public FaultVocabularyModel getFaultModel(String str) {
        try {
            FaultVocabularyModel mFaultListenModel = new FaultVocabularyModel();
            JSONObject objJSON = new JSONObject(str);
            if (objJSON.has("id")) {
                mFaultListenModel.setId(objJSON.getString("id").toString());
            }
            if (objJSON.has("fault_name")) {
                mFaultListenModel.setFaultName(objJSON.getString("fault_name").toString());
            }
            if (objJSON.has("fault_position")) {
                // fault_position goes through Integer.parseInt, so "3" or 3 both give 3.
                // Non-numeric text throws NumberFormatException out of the method.
                mFaultListenModel.setFaultPosition(Integer.parseInt(objJSON.getString("fault_position").toString()));
            }
            return mFaultListenModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
