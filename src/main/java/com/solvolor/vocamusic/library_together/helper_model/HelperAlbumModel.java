/*
 * Turns the JSON text of one album into an AlbumModel, copying only the keys it finds. Text that
 * is not a JSON object prints a stack trace and returns null, so callers must check for null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.AlbumModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperAlbumModel {
    /**
     * GET ALBUM MODEL
     **/
    public AlbumModel getAlbumModel(String str) {
        try {
            JSONObject objJSON = new JSONObject(str);
            AlbumModel mAlbumModel = new AlbumModel();
            if (objJSON.has("id")) {
                mAlbumModel.setAlbumId(objJSON.getString("id").toString());
            }
            if (objJSON.has("name")) {
                mAlbumModel.setAlbumName(objJSON.getString("name").toString());
            }
            if (objJSON.has("avatar")) {
                mAlbumModel.setUrlImgAlbum(objJSON.getString("avatar").toString());
            }
            if (objJSON.has("band_singer_id")) {
                mAlbumModel.setBandSingerId(objJSON.getString("band_singer_id").toString());
            }
            if (objJSON.has("band_singer_name")) {
                mAlbumModel.setBandSingerName(objJSON.getString("band_singer_name").toString());
            }
            if (objJSON.has("is_band")) {
                // is_band is read as text and parsed, so 1 and "1" both give 1. Non-numeric text
                // throws NumberFormatException, which the JSONException catch does not take, so it
                // reaches the caller.
                mAlbumModel.setIsBand(Integer.parseInt(objJSON.getString("is_band").toString()));
            }
            return mAlbumModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
