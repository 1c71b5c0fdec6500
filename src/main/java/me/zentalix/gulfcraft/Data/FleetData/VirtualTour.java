package me.zentalix.gulfcraft.Data.FleetData;

import java.io.Serializable;

/**
 * Serializable virtual tour: a thumbnail, a title and the address of the page shown in a WebView.
 */
public class VirtualTour implements Serializable {
    String imageUrl,title,remoteObjectAbsoluteURI;
    //// GETTER AND SETTERS

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemoteObjectAbsoluteURI() {
        return remoteObjectAbsoluteURI;
    }

    public void setRemoteObjectAbsoluteURI(String remoteObjectAbsoluteURI) {
        this.remoteObjectAbsoluteURI = remoteObjectAbsoluteURI;
    }
}
