package me.zentalix.gulfcraft.Data.CompanyData;

import java.io.Serializable;

/**
 * Serializable timeline entry. A non-empty titleImage is shown instead of the title text;
 * contentText is HTML and imagePath the image of the detail page.
 */
public class TimeLine implements Serializable {
    String year,title,titleImage,contentText,imagePath;
    //// GETTER AND SETTERS

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
