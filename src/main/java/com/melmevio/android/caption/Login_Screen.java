/*
 * Logs a user in. The login button stores the typed name and password in preferences, checks that
 * both are non-empty and that the network is up, then starts Login_Api_Task. The task's background
 * step, parse_login_url, sends the request, parses the JSON reply into response_string, error_msg
 * and is_net_error, and saves the user id. onPostExecute then posts a message to myHandler, which
 * reads those fields on the main thread and shows the outcome. The register button opens
 * Registration.
 */
package com.melmevio.android.caption;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.melmevio.android.caption.utils.CK_AppPreferences;
import com.melmevio.android.caption.utils.CK_Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login_Screen extends Activity {	
	
	Button login_btn,register_btn;
	EditText user_name_edit,password_edit;
	String user_name="",password="";
	/**
	 * Set to 1 when connecting fails and read by the handler, which resets it to 0 after showing
	 * the error dialog.
	 */
	int is_net_error = 0;
	/**
	 * response_string holds the login.error value from the reply and stays empty when nothing was
	 * parsed; error_msg holds login.message.
	 */
	String response_string = "",error_msg="";
	CK_AppPreferences appPrefs;
	private static GoogleAnalytics myInstance;
	private static Tracker myTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		login_btn = (Button)findViewById(R.id.login_btn);
		register_btn = (Button)findViewById(R.id.register_btn);
		user_name_edit = (EditText)findViewById(R.id.user_name);
		password_edit = (EditText)findViewById(R.id.password);
		appPrefs = new CK_AppPreferences(this);
	    myInstance = GoogleAnalytics.getInstance(this);
       	myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
       	myTracker.sendView("Login_Screen");
		
		
	  	login_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				user_name = user_name_edit.getText().toString();
				password = password_edit.getText().toString();
				
				// The credentials are saved before validation, so even empty fields are stored.
				appPrefs.saveUserName(user_name);
				appPrefs.savePassword(password);
				
				myInstance = GoogleAnalytics.getInstance(Login_Screen.this);
		    	myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
		    	myTracker.sendEvent("Login_Screen", "Click on button", "Login", null);
				
				if(user_name.equals("") || password.equals(""))
				{
					Toast.makeText(Login_Screen.this, "Both Fields are mandatory.", Toast.LENGTH_LONG).show();
				}
				else{
					
					if(CK_Constants.isNetworkAvailable(Login_Screen.this)){
					new Login_Api_Task().execute();
					}else{
		    			CK_Constants.showDialog_finish(Login_Screen.this, getString(R.string.app_name), CK_Constants.Network_Error, "OK");
		    			}
				}
				
			}
		});
	  	
	  	register_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myInstance = GoogleAnalytics.getInstance(Login_Screen.this);
		    	myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
		    	myTracker.sendEvent("Login_Screen", "Click on button", "Registration", null);
				
				Intent i = new Intent(Login_Screen.this,Registration.class);
				startActivity(i);
			}
		});
	  	
	}
	
	private class Login_Api_Task extends AsyncTask<String, Void, Void>{
		 
		/**
		 * Replaced in onPreExecute by the dialog that ProgressDialog.show returns.
		 */
		private ProgressDialog progressDialog =new ProgressDialog(Login_Screen.this); 
		
		
		@Override
		protected void onPreExecute() {
			progressDialog =	ProgressDialog.show(Login_Screen.this, null,"Logging in...", true);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			parse_login_url();
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Nothing is shown once the activity is finishing; otherwise the dialog closes and the
			// result goes to myHandler with the tag it checks.
			if(!isFinishing()){
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}			
			Message myMessage = new Message();
			myMessage.obj = "Login api";
			myHandler.sendMessage(myMessage);	
			}
		}
	 
	}
	

public void parse_login_url() {

		BufferedReader br=null;
		// Cleared first so a failed request leaves it empty, which the handler reports as a
		// try-later message.
		response_string = "";
		try {
			// The username goes URL-encoded in the query string; writing to the output stream
			// below makes the request a POST with the encoded password as the form body.
			final String login_url = CK_Constants.Login_Api+"&username="+URLEncoder.encode(user_name, "UTF-8");
			// This is the main URL where data is hosted
			URL u1 = new URL(login_url);
		 
			//Create connection		
			URLConnection con1 = u1.openConnection();
			// the password goes in the form body, not in the URL
			con1.setDoOutput(true);
			OutputStream out = con1.getOutputStream();
			out.write(("password="+URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
			out.close();
			
			br = new BufferedReader(new InputStreamReader(con1.getInputStream()));
			
		} catch (Exception e) {
			// A connection failure marks a network error and leaves br null, so the reading block
			// below throws and is caught, leaving response_string empty.
			is_net_error = 1;
		}
		 
		try{
			StringBuffer result = new StringBuffer();
			
			while(true){
				String temp = br.readLine();	
				if(temp == null)
					break;
				result.append(temp);			
			}
			br.close();
			
			final String parsed_string = result.toString();
			
			System.out.println("Login Result :: "+parsed_string);
			
			final JSONObject obj = new JSONObject(parsed_string);
			
			// On success the reply's login object has an error field equal to the string false;
			// the first entry of login.user then gives the user id saved to preferences.
			response_string = obj.getJSONObject("login").getString("error");
			
				if(response_string.equalsIgnoreCase("false")){	

					
					JSONArray user_array = obj.getJSONObject("login").getJSONArray("user");
					
					appPrefs.saveUserId(user_array.getJSONObject(0).getString("user_id"));
					
					System.out.println("User Id :: "+appPrefs.getUserId());
					
				}
				try{
				// The message is read for both outcomes; when it is missing, error_msg keeps its
				// earlier value.
				error_msg = obj.getJSONObject("login").getString("message");
				}catch(Exception e){
					e.printStackTrace();
				}
		
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

private Handler myHandler = new Handler()
{
	@Override
	public void handleMessage(Message msg)
	{
		// Only the tag sent by Login_Api_Task is handled.
		if(msg.obj.toString().equalsIgnoreCase("Login api")){
			if(!isFinishing()){
				try{
					// Outcomes are checked in this order: a network error, then an empty response,
					// then "false" meaning success, which marks the login in preferences and
					// closes the screen, and otherwise the server's message.
					if(is_net_error==0){
						
						if(response_string.equals("")){
							
							Toast t = Toast.makeText(Login_Screen.this, "Please try after some time.", Toast.LENGTH_LONG);
				  			t.setGravity(Gravity.CENTER, 0, 0);
				  			t.show();
						
						}else if(response_string.equals("false")){						
							
							Toast t = Toast.makeText(Login_Screen.this, "Login Successful", Toast.LENGTH_LONG);
				  			t.setGravity(Gravity.CENTER, 0, 0);
				  			t.show();
				  			
				  			appPrefs.saveIslogin(true);
				  		
				  			finish();
						
						}else{
							
							Toast t = Toast.makeText(Login_Screen.this,error_msg, Toast.LENGTH_LONG);
				  			t.setGravity(Gravity.CENTER, 0, 0);
				  			t.show();
							
						}
				
				
					}else{
		    			CK_Constants.showDialog_finish(Login_Screen.this, getString(R.string.app_name), CK_Constants.Network_Error, "OK");
		    			is_net_error=0;
		    			
		    		}
				}
				catch(Exception e){
					e.printStackTrace();
					CK_Constants.showDialog_finish(Login_Screen.this, getString(R.string.app_name), CK_Constants.Network_Error, "OK");
	    			is_net_error=0;
					
				}
			}
	}
		
	}
};

}
