/*
 * Stand-in for Google Maps' Circle (com.google.android.gms.maps.model), for local runs and tests:
 * a circle kept by the map (center in degrees, radius in metres). Nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private LatLng center;
    private final double radius;

    public Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
