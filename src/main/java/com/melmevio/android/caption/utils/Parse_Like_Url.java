/*
 * Sends one like or unlike for a caption to the server in the background and reports the result on
 * the UI thread. onPreExecute shows a blocking progress dialog, doInBackground calls
 * parse_like_url with the stored user id, and onPostExecute reads the static fields
 * connectionTimeOut, response_string and error_msg that parse_like_url filled. Because those
 * fields are static, every instance shares them.
 */
package com.melmevio.android.caption.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.melmevio.android.caption.HomeScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

class Parse_Like_Url extends AsyncTask<String, Void, Void> {
	
	final String TAG = getClass().getName();

	/**
	 * Set to 1 when the request or the read fails, and reset to 0 at the start of each request.
	 */
	public static int connectionTimeOut =0;
	public static String response_string = "";
	public static String error_msg = "";
	String like_state,captionId;
	String[] nameArray;
	String apiType;
	private ProgressDialog progressDialog;

	private Context context;
	CK_AppPreferences appPref;

	public Parse_Like_Url(Context context,String like_state,String captionId) {
		this.context = context;
		this.captionId = captionId;
		this.like_state = like_state;
		progressDialog = new ProgressDialog(context);
		appPref = new CK_AppPreferences(context);
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = ProgressDialog.show(context, null, "Loading...", true);
	}

	@Override
	protected final Void doInBackground(final String... arg0) {
		parse_like_url(like_state,captionId,appPref.getUserId());
		return null;
	}

	@Override
	protected final void onPostExecute(final Void unused) {
		// context must be an Activity; while it is finishing, no dialog or toast is shown.
		if (!((Activity) context).isFinishing()) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			
			if(connectionTimeOut == 1){
				CK_Constants.showDialog(context, "Caption King", "Network failure! Please Try again", "OK");
			}
			
			// An error value of "false" means the rating was accepted, so the current home menu
			// selection is reloaded to show the new rating; "true" shows the server's own message.
			if (response_string != null && response_string.equalsIgnoreCase("false")) {
					
					if (CK_Constants.isNetworkAvailable(context)) {
						HomeScreen.menuList_ItemClicked(HomeScreen.menuItemSelected);
					} else {
						CK_Constants.showDialog(context, "Caption King",
								"Please connect your device to available network.",
								"OK");
					}
					
					
			} else if (response_string != null && response_string.equalsIgnoreCase("true")) {
				Toast toast = Toast.makeText(context, error_msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			} else {
				// Any other value lands here, including the empty string left when the request or
				// the JSON parse fails.
				Toast toast = Toast.makeText(context,"Invalid data received from server.", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
			}
		}

	} // onPostExecute

	@SuppressWarnings({ "null", "unused" })
	public void parse_like_url(String like_state, String captionId,
			String userId) {
		try {
			// Resetting first keeps a previous request's result from carrying over into this one.
			connectionTimeOut = 0;
			response_string = "";
			String parsed_string = "";
			try{
			String like_url = CK_Constants.Like_unlike_Api+"&rating=" +like_state+
					"&caption_id="+ captionId+"&user_id="+userId;
			System.out.println("like_url :: "+like_url);
			URL url = new URL(like_url);

			URLConnection con = url.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuffer buffer = new StringBuffer();

			String line = null;

			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			br.close();
			parsed_string = buffer.toString();
			System.out.println("Like/Unlike Result :: "+parsed_string);
			}
			catch(Exception e){
				// On failure parsed_string stays empty, so the JSONObject below throws and the
				// outer catch leaves response_string as "": onPostExecute then shows both the
				// network-failure dialog and the invalid-data toast.
				connectionTimeOut =1;
			}
			
			JSONObject obj = new JSONObject(parsed_string);
			// The reply is read as an object "rating" holding "error", plus "message" when error
			// is "true".
			response_string = obj.getJSONObject("rating").getString("error");
			if(response_string.equalsIgnoreCase("true"))
				error_msg = obj.getJSONObject("rating").getString("message");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

}
