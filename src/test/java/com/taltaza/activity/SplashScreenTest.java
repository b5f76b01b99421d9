/*
 * A Robolectric test of which screen the splash starts. `nextScreen()` builds the splash, runs 2 s
 * of main-looper time so a delayed start fires, and returns the class that was started. The first
 * check must run before signing in, since it expects the login screen when there is no session.
 */
package com.taltaza.activity;

import android.os.Looper;

import com.taltaza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private String nextScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds of looper time lets any delayed start the splash posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensLoginWithoutSessionAndMainWithOne() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextScreen());
        TestSupport.signedIn("Ann", false);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
