/*
 * Records one item of a listening-test result as a serializable bean. It holds a title, a word
 * number, sample content in two languages, a word type, the right answer, float start and end
 * times, the user's answer, a list of paragraph strings and an int type. Comparing answerByUser
 * with rightAnswer, or acting on the times, is left to callers. The paragraph list is held and
 * returned by reference, not copied.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultTestListenModel implements Serializable {
    private String title;
    private int wordNumber;
    private String sampleContent;
    private String sampleContentVi;
    private String wordType;
    private String rightAnswer;
    /**
     * These times are floats, while LyricModel keeps its start and end as ints. An int converts
     * implicitly, but above 2^24 precision is lost: 16777217 becomes 16777216.0f.
     */
    private float startTime;
    private float endTime;
    private String answerByUser;
    /**
     * Stored and returned as the same ArrayList instance the caller passed, so changes made
     * through the list returned by getParagraphContent show up in this object.
     */
    private ArrayList<String> paragraphContent;
    private int type;

    /**
     * Sets the strings to "" and the ints and startTime to zero. endTime keeps the Java default
     * 0.0f, and paragraphContent stays null, so callers must check the list before iterating it.
     */
    public ResultTestListenModel() {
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

    public ResultTestListenModel(String title, int wordNumber, String sampleContent, String sampleContentVi, String wordType, String rightAnswer, float startTime, float endTime, String answerByUser, ArrayList<String> paragraphContent, int type) {
        this.title = title;
        this.wordNumber = wordNumber;
        this.sampleContent = sampleContent;
        this.sampleContentVi = sampleContentVi;
        this.wordType = wordType;
        this.rightAnswer = rightAnswer;
        this.startTime = startTime;
        this.endTime = endTime;
        this.answerByUser = answerByUser;
        this.paragraphContent = paragraphContent;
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

    public ArrayList<String> getParagraphContent() {
        return paragraphContent;
    }

    /**
     * Replaces the reference without copying; passing null makes later getParagraphContent calls
     * return null.
     */
    public void setParagraphContent(ArrayList<String> paragraphContent) {
        this.paragraphContent = paragraphContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
