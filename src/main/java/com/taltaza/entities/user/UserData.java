/*
 * Carries one user's profile as Gson reads it from JSON, with each field bound to the key in its
 * @SerializedName; every value except userSocialLink is kept as a string exactly as sent, counts
 * and coordinates included. It implements Serializable because the fragment stores it in a Bundle
 * argument and reads it back with getSerializable. In that fragment, the role value chooses the
 * about layout, the hobbies string is split on "-" into type codes, and the description fills the
 * about text. The user name is compared with the name stored in Pref to decide whether the edit
 * control shows.
 */
package com.taltaza.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class's members, so adding or
 * removing a field changes it, and a serialized copy written before the change no longer reads
 * back.
 */
public class UserData implements Serializable{

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_mail")
    @Expose
    private String userMail;
    @SerializedName("user_fcm_id")
    @Expose
    private String userFcmId;
    @SerializedName("user_social_id")
    @Expose
    private String userSocialId;
    @SerializedName("user_extra_id")
    @Expose
    private String userExtraId;
    /**
     * The key keeps the spelling user_role_permistion, and editing that string leaves the field
     * null after parsing. The fragment compares this value with "1" through equalsIgnoreCase with
     * no null check, so a missing key throws there.
     */
    @SerializedName("user_role_permistion")
    @Expose
    private String userRolePermistion;
    @SerializedName("user_token_access")
    @Expose
    private String userTokenAccess;
    /**
     * The fragment compares this name with the one in Pref, ignoring case, and puts it into the
     * reload URL path, so it must be non-null wherever a profile is shown.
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
    @SerializedName("sexual")
    @Expose
    private String sexual;
    /**
     * addEditDesProfile calls isEmpty on this value, so a missing key, which leaves it null,
     * throws there rather than counting as an empty description.
     */
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Holds integer codes joined by "-", e.g. "1-3". The fragment parses each non-empty part with
     * Integer.parseInt, so a part such as "x" or " 2" throws during parsing.
     */
    @SerializedName("hobbies")
    @Expose
    private String hobbies;
    @SerializedName("date_create")
    @Expose
    private String dateCreate;
    @SerializedName("last_active")
    @Expose
    private String lastActive;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    /**
     * Typed Object so that any JSON shape parses: Gson's default handling gives a String, Double,
     * Boolean, list or map depending on what the key holds, and null when it is absent.
     */
    @SerializedName("user_social_link")
    @Expose
    private Object userSocialLink;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Latitude and longitude stay as text; parse them before doing any arithmetic with them.
     */
    @SerializedName("address_lat")
    @Expose
    private String addressLat;
    @SerializedName("address_long")
    @Expose
    private String addressLong;
    /**
     * Counts are strings too: a JSON number such as 12 still reads into a String field under
     * Gson's default adapters, giving "12".
     */
    @SerializedName("num_follower")
    @Expose
    private String numFollower;
    @SerializedName("num_following")
    @Expose
    private String numFollowing;
    @SerializedName("intro")
    @Expose
    private String intro;
    /**
     * Unlike the other keys, this one is camelCase, so the JSON must spell it isFollowing exactly.
     */
    @SerializedName("isFollowing")
    @Expose
    private String isFollowing;

    /**
     *
     * @return
     *     The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     *
     * @param userId
     *     The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     *
     * @return
     *     The userFcmId
     */
    public String getUserFcmId() {
        return userFcmId;
    }

    /**
     *
     * @param userFcmId
     *     The user_fcm_id
     */
    public void setUserFcmId(String userFcmId) {
        this.userFcmId = userFcmId;
    }

    /**
     *
     * @return
     *     The usermail
     */
    public String getUserMail() {
        return userMail;
    }

    /**
     *
     * @param userMail
     *     The user_mail
     */
    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    /**
     *
     * @return
     *     The userSocialId
     */
    public String getUserSocialId() {
        return userSocialId;
    }

    /**
     *
     * @param userSocialId
     *     The user_social_id
     */
    public void setUserSocialId(String userSocialId) {
        this.userSocialId = userSocialId;
    }

    /**
     *
     * @return
     *     The userExtraId
     */
    public String getUserExtraId() {
        return userExtraId;
    }

    /**
     *
     * @param userExtraId
     *     The user_extra_id
     */
    public void setUserExtraId(String userExtraId) {
        this.userExtraId = userExtraId;
    }

    /**
     *
     * @return
     *     The userRolePermistion
     */
    public String getUserRolePermistion() {
        // initContent and onPostExecute both branch on whether this value equals "1", ignoring
        // case.
        return userRolePermistion;
    }

    /**
     *
     * @param userRolePermistion
     *     The user_role_permistion
     */
    public void setUserRolePermistion(String userRolePermistion) {
        this.userRolePermistion = userRolePermistion;
    }

    /**
     *
     * @return
     *     The userTokenAccess
     */
    public String getUserTokenAccess() {
        return userTokenAccess;
    }

    /**
     *
     * @param userTokenAccess
     *     The user_token_access
     */
    public void setUserTokenAccess(String userTokenAccess) {
        this.userTokenAccess = userTokenAccess;
    }

    /**
     *
     * @return
     *     The userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     *
     * @param userName
     *     The user_name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     *
     * @return
     *     The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     *
     * @param firstName
     *     The first_name
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     *
     * @return
     *     The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     *
     * @param lastName
     *     The last_name
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     *
     * @return
     *     The avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     *
     * @param avatar
     *     The avatar
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     *
     * @return
     *     The hobbies
     */
    public String getHobbies() {
        // setContentTypeSupport reads this value directly and calls isEmpty on it, so null throws
        // there.
        return hobbies;
    }

    /**
     *
     * @param hobbies
     *     The hobbies
     */
    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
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
     *     The sexual
     */
    public String getSexual() {
        return sexual;
    }

    /**
     *
     * @param sexual
     *     The sexual
     */
    public void setSexual(String sexual) {
        this.sexual = sexual;
    }

    /**
     *
     * @return
     *     The dateCreate
     */
    public String getDateCreate() {
        return dateCreate;
    }

    /**
     *
     * @param dateCreate
     *     The date_create
     */
    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    /**
     *
     * @return
     *     The lastActive
     */
    public String getLastActive() {
        return lastActive;
    }

    /**
     *
     * @param lastActive
     *     The last_active
     */
    public void setLastActive(String lastActive) {
        this.lastActive = lastActive;
    }

    /**
     *
     * @return
     *     The phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     *
     * @param phoneNumber
     *     The phone_number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     *
     * @return
     *     The userSocialLink
     */
    public Object getUserSocialLink() {
        // Callers must check the runtime type before casting, because it depends on the JSON value
        // that arrived.
        return userSocialLink;
    }

    /**
     *
     * @param userSocialLink
     *     The user_social_link
     */
    public void setUserSocialLink(Object userSocialLink) {
        this.userSocialLink = userSocialLink;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressLat() {
        return addressLat;
    }

    public void setAddressLat(String addressLat) {
        this.addressLat = addressLat;
    }

    public String getAddressLong() {
        return addressLong;
    }

    public void setAddressLong(String addressLong) {
        this.addressLong = addressLong;
    }

    public String getNumFollower() {
        return numFollower;
    }

    public void setNumFollower(String numFollower) {
        this.numFollower = numFollower;
    }

    public String getNumFollowing() {
        return numFollowing;
    }

    public void setNumFollowing(String numFollowing) {
        this.numFollowing = numFollowing;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(String isFollowing) {
        this.isFollowing = isFollowing;
    }
}
