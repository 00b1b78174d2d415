/*
 * Pairs an int id with a label, starting at 0 and empty. toString returns the label, so an
 * ArrayAdapter lists labels while the chosen item's id stays an int.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A quantity the user can order; the spinner shows its name.
 */
public class PaymentProductQuantityModel implements Serializable {

    private int id;
    private String name;

    public PaymentProductQuantityModel() {
        id = 0;
        name = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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
