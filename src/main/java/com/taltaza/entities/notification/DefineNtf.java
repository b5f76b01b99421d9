/*
 * Gathers string constants that name notification payload keys; the nested Data keys are the same
 * strings NtfData binds with @SerializedName.
 */
package com.taltaza.entities.notification;

public class DefineNtf {

	public static String ntf_title = "ntf_title";
	public static String ntf_body = "ntf_body";
	public static String ntf_type = "ntf_type";
	public static String ntf_data = "ntf_data";

	/**
	 * Keys for the inner data object, as opposed to the top-level ntf_ keys above.
	 */
	public static class Data {
		public static String user_id = "user_id";
		public static String user_name = "user_name";
		public static String avatar = "avatar";
		public static String post_thumb = "post_thumb";
		public static String post_title = "post_title";
		public static String post_id = "post_id";
		public static String post_child_id = "post_child_id";
	}
}
