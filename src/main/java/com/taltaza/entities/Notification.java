/*
 * Holds one notification entry: the post it refers to, the user and post avatars, title,
 * description, a position index and a time string. It is filled either by the full constructor or
 * by setters after the empty one. Equality, hash and toString look only at postid, user_avatar,
 * title and description. Two entries that differ only in index, time or post_avata therefore count
 * as the same one in sets and list lookups.
 */
package com.taltaza.entities;

import java.io.Serializable;

public class Notification implements Serializable{

    String postid;
    String user_avatar;
    String title;
    String description;
    int index;
    String  time;
    String post_avata;

    public void setPost_avata(String post_avata) {
        this.post_avata = post_avata;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPost_avata() {
        return post_avata;
    }

    public String getTime() {
        return time;
    }

    public  Notification(){

    }

    /**
     * Arguments are positional, with postid first and post_avata last, and each is stored as
     * given.
     */
    public Notification(String postid, String user_avatar, String title, String description, int index, String time,String post_avata) {
        this.postid = postid;
        this.user_avatar = user_avatar;
        this.title = title;
        this.description = description;
        this.index=index;
        this.time=time;
        this.post_avata=post_avata;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Compares the four fields one by one, treating two nulls as a match and a null against a
     * value as a mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Notification that = (Notification) o;

        if (postid != null ? !postid.equals(that.postid) : that.postid != null) return false;
        if (user_avatar != null ? !user_avatar.equals(that.user_avatar) : that.user_avatar != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return description != null ? description.equals(that.description) : that.description == null;

    }

    /**
     * Built from the same four fields as equals, multiplying by 31 at each step, so entries that
     * are equal also hash alike.
     */
    @Override
    public int hashCode() {
        int result = postid != null ? postid.hashCode() : 0;
        result = 31 * result + (user_avatar != null ? user_avatar.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the same four fields, leaving out index, time and post_avata.
        return "Notification{" +
                "postid='" + postid + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
