/*
 * Holds a card code and a card name, both starting as empty strings. They are written only through
 * the two setters, and the class has no getters.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A kind of mobile scratch card accepted for payment.
 */
public class PayCardMobileModel implements Serializable {

    private String card_code;
    private String card_name;

    public PayCardMobileModel() {
        card_code = "";
        card_name = "";
    }

    public void setCard_code(String card_code) {
        this.card_code = card_code;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }
}
