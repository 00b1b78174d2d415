/*
 * Serializable data holder for a band or singer's identity, counts and profile text, with no
 * behaviour beyond storing values. The one exception is getClassName, which returns a fixed label.
 * The no-argument constructor fills every field with an empty string or zero, and the full
 * constructor copies fourteen values in order.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class BandSingerModel implements Serializable {
    private String bandSingerId;
    private String bandSingerName;
    private String urlBandSinger;
    private int isBand;
    /**
     * quantitySongLearn and quantitySongAll are stored separately; nothing here keeps the learned
     * count at or below the total.
     */
    private int quantitySongLearn;
    private int quantitySongAll;
    private int quantityAlbumAll;
    /**
     * visible is an int flag set in the constructors and by setVisible; this class never consults
     * it.
     */
    private int visible;
    private String intro;
    private int bandSingerNumber;
    private String country;
    private int memberCount;
    /**
     * Kept as unparsed text; no date format is checked or enforced.
     */
    private String dateOfBirth;
    /**
     * Stored as a plain String id; no link to another BandSingerModel instance is resolved here.
     */
    private String bandParentId;

    /**
     * The defaults give empty strings and zeros, so a fresh instance returns no null from a getter
     * until a setter stores one.
     */
    public BandSingerModel() {
        bandSingerId = "";
        bandSingerName = "";
        urlBandSinger = "";
        isBand = 0;
        quantitySongLearn = 0;
        quantitySongAll = 0;
        quantityAlbumAll = 0;
        visible = 0;
        intro = "";
        bandSingerNumber = 0;
        country = "";
        memberCount = 0;
        dateOfBirth = "";
        bandParentId = "";
    }

    /**
     * Fourteen positional parameters, many sharing a type. Swapping two int counts, such as
     * quantitySongAll and quantityAlbumAll, or two Strings, compiles silently and mislabels data.
     * No argument is checked.
     */
    public BandSingerModel(String bandSingerId, String bandSingerName, String urlBandSinger, int isBand, int quantitySongLearn, int quantitySongAll, int quantityAlbumAll, int visible, String intro, int bandSingerNumber, String country, int memberCount, String dateOfBirth, String bandParentId) {
        this.bandSingerId = bandSingerId;
        this.bandSingerName = bandSingerName;
        this.urlBandSinger = urlBandSinger;
        this.isBand = isBand;
        this.quantitySongLearn = quantitySongLearn;
        this.quantitySongAll = quantitySongAll;
        this.quantityAlbumAll = quantityAlbumAll;
        this.visible = visible;
        this.intro = intro;
        this.bandSingerNumber = bandSingerNumber;
        this.country = country;
        this.memberCount = memberCount;
        this.dateOfBirth = dateOfBirth;
        this.bandParentId = bandParentId;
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

    public String getUrlBandSinger() {
        return urlBandSinger;
    }

    public void setUrlBandSinger(String urlBandSinger) {
        this.urlBandSinger = urlBandSinger;
    }

    public int getIsBand() {
        return isBand;
    }

    public void setIsBand(int isBand) {
        this.isBand = isBand;
    }

    public int getQuantitySongLearn() {
        return quantitySongLearn;
    }

    public void setQuantitySongLearn(int quantitySongLearn) {
        this.quantitySongLearn = quantitySongLearn;
    }

    public int getQuantitySongAll() {
        return quantitySongAll;
    }

    public void setQuantitySongAll(int quantitySongAll) {
        this.quantitySongAll = quantitySongAll;
    }

    public int getQuantityAlbumAll() {
        return quantityAlbumAll;
    }

    public void setQuantityAlbumAll(int quantityAlbumAll) {
        this.quantityAlbumAll = quantityAlbumAll;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getBandSingerNumber() {
        return bandSingerNumber;
    }

    public void setBandSingerNumber(int bandSingerNumber) {
        this.bandSingerNumber = bandSingerNumber;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getBandParentId() {
        return bandParentId;
    }

    public void setBandParentId(String bandParentId) {
        this.bandParentId = bandParentId;
    }

    /**
     * Returns the constant "BandSingerLearning" for every instance, whatever its field values; it
     * is not derived from getClass().
     */
    public String getClassName() {
        return "BandSingerLearning";
    }
}
