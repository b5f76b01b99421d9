/*
 * Gson model of a reply holding one UserData object. Unlike the list replies, data starts as null,
 * so getData returns null when the key is missing.
 */
package com.taltaza.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of user/user_info: one user.
 */
public class UserClass {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private UserData data;

    public UserData getData() {
        return data;
    }
}
