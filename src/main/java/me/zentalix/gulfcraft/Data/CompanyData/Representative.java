package me.zentalix.gulfcraft.Data.CompanyData;

import java.io.Serializable;

/**
 * Serializable representative: a name and an HTML block with the contact details.
 */
public class Representative implements Serializable {
    String name,htmlDescription;
    //// GETTER AND SETTERS

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHtmlDescription() {
        return htmlDescription;
    }

    public void setHtmlDescription(String htmlDescription) {
        this.htmlDescription = htmlDescription;
    }
}
