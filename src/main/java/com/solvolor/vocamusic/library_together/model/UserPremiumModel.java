/*
 * Holds the image URL, user name and product name of one premium buyer. All three start empty, so
 * a row can bind the strings without null checks unless a setter was given null.
 */
package com.solvolor.vocamusic.library_together.model;

import java.io.Serializable;

/**
 * A user who bought premium, shown on the premium screen.
 */
public class UserPremiumModel implements Serializable {

    private String imgUrl;
    private String userName;
    private String productName;

    public UserPremiumModel() {
        imgUrl = "";
        userName = "";
        productName = "";
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
