/*
 * Gson model of a reply listing Post records, with the same shape as DataPost. Only the list is
 * exposed, and it stays empty when the data key is missing.
 */
package com.taltaza.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltaza.entities.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply that lists a user's own or followed projects.
 */
public class GetUserPostFollowing {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Post> data = new ArrayList<>();

    public List<Post> getData() {
        return data;
    }
}
