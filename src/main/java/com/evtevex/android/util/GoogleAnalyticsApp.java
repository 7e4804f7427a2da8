/*
 * Application subclass that creates one Google Analytics Tracker for PROPERTY_ID on the first
 * getTracker call and returns that same instance afterwards. The synchronized keyword stops two
 * concurrent first calls from each building a tracker.
 */
package com.evtevex.android.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsApp extends Application {
	/**
	 * TODO: ここはアプリ毎に毎回変えるので、かならず正しい値になってるか確認を行うこと。
	 */
	private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
	
    // Tracker to record analytics in this application.
    Tracker mTracker;
    public synchronized Tracker getTracker(){
        if(mTracker == null){
        	mTracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
        }
        return mTracker;
    }
}
