/*
 * Plain holder for one event; every field keeps its Java default until its setter runs, so a fresh
 * Event returns null from each getter.
 */
package me.zentalix.gulfcraft.Data;

/**
 * One event as read from the events JSON feed. The feed parser sets no description, so
 * getDescription returns null.
 */
public class Event {
    /**
     * Setters store values as given with no checks, so an empty or null value from the feed comes
     * back unchanged from the matching getter.
     */
    String title,date,link,image,location,timings,standLocation,description;
    int active;
    //// GETTER AND SETTERS

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTimings() {
        return timings;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }

    public void setStandLocation(String standLocation) {
        this.standLocation = standLocation;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getDescription() {
        return description;
    }
}
