/*
 * Backs a ListView in one of two modes fixed at construction: a menu of five titled icons, or the
 * captions of one photo taken from a list of caption beans. getCount and getView both branch on
 * listType. In caption mode every row reads the parallel lists (title, user name, date, rating,
 * rating flag, caption id) of the bean at index pos, using the row position as the shared index. A
 * row's like button checks network and login state, logs the click to Google Analytics and starts
 * Parse_Like_Url with "like" or "unlike". showDialog offers a route to the login screen.
 */
package com.melmevio.android.caption.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.melmevio.android.caption.Login_Screen;
import com.melmevio.android.caption.R;

import java.util.List;

public class MenuOption_ListAdapter extends BaseAdapter {
	private static GoogleAnalytics myInstance;
	private static Tracker myTracker;

	/**
	 * Parallel to menu_opt_img: index i gives the title and icon of menu row i, so both arrays
	 * must keep the same length and order.
	 */
	public static String[] menu_opt_title = { "Home", "Today", "Yesterday",
			"Most Popular", "Exit" };

	public static int[] menu_opt_img = { R.drawable.home_icon,
			R.drawable.today_icon, R.drawable.yesterday_icon,
			R.drawable.favourite_icon, R.drawable.exit_icon };

	/**
	 * Caches a row's child views in the row's tag; menu rows fill only title and img, caption rows
	 * fill everything except img.
	 */
	public class ViewHolder {
		public TextView title;
		public TextView subtitle;
		public TextView like_rate;
		public ImageView img;
		public ImageButton likeBtn;
	}

	ViewHolder holder;
	String rating = "";
	Context contxt;
	int listType;
	int captnType;
	private LayoutInflater inflater = null;
	List<Caption_List_Beans> photo_caption_list;
	int pos;
	private int selectedPos = -1;

	public MenuOption_ListAdapter(Context cntxt, int type,
			List<Caption_List_Beans> photo_caption_list, int pos, int captnType) {
		contxt = cntxt;
		listType = type;
		this.captnType = captnType;
		// Caption data is kept only in caption mode; in menu mode photo_caption_list stays null
		// and pos stays 0, and the menu branches never read them.
		if (listType == CK_Constants.CaptionListType) {
			this.pos = pos;
			this.photo_caption_list = photo_caption_list;
		}
		inflater = (LayoutInflater) contxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		int length = 0;
		if (listType == CK_Constants.MenuOptionType) {
			length = menu_opt_title.length;
		} else {
			// Any failure here, such as a null list or pos outside it, leaves the count at 0, so
			// the list shows no rows instead of throwing.
			try {
				length = photo_caption_list.get(pos).getCaption_Title_list()
						.size();
			} catch (Exception e) {
			}
		}
		return length;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	/**
	 * Callers get the row index boxed as an Integer, not the row's data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		holder = null;
		// One adapter never switches mode, so a recycled view always carries the holder type built
		// for this listType and the tag cast below matches.
		if (convertView == null) {
			if (listType == CK_Constants.MenuOptionType) {
				vi = inflater.inflate(R.layout.option_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) vi.findViewById(R.id.opt_txt);
				holder.img = (ImageView) vi.findViewById(R.id.opt_img);
				vi.setTag(holder);
			}
			else {
				vi = inflater.inflate(R.layout.caption_list_row, null);
				holder = new ViewHolder();
				holder.likeBtn = (ImageButton) vi
						.findViewById(R.id.like_caption_row);
				holder.title = (TextView) vi
						.findViewById(R.id.title_caption_row);
				holder.like_rate = (TextView) vi
						.findViewById(R.id.rate_caption_row);
				holder.subtitle = (TextView) vi
						.findViewById(R.id.subtitle_caption_row);
				vi.setTag(holder);
			}
		}
		else {
			holder = (ViewHolder) vi.getTag();
		}

		// Positions at or past the current count are returned without being filled.
		if (position < getCount()) {
			if (listType == CK_Constants.MenuOptionType) {
				holder.title.setText(menu_opt_title[position]);
				holder.img.setImageResource(menu_opt_img[position]);
			} else {
				holder.title.setText(photo_caption_list.get(pos)
						.getCaption_Title_list().get(position).toString());
				// The subtitle joins the user name and the date at the same index with a comma and
				// a space.
				holder.subtitle.setText(photo_caption_list.get(pos)
						.getUser_Name_list().get(position).toString()
						+ ", "
						+ photo_caption_list.get(pos).getCaption_Date_list()
								.get(position).toString());
				holder.like_rate.setText(photo_caption_list.get(pos)
						.getRating_list().get(position).toString());

				try {
					// The like button is enabled only when captnType is 1 and pos is 0; on all
					// other rows it is shown disabled.
					if (captnType == 1 && pos == 0) {
						holder.likeBtn.setEnabled(true);
					} else {
						holder.likeBtn.setEnabled(false);
					}

					// Flag "0" shows thumb-up and "1" shows thumb-down; a missing entry or any
					// other error in this block falls back to thumb-up.
					if (photo_caption_list.get(pos).getRatingFlag_list()
							.get(position).toString().equalsIgnoreCase("0")) {
						holder.likeBtn
								.setBackgroundResource(R.drawable.custm_thumb_up);
					} else if (photo_caption_list.get(pos)
							.getRatingFlag_list().get(position).toString()
							.equalsIgnoreCase("1")) {
						holder.likeBtn
								.setBackgroundResource(R.drawable.custm_thumb_down);
					}

				} catch (Exception e) {
					holder.likeBtn
							.setBackgroundResource(R.drawable.custm_thumb_up);
				}

				// A new listener is set on every bind, replacing the old one, so a recycled button
				// always acts on its current position.
				holder.likeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CK_Constants.isNetworkAvailable(contxt)) {
							CK_AppPreferences appPref = new CK_AppPreferences(
									contxt);
							if (appPref.getIslogin()) {

								// The row's flag picks the rating sent: "0" sends "like", "1"
								// sends "unlike".
								if (photo_caption_list.get(pos)
										.getRatingFlag_list().get(position)
										.toString().equalsIgnoreCase("0")) {
									rating = "like";
								} else if (photo_caption_list.get(pos)
										.getRatingFlag_list().get(position)
										.toString().equalsIgnoreCase("1")) {
									rating = "unlike";
								}

								myInstance = GoogleAnalytics
										.getInstance(contxt);
								myTracker = myInstance
										.getTracker(CK_Constants.GA_TrackingId);
								myTracker.sendEvent("Post_Screen",
										"Click on toggle button", rating, null);

								// The request runs in the background; the list is reloaded by
								// Parse_Like_Url once the server replies.
								new Parse_Like_Url(contxt, rating,
										photo_caption_list.get(pos)
												.getCaption_id_list()
												.get(position).toString())
										.execute();
							} else {
								showDialog(contxt, contxt
										.getString(R.string.app_name),
										"Please login first.", "OK");
							}
						} else {
							CK_Constants
									.showDialog(
											contxt,
											contxt
													.getString(R.string.app_name),
											"Please connect your device to available network.",
											"OK");
						}
					}
				});
			}
		}
		return vi;
	}

	/**
	 * The dialog is not cancelable, so only its button closes it; pressing it starts Login_Screen
	 * from the given context and then cancels the dialog. The title is shown with a leading tab.
	 */
	public static void showDialog(final Context context, String title,
			String message, String click_button) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
		alt_bld.setMessage(message).setCancelable(false)
				.setPositiveButton(click_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(context, Login_Screen.class);
						context.startActivity(i);
						dialog.cancel();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.setTitle("\t" + title);
		alert.show();
	}
}
