package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A bank the user can pay through; its id also names the bank's logo (bank_<id>).
 */
public class BankCodeModel implements Serializable {

    private String id;

    public BankCodeModel() {
        // The id starts empty rather than null, so it stays non-null unless setId(null) is called.
        id = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
