/*
 * Holds a promotion code and its description as plain strings. Both start empty, so reading an
 * unset model gives empty text instead of null.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A promotion code with its description.
 */
public class PromotionModel implements Serializable {

    private String code;
    private String description;

    public PromotionModel() {
        code = "";
        description = "";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
