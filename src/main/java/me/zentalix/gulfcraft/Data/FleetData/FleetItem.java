/*
 * Serializable description of one fleet item: an id and title, image and background references, a
 * gallery of image strings, layouts, a specification, virtual tours and a link back to the owning
 * fleet. Items are compared by id and title together, and hashing uses the id alone.
 */
package me.zentalix.gulfcraft.Data.FleetData;

import java.io.Serializable;
import java.util.ArrayList;

public class FleetItem implements Serializable {
    /** The value the class had before hashCode was added, so favourites stored then still read. */
    private static final long serialVersionUID = 576098468698433649L;
    int id;
    /**
     * The two URL fields and the gallery entries are plain strings; nothing here checks their
     * format.
     */
    String title,imageUrl,backgroundUrl;
    ArrayList<String> photoGallery;
    ArrayList<FleetLayout> fleetLayouts;
    FleetSpecification specification;
    ArrayList<VirtualTour> virtualTours;
    /**
     * Serialized along with the item whenever the item is written, since the field is not
     * transient.
     */
    Fleet parentFleet;
    //// GETTER AND SETTERS
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public ArrayList<String> getPhotoGallery() {
        return photoGallery;
    }

    public void setPhotoGallery(ArrayList<String> photoGallery) {
        this.photoGallery = photoGallery;
    }

    public ArrayList<FleetLayout> getFleetLayouts() {
        return fleetLayouts;
    }

    public void setFleetLayouts(ArrayList<FleetLayout> fleetLayouts) {
        this.fleetLayouts = fleetLayouts;
    }

    public FleetSpecification getSpecification() {
        return specification;
    }

    public ArrayList<VirtualTour> getVirtualTours() {
        return virtualTours;
    }

    public void setVirtualTours(ArrayList<VirtualTour> virtualTours) {
        this.virtualTours = virtualTours;
    }

    public void setSpecification(FleetSpecification specification) {
        this.specification = specification;
    }

    public Fleet getParentFleet() {
        return parentFleet;
    }

    public void setParentFleet(Fleet parentFleet) {
        this.parentFleet = parentFleet;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal only when both the id and the title match, so items with the same id
        // but different titles differ; the title must be non-null for the comparison to return.
        return getId() == ((FleetItem)o).getId() && getTitle().equals(((FleetItem)o).getTitle());
    }

    /** Equal items share an id, so the id is their hash. */
    @Override
    public int hashCode() {
        return getId();
    }
}
