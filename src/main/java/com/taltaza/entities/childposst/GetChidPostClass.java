/*
 * Gson model of the activities reply. Only the ChildPost list is exposed. It starts empty, so a
 * reply with no data key still yields an empty list.
 */
package com.taltaza.entities.childposst;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of post/get_activity: the activities of one project.
 */
public class GetChidPostClass {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<ChildPost> data = new ArrayList<>();

    public List<ChildPost> getData() {
        return data;
    }
}
