/*
 * Holds a card's code, display name and image URL. Each starts as an empty string, so an unset
 * field reads as empty rather than null. The three setters are the only access.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A payment card offered for the product.
 */
public class PaymentCardModel implements Serializable {

    private String cardCode;
    private String cardName;
    private String imgUrl;

    public PaymentCardModel() {
        cardCode = "";
        cardName = "";
        imgUrl = "";
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
