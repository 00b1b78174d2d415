/*
 * Holds one word of a test result: the word and its part of speech, English and Vietnamese
 * definitions, image and sound URLs, a pronunciation, two integers and a playback flag. Every
 * string starts empty and every number at 0, so a model filled from partial data still yields
 * non-null text. The playback flag sits beside the loaded data, so whatever renders a row can read
 * the state back from the model itself.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * One word in a vocabulary test result; playing tells whether its sound is playing.
 */
public class ResultVocabularyModel implements Serializable {

    private String word;
    private String wordType;
    private String definitionEn;
    private String definitionVi;
    private String imgUrl;
    private String soundUrl;
    /**
     * Has a setter but no getter in this class.
     */
    private String pronounce;
    /**
     * type and number are plain ints whose meaning is set by the caller. Both default to 0.
     */
    private int type;
    private int number;
    /**
     * Starts false and changes only through setPlaying.
     */
    private boolean playing;

    public ResultVocabularyModel() {
        word = "";
        wordType = "";
        definitionEn = "";
        definitionVi = "";
        imgUrl = "";
        soundUrl = "";
        pronounce = "";
        type = 0;
        number = 0;
        playing = false;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    public String getDefinitionEn() {
        return definitionEn;
    }

    public void setDefinitionEn(String definitionEn) {
        this.definitionEn = definitionEn;
    }

    public String getDefinitionVi() {
        return definitionVi;
    }

    public void setDefinitionVi(String definitionVi) {
        this.definitionVi = definitionVi;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
