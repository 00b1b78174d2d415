/*
 * Holds a fault kind's id, name and an integer position, starting as empty strings and 0. toString
 * yields the name, so an ArrayAdapter lists it without a custom row.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A kind of mistake the user can report on a word; the spinner shows its name.
 */
public class FaultVocabularyModel implements Serializable {

    private String id;
    private String faultName;
    /**
     * Written only through setFaultPosition. This class has no getter for it.
     */
    private int faultPosition;

    public FaultVocabularyModel() {
        id = "";
        faultName = "";
        faultPosition = 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFaultName() {
        return faultName;
    }

    public void setFaultName(String faultName) {
        this.faultName = faultName;
    }

    public void setFaultPosition(int faultPosition) {
        this.faultPosition = faultPosition;
    }

    @Override
    public String toString() {
        return faultName;
    }
}
