/*
 * Describes one child post together with its parent post id and an embedded PostChildExtra object,
 * which Gson fills from keys such as "post_child_id" and "post_child_extra". Unlike ChildPost and
 * DetailChildPost, the ids here are Strings. The comment, view and rating values live in the
 * nested extra object rather than on this class. Accessors only read and write fields, and nothing
 * ties postExtraId to the id inside the nested object.
 */
package com.taltaza.entities.childposst;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SingleChildPost {

    @SerializedName("post_child_id")
    @Expose
    private String postChildId;
    @SerializedName("post_id")
    @Expose
    private String postId;
    /**
     * Defaults to an empty ArrayList, so a missing "post_child_thumb" key leaves an empty list. An
     * explicit JSON null still replaces it with null, because Gson sets non-primitive fields even
     * when the value is null.
     */
    @SerializedName("post_child_thumb")
    @Expose
    private List<String> postChildThumb = new ArrayList<String>();
    @SerializedName("post_child_description")
    @Expose
    private String postChildDescription;
    /**
     * Kept beside the nested extra object and never checked against or copied into
     * PostChildExtra.postExtraId, so the two differ whenever the JSON sends different values.
     */
    @SerializedName("post_extra_id")
    @Expose
    private String postExtraId;
    @SerializedName("post_child_title")
    @Expose
    private String postChildTitle;
    /**
     * Null when the response has no "post_child_extra" object, so callers must check it before
     * reading location, address or counts from it.
     */
    @SerializedName("post_child_extra")
    @Expose
    private PostChildExtra postChildExtra;

    /**
     * @return The postChildId
     */
    public String getPostChildId() {
        return postChildId;
    }

    /**
     * @param postChildId
     * The post_child_id
     */
    public void setPostChildId(String postChildId) {
        this.postChildId = postChildId;
    }

    /**
     * @return The postId
     */
    public String getPostId() {
        return postId;
    }

    /**
     * @param postId
     * The post_id
     */
    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * @return The postChildThumb
     */
    public List<String> getPostChildThumb() {
        return postChildThumb;
    }

    /**
     * @param postChildThumb
     * The post_child_thumb
     */
    public void setPostChildThumb(List<String> postChildThumb) {
        this.postChildThumb = postChildThumb;
    }

    /**
     * @return The postChildDescription
     */
    public String getPostChildDescription() {
        return postChildDescription;
    }

    /**
     * @param postChildDescription
     * The post_child_description
     */
    public void setPostChildDescription(String postChildDescription) {
        this.postChildDescription = postChildDescription;
    }

    /**
     * @return The postExtraId
     */
    public String getPostExtraId() {
        return postExtraId;
    }

    /**
     * @param postExtraId
     * The post_extra_id
     */
    public void setPostExtraId(String postExtraId) {
        this.postExtraId = postExtraId;
    }

    /**
     * @return The postChildTitle
     */
    public String getPostChildTitle() {
        return postChildTitle;
    }

    /**
     * @param postChildTitle
     * The post_child_title
     */
    public void setPostChildTitle(String postChildTitle) {
        this.postChildTitle = postChildTitle;
    }

    /**
     * @return The postChildExtra
     */
    public PostChildExtra getPostChildExtra() {
        return postChildExtra;
    }

    /**
     * @param postChildExtra
     * The post_child_extra
     */
    public void setPostChildExtra(PostChildExtra postChildExtra) {
        this.postChildExtra = postChildExtra;
    }

}
