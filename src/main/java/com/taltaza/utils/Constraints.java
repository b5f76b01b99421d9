/*
 * Shared constants: two permission request codes and two string keys.
 */
package com.taltaza.utils;

public class Constraints {
    public static final int PERMISSION_LOCATION = 1;
    public static final int PERMISSION_READ_STORAGE = 2;

    public static final String USER_NAME = "username";
    public static final String POST_ID = "post_id";
}
