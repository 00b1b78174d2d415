/*
 * Carries one lyric-test question as a serializable bean. It has the same text, answer and timing
 * fields as the listening model, plus a lyric list and its shuffled form, but no paragraph or
 * selection fields. Values go in through the full constructor or setters and come back unchanged
 * from getters; no method computes or checks anything.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field is a String, a primitive or an ArrayList, all of which implement Serializable, so
 * instances can be written with Java serialization.
 */
public class TestLyricModel implements Serializable {
    private String songId = "";
    /**
     * Strings default to empty text, so getters on a freshly built instance do not return null.
     */
    private String sampleContent = "";
    private String sampleContentVi = "";
    private String listenRefContent = "";
    private String wordType = "";
    private String rightAnswer = "";
    private String answerOne = "";
    private String answerTwo = "";
    private String answerThree = "";
    private String answerFour = "";
    private String hideAnswer = "";
    /**
     * The timing floats start at 0.0f and are stored without any check that startTime is at or
     * before endTime.
     */
    private float startTime = 0.0f;
    private float endTime = 0.0f;
    /**
     * answerPos is an unchecked int defaulting to 0; nothing ties it to the four answer fields.
     */
    private int answerPos = 0;
    /**
     * Unlike the strings, both lists start explicitly as null, so code using the no-argument
     * constructor must null-check them before iterating.
     */
    private ArrayList<String> lyric = null;
    private ArrayList<String> lyricShuffle = null;
    private String sampleRefId = "";
    /**
     * The default question type is 1, not 0.
     */
    private int questionType = 1;

    public TestLyricModel() {
    }

    /**
     * sampleRefId follows the two lists in this parameter order, while the listening model takes
     * it before them, so positional calls must match this exact signature.
     */
    public TestLyricModel(String songId, String sampleContent, String sampleContentVi, String listenRefContent, String wordType,
                          String rightAnswer, String answerOne, String answerTwo, String answerThree, String answerFour, String hideAnswer,
                          float startTime, float endTime, int answerPos, ArrayList<String> lyric, ArrayList<String> lyricShuffle,
                          String sampleRefId, int questionType) {
        this.songId = songId;
        this.sampleContent = sampleContent;
        this.sampleContentVi = sampleContentVi;
        this.listenRefContent = listenRefContent;
        this.wordType = wordType;
        this.rightAnswer = rightAnswer;
        this.answerOne = answerOne;
        this.answerTwo = answerTwo;
        this.answerThree = answerThree;
        this.answerFour = answerFour;
        this.hideAnswer = hideAnswer;
        this.startTime = startTime;
        this.endTime = endTime;
        this.answerPos = answerPos;
        // Lists are kept by reference, not copied, so the caller and this object share one list
        // instance.
        this.lyric = lyric;
        this.lyricShuffle = lyricShuffle;
        this.sampleRefId = sampleRefId;
        this.questionType = questionType;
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

    public String getAnswerOne() {
        return answerOne;
    }

    public void setAnswerOne(String answerOne) {
        this.answerOne = answerOne;
    }

    public String getAnswerTwo() {
        return answerTwo;
    }

    public void setAnswerTwo(String answerTwo) {
        this.answerTwo = answerTwo;
    }

    public String getAnswerThree() {
        return answerThree;
    }

    public void setAnswerThree(String answerThree) {
        this.answerThree = answerThree;
    }

    public String getAnswerFour() {
        return answerFour;
    }

    public void setAnswerFour(String answerFour) {
        this.answerFour = answerFour;
    }

    public String getHideAnswer() {
        return hideAnswer;
    }

    public void setHideAnswer(String hideAnswer) {
        this.hideAnswer = hideAnswer;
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

    public int getAnswerPos() {
        return answerPos;
    }

    public void setAnswerPos(int answerPos) {
        this.answerPos = answerPos;
    }

    /**
     * Hands out the stored list itself, so edits made through the result change this model.
     */
    public ArrayList<String> getLyric() {
        return lyric;
    }

    public void setLyric(ArrayList<String> lyric) {
        this.lyric = lyric;
    }

    public ArrayList<String> getLyricShuffle() {
        return lyricShuffle;
    }

    /**
     * Setting the shuffled list does not update lyric; keeping the two consistent is up to the
     * caller.
     */
    public void setLyricShuffle(ArrayList<String> lyricShuffle) {
        this.lyricShuffle = lyricShuffle;
    }

    public String getSampleRefId() {
        return sampleRefId;
    }

    public void setSampleRefId(String sampleRefId) {
        this.sampleRefId = sampleRefId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}
