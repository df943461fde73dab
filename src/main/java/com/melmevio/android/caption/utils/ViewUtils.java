/*
 * Writes one debug line per call under the ViewUtils tag. Left and top are relative to the parent
 * and come from the last layout pass, so a view that has not been laid out yet reports zeros.
 */
package com.melmevio.android.caption.utils;

import android.util.Log;
import android.view.View;

public class ViewUtils {

	/** Logs the view's position and size under the given label */
	public static void printView(String label, View view) {
		Log.d("ViewUtils", label + " : left=" + view.getLeft() + " top=" + view.getTop()
				+ " width=" + view.getWidth() + " height=" + view.getHeight());
	}
}
