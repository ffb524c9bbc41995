// Stand-in for Google Analytics' Tracker: sends (here: logs) each hit unless the app has opted out.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        if (!analytics.getAppOptOut()) {
            Log.d("GAv4", trackingId + " " + hit);
        }
    }
}
