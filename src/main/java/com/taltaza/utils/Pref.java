/*
 * Typed getters and setters over the SharedPreferences file myPref, holding the signed-in user's
 * details, search and display settings, and location data for a post being created. Both
 * constructors open the same file, from an Activity or any Context, and keep one Editor that every
 * setter reuses and commits synchronously. Getters never fail on a missing key. Most strings fall
 * back to the text "null", while a few use "" or a real null, so callers must check the default
 * that matches each getter.
 */
package com.taltaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
    private SharedPreferences sharedPreferences;
    /**
     * Created once per instance; each commit writes the edits pending on this editor, so two Pref
     * objects share the file but not their pending edits.
     */
    private SharedPreferences.Editor editor;
    private String MyPREFERENCES = "myPref";
    private String FIRST_LOGIN = "firstLogin";
    private String USER_NAME = "username";
    private String USER_ID = "userid";
    private String USER_PASS = "userpass";
    private String USER_ID_NUMBER = "useridnumber";
    private String USER_NAME_ID = "usernameid";
    private String USER_EMAIL = "usermail";
    private String USER_AVATA = "useravata";
    private String USER_FCM = "userfcm";
    private String USER_AVATA_TEMP = "useravata_temp";
    private String USER_ROLE = "userrole";
    private String PRE_TYPE_FILTER = "typefilter";
    private String PRE_TYPE_PROFILE = "typeprofile";
    private String LIMIT_SEARCH = "limit_search";
    private String CHEKCBOX = "check";
    private String LONG = "long";
    private String LAT = "lat";
    private String SHOW_FILTER_FIRST = "show_filter_first";
    private String AUTO_UPDATE_LOCATION = "auto_update_location";
    private String SHOW_SHARE_ACTIVITY = "show_share_activity";

    //    CREATE POST
    private String lon_post = "lon_post";
    private String lat_post = "lat_post";
    private String addresss_post = "addresss_post";
    private String type_post = "type_post";
    private String subtype_post = "subtype_post";
    private String title_post = "title_post";
    private String description_post = "description_post";
    private String arr_img_post = "arr_img_post";

    private Activity activity;
    private Context context;

    /**
     * Only one of activity and context is set, depending on the constructor; neither is read after
     * setup.
     */
    public Pref(Activity activity) {
        this.activity = activity;
        sharedPreferences = this.activity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    public Pref(Context context) {
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setUSER_NAME(String name) {
        editor.putString(USER_NAME, name);
        // commit() writes to disk on the calling thread before returning, so every setter in this
        // class blocks briefly; its success flag is not checked.
        editor.commit();
    }

    public void setUSER_ID(String id) {
        editor.putString(USER_ID, id);
        editor.commit();
    }

    public void setUSER_NAME_ID(String user_name_id) {
        editor.putString(USER_NAME_ID, user_name_id);
        editor.commit();
    }

    public void setCheckBox(boolean check) {
        editor.putBoolean(CHEKCBOX, check);
        editor.commit();
    }

    public void setUSER_AVATA(String avata) {
        editor.putString(USER_AVATA, avata);
        editor.commit();
    }

    public void setUSER_AVATA_TEMP(String avata) {
        editor.putString(USER_AVATA_TEMP, avata);
        editor.commit();
    }

    public void setUSER_FCM(String fcm) {
        editor.putString(USER_FCM, fcm);
        editor.commit();
    }

    public void setUSER_ROLE(boolean isNGO) {
        editor.putBoolean(USER_ROLE, isNGO);
        editor.commit();
    }

    public void setLONG(String lon) {
        editor.putString(LONG, lon);
        editor.commit();
    }

    public void setLAT(String lat) {
        editor.putString(LAT, lat);
        editor.commit();
    }

    public void setFIRST_LOGIN(boolean isFirst) {
        editor.putBoolean(FIRST_LOGIN, isFirst);
        editor.commit();
    }

    public void setUSER_ID_NUMBER(int idnumber) {
        editor.putInt(USER_ID_NUMBER, idnumber);
        editor.commit();
    }

    public void setPRE_TYPE_FILTER(String pre_type_filter) {
        editor.putString(PRE_TYPE_FILTER, pre_type_filter);
        editor.commit();
    }

    public boolean getCheckBox() {
        return sharedPreferences.getBoolean(CHEKCBOX, false);
    }

    public void setPRE_TYPE_PROFILE(String pre_type_profile) {
        editor.putString(PRE_TYPE_PROFILE, pre_type_profile);
        editor.commit();
    }

    public void setLIMIT_SEARCH(int limit_search) {
        editor.putInt(LIMIT_SEARCH, limit_search);
        editor.commit();
    }

    public void setSHOW_FILTER_FIRST(boolean show) {
        editor.putBoolean(SHOW_FILTER_FIRST, show);
        editor.commit();
    }

    public void setUSER_PASS(String pass) {
        editor.putString(USER_PASS, pass);
        editor.commit();
    }

    public void setAUTO_UPDATE_LOCATION(boolean isupdate) {
        editor.putBoolean(AUTO_UPDATE_LOCATION, isupdate);
        editor.commit();
    }

    public void setSHOW_SHARE_ACTIVITY(int check) {
        editor.putInt(SHOW_SHARE_ACTIVITY, check);
        editor.commit();
    }

    public boolean getAUTO_UPDATE_LOCATION() {
        return sharedPreferences.getBoolean(AUTO_UPDATE_LOCATION, false);
    }

    public int getSHOW_SHARE_ACTIVITY() {
        // Returns 6 when nothing has been stored.
        return sharedPreferences.getInt(SHOW_SHARE_ACTIVITY, 6);
    }

    public String getLAT() {
        // The default is the four-letter string "null", not a null reference, so an unset latitude
        // compares equal to "null".
        return sharedPreferences.getString(LAT, "null");
    }

    public String getLONG() {
        return sharedPreferences.getString(LONG, "null");
    }

    public String getUSER_NAME() {
        return sharedPreferences.getString(USER_NAME, "null");
    }

    public String getUSER_FCM() {
        return sharedPreferences.getString(USER_FCM, "null");
    }

    public String getUSER_PASS() {
        // Falls back to an empty string, unlike the "null" text most getters use;
        // TaskUploadAvataProfile sends this value as user_pass.
        return sharedPreferences.getString(USER_PASS, "");
    }

    public String getUSER_ID() {
        // An unset id returns the text "null", which TaskPostNewProject and TaskUploadAvataProfile
        // then send as their token field.
        return sharedPreferences.getString(USER_ID, "null");
    }

    public String getUSER_NAME_ID() {
        return sharedPreferences.getString(USER_NAME_ID, "null");
    }

    public int getUSER_ID_NUMBER() {
        // Returns -1 when no numeric id has been stored.
        return sharedPreferences.getInt(USER_ID_NUMBER, -1);
    }

    public String getUSER_AVATA() {
        return sharedPreferences.getString(USER_AVATA, "null");
    }

    public String getUSER_AVATA_TEMP() {
        return sharedPreferences.getString(USER_AVATA_TEMP, "null");
    }

    public boolean getUSER_ROLE() {
        return sharedPreferences.getBoolean(USER_ROLE, false);

    }

    public boolean getFIRST_LOGIN() {
        return sharedPreferences.getBoolean(FIRST_LOGIN, false);
    }

    public boolean getSHOW_FILTER_FIRST() {
        // Defaults to true, unlike the other boolean getters.
        return sharedPreferences.getBoolean(SHOW_FILTER_FIRST, true);
    }

    public String getPRE_TYPE_FILTER() {
        return sharedPreferences.getString(PRE_TYPE_FILTER, "");
    }

    public String getPRE_TYPE_PROFILE() {
        // The only getter here that can return a real null.
        return sharedPreferences.getString(PRE_TYPE_PROFILE, null);
    }

    public int getLIMIT_SEARCH() {
        // Falls back to Utils.SEARCH_R_EARTH when no limit is stored.
        return sharedPreferences.getInt(LIMIT_SEARCH, Utils.SEARCH_R_EARTH);
    }

    //    CREATE POST
    public void setLocationPost(String lat, String lon, String address) {
        // All three keys go into one commit, so the latitude, longitude and address of a post are
        // written together.
        editor.putString(lat_post, lat);
        editor.putString(lon_post, lon);
        editor.putString(addresss_post, address);
        editor.commit();
    }

    public void setCategryPost(String category, String subCategory) {
        editor.putString(type_post, category);
        editor.putString(subtype_post, subCategory);
        editor.commit();
    }

    public Double get_lat_post() {
        // Parses the stored text. With nothing stored the result is -1.0, and stored text that is
        // not a number makes Double.valueOf throw NumberFormatException.
        return Double.valueOf(sharedPreferences.getString(lat_post, "-1"));
    }

    public Double get_lon_post() {
        return Double.valueOf(sharedPreferences.getString(lon_post, "-1"));
    }

    public String get_address_post() {
        return sharedPreferences.getString(addresss_post, "null");
    }

    public String get_cartagory() {
        // The category and subcategory come from setCategryPost and default to the text "null".
        return sharedPreferences.getString(type_post, "null");
    }

    public String get_sub_cartagory() {
        return sharedPreferences.getString(subtype_post, "null");
    }
}
