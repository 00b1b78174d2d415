/*
 * Holds one vocabulary test result as a mutable, serializable bean with three string identifiers
 * and seven integer counters. Each value is read and written through a plain getter and setter,
 * with no checks and no values derived from other fields.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can travel whole through Java serialization; every field
 * is a String or an int, and both serialize by value.
 */
public class TestHistoryVocabularyModel implements Serializable {
    /**
     * String fields start as empty strings rather than null, so an instance from the no-argument
     * constructor can be read or concatenated without null checks.
     */
    private String testHistoryVocabularyId = "";
    private String userId = "";
    private String songId = "";
    /**
     * Integer fields start at zero; nothing here limits their range, so negative values set by a
     * caller are kept as given.
     */
    private int testTime = 0;
    private int guessNumber = 0;
    private int writeNumber = 0;
    private int rememberRatio = 0;
    private int missRatio = 0;
    private int finishTime = 0;
    private int rightAnserTime = 0;

    public TestHistoryVocabularyModel() {
    }

    /**
     * Overwrites every default with the argument as passed, so a null string argument replaces the
     * empty-string default.
     */
    public TestHistoryVocabularyModel(String testHistoryVocabularyId, String userId, String songId, int testTime, int guessNumber,
                                      int writeNumber, int rememberRatio, int missRatio, int finishTime, int rightAnserTime) {
        this.testHistoryVocabularyId = testHistoryVocabularyId;
        this.userId = userId;
        this.songId = songId;
        this.testTime = testTime;
        this.guessNumber = guessNumber;
        this.writeNumber = writeNumber;
        this.rememberRatio = rememberRatio;
        this.missRatio = missRatio;
        this.finishTime = finishTime;
        this.rightAnserTime = rightAnserTime;
    }

    public String getTestHistoryVocabularyId() {
        return testHistoryVocabularyId;
    }

    public void setTestHistoryVocabularyId(String testHistoryVocabularyId) {
        this.testHistoryVocabularyId = testHistoryVocabularyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public int getGuessNumber() {
        return guessNumber;
    }

    public void setGuessNumber(int guessNumber) {
        this.guessNumber = guessNumber;
    }

    public int getWriteNumber() {
        return writeNumber;
    }

    public void setWriteNumber(int writeNumber) {
        this.writeNumber = writeNumber;
    }

    public int getRememberRatio() {
        return rememberRatio;
    }

    public void setRememberRatio(int rememberRatio) {
        this.rememberRatio = rememberRatio;
    }

    public int getMissRatio() {
        return missRatio;
    }

    public void setMissRatio(int missRatio) {
        this.missRatio = missRatio;
    }

    public int getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }

    public int getRightAnserTime() {
        return rightAnserTime;
    }

    /**
     * Stored as given; no method here relates this count to the other counters or to the two ratio
     * fields.
     */
    public void setRightAnserTime(int rightAnserTime) {
        this.rightAnserTime = rightAnserTime;
    }
}
