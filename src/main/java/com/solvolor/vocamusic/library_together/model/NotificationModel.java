/*
 * Holds a notification's type, title and content, starting at 0 and empty. type has a setter but
 * no getter in this class.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * One notification of the user; content is HTML.
 */
public class NotificationModel implements Serializable {

    private int type;
    private String title;
    private String content;

    public NotificationModel() {
        type = 0;
        title = "";
        content = "";
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
