/*
 * Gson model of a reply listing UserFollow entries. Only the list is exposed. It starts empty, so
 * a reply with no data key still gives a list.
 */
package com.taltaza.entities.userfollower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply that lists users (followers, followings, search results).
 */
public class UserFollowClass {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<UserFollow> data = new ArrayList<>();

    public List<UserFollow> getData() {
        return data;
    }
}
