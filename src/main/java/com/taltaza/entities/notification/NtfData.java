/*
 * Carries the data block of a notification: the post it concerns (id, thumbnail, title, child post
 * id) and the user involved (id, name, avatar). Gson fills it from the same keys listed in
 * DefineNtf.Data, and Ntf holds it under "ntf_data". The class only stores values and prints them
 * in toString.
 */
package com.taltaza.entities.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NtfData {

    @SerializedName("post_id")
    @Expose
    private Integer postId;
    @SerializedName("post_thumb")
    @Expose
    private String postThumb;
    /**
     * The Java name differs from the JSON key: "post_title" lands in ntfPostTitle and is read
     * through getNtfPostTitle.
     */
    @SerializedName("post_title")
    @Expose
    private String ntfPostTitle;

    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    /**
     * Likewise, the "avatar" key maps to userAvatar.
     */
    @SerializedName("avatar")
    @Expose
    private String userAvatar;

    /**
     * A String, while postId and userId are Integer, so comparing a child post id with a numeric
     * id needs a conversion first.
     */
    @SerializedName("post_child_id")
    @Expose
    private String postChildId;

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public String getPostThumb() {
        return postThumb;
    }

    public void setPostThumb(String postThumb) {
        this.postThumb = postThumb;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getPostChildId() {
        return postChildId;
    }

    public void setPostChildId(String postChildId) {
        this.postChildId = postChildId;
    }

    public String getNtfPostTitle() {
        return ntfPostTitle;
    }

    public void setNtfPostTitle(String ntfPostTitle) {
        this.ntfPostTitle = ntfPostTitle;
    }

    @Override
    public String toString() {
        return "NtfData{" +
                "postId=" + postId +
                ", postThumb='" + postThumb + '\'' +
                ", ntfPostTitle='" + ntfPostTitle + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", postChildId='" + postChildId + '\'' +
                '}';
    }
}
