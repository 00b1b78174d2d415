/*
 * Holds the values for one level: a String id, a name, an image URL string, a color string, and
 * five ints for counts, pass state, percentage and width start. It has no logic. The no-arg
 * constructor sets all nine fields to empty strings or 0, the other sets them from its arguments
 * in field order, and each getter and setter reads or replaces one field without checks.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class LevelModel implements Serializable {

    private String id;
    private int songQuantity;
    private String levelName;
    private String urlLevelImg;
    /**
     * passLevel, numberPerfect and percentPerfect are independent ints. Nothing here derives
     * percentPerfect from numberPerfect and songQuantity, so a caller that changes one value must
     * update any related value itself.
     */
    private int passLevel;
    private int numberPerfect;
    private String colorLevel;
    private int percentPerfect;
    /**
     * widthLevelStart is a bare int with no unit or range enforced; it is 0 after the no-arg
     * constructor.
     */
    private int widthLevelStart;


    public LevelModel() {
        this.id = "";
        this.songQuantity = 0;
        this.levelName = "";
        this.urlLevelImg = "";
        this.passLevel = 0;
        this.numberPerfect = 0;
        this.colorLevel = "";
        this.percentPerfect = 0;
        this.widthLevelStart = 0;
    }

    /**
     * passLevel and numberPerfect sit side by side as ints, as do percentPerfect and
     * widthLevelStart. Swapping either pair still compiles and stores the values in the wrong
     * fields.
     */
    public LevelModel(String id, int songQuantity, String levelName, String urlLevelImg, int passLevel, int numberPerfect, String colorLevel, int percentPerfect, int widthLevelStart) {
        this.id = id;
        this.songQuantity = songQuantity;
        this.levelName = levelName;
        this.urlLevelImg = urlLevelImg;
        this.passLevel = passLevel;
        this.numberPerfect = numberPerfect;
        this.colorLevel = colorLevel;
        this.percentPerfect = percentPerfect;
        this.widthLevelStart = widthLevelStart;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSongQuantity() {
        return songQuantity;
    }

    public void setSongQuantity(int songQuantity) {
        this.songQuantity = songQuantity;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getUrlLevelImg() {
        return urlLevelImg;
    }

    public void setUrlLevelImg(String urlLevelImg) {
        this.urlLevelImg = urlLevelImg;
    }

    public int getPassLevel() {
        return passLevel;
    }

    public void setPassLevel(int passLevel) {
        this.passLevel = passLevel;
    }

    public int getNumberPerfect() {
        return numberPerfect;
    }

    public void setNumberPerfect(int numberPerfect) {
        this.numberPerfect = numberPerfect;
    }

    public String getColorLevel() {
        return colorLevel;
    }

    public void setColorLevel(String colorLevel) {
        this.colorLevel = colorLevel;
    }

    public int getPercentPerfect() {
        return percentPerfect;
    }

    public void setPercentPerfect(int percentPerfect) {
        this.percentPerfect = percentPerfect;
    }

    public int getWidthLevelStart() {
        return widthLevelStart;
    }

    public void setWidthLevelStart(int widthLevelStart) {
        this.widthLevelStart = widthLevelStart;
    }
}
