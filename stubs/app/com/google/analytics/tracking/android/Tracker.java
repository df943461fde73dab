/*
 * Stand-in for the Google Analytics SDK v2 Tracker (not served by any registry here):
 * each view and event hit is logged instead of sent.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String screen) {
		Log.i("Tracker", trackingId + " view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("Tracker", trackingId + " event " + category + " / " + action + " / " + label + " / " + value);
	}
}
