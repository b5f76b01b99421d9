/*
 * Plain holder for the signed-in user. All fields are strings and are set once through the
 * fourteen-argument constructor. There are no getters or setters, so after construction the values
 * come back out only through toString.
 */
package com.taltaza.entities;

/**
 * The signed-in user as the login and sign-up replies give it (task/ParseUserInfor).
 */
public class UserInfor {
    private String userId;
    private String userFcmId;
    private String userMail;
    private String userSocialId;
    private String userRolePermistion;
    private String userTokenAccess;
    private String verify;
    private String firstName;
    private String lastName;
    private String avatar;
    private String hobbies;
    private String description;
    private String dateCreate;
    private String lastActive;

    /**
     * All fourteen parameters are Strings taken by position, so the compiler cannot catch two
     * swapped values. Callers must pass them in exactly this order.
     */
    public UserInfor(String userId, String userFcmId, String userMail, String userSocialId,
                     String userRolePermistion, String userTokenAccess, String verify, String firstName,
                     String lastName, String avatar, String hobbies, String description, String dateCreate,
                     String lastActive) {
        this.userId = userId;
        this.userFcmId = userFcmId;
        this.userMail = userMail;
        this.userSocialId = userSocialId;
        this.userRolePermistion = userRolePermistion;
        this.userTokenAccess = userTokenAccess;
        this.verify = verify;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatar = avatar;
        this.hobbies = hobbies;
        this.description = description;
        this.dateCreate = dateCreate;
        this.lastActive = lastActive;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes. A null field prints as the word null inside the
        // quotes, e.g. avatar='null'.
        return "UserInfor{" +
                "userId='" + userId + '\'' +
                ", userFcmId='" + userFcmId + '\'' +
                ", userMail='" + userMail + '\'' +
                ", userSocialId='" + userSocialId + '\'' +
                ", userRolePermistion='" + userRolePermistion + '\'' +
                ", userTokenAccess='" + userTokenAccess + '\'' +
                ", verify='" + verify + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", hobbies='" + hobbies + '\'' +
                ", description='" + description + '\'' +
                ", dateCreate='" + dateCreate + '\'' +
                ", lastActive='" + lastActive + '\'' +
                '}';
    }
}
