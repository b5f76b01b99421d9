/*
 * Holds the extra metadata attached to a child post: latitude and longitude, an address, a
 * creation date, and view, comment and rating values. Gson maps each field from its snake_case
 * key. Every field is a String, including the counts and coordinates, so any numeric use is left
 * to the caller. The class has only accessors, and SingleChildPost holds it under
 * "post_child_extra".
 */
package com.taltaza.entities.childposst;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostChildExtra {
	@SerializedName("post_extra_id")
	@Expose
	private String postExtraId;
	@SerializedName("post_lat")
	@Expose
	private String postLat;
	@SerializedName("post_long")
	@Expose
	private String postLong;
	@SerializedName("date_create")
	@Expose
	private String dateCreate;
	/**
	 * Gson reads a JSON number into a String field as its text, so these fields accept both quoted
	 * and unquoted values, and numeric use needs explicit parsing.
	 */
	@SerializedName("post_view_count")
	@Expose
	private String postViewCount;
	@SerializedName("post_comment_count")
	@Expose
	private String postCommentCount;
	@SerializedName("post_rating_point")
	@Expose
	private String postRatingPoint;
	@SerializedName("address")
	@Expose
	private String address;

	public String getPostExtraId() {
		return postExtraId;
	}

	public void setPostExtraId(String postExtraId) {
		this.postExtraId = postExtraId;
	}

	public String getPostLat() {
		return postLat;
	}

	public void setPostLat(String postLat) {
		this.postLat = postLat;
	}

	public String getPostLong() {
		return postLong;
	}

	public void setPostLong(String postLong) {
		this.postLong = postLong;
	}

	public String getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(String dateCreate) {
		this.dateCreate = dateCreate;
	}

	public String getPostViewCount() {
		return postViewCount;
	}

	public void setPostViewCount(String postViewCount) {
		this.postViewCount = postViewCount;
	}

	public String getPostCommentCount() {
		return postCommentCount;
	}

	public void setPostCommentCount(String postCommentCount) {
		this.postCommentCount = postCommentCount;
	}

	public String getPostRatingPoint() {
		return postRatingPoint;
	}

	public void setPostRatingPoint(String postRatingPoint) {
		this.postRatingPoint = postRatingPoint;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
