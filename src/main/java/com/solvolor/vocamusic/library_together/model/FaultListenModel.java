package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A kind of mistake the user can report on a listening item; the spinner shows its name.
 */
public class FaultListenModel implements Serializable {

    private String id;
    private String faultName;

    /**
     * Both fields start empty, so toString never returns null unless setFaultName(null) is called.
     */
    public FaultListenModel() {
        id = "";
        faultName = "";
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

    @Override
    public String toString() {
        return faultName;
    }
}
