/*
 * Works out once whether the device is a tablet. After SPLASH_TIME_OUT it posts a Runnable on the
 * main thread that picks the next screen from the stored token and then finishes this one. The
 * static isTablet, arrPost and user fields are kept here for use across screens.
 */
package com.taltaza.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.taltaza.R;
import com.taltaza.entities.Post;
import com.taltaza.entities.UserInfor;
import com.taltaza.utils.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher. It shows the logo for a moment, then opens MainActivity when Pref holds a session
 * token, otherwise LoginActivity.
 */
public class SplashScreen extends AppCompatActivity {
    private static final String TAG = "SplashScreen";
    /**
     * Delay in milliseconds before leaving the splash screen.
     */
    private static final int SPLASH_TIME_OUT = 1000;
    public static boolean isTablet = false;
    public static List<Post> arrPost = new ArrayList<>();
    public static UserInfor user;
    Pref mPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mPref = new Pref(this);
        // Screens classed as large or xlarge count as tablets; a normal phone reports SIZE_NORMAL
        // (2), which is below SIZE_LARGE (3).
        isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        Log.wtf(TAG, "isTablet : " + isTablet);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the user left during the delay, no screen is started.
                if (isFinishing()) return;
                Intent i;
                String token = mPref.getUSER_ID();
                // A missing token, an empty one, or the literal text "null" in any case all count
                // as logged out.
                if (token == null || token.isEmpty() || token.equalsIgnoreCase("null")) {
                    i = new Intent(SplashScreen.this, LoginActivity.class);
                } else {
                    i = new Intent(SplashScreen.this, MainActivity.class);
                }
                startActivity(i);
                overridePendingTransition(0, 0);
                // Finishing here means Back from the next screen does not return to the splash.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
