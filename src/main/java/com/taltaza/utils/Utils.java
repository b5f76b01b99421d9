package com.taltaza.utils;

import com.taltaza.R;

import java.util.Date;

/**
 * Shared constants: notification kinds, list page kinds, the unlimited search radius and the
 * map pins by project type (indexed by post_type_id, see UtilsType).
 */
public class Utils {

    /**
     * ntf_type values that the backend stores for each kind of notification.
     */
    public static final int FOLLOW_USER = 1;
    public static final int FOLLOW_POST = 2;
    public static final int NEW_POST_CHILD = 3;
    public static final int LIKE = 4;
    public static final int COMMENT = 5;
    public static final int WEBVIEW = 6;

    /**
     * Page kinds of ListProject; any other value (ListProject's default -1) lists the newest.
     */
    public static final int NEAREST = 0;
    public static final int POPULARITY = 1;
    public static final int FOLLOWING = 2;

    /**
     * Search radius in km that means "no limit", above the 200 km of the filter's slider.
     */
    public static final int SEARCH_R_EARTH = 20000;

    public static final int[] mapPin24 = {R.drawable.pin_nature_24, R.drawable.pin_animal_24,
            R.drawable.pin_culture_24, R.drawable.pin_people_24};
    public static final int[] mapPin24v2 = mapPin24;
    public static final int[] mapPin24Map = mapPin24;
    public static final int[] mapPin48 = {R.drawable.pin_nature_48, R.drawable.pin_animal_48,
            R.drawable.pin_culture_48, R.drawable.pin_people_48};

    /**
     * A short age: "now" under a minute, then minutes, hours, days, weeks and years, e.g. "5m",
     * "3h", "2d". A date in the future counts as now.
     */
    public static String getDiffFromNow(Date date) {
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        if (minutes < 1) return "now";
        if (hours < 1) return minutes + "m";
        if (days < 1) return hours + "h";
        if (days < 7) return days + "d";
        if (days < 365) return (days / 7) + "w";
        return (days / 365) + "y";
    }
}
