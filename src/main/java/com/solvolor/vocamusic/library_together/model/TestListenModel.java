/*
 * Carries one listening-test question as a serializable bean: song and sample texts, a right
 * answer with four answer strings, a play window given by start and end floats, and four string
 * lists for lyric and paragraph lines with their shuffled counterparts. Each value is set by the
 * full constructor or a setter and returned unchanged by its getter. No method derives one field
 * from another, so keeping pairs such as a list and its shuffled list consistent is left to the
 * caller.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field is a String, a primitive or an ArrayList, and each of these implements Serializable,
 * so the whole object can go through Java serialization.
 */
public class TestListenModel implements Serializable {
    /**
     * Text fields default to empty strings, so the no-argument constructor yields an object whose
     * string getters do not return null until null is stored through a setter or the full
     * constructor.
     */
    private String songId = "";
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
     * Start and end default to 0.0f, and no check keeps start at or before end, so a zero-length
     * or reversed window is stored as given.
     */
    private float startTime = 0.0f;
    private float endTime = 0.0f;
    /**
     * answerPos and selectPos default to 0 and are plain ints with no bounds check against the
     * four answer fields.
     */
    private int answerPos = 0;
    private String sampleRefId = "";
    private String paragraphId = "";
    /**
     * The four list fields have no initializer, so they are null after the no-argument
     * constructor; callers must check for null before iterating them.
     */
    private ArrayList<String> lyric;
    private ArrayList<String> lyricShuffle;
    private ArrayList<String> paragraph;
    private ArrayList<String> paragraphShuffle;
    /**
     * questionType starts at 1 rather than 0, so an object built with the no-argument constructor
     * already carries type 1.
     */
    private int questionType = 1;
    private int selectPos = 0;

    public TestListenModel() {
    }

    /**
     * paragraphId comes after lyricShuffle in this parameter order, not beside sampleRefId as in
     * the field list, so positional callers must follow this exact signature.
     */
    public TestListenModel(String songId, String sampleContent, String sampleContentVi, String listenRefContent,
                           String wordType, String rightAnswer, String answerOne, String answerTwo, String answerThree, String answerFour,
                           String hideAnswer, float startTime, float endTime, int answerPos, String sampleRefId, ArrayList<String> lyric,
                           ArrayList<String> lyricShuffle, String paragraphId, ArrayList<String> paragraph, ArrayList<String> paragraphShuffle,
                           int questionType, int selectPos) {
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
        this.sampleRefId = sampleRefId;
        // The lists are stored by reference with no copy, so later changes the caller makes to a
        // passed list show up in this model, and the reverse.
        this.lyric = lyric;
        this.lyricShuffle = lyricShuffle;
        this.paragraphId = paragraphId;
        this.paragraph = paragraph;
        this.paragraphShuffle = paragraphShuffle;
        this.questionType = questionType;
        this.selectPos = selectPos;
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

    public String getSampleRefId() {
        return sampleRefId;
    }

    public void setSampleRefId(String sampleRefId) {
        this.sampleRefId = sampleRefId;
    }

    /**
     * Returns the stored list itself; adding to or removing from the result changes this model's
     * state directly.
     */
    public ArrayList<String> getLyric() {
        return lyric;
    }

    /**
     * Replacing the list here does not touch lyricShuffle, so the two can drift apart if only one
     * of them is set.
     */
    public void setLyric(ArrayList<String> lyric) {
        this.lyric = lyric;
    }

    public ArrayList<String> getLyricShuffle() {
        return lyricShuffle;
    }

    public void setLyricShuffle(ArrayList<String> lyricShuffle) {
        this.lyricShuffle = lyricShuffle;
    }

    public String getParagraphId() {
        return paragraphId;
    }

    public void setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
    }

    public ArrayList<String> getParagraph() {
        return paragraph;
    }

    public void setParagraph(ArrayList<String> paragraph) {
        this.paragraph = paragraph;
    }

    public ArrayList<String> getParagraphShuffle() {
        return paragraphShuffle;
    }

    public void setParagraphShuffle(ArrayList<String> paragraphShuffle) {
        this.paragraphShuffle = paragraphShuffle;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }
}
