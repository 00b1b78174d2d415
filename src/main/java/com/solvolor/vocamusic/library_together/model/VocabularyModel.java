/*
 * Stores one vocabulary entry's data in private fields, each reached through a matching getter and
 * setter. No method reads one field to compute another, so every value is exactly what the last
 * constructor or setter stored. The no-argument constructor starts most text fields as empty
 * strings and most numbers at zero, while the full constructor copies each argument unchanged,
 * nulls included. Serializable lets an instance be written out as a whole. clone returns a
 * field-by-field copy, so a caller can change a copy's flags, such as isPlaying or isChecked,
 * without touching the original.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class VocabularyModel implements Serializable, Cloneable {

    private String songId;
    private String songName;
    /**
     * Stored exactly as given: nothing here compares it with any list of words, and negative
     * values are accepted.
     */
    private int songWords;
    private String synsetId;
    private String wordId;
    private String word;
    private String wordType;
    private String definitionId;
    private String definitionEn;
    private String definitionVi;
    private String imageUrl;
    private String soundUkUrl;
    private String soundUsUrl;
    private String sampleSoundUk;
    private String sampleSoundUs;
    private String pronounceUk;
    private String pronounceUs;
    /**
     * soundType and mainSound are plain ints defaulting to 0, and no method uses them to pick
     * between soundUkUrl and soundUsUrl or to fill soundUrl.
     */
    private int soundType;
    private int mainSound;
    private String synonyms;
    private String sampleEn;
    private String sampleVi;

    /**
     * The two view flags live beside the entry's data, so they are saved by serialization and
     * copied by clone together with it; both default to false.
     */
    private boolean isPlaying;
    private boolean isChecked;

    /**
     * soundUrl and sampleSound are set only through the full constructor or their setters, never
     * derived from the UK or US fields.
     */
    private String soundUrl;
    private String sampleSound;

    /**
     * This is the only int field the no-argument constructor starts at 1 instead of 0.
     */
    private int learnType;

    /**
     * The no-argument constructor never assigns pronounce, so it is null after that constructor
     * while the other text fields start as empty strings; callers reading it must allow for null.
     */
    private String pronounce;

    /**
     * Gives a blank entry that setters fill one field at a time; until then most getters return ""
     * or 0 rather than null.
     */
    public VocabularyModel() {
        songId = "";
        songName = "";
        songWords = 0;
        synsetId = "";
        wordId = "";
        word = "";
        wordType = "";
        definitionId = "";
        definitionEn = "";
        definitionVi = "";
        imageUrl = "";
        soundUkUrl = "";
        soundUsUrl = "";
        sampleSoundUk = "";
        sampleSoundUs = "";
        pronounceUk = "";
        pronounceUs = "";
        soundType = 0;
        mainSound = 0;
        synonyms = "";
        sampleEn = "";
        sampleVi = "";
        isPlaying = false;
        isChecked = false;
        soundUrl = soundUrl;
        sampleSound = sampleSound;
        learnType = 1;
    }


    /**
     * Argument order differs from field order: pronounce comes right after isChecked, followed by
     * soundUrl, sampleSound and learnType. Because many neighbouring parameters are Strings,
     * swapped arguments still compile, so match positions carefully when adding a field.
     */
    public VocabularyModel(String songId, String songName, int songWords, String synsetId, String wordId, String word, String wordType, String definitionId, String definitionEn, String definitionVi,
                           String imageUrl, String soundUkUrl, String soundUsUrl, String sampleSoundUk, String sampleSoundUs, String pronounceUk, String pronounceUs,
                           int soundType, int mainSound, String synonyms, String sampleEn, String sampleVi, boolean isPlaying, boolean isChecked, String pronounce,
                           String soundUrl, String sampleSound, int learnType) {
        this.songId = songId;
        this.songName = songName;
        this.songWords = songWords;
        this.synsetId = synsetId;
        this.wordId = wordId;
        this.word = word;
        this.wordType = wordType;
        this.definitionId = definitionId;
        this.definitionEn = definitionEn;
        this.definitionVi = definitionVi;
        this.imageUrl = imageUrl;
        this.soundUkUrl = soundUkUrl;
        this.soundUsUrl = soundUsUrl;
        this.sampleSoundUk = sampleSoundUk;
        this.sampleSoundUs = sampleSoundUs;
        this.pronounceUk = pronounceUk;
        this.pronounceUs = pronounceUs;
        this.soundType = soundType;
        this.mainSound = mainSound;
        this.synonyms = synonyms;
        this.sampleEn = sampleEn;
        this.sampleVi = sampleVi;
        this.isPlaying = isPlaying;
        this.isChecked = isChecked;
        this.pronounce = pronounce;
        this.soundUrl = soundUrl;
        this.sampleSound = sampleSound;
        this.learnType = learnType;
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

    public int getSongWords() {
        return songWords;
    }

    public void setSongWords(int songWords) {
        this.songWords = songWords;
    }

    public String getSynsetId() {
        return synsetId;
    }

    public void setSynsetId(String synsetId) {
        this.synsetId = synsetId;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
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

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSoundUkUrl() {
        return soundUkUrl;
    }

    public void setSoundUkUrl(String soundUkUrl) {
        this.soundUkUrl = soundUkUrl;
    }

    public String getSoundUsUrl() {
        return soundUsUrl;
    }

    public void setSoundUsUrl(String soundUsUrl) {
        this.soundUsUrl = soundUsUrl;
    }

    public String getSampleSoundUk() {
        return sampleSoundUk;
    }

    public void setSampleSoundUk(String sampleSoundUk) {
        this.sampleSoundUk = sampleSoundUk;
    }

    public String getSampleSoundUs() {
        return sampleSoundUs;
    }

    public void setSampleSoundUs(String sampleSoundUs) {
        this.sampleSoundUs = sampleSoundUs;
    }

    public String getPronounceUk() {
        return pronounceUk;
    }

    public void setPronounceUk(String pronounceUk) {
        this.pronounceUk = pronounceUk;
    }

    public String getPronounceUs() {
        return pronounceUs;
    }

    public void setPronounceUs(String pronounceUs) {
        this.pronounceUs = pronounceUs;
    }

    public int getSoundType() {
        return soundType;
    }

    public void setSoundType(int soundType) {
        this.soundType = soundType;
    }

    public int getMainSound() {
        return mainSound;
    }

    public void setMainSound(int mainSound) {
        this.mainSound = mainSound;
    }

    public String getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    public String getSampleEn() {
        return sampleEn;
    }

    public void setSampleEn(String sampleEn) {
        this.sampleEn = sampleEn;
    }

    public String getSampleVi() {
        return sampleVi;
    }

    public void setSampleVi(String sampleVi) {
        this.sampleVi = sampleVi;
    }

    /**
     * The boolean accessors are named isPlaying/setPlaying and isChecked/setChecked, not
     * getIsPlaying, so code matching on names must use these forms.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getSampleSound() {
        return sampleSound;
    }

    public void setSampleSound(String sampleSound) {
        this.sampleSound = sampleSound;
    }

    public int getLearnType() {
        return learnType;
    }

    public void setLearnType(int learnType) {
        this.learnType = learnType;
    }

    /**
     * Object.clone copies each field directly. Every field is a String, int or boolean, so the
     * copy shares no mutable object with the original. The class implements Cloneable, so
     * super.clone does not throw here even though the signature declares
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
