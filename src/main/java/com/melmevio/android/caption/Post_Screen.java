/*
 * Shows one image by URL and lets a logged-in user send a caption for it to a caption web API,
 * keyed by the image id from the launching intent. A post click checks the network, the login
 * state and that the caption is non-empty, then starts Post_Api_Task. Its background step,
 * parse_postCaption_url, fills response_string and error_msg, and onPostExecute reads those fields
 * on the UI thread to show an error dialog, show a toast or close the screen. The clear and share
 * buttons only empty the text field or hand the image URL to the system share chooser, and every
 * click logs an analytics event.
 */
package com.melmevio.android.caption;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.caption.utils.CK_AppPreferences;
import com.melmevio.android.caption.utils.CK_Constants;
import com.util.lazylist.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Post_Screen extends Activity{
	
	ImageView captionImageVw;
	EditText post_caption_et;
	Button post_btn,clear_btn,back_btn;
	RelativeLayout img_bg_layout;
	ImageButton sharebtn;
	CK_AppPreferences appPref;
	/**
	 * response_string and error_msg are written by the background request and read afterwards in
	 * onPostExecute; a null response_string means no parsable reply was received.
	 */
	String imgUrl,imgId,response_string,error_msg;
	private GoogleAnalytics myInstance;
	private Tracker myTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_screen);
		
		post_btn = (Button) findViewById(R.id.ibPostCaption);
		clear_btn = (Button) findViewById(R.id.ibClearCaption);
		back_btn = (Button) findViewById(R.id.back_btn);
		sharebtn = (ImageButton) findViewById(R.id.share_post_btn);
		captionImageVw = (ImageView) findViewById(R.id.postCaptionImage);
		post_caption_et = (EditText) findViewById(R.id.etCaption);
		// Both extras are used later: imgUrl is loaded into the image view and shared, and imgId
		// is sent with every post.
		imgUrl = getIntent().getExtras().getString("post_imgUrl");
		imgId = getIntent().getExtras().getString("post_imgId");
		
		myInstance = GoogleAnalytics.getInstance(this);
		myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
		myTracker.sendView("Post_Screen");


		appPref = new CK_AppPreferences(Post_Screen.this);
		
		ImageLoader imageLoader = new ImageLoader(this);
		imageLoader.DisplayImage(imgUrl, this, captionImageVw);
		
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		clear_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myInstance = GoogleAnalytics.getInstance(Post_Screen.this);
				myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
				myTracker.sendEvent("Post_Screen", "Click on button", "Clear", null);
				post_caption_et.setText("");
			}
		});
		
		post_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CK_Constants.isNetworkAvailable(Post_Screen.this)) {// check network connection
					myInstance = GoogleAnalytics.getInstance(Post_Screen.this);
					myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
					myTracker.sendEvent("Post_Screen", "Click on button", "Post", null);
					if(appPref.getIslogin()) {  // only logged-in users may post
						// Only an exactly empty caption is rejected, so a caption made only of
						// spaces is still sent.
						if(post_caption_et.getText().toString().equals("")) {
							CK_Constants.showDialog(Post_Screen.this, getString(R.string.app_name), "Please write your caption.","OK");
						}else {
							new Post_Api_Task().execute();
						}
					} else {
						// This calls this class's own showDialog, whose OK button opens
						// Login_Screen, not the CK_Constants dialog used for the other messages.
						showDialog(Post_Screen.this, getString(R.string.app_name), "Please login first.","OK");
					}
				} else {
					CK_Constants.showDialog(Post_Screen.this, getString(R.string.app_name), CK_Constants.Network_Error,"OK");
				}
			}
		});

		sharebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CK_Constants.isNetworkAvailable(Post_Screen.this)) { //check if the network is available or not
					myInstance = GoogleAnalytics.getInstance(Post_Screen.this);
					myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
					myTracker.sendEvent("Post_Screen", "Click on button", "Share", null);
					// Sharing empties the caption field and then sends the image URL as plain text
					// under a fixed subject.
					post_caption_et.setText("");
					String share_caption = "Caption King";
					Intent  shareIntent =  new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, share_caption);
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, imgUrl);
					shareIntent.setType("text/plain");	
					startActivity(Intent.createChooser(shareIntent, "Share"));
				} else {
					CK_Constants.showDialog(Post_Screen.this, getString(R.string.app_name), CK_Constants.Network_Error,"OK");
				}
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Builds a dialog that can't be dismissed with the back key; its single button starts
	 * Login_Screen from the given context and then closes the dialog. The title is prefixed with a
	 * tab.
	 */
	public static void showDialog(final Context context, String title, String message,String click_button) {
        final AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
        alt_bld
                .setMessage(message)
                .setCancelable(false)
                
                .setPositiveButton(click_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // open the login screen
                            	Intent i = new Intent(context,Login_Screen.class);
                            	context.startActivity(i);
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = alt_bld.create();
        alert.setTitle("\t" + title);
        alert.show();
	}
	
	/**
	 * Runs on the AsyncTask's background thread and sends the caption as query parameters on a
	 * plain URL request, then reads the JSON reply into response_string and error_msg.
	 */
	public void parse_postCaption_url() {
		
		BufferedReader br = null;
		response_string = null;
		try {
			// Newlines become a literal backslash-n before encoding, and the encoder's "+" for
			// spaces is turned into "%20"; for example "a b" then newline "c" becomes "a b\nc",
			// then "a+b%5Cnc", then "a%20b%5Cnc". A "+" typed by the user is already "%2B" at that
			// point, so the replace doesn't touch it.
			String caption = URLEncoder.encode(post_caption_et.getText().toString().replace("\n", "\\n"), "UTF-8").replace("+", "%20");
			String post_url = CK_Constants.Post_Caption_Api + "&user_id=" + appPref.getUserId() + "&photo_id=" + imgId + "&caption=" + caption;
			// The caption is already encoded, so these replacements only affect spaces or newlines
			// coming from the base URL, the user id or the image id.
			post_url=post_url.replace(" ", "%20");
			post_url = post_url.replace("\n", "\\n");
			URL url = new URL(post_url);
			URLConnection con = url.openConnection();
			
			br = new BufferedReader(new InputStreamReader(con.getInputStream()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			StringBuffer buffer = new StringBuffer();
			// Reads the whole body into one string; the lines are joined with no separator.
			for (;;) {
				String line = br.readLine();
				if (line == null)
					break;
				buffer.append(line);
			}
			br.close();

			String parsed_string = buffer.toString();
			System.out.println("Post Result :: " + parsed_string);

			JSONObject obj = new JSONObject(parsed_string);
			
			// Any failure up to here is caught, so response_string stays null and onPostExecute
			// shows the network error.
			response_string = obj.getJSONObject("caption").getString("error");
			
			// The message field is optional; if it is missing, error_msg keeps whatever it held
			// before (null on the first post).
			try {
				error_msg = obj.getJSONObject("caption").getString("message");
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {

			e.printStackTrace();

		}    
	}
		
	/*
	 * //////////////////////////AsyncTask for doing postcaption operation
	 * in background//////////////////////////////////////
	 */
	private class Post_Api_Task extends AsyncTask<String, Void, Void> {

		private ProgressDialog progressDialog = new ProgressDialog(
				Post_Screen.this);

		@Override
		protected void onPreExecute() {
			// Replaces the dialog built in the field initializer with the one that is actually
			// shown; onPostExecute dismisses this instance.
			progressDialog = ProgressDialog.show(Post_Screen.this,
					null, "Loading...", true);
		}

		@Override
		protected Void doInBackground(String... params) {
			parse_postCaption_url();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			// If the activity is already finishing, nothing is shown and the dialog isn't
			// dismissed here.
			if (!Post_Screen.this.isFinishing()) {
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// null means no usable reply; "true" means the server reported an error, whose
				// message is shown as a toast; any other value counts as success and closes the
				// screen.
				if (response_string == null) {
					CK_Constants.showDialog(Post_Screen.this, getString(R.string.app_name), CK_Constants.Network_Error,"OK");
				} else if (response_string.equalsIgnoreCase("true")) {

					Toast toast = Toast.makeText(Post_Screen.this,
							error_msg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					finish();
				}
			}
		}
	}
	

}
