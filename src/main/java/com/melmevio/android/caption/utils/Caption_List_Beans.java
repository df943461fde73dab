/*
 * Plain data holder for one photo and its captions, filled by CaptionDetail_Json and read by
 * ImageAdapterCircleGallery. The photo fields are single strings. Caption data is held as parallel
 * lists, where index i of each list describes the same caption. Setters store the list reference
 * they are given, so later changes to the caller's list show up here.
 */
package com.melmevio.android.caption.utils;

import java.util.List;

public class Caption_List_Beans {

	/**
	 * Photo_Id starts as an empty string; every other field stays null until it is set.
	 */
	String Photo_Id = "";
	String Photo_Title;
	String Photo_Description;
	String Photo_Url;
	String Creation_Date;
	String Display_Date;

	/**
	 * The parser sets all nine lists on every bean, though any of them may be empty.
	 */
	List<String> Caption_id_list;
	List<String> User_Id_list;
	List<String> User_Name_list;
	List<String> Caption_Title_list;
	List<String> Caption_Date_list;
	List<String> Caption_Status_list;
	List<String> Rating_list;
	List<String> RatingUser_list;
	List<String> RatingFlag_list;

	public String getPhoto_Id() {
		return Photo_Id;
	}

	public String getPhoto_Title() {
		return Photo_Title;
	}

	public String getPhoto_Description() {
		return Photo_Description;
	}

	public String getPhoto_Url() {
		return Photo_Url;
	}

	public String getCreation_Date() {
		return Creation_Date;
	}

	public String getDisplay_Date() {
		return Display_Date;
	}

	/**
	 * Raw List return types hand back Object elements, so callers call toString or cast, as
	 * ImageAdapterCircleGallery does.
	 */
	public List getCaption_id_list() {
		return Caption_id_list;
	}

	public List getUser_Id_list() {
		return User_Id_list;
	}

	public List getUser_Name_list() {
		return User_Name_list;
	}

	public List getCaption_Title_list() {
		return Caption_Title_list;
	}

	public List getCaption_Date_list() {
		return Caption_Date_list;
	}

	public List getCaption_Status_list() {
		return Caption_Status_list;
	}

	public List getRating_list() {
		return Rating_list;
	}

	/**
	 * These two lists can be shorter than the others when the server omits rating fields, so check
	 * the size before indexing.
	 */
	public List getRatingUser_list() {
		return RatingUser_list;
	}

	public List getRatingFlag_list() {
		return RatingFlag_list;
	}

	public void setPhoto_Id(String Photo_Id) {
		this.Photo_Id = Photo_Id;
	}

	public void setPhoto_Title(String Photo_Title) {
		this.Photo_Title = Photo_Title;
	}

	public void setPhoto_Description(String Photo_Description) {
		this.Photo_Description = Photo_Description;
	}

	public void setPhoto_Url(String Photo_Url) {
		this.Photo_Url = Photo_Url;
	}

	public void setCreation_Date(String Creation_Date) {
		this.Creation_Date = Creation_Date;
	}

	public void setDisplay_Date(String Display_Date) {
		this.Display_Date = Display_Date;
	}

	/**
	 * The raw List parameter accepts a list of any element type without a compile-time check.
	 */
	public void setCaption_id_list(List Caption_id_list) {
		this.Caption_id_list = Caption_id_list;
	}

	public void setCaption_Title_list(List Caption_Title_list) {
		this.Caption_Title_list = Caption_Title_list;
	}

	public void setUser_Id_list(List User_Id_list) {
		this.User_Id_list = User_Id_list;
	}

	public void setUser_Name_list(List User_Name_list) {
		this.User_Name_list = User_Name_list;
	}

	public void setCaption_Date_list(List Caption_Date_list) {
		this.Caption_Date_list = Caption_Date_list;
	}

	public void setCaption_Status_list(List Caption_Status_list) {
		this.Caption_Status_list = Caption_Status_list;
	}

	public void setRating_list(List Rating_list) {
		this.Rating_list = Rating_list;
	}

	public void setRatingUser_list(List RatingUser_list) {
		this.RatingUser_list = RatingUser_list;
	}

	public void setRatingFlag_list(List RatingFlag_list) {
		this.RatingFlag_list = RatingFlag_list;
	}
}
