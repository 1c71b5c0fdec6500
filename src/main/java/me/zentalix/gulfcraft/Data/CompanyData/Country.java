/*
 * Plain holder for one country of the company feed; CompanyXmlParser.readCountry fills the name,
 * flag and representatives from a <country> element.
 */
package me.zentalix.gulfcraft.Data.CompanyData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable country with its representatives. imageFlag is a file name under assets/flags/.
 */
public class Country implements Serializable {
    String name,imageFlag;
    /**
     * Representatives are kept in feed order; the parser always sets a list, empty when the
     * country has none, while a Country built by hand keeps null here.
     */
    ArrayList<Representative> representatives;
    //// GETTER AND SETTERS

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageFlag() {
        return imageFlag;
    }

    public void setImageFlag(String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public ArrayList<Representative> getRepresentatives() {
        return representatives;
    }

    public void setRepresentatives(ArrayList<Representative> representatives) {
        this.representatives = representatives;
    }
}
