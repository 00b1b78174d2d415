/*
 * Holds one lyric line as a mutable, serializable bean. It stores a number, an English and a
 * Vietnamese text, an int start and end time, and a selection flag. It has no logic: callers fill
 * it through either constructor or the setters, then read it back through the getters.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes previously serialized instances fail to deserialize.
 */
public class LyricModel implements Serializable {
    private int number;
    private String lyricEn;
    private String lyricVi;
    private int timeStart;
    private int timeEnd;
    private boolean isSelect;

    /**
     * Starts every field at an empty or zero value, so getLyricEn and getLyricVi return "" rather
     * than null until they are set.
     */
    public LyricModel() {
        this.number = 0;
        this.lyricEn = "";
        this.lyricVi = "";
        this.timeStart = 0;
        this.timeEnd = 0;
        this.isSelect = false;
    }

    public LyricModel(int number, String lyricEn, String lyricVi, int timeStart, int timeEnd, boolean isSelect) {
        this.number = number;
        this.lyricEn = lyricEn;
        this.lyricVi = lyricVi;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.isSelect = isSelect;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLyricEn() {
        return lyricEn;
    }

    public void setLyricEn(String lyricEn) {
        this.lyricEn = lyricEn;
    }

    public String getLyricVi() {
        return lyricVi;
    }

    public void setLyricVi(String lyricVi) {
        this.lyricVi = lyricVi;
    }

    public int getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(int timeStart) {
        this.timeStart = timeStart;
    }

    public int getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(int timeEnd) {
        this.timeEnd = timeEnd;
    }

    /**
     * By JavaBeans naming, this getter and setSelect form a boolean property called select rather
     * than isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
