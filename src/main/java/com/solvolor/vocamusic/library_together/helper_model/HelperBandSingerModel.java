/*
 * Builds a BandSingerModel from the JSON text of one band or singer, setting each field only when
 * its key is present. Numeric keys are read as strings and parsed, so JSON numbers and numeric
 * strings both work. Malformed JSON prints a stack trace and yields null.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.BandSingerModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperBandSingerModel {
    /**
     * GET BAND SINGER MODEL
     **/
    public BandSingerModel getBandSingerModel(String str) {
        try {
            BandSingerModel mBandSingerModel = new BandSingerModel();
            JSONObject obJSON = new JSONObject(str);
            if (obJSON.has("id")) {
                mBandSingerModel.setBandSingerId(obJSON.getString("id").toString());
            }
            if (obJSON.has("band_singer_number")) {
                // Integer.parseInt throws NumberFormatException on text like "" or "12a". That is
                // not a JSONException, so it escapes this method instead of producing null.
                mBandSingerModel.setBandSingerNumber(Integer.parseInt(obJSON.getString("band_singer_number").toString()));
            }
            if (obJSON.has("name")) {
                mBandSingerModel.setBandSingerName(obJSON.getString("name").toString());
            }
            if (obJSON.has("avatar")) {
                mBandSingerModel.setUrlBandSinger(obJSON.getString("avatar").toString());
            }
            if (obJSON.has("quantity_song")) {
                mBandSingerModel.setQuantitySongAll(Integer.parseInt(obJSON.getString("quantity_song").toString()));
            }
            if (obJSON.has("quantity_song_learn")) {
                mBandSingerModel.setQuantitySongLearn(Integer.parseInt(obJSON.getString("quantity_song_learn").toString()));
            } else {
                mBandSingerModel.setQuantitySongLearn(0);
            }
            if (obJSON.has("is_band")) {
                mBandSingerModel.setIsBand(Integer.parseInt(obJSON.getString("is_band")));
            }
            if (obJSON.has("visible")) {
                mBandSingerModel.setVisible(Integer.parseInt(obJSON.getString("visible")));
            }
            if (obJSON.has("intro")) {
                mBandSingerModel.setIntro(obJSON.getString("intro").toString());
            }
            if (obJSON.has("date_of_birth")) {
                // date_of_birth is copied as raw text, with no date parsing or format check.
                mBandSingerModel.setDateOfBirth(obJSON.getString("date_of_birth").toString());
            }
            if (obJSON.has("country")) {
                mBandSingerModel.setCountry(obJSON.getString("country").toString());
            }
            if (obJSON.has("members_count")) {
                mBandSingerModel.setMemberCount(Integer.parseInt(obJSON.getString("members_count").toString()));
            }
            if (obJSON.has("band_parent")) {
                // band_parent stays text, so an id like 7 is kept as "7".
                mBandSingerModel.setBandParentId(obJSON.getString("band_parent"));
            }
            return mBandSingerModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
