package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A job the user can pick in the settings; the spinner shows its name.
 */
public class CareerModel implements Serializable {

    private String id;
    private String name;

    public CareerModel() {
        id = "";
        name = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // This is the spinner label; a null name makes toString return null.
        return name;
    }
}
