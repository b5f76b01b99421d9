/*
 * Gson model of the type-list reply. Only the PostType list has a getter. It starts empty, so a
 * reply with no data key gives an empty list.
 */
package com.taltaza.entities.type;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of post/getalltype: the project types.
 */
public class GetPostType {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<PostType> data = new ArrayList<>();

    public List<PostType> getData() {
        return data;
    }
}
