package me.zentalix.gulfcraft.Data.FleetData;

import java.io.Serializable;

/**
 * Serializable basic specification: an image and an HTML description.
 */
public class FleetSpecification implements Serializable {
    String imageUrl,htmlDescription;
    //// GETTER AND SETTERS

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHtmlDescription() {
        return htmlDescription;
    }

    public void setHtmlDescription(String htmlDescription) {
        this.htmlDescription = htmlDescription;
    }
}
