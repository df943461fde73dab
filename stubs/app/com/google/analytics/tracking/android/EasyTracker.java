/*
 * Stand-in for the Google Analytics SDK v2 EasyTracker (not served by any registry here):
 * only the members the app calls; each call is logged, nothing is sent.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	/**
	 * The context is only logged, not kept, unlike the SDK.
	 */
	public void setContext(Context context) {
		Log.d("EasyTracker", "setContext " + context);
	}

	public void activityStop(Activity activity) {
		Log.d("EasyTracker", "activityStop " + activity.getClass().getSimpleName());
	}
}
