/*
 * Serializable record of a card code held by a user: its codes and type, song allowance and usage,
 * activation and expiry state, and display text such as status and colour. It only stores and
 * returns values; nothing here computes expiry, remaining songs or remaining days. The full
 * constructor takes sixteen positional arguments. The no-argument constructor sets nothing, so its
 * strings start null and its ints 0.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class CardCodeUserModel implements Serializable {
    private String seriCode;
    private String cardCode;
    private String cardType;
    private String cardCodeId;
    private int songQuantity;
    private int learnedSongQuantity;
    /**
     * expireTime is an int while activeDate and expireDate are Strings. The class keeps all three
     * independently and never derives one from another or parses the dates.
     */
    private int expireTime;
    private int isActivated;
    private String activeDate;
    private String expireDate;
    private int enableActiveWaitCard;
    /**
     * isActivated, enableActiveWaitCard and isExpired are int flags, and no rule here stops, say,
     * isExpired being 1 while isActivated is 0.
     */
    private int isExpired;
    private String status;
    private String textColor;
    /**
     * remainSongQuantity is a String and is not recomputed from songQuantity minus
     * learnedSongQuantity. With songQuantity 10 and learnedSongQuantity 4, it holds whatever was
     * passed in, not necessarily "6".
     */
    private String remainSongQuantity;
    private String remainDays;

    /**
     * Sixteen positional parameters in runs of one type: four Strings, four ints, two Strings, two
     * ints, four Strings. Reordering arguments within a run compiles silently and puts values in
     * the wrong fields, and nothing is validated.
     */
    public CardCodeUserModel(String seriCode, String cardCode, String cardType, String cardCodeId, int songQuantity, int learnedSongQuantity, int expireTime, int isActivated, String activeDate, String expireDate, int enableActiveWaitCard, int isExpired, String status, String textColor, String remainSongQuantity, String remainDays) {
        this.seriCode = seriCode;
        this.cardCode = cardCode;
        this.cardType = cardType;
        this.cardCodeId = cardCodeId;
        this.songQuantity = songQuantity;
        this.learnedSongQuantity = learnedSongQuantity;
        this.expireTime = expireTime;
        this.isActivated = isActivated;
        this.activeDate = activeDate;
        this.expireDate = expireDate;
        this.enableActiveWaitCard = enableActiveWaitCard;
        this.isExpired = isExpired;
        this.status = status;
        this.textColor = textColor;
        this.remainSongQuantity = remainSongQuantity;
        this.remainDays = remainDays;
    }

    /**
     * Leaves every String null and every int 0, unlike models whose empty constructor fills empty
     * strings. Callers must set fields before reading them as text.
     */
    public CardCodeUserModel() {
    }

    public String getSeriCode() {
        return seriCode;
    }

    public void setSeriCode(String seriCode) {
        this.seriCode = seriCode;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardCodeId() {
        return cardCodeId;
    }

    public void setCardCodeId(String cardCodeId) {
        this.cardCodeId = cardCodeId;
    }

    public int getSongQuantity() {
        return songQuantity;
    }

    public void setSongQuantity(int songQuantity) {
        this.songQuantity = songQuantity;
    }

    public int getLearnedSongQuantity() {
        return learnedSongQuantity;
    }

    public void setLearnedSongQuantity(int learnedSongQuantity) {
        this.learnedSongQuantity = learnedSongQuantity;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public int getIsActivated() {
        return isActivated;
    }

    public void setIsActivated(int isActivated) {
        this.isActivated = isActivated;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public int getEnableActiveWaitCard() {
        return enableActiveWaitCard;
    }

    public void setEnableActiveWaitCard(int enableActiveWaitCard) {
        this.enableActiveWaitCard = enableActiveWaitCard;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getRemainSongQuantity() {
        return remainSongQuantity;
    }

    public void setRemainSongQuantity(String remainSongQuantity) {
        this.remainSongQuantity = remainSongQuantity;
    }

    public String getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(String remainDays) {
        this.remainDays = remainDays;
    }
}
