/*
 * Holds app-wide static values: endpoint URLs for login, registration, caption lists, posting and
 * likes, plus list-type codes and the screen size. It also offers helpers that show a modal
 * one-button alert and test for an active network. None of the fields is final, so any class can
 * reassign them. screen_width and screen_height stay 0 until getScreen_Height runs.
 */
package com.melmevio.android.caption.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;

public class CK_Constants {

	/**
	 * Pixel sizes, filled in by getScreen_Height.
	 */
	public static int screen_width, screen_height;

	public static String Login_Api = "http://api.example/products/caption/apis/?device=iphone&api=login";

	public static String Register_Api = "http://api.example/products/caption/apis/?device=iphone&api=registration";

	public static String Photo_Caption_Api = "http://api.example/products/caption/apis/?device=iphone&api=photo_caption_list";

	/**
	 * Ends with an empty date parameter, so the caller appends the date value to the string; the
	 * yesterday URL works the same way.
	 */
	public static String Today_Caption_Api = "http://api.example/products/caption/apis/?device=iphone&api=photo_caption_list&day=today&date=";

	public static String Yesterday_Caption_Api = "http://api.example/products/caption/apis/?device=iphone&api=photo_caption_list&day=yesterday&date=";

	public static String Popular_Caption_Api = "http://api.example/products/caption/apis/?device=iphone&api=photo_caption_list&popular=popular";

	public static String Post_Caption_Api = "http://api.example/products/caption/apis/?device=iphone&api=caption";
	
	public static String Like_unlike_Api = "http://api.example/products/caption/apis/?device=iphone&api=like_unlike";

	/**
	 * List-type codes; Retieve_Caption_Detail passes CaptionListType as the type argument of
	 * MenuOption_ListAdapter.
	 */
	public static int MenuOptionType = 100, CaptionListType = 200;
	
	public static String GA_TrackingId = "YOUR_GA_TRACKING_ID";

	// Error string when internet connection is not available or
	// Server side don't Respond
	public static String Network_Error = "Please connect your device to available network.";

	/**
	 * Sets both width and height from the default display's metrics; the activity must already
	 * have a window manager.
	 */
	public static void getScreen_Height(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
	}

	/** To display Alert Dialog
	 * @param context : Activity Reference
	 * @param title : Dialog Title
	 * @param message: Dialog Text
	 * @param click_button : Positive Button text
	 */
	public static void showDialog(Context context, String title,
			String message, String click_button) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
		// Not cancelable, so the back key does nothing and only the button closes the dialog.
		alt_bld.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(click_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = alt_bld.create();
		// The title is shown with a leading tab character.
		alert.setTitle("\t" + title);
		alert.show();
	}

	/** To display Alert Dialog
	 * @param context : Activity Reference
	 * @param title : Dialog Title
	 * @param message: Dialog Text
	 * @param click_button : Positive Button text
	 */
	public static void showDialog_finish(final Activity context,
			String title, String message, String click_button) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
		alt_bld.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(click_button,
						new DialogInterface.OnClickListener() {
							// Closes the dialog first, then finishes the activity that was passed
							// in, so the button leaves the screen.
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								context.finish();
							}
						});
		AlertDialog alert = alt_bld.create();
		alert.setTitle("\t" + title);
		alert.show();
	}

	
	/**
	 * @param context : Activity Reference
	 * @return true : if internet connection is available
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean status;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr.getActiveNetworkInfo() != null
				&& connMgr.getActiveNetworkInfo().isAvailable()
				&& connMgr.getActiveNetworkInfo().isConnected()) {
			status = true;
		} else {
			status = false;
			Log.v("PIPA", "Internet Connection Not Present");
		}
		return status;
	}

}
