/*
 * Holds only string constants, one per tracked user action. The string value, not the constant's
 * name, is what reaches MyApplication.trackEvent. Two actions therefore count as one category when
 * they share a value.
 */
package com.taltaza.tracker;

/**
 * Event categories passed to MyApplication.trackEvent.
 */
public class AnalyticsTrackers {
    public static final String CLICK_CREATE_NEW = "click_create_new";
    public static final String CLICK_CREATE_NEW_ACTIVITY = "click_create_new_activity";
    public static final String CLICK_CREATE_NEW_PROJECT = "click_create_new_project";
    public static final String CLICK_DONATE_POST = "click_donate_post";
    public static final String CLICK_DONATE_USER = "click_donate_user";
    public static final String CLICK_FOLLLOW_LIST = "click_follow_list";
    public static final String CLICK_FOLLLOW_POST_DETAIL = "click_follow_post_detail";
    public static final String CLICK_FOLLOW_USER = "click_follow_user";
    public static final String CLICK_NOTIFICATION_BAR = "click_notification_bar";
    public static final String CLICK_NOTIFICATION_LIST = "click_notification_list";
    public static final String CLICK_NOTIFICATION_POPUP = "click_notification_popup";
    public static final String MAP_MARKER_CLICK = "map_marker_click";
    public static final String SEARCH_POST = "search_post";
    public static final String SEARCH_USER = "search_user";
}
