package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * One answer option of a guess-the-word card: id is sent back as the token when chosen.
 */
public class LearningGuessButtonModel implements Serializable {

    private String id;
    private String name;

    /**
     * Both fields start as empty strings and are never null unless a setter passes null.
     */
    public LearningGuessButtonModel() {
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
}
