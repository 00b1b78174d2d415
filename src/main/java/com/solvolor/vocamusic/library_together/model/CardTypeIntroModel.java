/*
 * Holds the data for one card type's introduction screen: an id, name and color string, three
 * String arrays, and a group of promotion and price strings. It has no logic. Every setter stores
 * its argument as given and every getter returns the stored field, so no value is checked, trimmed
 * or copied. The full constructor sets every field. The no-arg constructor fills in empty strings,
 * zeros, null arrays and three preset promotion color strings.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

public class CardTypeIntroModel implements Serializable {
    private int cardTypeId;
    private String name;
    private String color;
    /**
     * The three arrays are kept by reference. The constructor, setters and getters all pass the
     * same array object, so a caller that edits an element after handing the array in, or after
     * reading it, changes this model too. The arrays are null after the no-arg constructor, so
     * readers must check before indexing.
     */
    private String[] introImg;
    private String[] introTitle;
    private String[] introContent;
    private int isPromotion;
    private String promotionColor;
    private String promotionTitle;
    private String promotion;
    private String promotionContent;
    private String priceSource;
    private String price;
    private String promotionTitleColor;
    private String promotionContentColor;

    /**
     * Parameter order does not follow field order. promotionTitleColor and promotionContentColor
     * come right after promotionTitle and before promotion, and price comes before priceSource.
     * Most of these are Strings, so swapping two arguments still compiles and silently puts values
     * in the wrong fields.
     */
    public CardTypeIntroModel(int cardTypeId, String name, String color, String[] introImg, String[] introTitle,
                              String[] introContent, int isPromotion, String promotionColor, String promotionTitle, String promotionTitleColor, String promotionContentColor, String promotion, String promotionContent,
                              String price, String priceSource) {
        this.cardTypeId = cardTypeId;
        this.name = name;
        this.color = color;
        this.introImg = introImg;
        this.introTitle = introTitle;
        this.introContent = introContent;
        this.isPromotion = isPromotion;
        this.promotionColor = promotionColor;
        this.promotionTitle = promotionTitle;
        this.promotion = promotion;
        this.promotionContent = promotionContent;
        this.price = price;
        this.priceSource = priceSource;
        this.promotionTitleColor = promotionTitleColor;
        this.promotionContentColor = promotionContentColor;
    }


    /**
     * Lets an object be built before any data is known: strings become empty rather than null,
     * ints become 0, and the arrays stay null.
     */
    public CardTypeIntroModel() {
        this.cardTypeId = 0;
        this.name = "";
        this.color = "";
        this.introImg = null;
        this.introTitle = null;
        this.introContent = null;
        this.isPromotion = 0;
        // Unlike the other strings, the three promotion color fields start with preset non-empty
        // values. A model built this way keeps those values unless a setter replaces them.
        this.promotionColor = "#ffc715";
        this.promotionTitle = "";
        this.promotion = "";
        this.promotionContent = "";
        this.priceSource = "";
        this.price = "";
        this.promotionTitleColor = "#410d01";
        this.promotionContentColor = "#392c03";
    }

    public int getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(int cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    /**
     * The accessors for name, color and the arrays add a CardType prefix, such as getCardTypeName
     * and setCardTypeIntroImg. Their public names therefore differ from the field names.
     */
    public String getCardTypeName() {
        return name;
    }

    public void setCardTypeName(String name) {
        this.name = name;
    }

    public String getCardTypeColor() {
        return color;
    }

    public void setCardTypeColor(String color) {
        this.color = color;
    }

    public String[] getCardTypeIntroImg() {
        return introImg;
    }

    public void setCardTypeIntroImg(String[] introImg) {
        this.introImg = introImg;
    }

    public String[] getCardTypeIntroTitle() {
        return introTitle;
    }

    public void setCardTypeIntroTitle(String[] introTitle) {
        this.introTitle = introTitle;
    }

    public String[] getCardTypeIntroContent() {
        return introContent;
    }

    public void setCardTypeIntroContent(String[] introContent) {
        this.introContent = introContent;
    }

    /**
     * isPromotion is a plain int with no range check; the no-arg constructor sets it to 0.
     */
    public int getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(int isPromotion) {
        this.isPromotion = isPromotion;
    }

    public String getPromotionColor() {
        return promotionColor;
    }

    public void setPromotionColor(String promotionColor) {
        this.promotionColor = promotionColor;
    }

    public String getPromotionTitleColor() {
        return promotionTitleColor;
    }

    public void setPromotionTitleColor(String promotionTitleColor) {
        this.promotionTitleColor = promotionTitleColor;
    }

    public String getPromotionTitle() {
        return promotionTitle;
    }

    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public String getPromotionContentColor() {
        return promotionContentColor;
    }

    public void setPromotionContentColor(String promotionContentColor) {
        this.promotionContentColor = promotionContentColor;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPromotionContent() {
        return promotionContent;
    }

    public void setPromotionContent(String promotionContent) {
        this.promotionContent = promotionContent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The getter is spelled getPriceSoucrce while its setter is setPriceSource. Callers must use
     * both names exactly as they stand, since no getPriceSource exists.
     */
    public String getPriceSoucrce() {
        return priceSource;
    }

    public void setPriceSource(String priceSource) {
        this.priceSource = priceSource;
    }
}
