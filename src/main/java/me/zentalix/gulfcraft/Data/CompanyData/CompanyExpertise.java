package me.zentalix.gulfcraft.Data.CompanyData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable expertise entry. layoutMode 1 shows the images in a pager; any other value shows
 * the HTML description with the first image, so that mode needs at least one image.
 */
public class CompanyExpertise implements Serializable {
    String title,description;
    int layoutMode;
    ArrayList<String> images;
    //// GETTER AND SETTERS

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
