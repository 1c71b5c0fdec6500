/*
 * Turns the fleet XML feed into a list of Fleet objects, reusing CompanyXmlParser's open, next and
 * skip so both feeds share the same stream handling and malformed-document checks. parse walks the
 * <fleets> root and calls readFleet for each <fleet>; readFleet reads the id, color and items
 * through readItem, which in turn uses readLayout, readSpecification and readVirtualTour. Each
 * reader stops on its own element's end tag, and all text goes through this class's readText, so
 * the marker substitution applies to every string field.
 */
package me.zentalix.gulfcraft.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.Data.FleetData.FleetLayout;
import me.zentalix.gulfcraft.Data.FleetData.FleetSpecification;
import me.zentalix.gulfcraft.Data.FleetData.VirtualTour;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import static me.zentalix.gulfcraft.XMLParser.CompanyXmlParser.next;
import static me.zentalix.gulfcraft.XMLParser.CompanyXmlParser.open;
import static me.zentalix.gulfcraft.XMLParser.CompanyXmlParser.skip;

/**
 * Reads the fleet feed: a <fleets> root holding <fleet> elements in display order, each with an
 * id, a color and repeated <item> boats. Element names follow the fields of the data classes;
 * unknown elements are skipped; a malformed document or number throws XmlPullParserException.
 * Every item gets its fleet as parent.
 */
public class FleetXmlParser {

    /**
     * ContentManager.ParseFleet writes this in place of &raquo; and &laquo; before parsing.
     */
    static final String ENTITY_MARKER = "{(#amp#)}";

    /**
     * The finally closes the stream on every path, and a NumberFormatException from an id is
     * rethrown as XmlPullParserException so callers see one failure type.
     */
    public ArrayList<Fleet> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            // Throws unless the first element is <fleets>.
            XmlPullParser parser = open(in, "fleets");
            ArrayList<Fleet> fleets = new ArrayList<Fleet>();
            // List order matches document order; any other child of <fleets> is skipped whole.
            while (next(parser) != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                    continue;
                if (parser.getName().equals("fleet"))
                    fleets.add(readFleet(parser));
                else
                    skip(parser);
            }
            return fleets;
        } catch (NumberFormatException e) {
            throw new XmlPullParserException("Bad number in fleet feed: " + e.getMessage());
        } finally {
            in.close();
        }
    }

    Fleet readFleet(XmlPullParser parser) throws XmlPullParserException, IOException {
        Fleet fleet = new Fleet();
        ArrayList<FleetItem> items = new ArrayList<FleetItem>();
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            // A missing <id> leaves 0 and a missing <color> leaves null; "3" becomes 3, while "3a"
            // throws NumberFormatException and so fails the whole parse.
            if (name.equals("id"))
                fleet.setId(Integer.parseInt(readText(parser)));
            else if (name.equals("color"))
                fleet.setColor(readText(parser));
            else if (name.equals("item"))
                items.add(readItem(parser));
            else
                skip(parser);
        }
        // Set after the loop once the list is complete; each item holds the Fleet object itself,
        // so an item read before <id> or <color> still sees their final values.
        for (FleetItem item : items)
            item.setParentFleet(fleet);
        fleet.setItems(items);
        return fleet;
    }

    /**
     * Repeated <photo>, <fleetLayout> and <virtualTour> elements accumulate in feed order, while a
     * second <specification> replaces the first.
     */
    FleetItem readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        FleetItem item = new FleetItem();
        ArrayList<String> photos = new ArrayList<String>();
        ArrayList<FleetLayout> layouts = new ArrayList<FleetLayout>();
        ArrayList<VirtualTour> tours = new ArrayList<VirtualTour>();
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            // An <id> that is not a whole number, such as "12.5", throws and aborts the whole
            // fleet feed, not just this item.
            if (name.equals("id"))
                item.setId(Integer.parseInt(readText(parser)));
            else if (name.equals("title"))
                item.setTitle(readText(parser));
            else if (name.equals("imageUrl"))
                item.setImageUrl(readText(parser));
            else if (name.equals("backgroundUrl"))
                item.setBackgroundUrl(readText(parser));
            else if (name.equals("photo"))
                photos.add(readText(parser));
            else if (name.equals("fleetLayout"))
                layouts.add(readLayout(parser));
            else if (name.equals("specification"))
                item.setSpecification(readSpecification(parser));
            else if (name.equals("virtualTour"))
                tours.add(readVirtualTour(parser));
            else
                skip(parser);
        }
        // All three lists are set even when empty, but the specification stays null if the item
        // has no <specification> element.
        item.setPhotoGallery(photos);
        item.setFleetLayouts(layouts);
        item.setVirtualTours(tours);
        return item;
    }

    /**
     * The three small readers below share one pattern: scalar children are stored, unknown ones
     * skipped, and a repeated child overwrites the earlier value.
     */
    FleetLayout readLayout(XmlPullParser parser) throws XmlPullParserException, IOException {
        FleetLayout layout = new FleetLayout();
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("imageUrl"))
                layout.setImageUrl(readText(parser));
            else if (name.equals("caption"))
                layout.setCaption(readText(parser));
            else
                skip(parser);
        }
        return layout;
    }

    /**
     * A <specification> element with neither child gives an object whose two fields are null, not
     * a null specification.
     */
    FleetSpecification readSpecification(XmlPullParser parser) throws XmlPullParserException, IOException {
        FleetSpecification specification = new FleetSpecification();
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("imageUrl"))
                specification.setImageUrl(readText(parser));
            else if (name.equals("htmlDescription"))
                specification.setHtmlDescription(readText(parser));
            else
                skip(parser);
        }
        return specification;
    }

    VirtualTour readVirtualTour(XmlPullParser parser) throws XmlPullParserException, IOException {
        VirtualTour tour = new VirtualTour();
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("imageUrl"))
                tour.setImageUrl(readText(parser));
            else if (name.equals("title"))
                tour.setTitle(readText(parser));
            else if (name.equals("remoteObjectAbsoluteURI"))
                tour.setRemoteObjectAbsoluteURI(readText(parser));
            else
                skip(parser);
        }
        return tour;
    }

    /**
     * Text of a text-only element (CDATA included), trimmed, with the marker shown as "»" (the
     * marker cannot tell &raquo; from &laquo;); leaves the parser on its end tag.
     */
    String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // For the text "  A {(#amp#)} B " the result is "A » B"; CompanyXmlParser's readText does
        // not do this replacement.
        return parser.nextText().replace(ENTITY_MARKER, "\u00bb").trim();
    }
}
