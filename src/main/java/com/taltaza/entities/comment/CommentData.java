/*
 * Gson model of one comment. It holds the comment text, its creation time as a string, and the
 * commenter's user name, first and last name and avatar. All are read-only after Gson fills them.
 */
package com.taltaza.entities.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment on a project activity.
 */
public class CommentData {

    @SerializedName("comment_child_content")
    @Expose
    private String commentChildContent;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("comment_child_date")
    @Expose
    private String commentChildDate;
    /**
     * The remaining fields describe who wrote the comment. They are kept exactly as sent, and none
     * is checked for null.
     */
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

    public String getCommentChildContent() {
        return commentChildContent;
    }

    public String getCommentChildDate() {
        return commentChildDate;
    }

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
}
