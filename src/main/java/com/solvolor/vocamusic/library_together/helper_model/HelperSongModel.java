/*
 * Fills a SongModel from JSON text. Identifiers, names, the image URL, the open date, the level id
 * and the video id are copied as strings, while the flag and count fields are parsed from text
 * into integers. Each key is optional, so an absent key leaves that field at its default. A
 * JSONException returns null, but a number field holding non-integer text throws
 * NumberFormatException past the catch.
 */
package com.solvolor.vocamusic.library_together.helper_model;

import com.solvolor.vocamusic.library_together.model.SongModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperSongModel {
    public SongModel getSongModel(String json){
        try {
            SongModel model = new SongModel();
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("song_id")) {
                model.setSongId(jsonObject.getString("song_id").toString());
            }
            if (jsonObject.has("song_name")) {
                model.setSongName(jsonObject.getString("song_name").toString());
            }
            if (jsonObject.has("song_img")) {
                model.setUrlSongImg(jsonObject.getString("song_img").toString());
            }
            if (jsonObject.has("band_singer_id")) {
                model.setBandSingerId(jsonObject.getString("band_singer_id").toString());
            }
            if (jsonObject.has("band_singer_name")) {
                model.setBandSingerName(jsonObject.getString("band_singer_name").toString());
            }
            if (jsonObject.has("is_band")) {
                // The is_* and status fields are stored as integers, so text such as "1" or "0" is
                // expected. "true" would throw NumberFormatException.
                model.setIsBand(Integer.parseInt(jsonObject.getString("is_band").toString()));
            }
            if (jsonObject.has("visible_like_song")) {
                // The value of visible_like_song is what setIsLikeSong receives, so the model's
                // like state comes from this key.
                model.setIsLikeSong(Integer.parseInt(jsonObject.getString("visible_like_song").toString()));
            }
            if (jsonObject.has("is_tested")) {
                model.setIsTested(Integer.parseInt(jsonObject.getString("is_tested").toString()));
            }
            if (jsonObject.has("open_date")) {
                // The open date is kept as the raw string, with no date parsing or format check.
                model.setOpenDate(jsonObject.getString("open_date").toString());
            }
            if (jsonObject.has("is_passed")) {
                model.setIsPassed(Integer.parseInt(jsonObject.getString("is_passed").toString()));
            }
            if (jsonObject.has("is_new")) {
                model.setIsNew(Integer.parseInt(jsonObject.getString("is_new").toString()));
            }
            if (jsonObject.has("song_level_id")) {
                model.setSongLevelId(jsonObject.getString("song_level_id").toString());
            }
            if (jsonObject.has("status_song")) {
                model.setStatusSong(Integer.parseInt(jsonObject.getString("status_song").toString()));
            }
            if (jsonObject.has("song_number")) {
                model.setSongNumber(Integer.parseInt(jsonObject.getString("song_number").toString()));
            }
            if (jsonObject.has("song_youtube_id")) {
                model.setSongYoutubeId(jsonObject.getString("song_youtube_id").toString());
            }
            if (jsonObject.has("is_free")) {
                model.setIsFree(Integer.parseInt(jsonObject.getString("is_free").toString()));
            }
            return model;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }
}
