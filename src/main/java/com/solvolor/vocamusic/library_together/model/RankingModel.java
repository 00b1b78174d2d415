/*
 * Stores one ranking row as a serializable bean: a number, a user id and name, a song quantity and
 * a right-answer time. Values come from a constructor or the setters and are neither validated nor
 * derived here.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class RankingModel implements Serializable{
    private int number;
    private String userId;
    private String userName;
    private int songQuantity;
    private int rightAnswerTime;

    /**
     * Gives empty strings and zeros, so a blank row can be read without null checks on userId or
     * userName.
     */
    public RankingModel() {
        this.number = 0;
        this.userId = "";
        this.userName = "";
        this.songQuantity = 0;
        this.rightAnswerTime = 0;
    }

    /**
     * Copies the arguments as given; null strings and negative ints are stored unchanged.
     */
    public RankingModel(int number, String userId, String userName, int songQuantity, int rightAnswerTime) {
        this.number = number;
        this.userId = userId;
        this.userName = userName;
        this.songQuantity = songQuantity;
        this.rightAnswerTime = rightAnswerTime;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSongQuantity() {
        return songQuantity;
    }

    public void setSongQuantity(int songQuantity) {
        this.songQuantity = songQuantity;
    }

    public int getRightAnswerTime() {
        return rightAnswerTime;
    }

    public void setRightAnswerTime(int rightAnswerTime) {
        this.rightAnswerTime = rightAnswerTime;
    }
}
