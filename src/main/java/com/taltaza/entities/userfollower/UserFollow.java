package com.taltaza.entities.userfollower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One user in a follower, following or search list. Serializable because the lists go to
 * ViewAllActivity as an Intent extra.
 */
public class UserFollow implements Serializable {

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
    /**
     * "1" for an NGO account; the adapters parse it.
     */
    @SerializedName("user_role_permistion")
    @Expose
    private String userRolePermistion;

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

    public String getUserRolePermistion() {
        return userRolePermistion;
    }
}
