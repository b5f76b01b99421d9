/*
 * Reports whether the active network is connected, with one system call and no request sent.
 */
package com.taltaza.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class Check_Connection {
    private Activity activity;

    public Check_Connection(Activity activity) {
        this.activity = activity;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) return false;
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. Being connected says nothing about
        // whether the internet is reachable through it.
        return info != null && info.isConnected();
    }
}
