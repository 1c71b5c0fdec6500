package me.zentalix.gulfcraft.Data.FleetData;

import java.io.Serializable;

/**
 * Serializable deck layout: an image and its caption.
 */
public class FleetLayout implements Serializable {
    String imageUrl,caption;
    //// GETTER AND SETTERS

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
