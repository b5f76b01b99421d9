/*
 * Collects the backend REST endpoint URLs as static strings, each built by appending a path to the
 * base URL held in MAIN. MAIN comes from the system property taltaza.api when that property is
 * set, and from the fixed default otherwise. The store link is the only absolute URL that is not
 * built on MAIN.
 */
package com.taltaza.api;

public class API {
    /**
     * Every endpoint below is concatenated once, when the class initialises. Reassigning MAIN
     * later does not change them, so the property must be set before the class is first used.
     */
    public static String MAIN = System.getProperty("taltaza.api", "https://api.appservice.example/v1.01/");

    /**
     * Returns the literal default base, not MAIN, so it does not reflect the system property.
     */
    public  String getDomain(){
       return "https://api.appservice.example/v1.01/";
    }
    /**
     * Social and email login share one path, as do GET_CHILD_POST and GET_DETAIL_CHILDPOST. Paths
     * that end in a slash take one more path segment concatenated directly onto them.
     */
    public static String POST_LOGIN_SOCIAL = MAIN + "login";
    public static String POST_LOGIN_EMAIL = MAIN + "login";
    public static String POST_SIGUP = MAIN + "sign_up";
    public static String MEW_POST = MAIN + "newpost";
    public static String SEARCH_POST = MAIN + "post/search/";
    public static String GET_ALL_TYPE = MAIN + "post/getalltype";
    public static String GET_POST_NEARTEST = MAIN + "post/get_post_nearest/";
    public static String GET_ALLPOST_NEWEST = MAIN + "post/getallpost/";
    public static String GET_POST_DETAIL = MAIN + "post/get_post_detail/";
    public static String GET_USER_INFOR = MAIN + "user/user_info/";
    public static String FOLLOW_USER = MAIN + "user/create_friendship";
    public static String GET_CHILD_POST = MAIN + "post/get_activity";
    public static String POST_CHILD_POST = MAIN + "newpostchild";
    public static String POST_FOLLOW_POST = MAIN + "post/create_follow_post";
    public static String GET_FOLLOW_POST = MAIN + "post/get_follower/";
    public static String GET_COMMENT_CHILDPOST = MAIN + "post/comment_child/get_comment_child/";
    public static String POST_COMMENT_CHILDPOST = MAIN + "post/comment_child/add_comment_child";
    public static String POST_LIKE_CHILDPOST = MAIN + "post/like/add_like";
    public static String GET_DETAIL_CHILDPOST = MAIN + "post/get_activity";
    public static String USER_UPDATE = MAIN + "updateuser";
    public static String USER_GET_POST_FOLLOWING = MAIN + "user/get_post_following/";
    public static String USER_GET_POST_BY_UNAME = MAIN + "post/get_user_post";
    public static String USER_GET_FOLLOWER = MAIN + "user/get_list_follower/";
    public static String USER_GET_FOLLOWING = MAIN + "user/get_list_following/";
    public static String POST_REPORT_POST = MAIN + "post/report";
    public static String POST_REPORT_USER = MAIN + "user/report";
    public static String SEARCH_USER = MAIN + "user/search";
    public static String GET_NOTIFICATION = MAIN + "fcm/get_all_notification";
    public static String POST_UPDATE_NOTIFICATION = MAIN + "fcm/update_status";
    public static String GET_UNREAD_NOTIFICATION = MAIN + "fcm/get_all_unread";
    public static String GPLAY_APP_LINK = "https://play.google.com/store/apps/details?id=com.taltaza";
}
