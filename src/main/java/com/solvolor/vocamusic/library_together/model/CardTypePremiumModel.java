/*
 * Describes one card type offer: a code, name, slug and creation string, several int price, time
 * and quantity values, and a selection flag. Each field is set by one of the two constructors and
 * read or replaced through its own getter and setter, with no checks or conversion. isSelected is
 * handled apart from the rest. The no-arg constructor leaves it at its field initialiser value,
 * false, and callers change it through setSelected and read it with isSelected().
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class CardTypePremiumModel implements Serializable {
    private int cardTypeId;
    private String cardTypeCode;
    private String cardTypeName;
    /**
     * priceStore and price are two separate ints, and nothing in this class relates them; both
     * default to 0.
     */
    private int priceStore;
    private int price;
    private int timeLearn;
    private int timePromotion;
    private int songQuantity;
    private int isOnline;
    private String cardTypeSlug;
    /**
     * createdAt is kept as an unparsed String, and this class does no time handling on it.
     */
    private String createdAt;
    /**
     * Gives false because the no-arg constructor does not assign this field; without the
     * initialiser the Java default for boolean would give false anyway.
     */
    private boolean isSelected = false;


    /**
     * Numeric fields start at 0 and text fields at empty strings. Getters therefore return no null
     * for an object built here unless a setter is later passed null.
     */
    public CardTypePremiumModel() {
        this.cardTypeId = 0;
        this.cardTypeCode = "";
        this.cardTypeName = "";
        this.priceStore = 0;
        this.price = 0;
        this.timeLearn = 0;
        this.timePromotion = 0;
        this.songQuantity = 0;
        this.isOnline = 0;
        this.cardTypeSlug = "";
        this.createdAt = "";
    }


    /**
     * The last argument sets isSelected, so an object can start already marked. Six ints run in a
     * row from priceStore to isOnline, and swapping any two of them still compiles.
     */
    public CardTypePremiumModel(int cardTypeId, String cardTypeCode, String cardTypeName, int priceStore, int price,
                                int timeLearn, int timePromotion, int songQuantity, int isOnline, String cardTypeSlug, String createdAt, boolean isSelected) {
        this.cardTypeId = cardTypeId;
        this.cardTypeCode = cardTypeCode;
        this.cardTypeName = cardTypeName;
        this.priceStore = priceStore;
        this.price = price;
        this.timeLearn = timeLearn;
        this.timePromotion = timePromotion;
        this.songQuantity = songQuantity;
        this.isOnline = isOnline;
        this.cardTypeSlug = cardTypeSlug;
        this.createdAt = createdAt;
        this.isSelected = isSelected;
    }

    public int getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(int cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public int getPriceStore() {
        return priceStore;
    }

    public void setPriceStore(int priceStore) {
        this.priceStore = priceStore;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTimeLearn() {
        return timeLearn;
    }

    public void setTimeLearn(int timeLearn) {
        this.timeLearn = timeLearn;
    }

    public int getTimePromotion() {
        return timePromotion;
    }

    public void setTimePromotion(int timePromotion) {
        this.timePromotion = timePromotion;
    }

    public int getSongQuantity() {
        return songQuantity;
    }

    public void setSongQuantity(int songQuantity) {
        this.songQuantity = songQuantity;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getCardTypeSlug() {
        return cardTypeSlug;
    }

    public void setCardTypeSlug(String cardTypeSlug) {
        this.cardTypeSlug = cardTypeSlug;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The getter is isSelected() and the setter is setSelected(boolean); the setter drops the is
     * prefix that the field keeps.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
