/*
 * Stand-in for Google Analytics' EasyTracker (an analytics service that can't be had here): one
 * tracker per process that sends nothing and keeps the activity starts and stops and the hits it
 * is given, each hit with the fields set on the tracker at the time.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    private final Map<String, String> fields = new HashMap<String, String>();
    public final List<String> starts = new ArrayList<String>();
    public final List<String> stops = new ArrayList<String>();
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        starts.add(activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        stops.add(activity.getClass().getName());
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        hits.add(hit);
    }
}
