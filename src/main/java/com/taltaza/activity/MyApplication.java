/*
 * Stores the single Application instance in a static field during onCreate and wraps
 * FirebaseAnalytics. Both track methods log a SELECT_CONTENT event. Screens use item id "SCREEN"
 * with the screen name, and events use the category as the id and "action : label" as the name.
 */
package com.taltaza.activity;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application object. Screens reach it through getInstance() to log their views and clicks.
 */
public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();
    private static MyApplication mInstance;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * mInstance is set in onCreate, so this returns null before that runs.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "SCREEN");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        Log.d(TAG, "screen : " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, category);
        // For example, trackEvent("Post", "Like", "42") logs id "Post" and name "Like : 42".
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, action + " : " + label);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        Log.d(TAG, "event : " + category + " - " + action + " - " + label);
    }
}
