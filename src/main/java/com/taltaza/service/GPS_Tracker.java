/*
 * Looks up a location once, when the object is made; later reads only return the stored fix. The
 * constructor calls getLocation, which checks permission and then walks the network and GPS
 * providers in that order. For each enabled provider it registers this object for updates and
 * copies that provider's last known fix through setLocation. onLocationChanged stores the first
 * new fix and unregisters. latitude, longitude and canGetLocation are written only by setLocation,
 * so callers test canGetLocation before reading the coordinates. showSettingsAlert stands apart
 * and only opens the system settings.
 */
package com.taltaza.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.taltaza.R;

/**
 * Reads the device location from the network and GPS providers when it is made: the last known
 * fix at once, and the next fix through location updates, which then stop. canGetLocation() is
 * false while there is no fix, when both providers are off, or when no location permission is
 * granted.
 */
public class GPS_Tracker implements LocationListener {
    public static String TAG = "GPS_Tracker".toUpperCase();
    /**
     * 60 * 1000 ms is one minute, the minimum time between updates given to
     * requestLocationUpdates.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    /**
     * Minimum movement in metres between updates.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    private LocationManager locationManager;
    private double latitude;
    private double longitude;
    /**
     * Stays false until setLocation runs; until then both coordinates read 0.0.
     */
    private boolean canGetLocation = false;

    public GPS_Tracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        // Either fine or coarse permission is enough; the method returns only when both are
        // missing, and canGetLocation stays false.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.wtf(TAG, "no location permission");
            return;
        }
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // getSystemService can return null, and then no provider is asked.
            if (locationManager == null) return;
            // The order matters: when both providers have a last fix, the GPS one is read second
            // and overwrites the network one.
            String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
            for (String provider : providers) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                // This overload delivers callbacks on the calling thread's Looper, so the
                // constructor has to run on a thread with one, such as the main thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) setLocation(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.wtf(TAG, e.toString() + " -- ");
        }
    }

    private void setLocation(Location l) {
        latitude = l.getLatitude();
        longitude = l.getLongitude();
        canGetLocation = true;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers to open the system's location settings. Shown only over an Activity.
     */
    public void showSettingsAlert() {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) return;
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location l) {
        // The first fix from either provider wins: removeUpdates(this) drops the registrations of
        // both providers, since both used this same listener.
        setLocation(l);
        try {
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            Log.wtf(TAG, e.toString() + " -- ");
        }
    }

    /**
     * These LocationListener callbacks need no action: a disabled provider simply sends no fix.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
