package me.zentalix.gulfcraft.Data.FleetData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable fleet: id picks the header art (0 to 4, 5 is favourites), color is a
 * Color.parseColor string such as "#RRGGBB", and items are its boats.
 */
public class Fleet implements Serializable {
    int id;
    String color;
    ArrayList<FleetItem> items;
    //// GETTER AND SETTERS

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<FleetItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<FleetItem> items) {
        this.items = items;
    }
}
