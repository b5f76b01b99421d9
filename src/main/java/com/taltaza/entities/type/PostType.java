/*
 * Holds one post type record as Gson reads it from JSON, each field filled from the key named in
 * its @SerializedName, with toString printing all four fields for logging. The Integer fields stay
 * null when their key is absent, so any caller that unboxes them needs a null check first.
 */
package com.taltaza.entities.type;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostType {
    @SerializedName("post_type_id")
    @Expose
    private Integer postTypeId;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("tag")
    @Expose
    private String tag;
    /**
     * Gson reads post_type_count as a whole JSON number; a fractional value or one outside the int
     * range makes the parse fail.
     */
    @SerializedName("post_type_count")
    @Expose
    private Integer postTypeCount;

    /**
     * 
     * @return
     *     The postTypeId
     */
    public Integer getPostTypeId() {
        return postTypeId;
    }

    /**
     * 
     * @param postTypeId
     *     The post_type_id
     */
    public void setPostTypeId(Integer postTypeId) {
        this.postTypeId = postTypeId;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * 
     * @param tag
     *     The tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 
     * @return
     *     The postTypeCount
     */
    public Integer getPostTypeCount() {
        return postTypeCount;
    }

    /**
     * 
     * @param postTypeCount
     *     The post_type_count
     */
    public void setPostTypeCount(Integer postTypeCount) {
        this.postTypeCount = postTypeCount;
    }

    @Override
    public String toString() {
        // Quotes are added around the strings even when they are null, e.g. PostType{postTypeId=3,
        // description='x', tag='null', postTypeCount=7}.
        return "PostType{" +
                "postTypeId=" + postTypeId +
                ", description='" + description + '\'' +
                ", tag='" + tag + '\'' +
                ", postTypeCount=" + postTypeCount +
                '}';
    }
}
