/*
 * Describes a song as a serializable bean. It holds ids and names for the song and its band or
 * singer, an image URL string, a level id, a YouTube id, an open date kept as a string, and
 * several int flags and counters. Fields are written through the full constructor or the setters
 * and read through the getters. toString is the only method that computes anything: it joins
 * stored values into one string.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list alters the derived ID and breaks
 * reading of instances serialized before the change.
 */
public class SongModel implements Serializable {
    private String songId;
    private String songName;
    private String urlSongImg;
    private String bandSingerId;
    private String bandSingerName;
    /**
     * isBand, isLikeSong, isTested, isPassed, isNew, statusSong and isFree are ints rather than
     * booleans, and nothing here limits them to 0 or 1, so any int a caller stores is kept.
     */
    private int isBand;
    private int isLikeSong;
    private int isTested;
    /**
     * openDate is a plain string with no parsing, so its format is whatever the caller supplies;
     * this class never compares or orders dates.
     */
    private String openDate;
    private int isPassed;
    private int isNew;
    private String songLevelId;
    private int statusSong;
    private String songYoutubeId;
    private int songNumber;
    private int isFree;

    /**
     * Every string starts as "" and every int as 0, so toString on a fresh instance prints its
     * labels followed by empty text and zeros rather than null.
     */
    public SongModel() {
        this.songId = "";
        this.songName = "";
        this.urlSongImg = "";
        this.bandSingerId = "";
        this.bandSingerName = "";
        this.isBand = 0;
        this.isLikeSong = 0;
        this.isTested = 0;
        this.openDate = "";
        this.isPassed = 0;
        this.isNew = 0;
        this.songLevelId = "";
        this.statusSong = 0;
        this.songYoutubeId = "";
        this.songNumber = 0;
        this.isFree = 0;
    }

    /**
     * Takes sixteen positional arguments. Several same-typed ones sit next to each other, such as
     * isBand, isLikeSong and isTested, or bandSingerId and bandSingerName, so a swapped pair
     * compiles silently. Call sites must follow the declared order.
     */
    public SongModel(String songId, String songName, String urlSongImg, String bandSingerId, String bandSingerName, int isBand, int isLikeSong, int isTested, String openDate, int isPassed, int isNew, String songLevelId, int statusSong, String songYoutubeId, int songNumber, int isFree) {
        this.songId = songId;
        this.songName = songName;
        this.urlSongImg = urlSongImg;
        this.bandSingerId = bandSingerId;
        this.bandSingerName = bandSingerName;
        this.isBand = isBand;
        this.isLikeSong = isLikeSong;
        this.isTested = isTested;
        this.openDate = openDate;
        this.isPassed = isPassed;
        this.isNew = isNew;
        this.songLevelId = songLevelId;
        this.statusSong = statusSong;
        this.songYoutubeId = songYoutubeId;
        this.songNumber = songNumber;
        this.isFree = isFree;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getUrlSongImg() {
        return urlSongImg;
    }

    public void setUrlSongImg(String urlSongImg) {
        this.urlSongImg = urlSongImg;
    }

    public String getBandSingerId() {
        return bandSingerId;
    }

    public void setBandSingerId(String bandSingerId) {
        this.bandSingerId = bandSingerId;
    }

    public String getBandSingerName() {
        return bandSingerName;
    }

    public void setBandSingerName(String bandSingerName) {
        this.bandSingerName = bandSingerName;
    }

    public int getIsBand() {
        return isBand;
    }

    public void setIsBand(int isBand) {
        this.isBand = isBand;
    }

    public int getIsLikeSong() {
        return isLikeSong;
    }

    public void setIsLikeSong(int isLikeSong) {
        this.isLikeSong = isLikeSong;
    }

    public int getIsTested() {
        return isTested;
    }

    public void setIsTested(int isTested) {
        this.isTested = isTested;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public int getIsPassed() {
        return isPassed;
    }

    public void setIsPassed(int isPassed) {
        this.isPassed = isPassed;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getSongLevelId() {
        return songLevelId;
    }

    public void setSongLevelId(String songLevelId) {
        this.songLevelId = songLevelId;
    }

    public int getStatusSong() {
        return statusSong;
    }

    public void setStatusSong(int statusSong) {
        this.statusSong = statusSong;
    }

    public String getSongYoutubeId() {
        return songYoutubeId;
    }

    public void setSongYoutubeId(String songYoutubeId) {
        this.songYoutubeId = songYoutubeId;
    }

    public int getSongNumber() {
        return songNumber;
    }

    public void setSongNumber(int songNumber) {
        this.songNumber = songNumber;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }


    /**
     * Appends each label directly to its value with no separator, in declared field order except
     * that songNumber comes before songYoutubeId. For example, songId "7" and songName "Hi" make
     * the result begin "songId7songNameHi". A null string field prints as "null".
     */
    @Override
    public String toString() {
        return "songId" + songId
                + "songName" + songName
                + "urlSongImg" +urlSongImg
                + "bandSingerId"+ bandSingerId
                + "bandSingerName" + bandSingerName
                + "isBand" + isBand+ "isLikeSong" +isLikeSong+
                "isTested" + isTested
                + "openDate" + openDate + "isPassed" + isPassed + "isNew" + isNew
                + "songLevelId" + songLevelId
                + "statusSong" + statusSong
                + "songNumber" + songNumber
                + "songYoutubeId" + songYoutubeId;
    }
}
