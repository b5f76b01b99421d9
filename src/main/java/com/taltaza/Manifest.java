/*
 * Constants giving the app's two custom permission names, grouped in a nested permission class.
 */
package com.taltaza;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.taltaza.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.taltaza.permission.MAPS_RECEIVE";
    }
}
