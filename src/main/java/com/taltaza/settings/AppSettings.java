package com.taltaza.settings;

public class AppSettings
{
    public static final boolean ENABLE_ADMOB = true;
    // Starting map view
    public static double LATITUDE = 52.5075419;
    public static double LONGITUDE = 13.4251364;
    public static final int MAP_INITIAL_ZOOM = 14;

    // Radii in meters
    public static final int GOOGLE_PLACES_SEARCH_RADIUS = 10000;

    public static final int GOOGLE_PLACES_LOCATION_RADIUS = 1000;
}
