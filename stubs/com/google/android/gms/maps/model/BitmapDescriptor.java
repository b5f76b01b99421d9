/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), for local runs and
 * tests: the image of a marker, a drawable resource or a bitmap. Nothing is drawn with it.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource it was made from, or 0 for a bitmap (for tests). */
    public int getResourceId() {
        return resourceId;
    }
}
