/*
 * Serializable holder for a band or singer entry with a selection flag, exposed through getters
 * and setters.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class BandSingerChoose implements Serializable {
    private String id;
    private String bandSingerName;
    private String urlImgBandSinger;
    /**
     * Mutable through setCheck, so the same instance can be toggled in place.
     */
    private boolean isCheck;

    /**
     * Leaves the three strings null and isCheck false, unlike the empty-string defaults of
     * AlbumModel and BandSingerModel.
     */
    public BandSingerChoose() {
    }

    public BandSingerChoose(String id, String bandSingerName, String urlImgBandSinger, boolean isCheck) {
        this.id = id;
        this.bandSingerName = bandSingerName;
        this.urlImgBandSinger = urlImgBandSinger;
        this.isCheck = isCheck;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBandSingerName() {
        return bandSingerName;
    }

    public void setBandSingerName(String bandSingerName) {
        this.bandSingerName = bandSingerName;
    }

    public String getUrlImgBandSinger() {
        return urlImgBandSinger;
    }

    public void setUrlImgBandSinger(String urlImgBandSinger) {
        this.urlImgBandSinger = urlImgBandSinger;
    }

    /**
     * The accessor pair is named isCheck() and setCheck, not setIsCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
