/*
 * Gson model of one project as the server sends it: title, description, photo URLs, creation time,
 * place, follower count, follow flag, type, and the author's names and avatar. Every field arrives
 * as text except the follow flag. getLatLng turns the two coordinate strings into a map position.
 * setIsFollow is the only setter, so the follow flag is the one field the app can change after
 * Gson fills the object.
 */
package com.taltaza.entities;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One project. Serializable because fragments and ViewAllActivity pass it, and lists of it,
 * through Bundles and Intents.
 */
public class Post implements Serializable {

    @SerializedName("post_id")
    @Expose
    private String postId;
    @SerializedName("post_title")
    @Expose
    private String postTitle;
    @SerializedName("post_description")
    @Expose
    private String postDescription;
    /**
     * Starts empty, so a reply with no post_thumb key gives an empty list instead of null.
     */
    @SerializedName("post_thumb")
    @Expose
    private List<String> postThumb = new ArrayList<>();
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Kept as text. getLatLng parses it together with post_long on every call.
     */
    @SerializedName("post_lat")
    @Expose
    private String postLat;
    @SerializedName("post_long")
    @Expose
    private String postLong;
    /**
     * The follower count as text; ProjectActivity parses it.
     */
    @SerializedName("follower")
    @Expose
    private String follower;
    /**
     * 1 when the signed-in user follows this project, else 0.
     */
    @SerializedName("isFollow")
    @Expose
    private Integer isFollow;
    /**
     * The type index 0..3 as text (UtilsType.NATURE..PEOPLE).
     */
    @SerializedName("post_type_id")
    @Expose
    private String postTypeId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("avatar")
    @Expose
    private String avatar;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostDescription() {
        return postDescription;
    }

    public List<String> getPostThumb() {
        return postThumb;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public String getAddress() {
        return address;
    }

    public String getFollower() {
        return follower;
    }

    public Integer getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(Integer isFollow) {
        this.isFollow = isFollow;
    }

    public String getPostTypeId() {
        return postTypeId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Built from post_lat and post_long; a value that is not a number throws
     * NumberFormatException.
     */
    public LatLng getLatLng() {
        // Both strings are parsed on each call. A null in either field makes Double.parseDouble
        // throw NullPointerException. Example: "21.0285" and "105.8542" give LatLng(21.0285,
        // 105.8542).
        return new LatLng(Double.parseDouble(postLat), Double.parseDouble(postLong));
    }
}
