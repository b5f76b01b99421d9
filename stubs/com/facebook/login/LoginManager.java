/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login), for local runs and tests. No
 * Facebook service is reached: logIn hands back the account set on this device by the system
 * properties facebook.id and facebook.name; without both, the sign-in ends as cancelled. The
 * callback runs on the main thread after logIn returns.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookCallback;

public final class LoginManager {
    private static final String TAG = "LoginManager";
    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void logIn(Activity activity, final FacebookCallback<LoginResult> callback) {
        final String id = System.getProperty("facebook.id");
        final String name = System.getProperty("facebook.name");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
                    Log.i(TAG, "No account on this device: sign-in cancelled");
                    callback.onCancel();
                    return;
                }
                callback.onSuccess(new LoginResult(id, name, "https://graph.facebook.com/" + id + "/picture?type=large"));
            }
        });
    }

    public void logOut() {
        Log.i(TAG, "Signed out");
    }
}
