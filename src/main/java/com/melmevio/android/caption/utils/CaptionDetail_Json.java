/*
 * Downloads a JSON document from a URL and turns its photo_caption_list array into
 * Caption_List_Beans, one bean per photo, each holding parallel per-caption lists. The outcome is
 * left in statics that callers such as Retieve_Caption_Detail read after parseCaption_List_Json
 * returns. These are connectionTimeOut (0 for success, 1 when the request failed, -1 when parsing
 * failed), error_string, message and photo_caption_list.
 */
package com.melmevio.android.caption.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptionDetail_Json {

	public static int connectionTimeOut = 0;
	/**
	 * Replaced only when a non-empty array arrives. An error response, an empty array or an early
	 * parse failure leave the previous list in place, and that list is what gets returned.
	 */
	public static List<Caption_List_Beans> photo_caption_list;
	public static String error_string;
	public static String message;
	Date date;

	public List<Caption_List_Beans> get_Caption_List() {
		return photo_caption_list;
	}

	private static CaptionDetail_Json mCaption_List = null;

	public static CaptionDetail_Json getCaption_List_Json() {
		return mCaption_List;
	}

	public static List<Caption_List_Beans> parseCaption_List_Json(String jsonPath) {
		try {

			// ------------Retrieve the JSON string over the web service-----------------

			connectionTimeOut = 0;

			String parsed_string = "";
			try {
				URL url = new URL(jsonPath);
				URLConnection con = url.openConnection();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String s = null;

				// readLine drops line breaks, so lines are joined with no separator before
				// parsing.
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				br.close();

				parsed_string = sb.toString();

			} catch (Exception e) {
				e.printStackTrace();
				connectionTimeOut = 1;
				return null;
			}
			// ------------------------------------------------------------------

			System.out.println("PhotoCaption_Result :: "+parsed_string);

			// ---------Convert it into JSON and parse it -----------
			JSONObject obj = new JSONObject(parsed_string);
			// The "error" key is required; if it is missing, a JSONException reaches the outer
			// catch and sets -1.
			error_string = obj.getString("error");
			if (error_string.equalsIgnoreCase("false")) {

				JSONArray array_caption_list = obj.getJSONArray("photo_caption_list");

				if (array_caption_list.length() > 0) {
					photo_caption_list = new ArrayList<Caption_List_Beans>();

					for (int i = 0; i < array_caption_list.length(); i++) {
						Caption_List_Beans bean = new Caption_List_Beans();
						JSONObject obj_caption_list = array_caption_list
								.getJSONObject(i);

						bean.setPhoto_Id(obj_caption_list.getString("photo_id"));
						bean.setPhoto_Title(obj_caption_list
								.getString("photo_title"));
						bean.setPhoto_Description(obj_caption_list
								.getString("photo_description"));
						
						// Only spaces are escaped, as %20; other characters in the photo URL pass
						// through unchanged.
						String photoUrl = obj_caption_list.getString("photo").replace(" ","%20");
						bean.setPhoto_Url(photoUrl);
						
						bean.setCreation_Date(obj_caption_list
								.getString("creation_date"));
						bean.setDisplay_Date(obj_caption_list
								.getString("photo_display_date"));
						
						// Parallel lists: index j in each one describes the same caption, in
						// server order.
						List<String> caption_id_list = new ArrayList<String>();
						List<String> user_id_list = new ArrayList<String>();
						List<String> user_name_list = new ArrayList<String>();
						List<String> caption_name_list = new ArrayList<String>();
						List<String> caption_date_list = new ArrayList<String>();
						List<String> caption_status_list = new ArrayList<String>();
						List<String> rating_list = new ArrayList<String>();
						List<String> ratingFlag_list = new ArrayList<String>();
						List<String> ratingUser_list = new ArrayList<String>();

						JSONArray caption_array = obj_caption_list
								.getJSONArray("caption");

						for (int j = 0; j < caption_array.length(); j++) {

							JSONObject obj_caption_ = caption_array
									.getJSONObject(j);
							caption_id_list.add(obj_caption_.getString("caption_id"));
							user_id_list.add(obj_caption_.getString("user_id"));
							user_name_list.add(obj_caption_.getString("username"));
							caption_name_list.add(obj_caption_.getString("caption"));
							caption_date_list.add(obj_caption_
									.getString("caption_date"));
							caption_status_list.add(obj_caption_
									.getString("caption_status"));
							rating_list.add(obj_caption_.getString("rating"));
							// Optional fields. If rating_flag is missing, neither value is added;
							// if only rating_user is missing, the flag is added without a user.
							// Example: caption 0 has both fields and caption 1 has neither, so
							// ratingFlag_list has size 1 while the other lists have size 2.
							try {
								ratingFlag_list.add(obj_caption_.getString("rating_flag"));
								ratingUser_list.add(obj_caption_.getString("rating_user"));
							} catch (Exception e) {
							}
						}

						bean.setCaption_id_list(caption_id_list);
						bean.setUser_Id_list(user_id_list);
						bean.setUser_Name_list(user_name_list);
						bean.setCaption_Title_list(caption_name_list);
						bean.setCaption_Date_list(caption_date_list);
						bean.setCaption_Status_list(caption_status_list);
						bean.setRating_list(rating_list);
						
						try {
							bean.setRatingFlag_list(ratingFlag_list);
							bean.setRatingUser_list(ratingUser_list);
						} catch (Exception e) {
						}
						photo_caption_list.add(bean);
					}
				}

			}else{
				message = obj.getString("message");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failure partway through the loop leaves photo_caption_list holding the beans
			// parsed so far, and that partial list is returned.
			connectionTimeOut = -1;
		}
		return photo_caption_list;
	}
}
