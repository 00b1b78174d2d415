/*
 * Holds one music kind: a String id, English and Vietnamese names, four image strings (base,
 * Active, Search and Detail) and a check flag. The no-arg constructor sets all eight fields to
 * empty strings and false, and the full one sets them from its arguments. The accessors read and
 * replace fields without checks.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class KindOfMusicModel implements Serializable {
    private String id;
    private String nameEnglist;
    private String nameVietNam;
    private String kindAppImg;
    private String kindAppImgActive;
    private String kindAppImgSearch;
    private String kindAppImgDetail;
    /**
     * The false initialiser is repeated in the no-arg constructor, and either alone gives the same
     * starting value.
     */
    private boolean isCheck = false;

    public KindOfMusicModel() {
        this.id = "";
        this.nameEnglist = "";
        this.nameVietNam = "";
        this.kindAppImg = "";
        this.kindAppImgActive = "";
        this.kindAppImgSearch = "";
        this.kindAppImgDetail = "";
        this.isCheck = false;
    }

    /**
     * Arguments map one to one onto fields in declaration order, ending with isCheck. The seven
     * before it are all Strings, so the compiler cannot catch two swapped values.
     */
    public KindOfMusicModel(String id, String nameEnglist, String nameVietNam, String kindAppImg, String kindAppImgActive, String kindAppImgSearch, String kindAppImgDetail,
                            boolean isCheck) {
        this.id = id;
        this.nameEnglist = nameEnglist;
        this.nameVietNam = nameVietNam;
        this.kindAppImg = kindAppImg;
        this.kindAppImgActive = kindAppImgActive;
        this.kindAppImgSearch = kindAppImgSearch;
        this.kindAppImgDetail = kindAppImgDetail;
        this.isCheck = isCheck;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accessor names keep the field spelling nameEnglist, so callers must write getNameEnglist and
     * setNameEnglist as they stand.
     */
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

    public String getKindAppImg() {
        return kindAppImg;
    }

    public void setKindAppImg(String kindAppImg) {
        this.kindAppImg = kindAppImg;
    }

    public String getKindAppImgActive() {
        return kindAppImgActive;
    }

    public void setKindAppImgActive(String kindAppImgActive) {
        this.kindAppImgActive = kindAppImgActive;
    }

    public String getKindAppImgSearch() {
        return kindAppImgSearch;
    }

    public void setKindAppImgSearch(String kindAppImgSearch) {
        this.kindAppImgSearch = kindAppImgSearch;
    }

    public String getKindAppImgDetail() {
        return kindAppImgDetail;
    }

    public void setKindAppImgDetail(String kindAppImgDetail) {
        this.kindAppImgDetail = kindAppImgDetail;
    }

    /**
     * Read with isCheck() and written with setCheck(boolean); to flip the flag, call
     * setCheck(!isCheck()).
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
