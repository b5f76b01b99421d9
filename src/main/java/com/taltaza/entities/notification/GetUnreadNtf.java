package com.taltaza.entities.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of fcm/get_all_unread: num_rows is the number of unread notifications.
 */
public class GetUnreadNtf {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("num_rows")
    @Expose
    private Integer numRows;

    public Integer getStatus() {
        return status;
    }

    public Integer getNumRows() {
        return numRows;
    }
}
