// Stand-in for the Google Analytics SDK, which is not served here: a tracker that logs each hit with Log.i.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("GoogleAnalytics", "send " + trackingId + " screen=" + screenName + " " + params);
    }
}
