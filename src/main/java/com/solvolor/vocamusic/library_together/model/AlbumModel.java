/*
 * Serializable value holder for an album and the band or singer it belongs to, with plain getters
 * and setters and no further logic.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class AlbumModel implements Serializable {

    private String albumId;
    private String albumName;
    private String urlImgAlbum;
    private String bandSingerId;
    private String bandSingerName;
    /**
     * Integer flag rather than boolean; the class attaches no meaning to its values.
     */
    private int isBand;

    /**
     * Starts every string as empty and isBand as 0, so getters return non-null values until a
     * setter or the other constructor stores null.
     */
    public AlbumModel() {
        albumId = "";
        albumName = "";
        urlImgAlbum = "";
        bandSingerId = "";
        bandSingerName = "";
        isBand = 0;
    }

    /**
     * Stores the arguments as given, with no null or empty checks. Five of the six are Strings, so
     * passing them out of order still compiles.
     */
    public AlbumModel(String albumId, String albumName, String urlImgAlbum, String bandSingerId, String bandSingerName, int isBand) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.urlImgAlbum = urlImgAlbum;
        this.bandSingerId = bandSingerId;
        this.bandSingerName = bandSingerName;
        this.isBand = isBand;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getUrlImgAlbum() {
        return urlImgAlbum;
    }

    public void setUrlImgAlbum(String urlImgAlbum) {
        this.urlImgAlbum = urlImgAlbum;
    }

    public String getBandSingerId() {
        return bandSingerId;
    }

    public void setBandSingerId(String bandSingerId) {
        this.bandSingerId = bandSingerId;
    }

    public String getBandSingerName() {
        return bandSingerName;
    }

    public void setBandSingerName(String bandSingerName) {
        this.bandSingerName = bandSingerName;
    }

    public int getIsBand() {
        return isBand;
    }

    public void setIsBand(int isBand) {
        this.isBand = isBand;
    }
}
