/*
 * Records one item of a lyric-test result with the same scalar fields as ResultTestListenModel,
 * but it keeps no paragraph list. The bean is serializable and mutable through setters. It does no
 * checking or computing of its own: answerByUser and rightAnswer are two independent strings.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultTestLyricModel implements Serializable {
    private String title;
    private int wordNumber;
    private String sampleContent;
    private String sampleContentVi;
    private String wordType;
    private String rightAnswer;
    /**
     * startTime and endTime are floats, so an int time such as one from LyricModel widens on
     * assignment. Values above 2^24 lose precision, for example 16777217 stored as 16777216.0f.
     */
    private float startTime;
    private float endTime;
    private String answerByUser;
    private int type;


    /**
     * Gives every string an empty value, so a blank result has no null fields. endTime is not
     * assigned and keeps the default 0.0f.
     */
    public ResultTestLyricModel() {
        this.title = "";
        this.wordNumber = 0;
        this.sampleContent = "";
        this.sampleContentVi = "";
        this.wordType = "";
        this.rightAnswer = "";
        this.startTime = 0;
        this.answerByUser = "";
        this.type = 0;
    }

    /**
     * Takes eleven arguments in the same order as the listening result constructor, so both models
     * can be built from the same call pattern.
     */
    public ResultTestLyricModel(String title, int wordNumber, String sampleContent, String sampleContentVi, String wordType, String rightAnswer, float startTime, float endTime, String answerByUser, ArrayList<String> paragraphContent, int type) {
        this.title = title;
        this.wordNumber = wordNumber;
        this.sampleContent = sampleContent;
        this.sampleContentVi = sampleContentVi;
        this.wordType = wordType;
        this.rightAnswer = rightAnswer;
        this.startTime = startTime;
        this.endTime = endTime;
        this.answerByUser = answerByUser;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWordNumber() {
        return wordNumber;
    }

    public void setWordNumber(int wordNumber) {
        this.wordNumber = wordNumber;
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

    public String getAnswerByUser() {
        return answerByUser;
    }

    public void setAnswerByUser(String answerByUser) {
        this.answerByUser = answerByUser;
    }

    /**
     * type is a plain int with no allowed set of values defined here; the no-argument constructor
     * sets it to 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
