/*
 * Holds one search suggestion: an id, a name, a band flag, a parent band number and a type code.
 * Strings start empty and numbers at 0, so an unset type matches none of the codes 1 to 3.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A search suggestion: type 1 is a singer/band, 2 a song, 3 an album.
 */
public class SingerSongAlbumSearchModel implements Serializable {

    private String id;
    private String name;
    /**
     * A band flag stored as an int rather than a boolean, read back through getIsBand.
     */
    private int isBand;
    /**
     * An int, while id is a String, so comparing the two needs a conversion.
     */
    private int bandParent;
    private int type;

    public SingerSongAlbumSearchModel() {
        id = "";
        name = "";
        isBand = 0;
        bandParent = 0;
        type = 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsBand() {
        return isBand;
    }

    public void setIsBand(int isBand) {
        this.isBand = isBand;
    }

    public int getBandParent() {
        return bandParent;
    }

    public void setBandParent(int bandParent) {
        this.bandParent = bandParent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
