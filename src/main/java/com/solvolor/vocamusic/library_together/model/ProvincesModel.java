package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A province the user can pick in the settings; the spinner shows its name.
 */
public class ProvincesModel implements Serializable {

    private String id;
    private String name;

    public ProvincesModel() {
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
        // The spinner label; it is empty until setName is called.
        return name;
    }
}
