/*
 * Carries the data for one test question as a mutable bean with getter and setter pairs and no
 * logic of its own. The four answer choices sit in separate String fields, with answerPos and
 * selectPos as ints beside them, so callers do any comparison of chosen against correct. The
 * no-argument constructor sets every String to empty and the ints to fixed starting values, while
 * the full constructor copies its arguments unchanged. It is Serializable so a whole question can
 * be stored or passed on, but unlike VocabularyModel it does not implement Cloneable.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class VocabularyTestingModel implements Serializable {

    /**
     * Starts at 1 in the no-argument constructor; no range is enforced.
     */
    private int questionType;
    private String word;
    private String imageUrl;
    private String definitionId;
    private String answerOne;
    private String answerTwo;
    private String answerThree;
    private String answerFour;
    /**
     * Not checked against the four answer fields, so a value such as 5 or 0 is stored as given
     * even though only answerOne to answerFour exist.
     */
    private int answerPos;

    private String wordId;
    private String soundUrl;

    /**
     * Kept apart from word and never derived from it, so it changes only through the constructor
     * or its setter.
     */
    private String hideAnswer;
    private String pronounce;
    private String wordType;
    private String definitionVi;
    private String definitionEn;
    private String sampleEn;
    private String sampleVi;

    /**
     * Defaults to 0 while answerPos defaults to 1, so a fresh question's selection does not equal
     * its answer position until one of them is set.
     */
    private int selectPos;
    /**
     * An int defaulting to 0; any value is accepted.
     */
    private int guessOrWrite;

    /**
     * Every String field is set to "", so unlike VocabularyModel's no-argument constructor, none
     * is null afterwards.
     */
    public VocabularyTestingModel() {
        questionType = 1;
        word = "";
        imageUrl = "";
        definitionId = "";
        answerOne = "";
        answerTwo = "";
        answerThree = "";
        answerFour = "";
        answerPos = 1;
        wordId = "";
        soundUrl = "";
        hideAnswer = "";
        pronounce = "";
        wordType = "";
        definitionVi = "";
        definitionEn = "";
        sampleEn = "";
        sampleVi = "";
        selectPos = 0;
        guessOrWrite = 0;
    }

    /**
     * Parameter order differs from field order: definitionVi and definitionEn follow definitionId
     * ahead of the answers, and sampleEn and sampleVi come after wordType. With this many adjacent
     * Strings, a misplaced argument still compiles, so check each position against this list.
     */
    public VocabularyTestingModel(int questionType, String word, String imageUrl, String definitionId, String definitionVi, String definitionEn,
                                   String answerOne, String answerTwo, String answerThree, String answerFour, int answerPos,
                                   String wordId, String soundUrl, String hideAnswer, String pronounce, String wordType,
                                  String sampleEn, String sampleVi, int selectPos, int guessOrWrite) {
        this.questionType = questionType;
        this.word = word;
        this.imageUrl = imageUrl;
        this.definitionId = definitionId;
        this.definitionVi = definitionVi;
        this.definitionEn = definitionEn;
        this.answerOne = answerOne;
        this.answerTwo = answerTwo;
        this.answerThree = answerThree;
        this.answerFour = answerFour;
        this.answerPos = answerPos;
        this.wordId = wordId;
        this.soundUrl = soundUrl;
        this.hideAnswer = hideAnswer;
        this.pronounce = pronounce;
        this.wordType = wordType;
        this.sampleEn = sampleEn;
        this.sampleVi = sampleVi;
        this.selectPos = selectPos;
        this.guessOrWrite = guessOrWrite;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDefinitionId() {
        return definitionId;
    }

    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }

    public String getDefinitionVi() {
        return definitionVi;
    }

    public void setDefinitionVi(String definitionVi) {
        this.definitionVi = definitionVi;
    }

    public String getDefinitionEn() {
        return definitionEn;
    }

    public void setDefinitionEn(String definitionEn) {
        this.definitionEn = definitionEn;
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

    public int getAnswerPos() {
        return answerPos;
    }

    public void setAnswerPos(int answerPos) {
        this.answerPos = answerPos;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getHideAnswer() {
        return hideAnswer;
    }

    public void setHideAnswer(String hideAnswer) {
        this.hideAnswer = hideAnswer;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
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

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public int getGuessOrWrite() {
        return guessOrWrite;
    }

    public void setGuessOrWrite(int guessOrWrite) {
        this.guessOrWrite = guessOrWrite;
    }

}
