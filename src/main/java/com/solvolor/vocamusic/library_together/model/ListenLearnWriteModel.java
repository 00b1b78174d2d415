/*
 * Holds one answer item: ids for the sample, the song and a listen reference, the sample text in
 * two forms, a float time span, a word type, a single right answer and an int sentence position.
 * No alternative answers are kept, only rightAnswer. It is a plain holder. Both constructors set
 * all eleven fields, the no-arg one to empty strings and zeros, and each accessor reads or
 * replaces one field without checks.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class ListenLearnWriteModel implements Serializable {
    private String sampleRefId;
    private String songId;
    private String sampleContent;
    private String sampleContentVi;
    /**
     * startTime and endTime are floats with no stated unit and no ordering check. A span whose
     * endTime is below its startTime is stored as given.
     */
    private float startTime;
    private float endTime;
    private String listenRefId;
    private String listenRefContent;
    private String wordType;
    private String rightAnswer;
    /**
     * sentencePos is a bare int with no range check. It defaults to 0, a value a caller could also
     * pass on purpose, so the model cannot show whether it was ever set.
     */
    private int sentencePos;



    /**
     * Every field gets a non-null starting value, so getters return empty strings or 0 until a
     * setter runs.
     */
    public ListenLearnWriteModel() {
        this.sampleRefId = "";
        this.songId = "";
        this.sampleContent = "";
        this.sampleContentVi = "";
        this.startTime = 0;
        this.endTime = 0;
        this.listenRefId = "";
        this.listenRefContent = "";
        this.wordType = "";
        this.rightAnswer = "";
        this.sentencePos = 0;
    }

    /**
     * Arguments follow field declaration order. The four Strings before sentencePos (listenRefId,
     * listenRefContent, wordType and rightAnswer) share a type, so swapping any of them compiles
     * silently.
     */
    public ListenLearnWriteModel(String sampleRefId, String songId, String sampleContent, String sampleContentVi,
                                 float startTime, float endTime, String listenRefId, String listenRefContent,
                                 String wordType, String rightAnswer, int sentencePos) {
        this.sampleRefId = sampleRefId;
        this.songId = songId;
        this.sampleContent = sampleContent;
        this.sampleContentVi = sampleContentVi;
        this.startTime = startTime;
        this.endTime = endTime;
        this.listenRefId = listenRefId;
        this.listenRefContent = listenRefContent;
        this.wordType = wordType;
        this.rightAnswer = rightAnswer;
        this.sentencePos = sentencePos;
    }

    public String getSampleRefId() {
        return sampleRefId;
    }

    public void setSampleRefId(String sampleRefId) {
        this.sampleRefId = sampleRefId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSampleContent() {
        return sampleContent;
    }

    public void setSampleContent(String sampleContent) {
        this.sampleContent = sampleContent;
    }

    public String getSampleContentVi() {
        return sampleContentVi;
    }

    public void setSampleContentVi(String sampleContentVi) {
        this.sampleContentVi = sampleContentVi;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public String getListenRefId() {
        return listenRefId;
    }

    public void setListenRefId(String listenRefId) {
        this.listenRefId = listenRefId;
    }

    public String getListenRefContent() {
        return listenRefContent;
    }

    public void setListenRefContent(String listenRefContent) {
        this.listenRefContent = listenRefContent;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getSentencePos() {
        return sentencePos;
    }

    public void setSentencePos(int sentencePos) {
        this.sentencePos = sentencePos;
    }
}
