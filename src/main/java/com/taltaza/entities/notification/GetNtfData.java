/*
 * Gson model of the notifications reply: status, message and a list of Ntf entries. The list
 * starts empty, so a missing data key gives an empty list. toString prints all three, with the
 * list rendered through each entry's own toString.
 */
package com.taltaza.entities.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of fcm/get_all_notification. status is null when the key is missing.
 */
public class GetNtfData {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Ntf> data = new ArrayList<>();

    public Integer getStatus() {
        return status;
    }

    public List<Ntf> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GetNtfData{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
