package com.caltelix.rimowa.datamodels;

import java.io.Serializable;

/**
 * A display the user made for the bag: the id the server gave it and its picture as Base64 PNG.
 */
public class CustomDisplay implements Serializable {

    private int customtagId;
    private String image;

    public int getCustomtagId() {
        return customtagId;
    }

    public void setCustomtagId(int customtagId) {
        this.customtagId = customtagId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
