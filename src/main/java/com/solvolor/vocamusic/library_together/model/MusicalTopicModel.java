/*
 * Carries a musical topic as a serializable bean with an id, an English name, a Vietnamese name
 * and an image string; it only stores values and has no behavior.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class MusicalTopicModel implements Serializable {
    private String id;
    private String nameEnglist;
    private String nameVietNam;
    private String musicalTopicAppImg;

    /**
     * Unlike the other no-argument constructors in this package, this one leaves all four fields
     * null, so code reading a topic built this way must handle null strings.
     */
    public MusicalTopicModel() {
    }

    public MusicalTopicModel(String id, String nameEnglist, String nameVietNam, String musicalTopicAppImg) {
        this.id = id;
        this.nameEnglist = nameEnglist;
        this.nameVietNam = nameVietNam;
        this.musicalTopicAppImg = musicalTopicAppImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameEnglist() {
        return nameEnglist;
    }

    public void setNameEnglist(String nameEnglist) {
        this.nameEnglist = nameEnglist;
    }

    public String getNameVietNam() {
        return nameVietNam;
    }

    public void setNameVietNam(String nameVietNam) {
        this.nameVietNam = nameVietNam;
    }

    public String getMusicalTopicAppImg() {
        return musicalTopicAppImg;
    }

    public void setMusicalTopicAppImg(String musicalTopicAppImg) {
        this.musicalTopicAppImg = musicalTopicAppImg;
    }
}
