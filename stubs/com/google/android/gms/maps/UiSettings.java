/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps), for local runs and tests:
 * keeps the settings; no controls are drawn.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
