/*
 * Serializable holder for company-wide content: HTML for the contact and discover sections, an
 * image reference, lists of countries, timeline entries and expertise, and a map position.
 * DetailFragment reads the longitude and latitude from the instance stored in the content feeds
 * and passes them to the map screen.
 */
package me.zentalix.gulfcraft.Data.CompanyData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain bean with no checks; every getter returns the stored reference or value as is.
 */
public class Company implements Serializable {
    String contactUsHtmlInfo;
    String discoverUsHtmlInfo;
    String discoverUsImage;
    /**
     * List setters keep the list passed in, so later changes the caller makes to that list show
     * through the getters.
     */
    ArrayList<Country> representativeCountries;
    ArrayList<TimeLine> timeLines;
    ArrayList<CompanyExpertise> expertise;
    /**
     * Stored as float, which keeps about seven significant digits, so coordinates with more
     * decimals lose precision when set.
     */
    float longitude,latitude;
    //// GETTER AND SETTERS

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public String getContactUsHtmlInfo() {
        return contactUsHtmlInfo;
    }

    public void setContactUsHtmlInfo(String contactUshtmlInfo) {
        this.contactUsHtmlInfo = contactUshtmlInfo;
    }

    public String getDiscoverUsHtmlInfo() {
        return discoverUsHtmlInfo;
    }

    public void setDiscoverUsHtmlInfo(String discoverUshtmlInfo) {
        this.discoverUsHtmlInfo = discoverUshtmlInfo;
    }

    public String getDiscoverUsImage() {
        return discoverUsImage;
    }

    public void setDiscoverUsImage(String discoverUsImage) {
        this.discoverUsImage = discoverUsImage;
    }

    public ArrayList<Country> getRepresentativeCountries() {
        return representativeCountries;
    }

    public void setRepresentativeCountries(ArrayList<Country> representativeCountries) {
        this.representativeCountries = representativeCountries;
    }

    public ArrayList<TimeLine> getTimeLines() {
        return timeLines;
    }

    public void setTimeLines(ArrayList<TimeLine> timeLines) {
        this.timeLines = timeLines;
    }

    public ArrayList<CompanyExpertise> getExpertise() {
        return expertise;
    }

    public void setExpertise(ArrayList<CompanyExpertise> expertise) {
        this.expertise = expertise;
    }
}
