/*
 * Application subclass that lazily builds analytics trackers: every TrackerName value maps to a
 * tracker made from the one PROPERTY_ID, so the names only separate cache entries.
 */
package com.torrizo.candice;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: hands every screen its analytics tracker, made once per name and kept.
 */
public class AnalyticsHelper extends Application {

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so two first calls for one name can't both miss the map and create two
     * trackers.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
