/*
 * Serializable holder for two HTML snippets shown on the services screens: one for the service
 * centre and one for spare parts. Each snippet carries its own inline style block, so it can be
 * loaded straight into a WebView without an outer page.
 */
package me.zentalix.gulfcraft.Data.ServicesData;

import java.io.Serializable;

public class Service implements Serializable {
    String serviceCenterHtmlDescription;
    String sparePartHtmlDescriptor;

    public String getServiceCenterHtmlDescription() {
        return serviceCenterHtmlDescription;
    }

    public void setServiceCenterHtmlDescription(String serviceCenterHtmlDescription) {
        // The stored value is a fixed HTML fragment, the same on every call: a style block setting
        // an 11px Open Sans font and a light grey background, then a two-column table of label
        // cells (T., F., E., W., Lat., Long.) beside their values. The phone row is wrapped in a
        // tel: link so that a tap inside a WebView can start a call.
        this.serviceCenterHtmlDescription = "<style type=\"text/css\">* { font-family: \"Open Sans\"; font-size: 11px } body { background: #F2F2F2 }</style>\n" +
                " <table border=\"0\" cellpadding=\"2\">\n" +
                " <tbody>\n" +
                " <tr>\n" +
                " <td><strong>T.</strong></td>\n" +
                " <td><a href=\"tel:+10005550100\">+1 000 5550100</a></td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>F.</strong></td>\n" +
                " <td>+1 000 5550101</td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>E.</strong></td>\n" +
                " <td> info@shipyard.example</td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>W.</strong></td>\n" +
                " <td>www.shipyard.example</td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>Lat.</strong></td>\n" +
                " <td>25.395626093350405</td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>Long.</strong></td>\n" +
                " <td>55.458934754133224</td>\n" +
                " </tr>\n" +
                " </tbody>\n" +
                " </table>";
    }

    public String getSparePartHtmlDescriptor() {
        return sparePartHtmlDescriptor;
    }

    public void setSparePartHtmlDescriptor(String sparePartHtmlDescriptor) {
        // Also stores a fixed fragment on every call: the same style block, a bold head-office
        // heading with an address paragraph, then the same six-row label table as the
        // service-centre text. Because there is no newline after the style tag, the paragraph
        // follows it directly.
        this.sparePartHtmlDescriptor = "<style type=\"text/css\">* { font-family: \"Open Sans\"; font-size: 11px } body { background: #F2F2F2 }</style>" +
                "<p><strong>Head Office</strong><br />" +
                " Harbour Street<br />" +
                " P.O. Box 100, Example City<br />" +
                " Example Country</p>\n" +
                " <table border=\"0\" cellpadding=\"2\">\n" +
                " <tbody>\n" +
                " <tr>\n" +
                " <td><strong>T.</strong></td>\n" +
                " <td><a href=\"tel:+10005550102\">+1 000 5550102</a></td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>F.</strong></td>\n" +
                " <td>+1 000 5550103</td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>E.</strong></td>\n" +
                " <td>parts@shipyard.example</td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>W.</strong></td>\n" +
                " <td>www.shipyard.example</td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>Lat.</strong></td>\n" +
                " <td>25.391926</td>\n" +
                " </tr>\n" +
                " <tr>\n" +
                " <td><strong>Long.</strong></td>\n" +
                " <td>55.470738</td>\n" +
                " </tr>\n" +
                " </tbody>\n" +
                " </table>";
    }

}
