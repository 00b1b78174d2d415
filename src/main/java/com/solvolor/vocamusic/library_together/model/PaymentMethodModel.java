/*
 * Holds a payment method's id and name, filled from JSON by HelperFunctionPayMethodModel. toString
 * returns the name, so an ArrayAdapter of these models displays names directly.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A way to pay; the spinner shows its name.
 */
public class PaymentMethodModel implements Serializable {

    private String id;
    private String name;

    public PaymentMethodModel() {
        id = "";
        name = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
