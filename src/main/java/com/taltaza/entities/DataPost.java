/*
 * Gson model of a reply whose data key holds project records. Only the project list has a getter.
 * It starts as an empty list, so a reply with no data key still gives a list, not null.
 */
package com.taltaza.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply that carries a list of projects.
 */
public class DataPost {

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
