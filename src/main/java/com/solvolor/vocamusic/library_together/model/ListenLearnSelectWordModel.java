/*
 * Holds one multiple-choice item: ids for the sample, the song and a listen reference, the sample
 * text in two forms, a float start and end time, a word type, one right answer, three wrong
 * answers and a list of sample pieces. It has no logic. The constructors fill the fields, and each
 * accessor reads or replaces one field. The only field that is neither a String nor a float is the
 * ArrayList, which the constructor and accessors pass by reference.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ListenLearnSelectWordModel implements Serializable {
    private String sampleRefId;
    private String songId;
    private String sampleContent;
    private String sampleContentVi;
    /**
     * startTime and endTime are floats with no stated unit and no check that endTime is after
     * startTime. Both are 0 after the no-arg constructor.
     */
    private float startTime;
    private float endTime;
    private String listenRefId;
    private String listenRefContent;
    private String wordType;
    /**
     * The four answer strings sit in separate fields, not a list. Code that shows them as choices
     * must gather and order them itself.
     */
    private String rightAnswer;
    private String wrongAnswerOne;
    private String wrongAnswerTwo;
    private String wrongAnswerThree;
    /**
     * The list is stored and returned by reference, so edits through getArrSamplePlit change this
     * model.
     */
    private ArrayList<String> arrSamplePlit;


    /**
     * Every String gets an empty value and both times get 0. arrSamplePlit is not assigned, so it
     * stays null until setArrSamplePlit is called.
     */
    public ListenLearnSelectWordModel() {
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
        this.wrongAnswerOne = "";
        this.wrongAnswerTwo = "";
        this.wrongAnswerThree = "";
    }

    /**
     * arrSamplePlit is the fourth argument, right after sampleContent, even though it is declared
     * last among the fields. The seven Strings after the two floats must be passed in exactly this
     * order, because a swap still compiles.
     */
    public ListenLearnSelectWordModel(String sampleRefId, String songId, String sampleContent, ArrayList<String> arrSamplePlit, String sampleContentVi,
                                      float startTime, float endTime, String listenRefId, String listenRefContent, String wordType, String rightAnswer,
                                      String wrongAnswerOne, String wrongAnswerTwo, String wrongAnswerThree) {
        this.sampleRefId = sampleRefId;
        this.songId = songId;
        this.sampleContent = sampleContent;
        this.arrSamplePlit = arrSamplePlit;
        this.sampleContentVi = sampleContentVi;
        this.startTime = startTime;
        this.endTime = endTime;
        this.listenRefId = listenRefId;
        this.listenRefContent = listenRefContent;
        this.wordType = wordType;
        this.rightAnswer = rightAnswer;
        this.wrongAnswerOne = wrongAnswerOne;
        this.wrongAnswerTwo = wrongAnswerTwo;
        this.wrongAnswerThree = wrongAnswerThree;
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

    /**
     * Returns the stored list itself. It is null when the no-arg constructor was used and no
     * setter has run since.
     */
    public ArrayList<String> getArrSamplePlit() {
        return arrSamplePlit;
    }

    public void setArrSamplePlit(ArrayList<String> arrSamplePlit) {
        this.arrSamplePlit = arrSamplePlit;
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

    public String getWrongAnswerOne() {
        return wrongAnswerOne;
    }

    public void setWrongAnswerOne(String wrongAnswerOne) {
        this.wrongAnswerOne = wrongAnswerOne;
    }

    public String getWrongAnswerTwo() {
        return wrongAnswerTwo;
    }

    public void setWrongAnswerTwo(String wrongAnswerTwo) {
        this.wrongAnswerTwo = wrongAnswerTwo;
    }

    public String getWrongAnswerThree() {
        return wrongAnswerThree;
    }

    public void setWrongAnswerThree(String wrongAnswerThree) {
        this.wrongAnswerThree = wrongAnswerThree;
    }
}
