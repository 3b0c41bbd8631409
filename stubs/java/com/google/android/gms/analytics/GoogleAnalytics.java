// Stand-in for Google Play services analytics' GoogleAnalytics, whose classes are not served:
// hands out plain trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String propertyId) {
        return new Tracker();
    }
}
