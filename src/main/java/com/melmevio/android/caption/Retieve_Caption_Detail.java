/*
 * Runs one caption-list download off the UI thread and shows the result in HomeScreen's gallery.
 * onPreExecute shows a modal loading dialog. doInBackground passes the URL to
 * CaptionDetail_Json.parseCaption_List_Json and keeps the list in the static refrsh_list.
 * onPostExecute dismisses the dialog, then reads the parser's static connectionTimeOut,
 * error_string and message to pick what to display. The parser's outcome reaches this class only
 * through those statics.
 */
package com.melmevio.android.caption;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melmevio.android.caption.utils.CK_Constants;
import com.melmevio.android.caption.utils.CaptionDetail_Json;
import com.melmevio.android.caption.utils.Caption_List_Beans;
import com.melmevio.android.caption.utils.ImageAdapterCircleGallery;
import com.melmevio.android.caption.utils.MenuOption_ListAdapter;

import java.util.List;

public class Retieve_Caption_Detail extends AsyncTask<String, Void, String> {
	Activity activity;
	String api_url;
	/**
	 * Written on the background thread and read in onPostExecute; being static, other classes can
	 * also read it.
	 */
	public static List<Caption_List_Beans> refrsh_list;
	int pos;
	ProgressDialog progressDialog;

	public Retieve_Caption_Detail(Activity activity, int pos) {
		this.pos = pos;
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		// Replaces the dialog made in the constructor with one that is already showing, so
		// onPostExecute dismisses this one.
		progressDialog = ProgressDialog.show(activity, null, "Loading...",
				true);
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] must be the full request URL; any further params are ignored.
		api_url = params[0];
		System.out.println("api_url :: "+api_url);
		refrsh_list = CaptionDetail_Json.parseCaption_List_Json(api_url);
		return api_url;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(String result) {
		// Skips all UI work once the activity is finishing, so the dialog and the adapters are
		// never touched on a closing screen.
		if (!activity.isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A value of 1 means the request itself failed. A parse failure sets -1, which falls
			// through to the else branch.
			if (CaptionDetail_Json.connectionTimeOut == 1) {
				Toast toast = Toast.makeText(activity,
						"Network failure! Please Try again", Toast.LENGTH_SHORT);
				toast.show();

				// Keeps the previous list when there is one and restores galleryItemSel. Otherwise
				// a null-list adapter shows its single placeholder item, and the caption list gets
				// a null-list adapter.
				if (HomeScreen.photo_caption_list != null && HomeScreen.photo_caption_list.size() > 0) {
					HomeScreen.showcase_gallery.setAdapter(new ImageAdapterCircleGallery(
							activity, HomeScreen.photo_caption_list));
					HomeScreen.showcase_gallery
							.setSelection(HomeScreen.galleryItemSel);
				}else{
					HomeScreen.showcase_gallery
					.setAdapter(new ImageAdapterCircleGallery(
							activity, null));
					HomeScreen.caption_list.setAdapter(new MenuOption_ListAdapter(activity,
							CK_Constants.CaptionListType, null, pos, 0));
				}
			} else {
				// Only error "false" with a non-empty list replaces the gallery; any other result
				// shows the server's message in a dialog.
				if ("false".equalsIgnoreCase(CaptionDetail_Json.error_string) && refrsh_list != null && refrsh_list.size() > 0) {
					// Every pos except 4 is recorded as the selected menu item.
					if (pos != 4) {
						HomeScreen.menuItemSelected = pos;
					}
					HomeScreen.showcase_gallery.setAdapter(new ImageAdapterCircleGallery(
							activity, refrsh_list));
					HomeScreen.showcase_gallery
							.setSelection(HomeScreen.galleryItemSel);
				} else {
					CK_Constants.showDialog(activity, activity.getString(R.string.app_name), CaptionDetail_Json.message,"OK");
				}
			}
		}
	}
}
