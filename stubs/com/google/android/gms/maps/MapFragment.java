/*
 * Stand-in for Google Maps' MapFragment (com.google.android.gms.maps), for local runs and tests:
 * the app only uses its name (as a screen name for analytics).
 */
package com.google.android.gms.maps;

public class MapFragment extends android.app.Fragment {
}
