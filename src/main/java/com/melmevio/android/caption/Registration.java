/*
 * Collects sign-up details, checks them locally and sends them to a registration web API from
 * Register_Api_Task. In the background, parse_register_url puts username, name, email and mobile
 * in the query string and the password in the request body, and records the outcome in
 * is_net_error, response_string and error_msg. onPostExecute doesn't read these fields; it posts a
 * "Register api" message to myHandler, which picks the network-error dialog, a retry toast, a
 * success toast that closes the screen, or the server's message.
 */
package com.melmevio.android.caption;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.caption.utils.CK_Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Registration extends Activity{

	Button register_btn,login_btn;
	EditText name_edit,email_edit,mobileno_edit,username_edit,password_edit,confirm_password_edit;
	String mobileno,name,email,username,password,confirm_password;
	/**
	 * 1 after the request or its connection failed, 0 otherwise; the handler resets it to 0 after
	 * showing the error so the next attempt starts clean.
	 */
	int is_net_error = 0;

	/**
	 * An empty response_string means no parsable reply was read; "false" from the server means
	 * registration succeeded.
	 */
	String response_string = "", error_msg = "";


	/**
	 * Static, so every instance of this screen shares them; they are fetched again on each click.
	 */
	private static GoogleAnalytics myInstance;
	private static Tracker myTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		name_edit = (EditText)findViewById(R.id.name);
		email_edit = (EditText)findViewById(R.id.email);
		mobileno_edit = (EditText)findViewById(R.id.mobile);
		username_edit = (EditText)findViewById(R.id.username);
		password_edit = (EditText)findViewById(R.id.password);
		confirm_password_edit = (EditText)findViewById(R.id.confirm_password);

		register_btn = (Button)findViewById(R.id.register_btn);
		login_btn = (Button)findViewById(R.id.loginow_btn);
		//Set tracker
		myInstance = GoogleAnalytics.getInstance(Registration.this);
		myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
		myTracker.sendView("Registration_Screen");

		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myInstance = GoogleAnalytics.getInstance(Registration.this);
				myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
				myTracker.sendEvent("Registration_Screen", "Click on button", "Login", null);
				finish();
			}
		});

		register_btn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				name = name_edit.getText().toString();
				email = email_edit.getText().toString();
				mobileno = mobileno_edit.getText().toString();
				username = username_edit.getText().toString();
				password = password_edit.getText().toString();
				confirm_password = confirm_password_edit.getText().toString();

				myInstance = GoogleAnalytics.getInstance(Registration.this);
				myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
				myTracker.sendEvent("Registration_Screen", "Click on button", "Registration", null);


				if(name.equals("")||email.equals("")||mobileno.equals("")||username.equals("")||password.equals("")||confirm_password.equals("")) {// every field is required
					Toast.makeText(Registration.this, "All fields are mandatory.", Toast.LENGTH_LONG).show();
				}	else if(!password.equals(confirm_password)) {
					Toast.makeText(Registration.this, "Password does not match the confirm password.", Toast.LENGTH_LONG).show();
				}  else {
					if(CK_Constants.isNetworkAvailable(Registration.this)) {  // check if the network is available or not
						new Register_Api_Task().execute();
					} else {
						CK_Constants.showDialog_finish(Registration.this, getString(R.string.app_name), CK_Constants.Network_Error,"OK");
					}
				}
			}
		});
	} // onCreate finish.

	/**
	 * Created together with the activity, so its messages are handled on the main thread, where
	 * toasts and dialogs may be shown; it reacts only to messages whose obj is "Register api".
	 */
	private Handler myHandler = new Handler() { 
		@Override 
		public void handleMessage(Message msg){ 
			if(msg.obj.toString().equalsIgnoreCase("Register api")) {
				if(Registration.this.isFinishing()) {
				} else {
					try {
						if(is_net_error==0)
						{
							// The connection worked but no "error" value was parsed, so the user
							// is asked to retry.
							if(response_string.equals(""))
							{
								Toast t = Toast.makeText(Registration.this, "Please try after some time.", Toast.LENGTH_LONG);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
							}
							else if(response_string.equals("false"))
							{
								Toast t = Toast.makeText(Registration.this, "Register Successful", Toast.LENGTH_LONG);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
								finish();
							}
							else
							{
									Toast t = Toast.makeText(Registration.this, error_msg, Toast.LENGTH_LONG);
									t.setGravity(Gravity.CENTER, 0, 0);
									t.show();
							}

						}
						else
						{
							CK_Constants.showDialog_finish(Registration.this, getString(R.string.app_name), CK_Constants.Network_Error,"OK");
							is_net_error = 0;
						}
					} catch(Exception e) {
						e.printStackTrace();
						CK_Constants.showDialog_finish(Registration.this, getString(R.string.app_name), CK_Constants.Network_Error,"OK");
						is_net_error = 0;
					}
				}
			}
		}
	};

	// encodes a user-entered value for use as a query parameter
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		// Encodes for a query value with spaces as "%20" rather than "+"; for example "a b+c"
		// becomes "a+b%2Bc" and then "a%20b%2Bc".
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	public void parse_register_url() 
	{
		BufferedReader br = null;
		response_string = "";

		try {

			String register_url = CK_Constants.Register_Api + "&username=" + encodeParam(username) + "&name=" + encodeParam(name)  + "&email=" + encodeParam(email) + "&mobile=" + encodeParam(mobileno);
			// All user values are already encoded, so only spaces in CK_Constants.Register_Api can
			// remain to be replaced here.
			register_url=register_url.replace(" ", "%20");
			URL url = new URL(register_url);

			URLConnection con = url.openConnection();
			// the password goes in the form body, not in the URL
			con.setDoOutput(true);
			// For an http URL, setDoOutput(true) together with writing the body makes the request
			// a POST.
			OutputStream out = con.getOutputStream();
			out.write(("password=" + encodeParam(password)).getBytes("UTF-8"));
			out.close();
			br = new BufferedReader(new InputStreamReader(con.getInputStream()));

		}  catch (Exception e) {
			
				// Any failure in building the URL, writing the body or opening the response marks
				// a network error; response_string stays "".
				is_net_error = 1;
				
		}

		try {
		StringBuffer buffer = new StringBuffer();

		// The lines are concatenated with no separator before being parsed as JSON.
		for (;;) {
			String line = br.readLine();
			if (line == null)
				break;
			buffer.append(line);
		}
		br.close();

		String parsed_string = buffer.toString();
		System.out.println("Register :: " +parsed_string);

		JSONObject obj = new JSONObject(parsed_string);
		// Reads the "error" string of the "registration" object; if parsing fails, response_string
		// keeps the "" set above.
		response_string = obj.getJSONObject("registration").getString("error");

		try {
		// The message is optional; if it is missing, error_msg keeps its earlier value ("" at
		// first).
		error_msg = obj.getJSONObject("registration").getString("message");
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		}  catch (Exception e) {
			// failures are reported through is_net_error and response_string
		}
	}
	/******************************** Asyntask for seperate thread for doing operation***********************************************/
	private class Register_Api_Task extends AsyncTask<String, Void, Void> {

		private ProgressDialog progressDialog = new ProgressDialog(Registration.this);
		@Override
		protected void onPreExecute() {
			progressDialog=ProgressDialog.show(Registration.this, null, "Loading...", true);
		}

		@Override
		protected Void doInBackground(String... params) {
			parse_register_url();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			// When the activity is finishing, the dialog is left alone and no message is sent.
			if(Registration.this.isFinishing()){
			} else {
				if(progressDialog!=null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				// The result is handed to myHandler, which decides what the user sees from the
				// fields set by parse_register_url.
				Message myMessage=new Message();
				myMessage.obj="Register api";
				myHandler.sendMessage(myMessage);
			}
		}
	}
	
}
