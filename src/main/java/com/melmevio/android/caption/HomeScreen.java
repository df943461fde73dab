/*
 * Runs the main screen, which has a side menu that slides out to pick one of five feeds, a gallery
 * of photos, and a caption list for the selected photo. Picking a menu row slides the app view
 * back and calls menuList_ItemClicked. That method builds a request URL from the row position,
 * adding today's or yesterday's yyyy-MM-dd date and the stored user id when logged in, and starts
 * Retieve_Caption_Detail with it. Selecting a gallery photo reads that task's shared static
 * refrsh_list, shows Post for a photo dated today or Share otherwise, and rebuilds the caption
 * list adapter. Several fields are static so that the static menuList_ItemClicked can reach the
 * activity, preferences and tracker set in onCreate.
 */
package com.melmevio.android.caption;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.caption.utils.CK_AppPreferences;
import com.melmevio.android.caption.utils.CK_Constants;
import com.melmevio.android.caption.utils.Caption_List_Beans;
import com.melmevio.android.caption.utils.ImageAdapterCircleGallery;
import com.melmevio.android.caption.utils.MenuOption_ListAdapter;
import com.melmevio.android.caption.utils.ViewUtils;
import com.melmevio.android.caption.utils.myGallery;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeScreen extends Activity implements Animation.AnimationListener,AdapterView.OnItemSelectedListener{
	
	/**
	 * Menu position of the current feed, 0 to 4; onResume reloads this feed, and onCreate resets
	 * it to 0.
	 */
	public static int menuItemSelected;
	public static ListView  caption_list;
	MenuOption_ListAdapter Menu_Adapter,captionList_Adapter;
	View  menu,app,arg;
	/**
	 * True while the menu is showing; it is flipped only in onAnimationEnd, so during a slide it
	 * still tells the state from before the slide.
	 */
	boolean menuOut=false;
	/**
	 * Final bounds for the app view, set before each slide and applied in layoutApp once the slide
	 * ends.
	 */
	AnimParams animParams=new AnimParams();
	public static myGallery showcase_gallery;
	LinearLayout gallery_layout;
	View lastSelectedView = null;
	static CK_AppPreferences appPref;
	/**
	 * Gallery position last selected; it is restored on an offline resume and reset to 0 when a
	 * new feed is picked from the menu.
	 */
	public static int galleryItemSel;
	Button post_btn;
	ImageButton share_btn;
	/**
	 * Takes the reference to Retieve_Caption_Detail.refrsh_list on button clicks and gallery
	 * selection, and keeps it while offline so onResume can refill the gallery.
	 */
	public static List< Caption_List_Beans> photo_caption_list;
	Bitmap[] image_gal;
	/**
	 * Set in onCreate and returned by getAppCntxt, so static code can start tasks, show dialogs
	 * and finish this activity.
	 */
	static Activity cntxt;
	int selectedPosition;
	ProgressDialog progressDialog;
	/**
	 * Created by menuList_ItemClicked; onItemSelected uses it to compare a photo's display date
	 * with today, so a feed is requested before a selection reads it.
	 */
	static DateFormat dateFormat;
	int width,height;
	private static Tracker myTracker;
	private static GoogleAnalytics myInstance;
	NetworkInfo currentNetworkInfo;
	
    @Override
    protected void onCreate( Bundle savedInstanceState ){
    	super.onCreate( savedInstanceState );    	
    	setContentView( R.layout.home_screen );    	
    	
    	menu = findViewById(R.id.menu);          	    	
    	app = findViewById(R.id.app);
    	ViewUtils.printView("menu", menu); 
    	ViewUtils.printView("app", app);
    	
    	// The side menu list uses the menu option adapter type with no data; its rows map to
    	// positions 0 to 4 of menuList_ItemClicked.
    	ListView menu_list = (ListView) menu.findViewById(R.id.list);    
    	
    	Menu_Adapter = new MenuOption_ListAdapter(this,CK_Constants.MenuOptionType,null,-1,0);    	
    	menu_list.setAdapter(Menu_Adapter);    	
    	
    	post_btn = (Button)app.findViewById(R.id.post_btn);
    	share_btn = (ImageButton)app.findViewById(R.id.share_btn);
    	caption_list = (ListView)app.findViewById(R.id.caption_list);
    	caption_list.setSelector(android.R.color.transparent);
    	
    	appPref = new CK_AppPreferences(this);
    	
    	/*************************************  Google Analytics  *******************************************/
         EasyTracker.getInstance().setContext(this);
         myInstance = GoogleAnalytics.getInstance(this);
     	 myTracker = myInstance.getTracker(CK_Constants.GA_TrackingId);
     	 myTracker.sendView("Home_Screen");
     	 // Registered here and unregistered in onDestroy, so the two calls stay paired over the
     	 // activity's life.
     	 registerReceiver(Network_Receiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
     	 
    	// cntxt, the preferences and the tracker are all set before any click can reach the static
    	// menuList_ItemClicked.
    	cntxt = this;
    	menuItemSelected = 0;
    	galleryItemSel = 0;
    	
    	app.findViewById(R.id.Menu_btn).setOnClickListener(new ClickListener());
    	
    	// Screen size goes into width and height; the slide itself uses the app view's measured
    	// width instead.
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	width = dm.widthPixels;
    	height = dm.heightPixels;
    	
    	showcase_gallery = (myGallery)app.findViewById(R.id.showcase_gallery);
    	
    	// This activity is the selection listener, so scrolling the gallery drives the Post/Share
    	// choice and the caption list.
    	showcase_gallery.setOnItemSelectedListener(this);
    	
    	post_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myTracker.sendEvent("MainScreen", "Click on button", "Post", null);
				if(CK_Constants.isNetworkAvailable(HomeScreen.this)){	
				// The list is read again at click time so Post uses the latest refreshed feed, and
				// it sends the first photo in that list.
				photo_caption_list = Retieve_Caption_Detail.refrsh_list;
				if(photo_caption_list!=null && photo_caption_list.size()>0){
				Intent i_post = new Intent(HomeScreen.this, Post_Screen.class);
				i_post.putExtra("post_imgUrl", photo_caption_list.get(0).getPhoto_Url());
				i_post.putExtra("post_imgId", photo_caption_list.get(0).getPhoto_Id());
				startActivity(i_post);
				}
				}else{
					CK_Constants.showDialog(HomeScreen.this, getString(R.string.app_name), "Please connect your device to available network.", "OK");
				}
			}
		});
    	
        share_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myTracker.sendEvent("MainScreen", "Click on button", "Share", null);
				if(CK_Constants.isNetworkAvailable(HomeScreen.this)){
				photo_caption_list = Retieve_Caption_Detail.refrsh_list;
				if(photo_caption_list!=null && photo_caption_list.size()>0){
					// The subject falls back to a fixed title when the selected photo has no
					// caption or the lookup throws, for example on an empty caption list; the
					// photo URL is the shared text.
					String share_caption=null;
					try {
						share_caption = "Caption : " + photo_caption_list.get(showcase_gallery.getSelectedItemPosition()).getCaption_Title_list().get(0).toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(share_caption == null || share_caption.equalsIgnoreCase("")){
					share_caption = "Caption King";
					}
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, share_caption);
					shareIntent.putExtra(Intent.EXTRA_TEXT, photo_caption_list.get(showcase_gallery.getSelectedItemPosition()).getPhoto_Url());
					shareIntent.setType("text/plain");	

					startActivity(Intent.createChooser(shareIntent, "Share"));
				}
				}else{
					CK_Constants.showDialog(HomeScreen.this, getString(R.string.app_name), "Please connect your device to available network.", "OK");
				}
			}
		});
    	
    	
		menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
			// Closes the menu first, then loads the chosen feed; the gallery selection restarts at
			// 0 for the new feed.
			Click_4_SideScreen();
			menuList_ItemClicked(pos);			
			   galleryItemSel = 0;
			}
			});	        
		
    }

    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Online, the current feed is fetched again. Offline, the last list is shown with the
    	// saved selection, or an empty gallery and caption list appear when nothing was loaded.
    	if(CK_Constants.isNetworkAvailable(this)){
    		menuList_ItemClicked(menuItemSelected);
    		}
    		else{
    			if(photo_caption_list!=null && photo_caption_list.size()>0){
    				showcase_gallery.setAdapter(new ImageAdapterCircleGallery(HomeScreen.this,photo_caption_list));
    				showcase_gallery.setSelection(galleryItemSel);
    			}else{
    				showcase_gallery.setAdapter(new ImageAdapterCircleGallery(HomeScreen.this,null));
    				caption_list.setAdapter(new MenuOption_ListAdapter(this,CK_Constants.CaptionListType,null,menuItemSelected,0));	
    			}
    			//Show Message
    			Toast  toast= Toast.makeText(getApplicationContext(), "No Network Connected", Toast.LENGTH_LONG );
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
    		}
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
		// The analytics stop is sent after the superclass has handled the back press.
		EasyTracker.getInstance().activityStop(this);
    }
    
    @SuppressLint("SimpleDateFormat")
	public static void  menuList_ItemClicked(int pos){    
    	dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Yesterday is found by stepping the calendar back one day, which also crosses month and
		// year ends; both dates format to ten characters as yyyy-MM-dd.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		String today_DateTime = dateFormat.format(new Date());
		String yesterday_DateTime = dateFormat.format(cal.getTime());
		System.out.println("Today_DateTime :: "+today_DateTime);
		System.out.println("Yesterday_DateTime :: "+yesterday_DateTime);
    	String _api;
		// Positions 0 to 3 each pick a base API from CK_Constants. The dated feeds 1 and 2 append
		// the date right after the base, and every feed appends &user_id= when logged in. Position
		// 4 sends an Exit view and finishes the activity; any other position does nothing.
		switch(pos){
    	case 0:
    		if(appPref.getIslogin()){
			_api = CK_Constants.Photo_Caption_Api+"&user_id="+appPref.getUserId();
		}else{
			_api = CK_Constants.Photo_Caption_Api;
		}
			myTracker.sendView("Home_Screen");
			if(CK_Constants.isNetworkAvailable(getAppCntxt())){
    		// The task gets cntxt, the activity set in onCreate, along with the feed position and
    		// the built URL.
    		new Retieve_Caption_Detail(cntxt,pos).execute(_api);
			}else{
    			CK_Constants.showDialog(getAppCntxt(), getAppCntxt().getString(R.string.app_name),CK_Constants.Network_Error, "OK");
    		}
    		break;
    	case 1:
    		if(appPref.getIslogin()){
			_api = CK_Constants.Today_Caption_Api+today_DateTime+"&user_id="+appPref.getUserId();
		}else{
			_api = CK_Constants.Today_Caption_Api+today_DateTime;
		}
			myTracker.sendView("Today_Screen");
			if(CK_Constants.isNetworkAvailable(getAppCntxt())){
			new Retieve_Caption_Detail(cntxt,pos).execute(_api);
			}else{
    			CK_Constants.showDialog(getAppCntxt(), getAppCntxt().getString(R.string.app_name), CK_Constants.Network_Error, "OK");
    		}
    		
    		break;
    	case 2:
    		if(appPref.getIslogin()){
			_api = CK_Constants.Yesterday_Caption_Api+yesterday_DateTime+"&user_id="+appPref.getUserId();
		}else{
			_api = CK_Constants.Yesterday_Caption_Api+yesterday_DateTime;
		}
			myTracker.sendView("Yesterday_Screen");
			if(CK_Constants.isNetworkAvailable(getAppCntxt())){
			new Retieve_Caption_Detail(cntxt,pos).execute(_api);
			}else{
    			CK_Constants.showDialog(getAppCntxt(), getAppCntxt().getString(R.string.app_name), CK_Constants.Network_Error, "OK");
    		}
    		break;
    	case 3:
    		if(appPref.getIslogin()){
			_api = CK_Constants.Popular_Caption_Api+"&user_id="+appPref.getUserId();
		}else{
			_api = CK_Constants.Popular_Caption_Api;
		}
			myTracker.sendView("MostPopular_Screen");
			if(CK_Constants.isNetworkAvailable(getAppCntxt())){
			new Retieve_Caption_Detail(cntxt,pos).execute(_api);
			}else{
    			CK_Constants.showDialog(getAppCntxt(), getAppCntxt().getString(R.string.app_name),CK_Constants.Network_Error, "OK");
    		}
    		break;
    	case 4:
    		myTracker.sendView("Exit");
    		getAppCntxt().finish();
    		break;
    	}    	
    }
    
    public static Activity getAppCntxt(){
    	return cntxt;
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		galleryItemSel = pos;
		// The shared list is adopted only when it has entries, so an empty refresh keeps the
		// previous list.
		if(Retieve_Caption_Detail.refrsh_list!=null && Retieve_Caption_Detail.refrsh_list.size()>0){
		photo_caption_list = Retieve_Caption_Detail.refrsh_list;
		}
		if(photo_caption_list!=null && photo_caption_list.size()>0){
		// A photo whose display date equals today's date in the same format is open for posting:
		// Post shows and the adapter gets flag 1. Older photos get Share and flag 0.
		if(photo_caption_list.get(pos).getDisplay_Date().equalsIgnoreCase(dateFormat.format(new Date()))){
			 post_btn.setVisibility(View.VISIBLE);
			 share_btn.setVisibility(View.GONE);
			 captionList_Adapter = new MenuOption_ListAdapter(this,CK_Constants.CaptionListType,photo_caption_list,pos,1);
			 caption_list.setAdapter(captionList_Adapter);
		}else{
			post_btn.setVisibility(View.GONE);
			share_btn.setVisibility(View.VISIBLE);
		captionList_Adapter = new MenuOption_ListAdapter(this,CK_Constants.CaptionListType, photo_caption_list,pos,0);
		caption_list.setAdapter(captionList_Adapter);
		}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
		
	/**
	 * After the slide, the view is really moved to its new bounds and the animation is cleared,
	 * since fill-after only keeps it drawn there.
	 */
	void layoutApp( boolean menuOut ){        
		app.layout (animParams.left, animParams.top, animParams.right, animParams.bottom);        
		app.clearAnimation (); }    
	
		@Override    
	public void onAnimationEnd( Animation animation){         
		ViewUtils.printView("menu", menu); 
    	ViewUtils.printView("app", app);        
    	// Flipped here, after the slide, so Click_4_SideScreen chose its direction from the old
    	// value; the menu is hidden only once the app view has slid back over it.
    	menuOut = !menuOut;        
    	if( !menuOut )menu . setVisibility( View.INVISIBLE ); 
		layoutApp( menuOut );    
	}    
		
	@Override    
	public void onAnimationRepeat( Animation animation ){ }@Override    
	public void onAnimationStart( Animation animation ){ }
		
	// Slides the app view sideways to show or hide the menu behind it
	public  void Click_4_SideScreen(){
		int w = app.getMeasuredWidth();        
		int h = app.getMeasuredHeight (); 
		// The app view slides by 80% of its width. For a 1000-pixel view x is 800, so opening ends
		// at bounds 800 to 1800, and closing moves it by -800 back to 0 to 1000.
		int x = (int)(app . getMeasuredWidth () * 0.8);        
		Animation anim;         
		if( !menuOut ){        
			anim = new TranslateAnimation( 0.0F, x, 0.0F, 0.0F );        
			menu.setVisibility( View .VISIBLE );        
			animParams.init( x, 0, x + w, h ); 
		}else{            
			anim = new TranslateAnimation( 0.0F, -x, 0.0F, 0.0F );            
			animParams.init( 0, 0, w, h );    
			
		}        
		// The slide lasts 500 ms; fill-after keeps the view at its end position until
		// onAnimationEnd lays it out there.
		anim . setDuration( 500 );        
		anim . setAnimationListener( this );         
		anim . setFillAfter( true );        
		app.startAnimation( anim );   
	}
				
	/**
	 * Menu button handler that only toggles the side menu.
	 */
	class ClickListener implements View.OnClickListener{
		@Override
		public void onClick( View v ){
			Click_4_SideScreen ();
		}    
	}    
    
	/**
	 * Holds the four layout bounds between the start and the end of a slide.
	 */
	static class AnimParams{
	int left, top, right, bottom;
	
	void init( int l, int t, int r, int b ){
		left = l; top = t; right = r; bottom = b ;    
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(Network_Receiver);
		System.out.println("onDestroy");
		super.onDestroy();
	}
	

	 private BroadcastReceiver Network_Receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context appCntxt, Intent intent) {
			 // The network info comes from the broadcast's extra; when connected, the screen
			 // reloads through onResume, otherwise a centered toast is shown.
			 currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			  
				 if(currentNetworkInfo.isConnected())
					 onResume();
				 else
				 {
					 Toast  toast= Toast.makeText(getApplicationContext(), "No Network Connected", Toast.LENGTH_LONG );
		   			 toast.setGravity(Gravity.CENTER, 0, 0);
		   			 toast.show();
				 }
			 
		}
		 
	 }; 
	 
}
