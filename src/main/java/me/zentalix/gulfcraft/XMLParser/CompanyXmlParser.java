/*
 * Turns the company XML feed into a Company object graph with a pull parser. parse opens the
 * stream at the <company> root and hands it to readCompany, which sends each child element to a
 * text read or to readCountry, readTimeLine or readExpertise; readCountry in turn calls
 * readRepresentative. Every reader loops until its own element's end tag, so each call returns
 * with the parser on that end tag, ready for the caller's next sibling. FleetXmlParser also uses
 * the static open, next and skip helpers.
 */
package me.zentalix.gulfcraft.XMLParser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.Data.CompanyData.CompanyExpertise;
import me.zentalix.gulfcraft.Data.CompanyData.Country;
import me.zentalix.gulfcraft.Data.CompanyData.Representative;
import me.zentalix.gulfcraft.Data.CompanyData.TimeLine;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the company feed: a <company> root whose child elements are named after the fields of
 * Company, with repeated <country>, <timeLine> and <expertise> children. Unknown elements are
 * skipped; a malformed document or number throws XmlPullParserException.
 */
public class CompanyXmlParser {

    /**
     * The finally closes the stream on success and on every exception, so callers must not read it
     * afterwards.
     */
    public Company parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            return readCompany(open(in, "company"));
        } catch (NumberFormatException e) {
            throw new XmlPullParserException("Bad number in company feed: " + e.getMessage());
        } finally {
            in.close();
        }
    }

    /**
     * A parser over in, standing on the root element, which must be named root. FleetXmlParser
     * opens its feed with it too.
     */
    static XmlPullParser open(InputStream in, String root) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, getName returns the tag exactly as written, prefix included, so the
        // name comparisons below are plain string matches.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        // nextTag skips the prolog and whitespace to the first start tag; require then throws if
        // that tag is not the expected root.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, root);
        return parser;
    }

    Company readCompany(XmlPullParser parser) throws XmlPullParserException, IOException {
        Company company = new Company();
        ArrayList<Country> countries = new ArrayList<Country>();
        ArrayList<TimeLine> timeLines = new ArrayList<TimeLine>();
        ArrayList<CompanyExpertise> expertise = new ArrayList<CompanyExpertise>();
        // Child elements are always consumed to their own end tag by readText, a reader or skip,
        // so the first END_TAG this loop meets is </company> itself; text and whitespace between
        // children fall to the continue.
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            // A repeated scalar element overwrites the earlier value, so the last one wins; for
            // example two <latitude> elements 25.1 and 25.2 leave 25.2.
            if (name.equals("contactUsHtmlInfo"))
                company.setContactUsHtmlInfo(readText(parser));
            else if (name.equals("discoverUsHtmlInfo"))
                company.setDiscoverUsHtmlInfo(readText(parser));
            else if (name.equals("discoverUsImage"))
                company.setDiscoverUsImage(readText(parser));
            else if (name.equals("latitude"))
                company.setLatitude(Float.parseFloat(readText(parser)));
            else if (name.equals("longitude"))
                company.setLongitude(Float.parseFloat(readText(parser)));
            else if (name.equals("country"))
                countries.add(readCountry(parser));
            else if (name.equals("timeLine"))
                timeLines.add(readTimeLine(parser));
            else if (name.equals("expertise"))
                expertise.add(readExpertise(parser));
            else
                skip(parser);
        }
        // The lists are set even when empty, so a feed without countries yields an empty list, not
        // null.
        company.setRepresentativeCountries(countries);
        company.setTimeLines(timeLines);
        company.setExpertise(expertise);
        return company;
    }

    Country readCountry(XmlPullParser parser) throws XmlPullParserException, IOException {
        Country country = new Country();
        ArrayList<Representative> representatives = new ArrayList<Representative>();
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("name"))
                country.setName(readText(parser));
            else if (name.equals("imageFlag"))
                country.setImageFlag(readText(parser));
            else if (name.equals("representative"))
                representatives.add(readRepresentative(parser));
            else
                skip(parser);
        }
        // As for the company, an empty <country> still gets an empty representatives list.
        country.setRepresentatives(representatives);
        return country;
    }

    Representative readRepresentative(XmlPullParser parser) throws XmlPullParserException, IOException {
        Representative representative = new Representative();
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("name"))
                representative.setName(readText(parser));
            else if (name.equals("htmlDescription"))
                representative.setHtmlDescription(readText(parser));
            else
                skip(parser);
        }
        return representative;
    }

    TimeLine readTimeLine(XmlPullParser parser) throws XmlPullParserException, IOException {
        TimeLine timeLine = new TimeLine();
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("year"))
                timeLine.setYear(readText(parser));
            else if (name.equals("title"))
                timeLine.setTitle(readText(parser));
            else if (name.equals("titleImage"))
                timeLine.setTitleImage(readText(parser));
            else if (name.equals("contentText"))
                timeLine.setContentText(readText(parser));
            else if (name.equals("imagePath"))
                timeLine.setImagePath(readText(parser));
            else
                skip(parser);
        }
        return timeLine;
    }

    /**
     * A missing <layoutMode> leaves 0, which selects the HTML-with-first-image layout; <image>
     * elements collect in feed order.
     */
    CompanyExpertise readExpertise(XmlPullParser parser) throws XmlPullParserException, IOException {
        CompanyExpertise expertise = new CompanyExpertise();
        ArrayList<String> images = new ArrayList<String>();
        while (next(parser) != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();
            if (name.equals("title"))
                expertise.setTitle(readText(parser));
            else if (name.equals("description"))
                expertise.setDescription(readText(parser));
            else if (name.equals("layoutMode"))
                expertise.setLayoutMode(Integer.parseInt(readText(parser)));
            else if (name.equals("image"))
                images.add(readText(parser));
            else
                skip(parser);
        }
        expertise.setImages(images);
        return expertise;
    }

    /**
     * Text of a text-only element (CDATA included), trimmed; leaves the parser on its end tag.
     */
    String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // nextText throws if the element holds child elements; an empty element gives "", and " 1
        // " becomes "1" so parseInt accepts it.
        return parser.nextText().trim();
    }

    /**
     * The next event; a document that ends inside an element is malformed (next() would keep
     * answering END_DOCUMENT). FleetXmlParser reads with it too.
     */
    static int next(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The check sits here rather than in each loop, because every loop's only exit is an
        // END_TAG.
        int event = parser.next();
        if (event == XmlPullParser.END_DOCUMENT)
            throw new XmlPullParserException("Feed ends inside an element");
        return event;
    }

    /**
     * Skips the current element and everything inside it.
     */
    static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must be called on a START_TAG, which is why depth starts at 1; for <a><b/></a> it goes
        // to 2 at <b>, 1 at </b> and 0 at </a>, and stops there.
        int depth = 1;
        while (depth != 0) {
            int event = next(parser);
            if (event == XmlPullParser.START_TAG)
                depth++;
            else if (event == XmlPullParser.END_TAG)
                depth--;
        }
    }
}
