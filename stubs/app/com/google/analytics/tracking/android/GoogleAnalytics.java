/*
 * Stand-in for the Google Analytics SDK v2 GoogleAnalytics (not served by any registry here):
 * hands out one logging Tracker per tracking id.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();
	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	/**
	 * The context is ignored here; the SDK's getInstance initializes from it.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
