/*
 * Holds one child post as Gson reads it from or writes it to JSON. Each field is bound to a
 * snake_case key by its @SerializedName annotation, and the getters and setters only store and
 * return values. It carries thumbnails, title, description, id, like and comment counts, a like
 * flag and a creation date kept as text. It implements Serializable, and its field types are only
 * String, Integer and a List that starts as an ArrayList.
 */
package com.taltaza.entities.childposst;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field changes it for data serialized earlier.
 */
public class ChildPost implements Serializable{
    /**
     * Starts as an empty ArrayList, so a response without this key leaves an empty list rather
     * than null when Gson builds the object through the implicit no-argument constructor.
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

    @SerializedName("like_count")
    @Expose
    private Integer likeCount;
    /**
     * A boxed Integer like the counts, so it is null when the key is missing, and unboxing it to
     * int then throws NullPointerException.
     */
    @SerializedName("isLike")
    @Expose
    private Integer isLike;

    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    @SerializedName("post_comment_count")
    @Expose
    private Integer postCommentCount;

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

    public Integer getPostCommentCount() {
        return postCommentCount;
    }

    public void setPostCommentCount(Integer postCommentCount) {
        this.postCommentCount = postCommentCount;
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

}
