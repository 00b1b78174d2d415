/*
 * Holds a district's id, its province id and a name, all starting as empty strings. toString
 * returns the name, so an ArrayAdapter of these objects lists names.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A district of a province; the spinner shows its name.
 */
public class DistrictModel implements Serializable {

    private String id;
    private String provinceId;
    private String name;

    public DistrictModel() {
        id = "";
        provinceId = "";
        name = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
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
