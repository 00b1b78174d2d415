/*
 * Keeps one lyric-test history record with the same fields and defaults as TestHistoryListenModel;
 * only the id field differs, named testHistoryLyricId. It is a serializable bean with no logic.
 * Every value comes from the constructor or a setter and is returned unchanged.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class TestHistoryLyricModel implements Serializable {
    private String testHistoryLyricId;
    private String userId;
    private String songId;
    private int testTime;
    private int guessNumber;
    private int writeNumber;
    /**
     * rememberRatio and missRatio are independent ints; setting one never changes the other, so a
     * caller that needs them consistent must update both.
     */
    private int rememberRatio;
    private int missRatio;
    private int finishTime;
    private int rightAnserTime;

    /**
     * Starts the ids as "" and the counters at 0, the same defaults as the listening history
     * model, so both kinds of record match before they are filled.
     */
    public TestHistoryLyricModel() {
        this.testHistoryLyricId = "";
        this.userId = "";
        this.songId = "";
        this.testTime = 0;
        this.guessNumber = 0;
        this.writeNumber = 0;
        this.rememberRatio = 0;
        this.missRatio = 0;
        this.finishTime = 0;
        this.rightAnserTime = 0;
    }

    /**
     * Takes the same ten arguments in the same order as the listening history constructor, with
     * this record's id first; its seven trailing ints are easy to swap unnoticed.
     */
    public TestHistoryLyricModel(String testHistoryLyricId, String userId, String songId, int testTime, int guessNumber, int writeNumber, int rememberRatio, int missRatio, int finishTime, int rightAnserTime) {
        this.testHistoryLyricId = testHistoryLyricId;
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

    public String getTestHistoryLyricId() {
        return testHistoryLyricId;
    }

    public void setTestHistoryLyricId(String testHistoryLyricId) {
        this.testHistoryLyricId = testHistoryLyricId;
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

    /**
     * The getter and setter use rightAnserTime, while the ranking models use rightAnswerTime, so
     * moving this value into a ranking entry needs an explicit mapping.
     */
    public int getRightAnserTime() {
        return rightAnserTime;
    }

    public void setRightAnserTime(int rightAnserTime) {
        this.rightAnserTime = rightAnserTime;
    }
}
