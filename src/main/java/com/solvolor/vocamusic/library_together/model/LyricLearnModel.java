/*
 * Holds one lyric line for learning: English and Vietnamese text, a reference id, a float time
 * span, two String lists, tip fields and a sound URL string. Most setters return this, so values
 * can be chained after new LyricLearnModel(), but setSentenceSoundUrl returns void. The lists are
 * held by reference. The two constructors differ on sentenceSoundUrl: the no-arg one sets it to an
 * empty string, while the full one leaves it null.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LyricLearnModel implements Serializable {
    private String lyricEn;
    private String lyricVi;
    private String lyricRefId;
    private float  startTime;
    private float endTime;
    /**
     * lyricContent and lyricContentShuffle are separate lists. Nothing here builds one from the
     * other or checks that they hold the same items, so a caller must set both.
     */
    private ArrayList<String> lyricContent;
    private ArrayList<String> lyricContentShuffle;
    private int tipId;
    private String tipStructure;
    private String tipGuide;
    private String tipSample;
    private String sentenceSoundUrl;

    /**
     * Both lists start null here, while all strings start empty and the times and tipId start at
     * 0.
     */
    public LyricLearnModel() {
        this.lyricEn = "";
        this.lyricVi = "";
        this.lyricRefId = "";
        this.startTime = 0;
        this.endTime = 0;
        this.lyricContent = null;
        this.lyricContentShuffle = null;
        this.tipId = 0;
        this.tipStructure = "";
        this.tipGuide = "";
        this.tipSample = "";
        this.sentenceSoundUrl = "";
    }

    /**
     * This constructor takes no sound URL, so sentenceSoundUrl keeps the Java default of null.
     * Call setSentenceSoundUrl afterwards if a non-null value is needed.
     */
    public LyricLearnModel(String lyricEn, String lyricVi, String lyricRefId, float startTime, float endTime, ArrayList<String> lyricContent, ArrayList<String> lyricContentShuffle, int tipId, String tipStructure, String tipGuide, String tipSample) {
        this.lyricEn = lyricEn;
        this.lyricVi = lyricVi;
        this.lyricRefId = lyricRefId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lyricContent = lyricContent;
        this.lyricContentShuffle = lyricContentShuffle;
        this.tipId = tipId;
        this.tipStructure = tipStructure;
        this.tipGuide = tipGuide;
        this.tipSample = tipSample;
    }

    public String getLyricEn() {
        return lyricEn;
    }

    /**
     * Returning this allows chains such as new
     * LyricLearnModel().setLyricEn(en).setLyricVi(vi).setStartTime(1.5f). Each call returns the
     * same object, not a copy.
     */
    public LyricLearnModel setLyricEn(String lyricEn) {
        this.lyricEn = lyricEn;
        return this;
    }

    public String getLyricVi() {
        return lyricVi;
    }

    public LyricLearnModel setLyricVi(String lyricVi) {
        this.lyricVi = lyricVi;
        return this;
    }

    public String getLyricRefId() {
        return lyricRefId;
    }

    public LyricLearnModel setLyricRefId(String lyricRefId) {
        this.lyricRefId = lyricRefId;
        return this;
    }

    public float getStartTime() {
        return startTime;
    }

    public LyricLearnModel setStartTime(float startTime) {
        this.startTime = startTime;
        return this;
    }

    public float getEndTime() {
        return endTime;
    }

    public LyricLearnModel setEndTime(float endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this model. It is null if
     * never set after the no-arg constructor.
     */
    public ArrayList<String> getLyricContent() {
        return lyricContent;
    }

    public LyricLearnModel setLyricContent(ArrayList<String> lyricContent) {
        this.lyricContent = lyricContent;
        return this;
    }

    public ArrayList<String> getLyricContentShuffle() {
        return lyricContentShuffle;
    }

    public LyricLearnModel setLyricContentShuffle(ArrayList<String> lyricContentShuffle) {
        this.lyricContentShuffle = lyricContentShuffle;
        return this;
    }

    public int getTipId() {
        return tipId;
    }

    public LyricLearnModel setTipId(int tipId) {
        this.tipId = tipId;
        return this;
    }

    public String getTipStructure() {
        return tipStructure;
    }

    public LyricLearnModel setTipStructure(String tipStructure) {
        this.tipStructure = tipStructure;
        return this;
    }

    public String getTipGuide() {
        return tipGuide;
    }

    public LyricLearnModel setTipGuide(String tipGuide) {
        this.tipGuide = tipGuide;
        return this;
    }

    public String getTipSample() {
        return tipSample;
    }

    public LyricLearnModel setTipSample(String tipSample) {
        this.tipSample = tipSample;
        return this;
    }

    public String getSentenceSoundUrl() {
        return sentenceSoundUrl;
    }

    /**
     * Unlike the other setters this one returns void, so it can only close a chain written as a
     * statement or be called on its own.
     */
    public void setSentenceSoundUrl(String sentenceSoundUrl) {
        this.sentenceSoundUrl = sentenceSoundUrl;
    }
}
