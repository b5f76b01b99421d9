/*
 * Models the detail view of a child post as a Gson data class. It uses the same thumbnail, title,
 * description, id, date, like and like-flag keys as ChildPost, but reads the comment count from
 * "comment_count" instead of "post_comment_count". Getters and setters only store and return
 * fields, and toString prints every field for logging. Unlike ChildPost, it does not implement
 * Serializable.
 */
package com.taltaza.entities.childposst;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DetailChildPost {
    /**
     * Initialised to an empty ArrayList, so the getter returns an empty list rather than null when
     * the JSON omits the key and Gson constructs the instance through the implicit no-argument
     * constructor.
     */
    @SerializedName("post_child_thumb")
    @Expose
    private List<String> postChildThumb = new ArrayList<>();
    @SerializedName("post_child_description")
    @Expose
    private String postChildDescription;
    @SerializedName("post_child_title")
    @Expose
    private String postChildTitle;
    @SerializedName("post_child_id")
    @Expose
    private Integer postChildId;
    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    /**
     * Bound to "comment_count", so a payload that carries only "post_comment_count" leaves this
     * null.
     */
    @SerializedName("comment_count")
    @Expose
    private Integer commentCount;
    @SerializedName("like_count")
    @Expose
    private Integer likeCount;
    @SerializedName("isLike")
    @Expose
    private Integer isLike;

    public List<String> getPostChildThumb() {
        return postChildThumb;
    }

    public void setPostChildThumb(List<String> postChildThumb) {
        this.postChildThumb = postChildThumb;
    }

    public String getPostChildDescription() {
        return postChildDescription;
    }

    public void setPostChildDescription(String postChildDescription) {
        this.postChildDescription = postChildDescription;
    }

    public String getPostChildTitle() {
        return postChildTitle;
    }

    public void setPostChildTitle(String postChildTitle) {
        this.postChildTitle = postChildTitle;
    }

    public Integer getPostChildId() {
        return postChildId;
    }

    public void setPostChildId(Integer postChildId) {
        this.postChildId = postChildId;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getIsLike() {
        return isLike;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not, so a null string prints as
     * 'null' and a null Integer as null. The thumbnail list prints through ArrayList.toString, for
     * example [a, b].
     */
    @Override
    public String toString() {
        return "DetailChildPost{" +
                "postChildThumb=" + postChildThumb +
                ", postChildDescription='" + postChildDescription + '\'' +
                ", postChildTitle='" + postChildTitle + '\'' +
                ", postChildId=" + postChildId +
                ", dateCreate='" + dateCreate + '\'' +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", isLike=" + isLike +
                '}';
    }
}
