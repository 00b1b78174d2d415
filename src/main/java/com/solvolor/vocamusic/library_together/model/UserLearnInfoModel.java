/*
 * Stores one user's learning state for one song as a serializable bean: three string identifiers,
 * an int song position, fifteen is-prefixed int fields and four date strings. Fields are only read
 * and written through getters and setters. No method derives one field from another or parses a
 * date, so nothing here keeps the fields consistent with each other.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * Serializable with only String and int fields, all of which serialize by value.
 */
public class UserLearnInfoModel implements Serializable {
    /**
     * No field has an initializer, so after the no-argument constructor every String, identifiers
     * and dates included, is null and every int is 0. The other models instead start their strings
     * empty.
     */
    private String userLearnId;
    private String userId;
    private String songId;
    /**
     * songPos is a plain int with no bounds check; a negative value is stored as given.
     */
    private int songPos;
    /**
     * The is-prefixed fields are ints, not booleans, so they can hold values other than 0 and 1;
     * nothing here restricts them.
     */
    private int isFilter;
    private int isLearn;
    private int isLearnedVocabulary;
    private int isTest;
    private int isPassedVocabulary;
    private int isLearnLyric;
    private int isLearnedLyric;
    private int isPassedLyric;
    private int isLearnListen;
    private int isLearnedListen;
    private int isTested;
    private int isPassedListen;
    private int isPassed;
    private int isRetested;
    private int isGetNotification;
    /**
     * The four dates are kept as raw strings that are never parsed or checked, so comparing or
     * sorting them depends on whatever text callers store.
     */
    private String learnDate;
    private String passDate;
    private String openDate;
    private String retestDate;

    public UserLearnInfoModel() {

    }

    /**
     * Takes twenty-three positional parameters in the same order as the field list, most of them
     * ints in a row, so swapping two of them at a call site still compiles.
     */
    public UserLearnInfoModel(String userLearnId, String userId, String songId, int songPos, int isFilter, int isLearn,
                              int isLearnedVocabulary, int isTest, int isPassedVocabulary, int isLearnLyric, int isLearnedLyric,
                              int isPassedLyric, int isLearnListen, int isLearnedListen, int isTested, int isPassedListen,
                              int isPassed, int isRetested, int isGetNotification, String learnDate, String passDate,
                              String openDate, String retestDate) {
        this.userLearnId = userLearnId;
        this.userId = userId;
        this.songId = songId;
        this.songPos = songPos;
        this.isFilter = isFilter;
        this.isLearn = isLearn;
        this.isLearnedVocabulary = isLearnedVocabulary;
        this.isTest = isTest;
        this.isPassedVocabulary = isPassedVocabulary;
        this.isLearnLyric = isLearnLyric;
        this.isLearnedLyric = isLearnedLyric;
        this.isPassedLyric = isPassedLyric;
        this.isLearnListen = isLearnListen;
        this.isLearnedListen = isLearnedListen;
        this.isTested = isTested;
        this.isPassedListen = isPassedListen;
        this.isPassed = isPassed;
        this.isRetested = isRetested;
        this.isGetNotification = isGetNotification;
        this.learnDate = learnDate;
        this.passDate = passDate;
        this.openDate = openDate;
        this.retestDate = retestDate;
    }

    public String getUserLearnId() {
        return userLearnId;
    }

    public void setUserLearnId(String userLearnId) {
        this.userLearnId = userLearnId;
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

    public int getSongPos() {
        return songPos;
    }

    public void setSongPos(int songPos) {
        this.songPos = songPos;
    }

    public int getIsFilter() {
        return isFilter;
    }

    public void setIsFilter(int isFilter) {
        this.isFilter = isFilter;
    }

    public int getIsLearn() {
        return isLearn;
    }

    public void setIsLearn(int isLearn) {
        this.isLearn = isLearn;
    }

    public int getIsLearnedVocabulary() {
        return isLearnedVocabulary;
    }

    public void setIsLearnedVocabulary(int isLearnedVocabulary) {
        this.isLearnedVocabulary = isLearnedVocabulary;
    }

    public int getIsTest() {
        return isTest;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public int getIsPassedVocabulary() {
        return isPassedVocabulary;
    }

    public void setIsPassedVocabulary(int isPassedVocabulary) {
        this.isPassedVocabulary = isPassedVocabulary;
    }

    public int getIsLearnLyric() {
        return isLearnLyric;
    }

    public void setIsLearnLyric(int isLearnLyric) {
        this.isLearnLyric = isLearnLyric;
    }

    public int getIsLearnedLyric() {
        return isLearnedLyric;
    }

    public void setIsLearnedLyric(int isLearnedLyric) {
        this.isLearnedLyric = isLearnedLyric;
    }

    public int getIsPassedLyric() {
        return isPassedLyric;
    }

    public void setIsPassedLyric(int isPassedLyric) {
        this.isPassedLyric = isPassedLyric;
    }

    public int getIsLearnListen() {
        return isLearnListen;
    }

    public void setIsLearnListen(int isLearnListen) {
        this.isLearnListen = isLearnListen;
    }

    public int getIsLearnedListen() {
        return isLearnedListen;
    }

    public void setIsLearnedListen(int isLearnedListen) {
        this.isLearnedListen = isLearnedListen;
    }

    public int getIsTested() {
        return isTested;
    }

    public void setIsTested(int isTested) {
        this.isTested = isTested;
    }

    public int getIsPassedListen() {
        return isPassedListen;
    }

    public void setIsPassedListen(int isPassedListen) {
        this.isPassedListen = isPassedListen;
    }

    /**
     * isPassed is stored separately from the three section-level passed fields; setting one does
     * not change the others.
     */
    public int getIsPassed() {
        return isPassed;
    }

    public void setIsPassed(int isPassed) {
        this.isPassed = isPassed;
    }

    public int getIsRetested() {
        return isRetested;
    }

    public void setIsRetested(int isRetested) {
        this.isRetested = isRetested;
    }

    public int getIsGetNotification() {
        return isGetNotification;
    }

    public void setIsGetNotification(int isGetNotification) {
        this.isGetNotification = isGetNotification;
    }

    /**
     * Returns null until a date string has been set, because the field has no default.
     */
    public String getLearnDate() {
        return learnDate;
    }

    public void setLearnDate(String learnDate) {
        this.learnDate = learnDate;
    }

    public String getPassDate() {
        return passDate;
    }

    public void setPassDate(String passDate) {
        this.passDate = passDate;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getRetestDate() {
        return retestDate;
    }

    /**
     * Stores the text as given, null included; nothing checks it against the other three dates.
     */
    public void setRetestDate(String retestDate) {
        this.retestDate = retestDate;
    }
}
