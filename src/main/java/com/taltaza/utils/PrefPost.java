/*
 * Keeps the draft of a new post in its own SharedPreferences file, myPrefPost, apart from Pref's
 * file. Each setter commits at once, and each string getter returns null when unset. Photos are
 * stored as a count under Status_size plus one Status_i key per index. TaskPostNewProject reads
 * the text fields for upload and calls clearAll after a successful post.
 */
package com.taltaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PrefPost {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Activity activity;
    private String MyPREFERENCES = "myPrefPost";
    private Context context;
    public static String POST_TITLE = "post_title", POST_DES = "post_des", POST_TYPE = "post_type",
            POST_ADDRESS = "post_address", POST_LAT = "post_lat", POST_LON = "post_lon",POST_PHOTO="post_photo", IS_SAVE = "isSave";
    public PrefPost(Activity activity) {
        this.activity = activity;
        sharedPreferences = this.activity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    public void setPostTitle(String postTitle){
        editor.putString(POST_TITLE,postTitle);
        editor.commit();
    }
    public String getPostTitle(){
        return sharedPreferences.getString(POST_TITLE,null);
    }
    public void setPostDes(String postDes){
        editor.putString(POST_DES,postDes);
        editor.commit();
    }
    public String getPostDes(){
        return sharedPreferences.getString(POST_DES,null);
    }
    /**
     * Reads Status_size entries in index order. With no count stored the list is empty, and a
     * missing index yields a null element.
     */
    public List<String> getPostPhoto() {
        List<String> arr = new ArrayList<>();
        int size = sharedPreferences.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            arr.add(sharedPreferences.getString("Status_" + i, null));
        }
        return arr;
    }

    /**
     * Writes the new count and indices 0 to size-1 only. For example, replacing 3 photos with 2
     * leaves Status_2 stored, but getPostPhoto stops at the new count of 2 and never reads it.
     */
    public void setPostPhoto(List<String> photos) {
        editor.putInt("Status_size", photos.size());
        for (int i = 0; i < photos.size(); i++) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, photos.get(i));
        }
        editor.commit();
    }
    public String getPostAddress(){
        return sharedPreferences.getString(POST_ADDRESS,null);
    }
    public void setPostAddress(String postAddress){
        editor.putString(POST_ADDRESS,postAddress);
        editor.commit();
    }
    public String getPostType(){
        return sharedPreferences.getString(POST_TYPE,null);
    }
    public void setPostType(String postType){
        editor.putString(POST_TYPE,postType);
        editor.commit();
    }
    public String getPostLon(){
        return sharedPreferences.getString(POST_LON,null);
    }
    public void setPostLon(String postLon){
        editor.putString(POST_LON,postLon);
        editor.commit();
    }
    public String getPostLat(){
        return sharedPreferences.getString(POST_LAT,null);
    }
    public void setPostLat(String postLat){
        editor.putString(POST_LAT,postLat);
        editor.commit();
    }
    public boolean getIsSave(){
        return sharedPreferences.getBoolean(IS_SAVE,false);
    }
    public void setIsSave(boolean isSave){
        editor.putBoolean(IS_SAVE,isSave);
        editor.commit();
    }
    /**
     * setIsSave commits false first, then clear removes every key in the file, so afterwards every
     * getter returns its default and getPostPhoto returns an empty list.
     */
    public void clearAll() {
        Log.wtf("sharedPreferences", "clear all");
        setIsSave(false);
        editor.clear();
        editor.commit();
    }


}
