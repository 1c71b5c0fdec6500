/*
 * Stand-in for Google Analytics' Fields: the parameter names of a hit.
 */
package com.google.analytics.tracking.android;

public class Fields {
    public static final String SCREEN_NAME = "&cd";
    public static final String HIT_TYPE = "&t";
}
