/*
 * Holds one per-song ranking entry as a serializable bean: position, user name and id, remember
 * ratio, right-answer time, test time and the rankUserRegiter flag. Nothing here sorts entries or
 * computes the ratio, so every field holds whatever value the caller supplies.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class RankingSongModel implements Serializable {
    private int rankPosition;
    private String userName;
    private int rememberRatio;
    private int rightAnswerTime;
    private int testTime;
    private String userId;
    private boolean rankUserRegiter;

    /**
     * Rank position defaults to 1 rather than 0, unlike the number field of RankingModel, so a
     * freshly built entry already has position 1; the other fields start empty, zero or false.
     */
    public RankingSongModel() {
        this.rankPosition = 1;
        this.userName = "";
        this.rememberRatio = 0;
        this.rightAnswerTime = 0;
        this.testTime = 0;
        this.userId = "";
        this.rankUserRegiter = false;
    }

    /**
     * userName is the second argument and userId the sixth. Both are strings, so swapping them at
     * a call site compiles without complaint.
     */
    public RankingSongModel(int rankPosition, String userName, int rememberRatio, int rightAnswerTime, int testTime, String userId, boolean rankUserRegiter) {
        this.rankPosition = rankPosition;
        this.userName = userName;
        this.rememberRatio = rememberRatio;
        this.rightAnswerTime = rightAnswerTime;
        this.testTime = testTime;
        this.userId = userId;
        this.rankUserRegiter = rankUserRegiter;
    }

    public int getRankPosition() {
        return rankPosition;
    }

    public void setRankPosition(int rankPosition) {
        this.rankPosition = rankPosition;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRememberRatio() {
        return rememberRatio;
    }

    public void setRememberRatio(int rememberRatio) {
        this.rememberRatio = rememberRatio;
    }

    public int getRightAnswerTime() {
        return rightAnswerTime;
    }

    public void setRightAnswerTime(int rightAnswerTime) {
        this.rightAnswerTime = rightAnswerTime;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The accessors keep the field name exactly, so bean-style property lookup must use
     * rankUserRegiter.
     */
    public boolean isRankUserRegiter() {
        return rankUserRegiter;
    }

    public void setRankUserRegiter(boolean rankUserRegiter) {
        this.rankUserRegiter = rankUserRegiter;
    }
}
