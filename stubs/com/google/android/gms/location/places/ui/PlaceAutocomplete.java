/*
 * Stand-in for Google Places' PlaceAutocomplete (com.google.android.gms.location.places.ui), for
 * local runs and tests. build() gives an Intent with ACTION_PICK_PLACE that opens the picker stand-in,
 * PlaceAutocompleteActivity, for startActivityForResult. It answers RESULT_OK with the extras EXTRA_NAME,
 * EXTRA_ADDRESS and EXTRA_LAT/EXTRA_LNG (doubles, optional); getStatus reads a RESULT_ERROR's
 * EXTRA_STATUS_CODE and EXTRA_STATUS_MESSAGE.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_NAME = "place_name";
    public static final String EXTRA_ADDRESS = "place_address";
    public static final String EXTRA_LAT = "place_lat";
    public static final String EXTRA_LNG = "place_lng";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";

    private PlaceAutocomplete() {
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE).setClass(activity, PlaceAutocompleteActivity.class)
                    .putExtra(EXTRA_MODE, mode);
        }
    }

    /** The place in a picker's result, or null when the result holds none. */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_NAME)) return null;
        String name = intent.getStringExtra(EXTRA_NAME);
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        LatLng latLng = intent.hasExtra(EXTRA_LAT) && intent.hasExtra(EXTRA_LNG)
                ? new LatLng(intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0)) : null;
        return new Place(name, address != null ? address : "", latLng);
    }

    /** The status in a picker's error result. */
    public static Status getStatus(Context context, Intent intent) {
        if (intent == null) return new Status(RESULT_ERROR, "No result");
        String message = intent.getStringExtra(EXTRA_STATUS_MESSAGE);
        return new Status(intent.getIntExtra(EXTRA_STATUS_CODE, RESULT_ERROR), message != null ? message : "");
    }
}
