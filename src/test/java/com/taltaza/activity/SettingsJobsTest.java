/*
 * Robolectric tests for the settings screen and the More tab of `MainActivity`. `moreTab()` opens
 * the main screen on tab 3 and waits for its rows. `opened()` clicks a row and returns the intent
 * that click started. `slide()` taps the radius slider at a share of its width. One test checks
 * that the search radius is saved to `Pref` as soon as the slider moves and is read back by a new
 * settings screen. Others check the location text with and without a known position, and that each
 * More-tab row starts the expected screen with the expected extras.
 */
package com.taltaza.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.taltaza.R;
import com.taltaza.TestSupport;
import com.taltaza.utils.Pref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each case starts from the backend state
        // `TestSupport.backend()` prepares.
        TestSupport.backend();
    }

    private static MainActivity moreTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        // The tab's views are added asynchronously, so the test waits until the profile row
        // exists.
        TestSupport.waitFor(() -> main.findViewById(R.id.llProfile) != null);
        return main;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the click started. Robolectric records it instead of launching anything,
     * and each call takes the next recorded intent.
     */
    private static Intent opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Touches the slider at the given share of its track, as a finger would. */
    private static void slide(View bar, float share) {
        // 12 dp at each end is treated as outside the track. With a 600 px wide bar at density 1,
        // the inset is 12 and a share of 0.25 gives x = 12 + 0.25 × 576 = 156.
        float inset = 12 * bar.getResources().getDisplayMetrics().density;
        float x = inset + share * (bar.getWidth() - 2 * inset);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and place form a tap. The y value of 10 keeps the touch
        // inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /**
     * The `ProfileJobsTest.Region` shadow and `ProfileJobsTest.located()` together give the screen
     * a position, which it shows as "Hanoi, Vietnam".
     */
    @Test
    @Config(shadows = ProfileJobsTest.Region.class)
    public void settingsFromMoreSetTheRadiusAtOnceAndShowTheRegion() throws Exception {
        ProfileJobsTest.located();
        TestSupport.signedIn("Sam", false);
        MainActivity main = moreTab();
        main.findViewById(R.id.llSetting).performClick();
        SettingActivity settings = TestSupport.next(main, SettingActivity.class);
        assertEquals("Hanoi, Vietnam", text(settings, R.id.tvLocation));

        View bar = settings.findViewById(R.id.seeklitmitosearch);
        // Touch positions depend on the bar's width, which stays 0 until layout has run.
        TestSupport.waitFor(() -> bar.getWidth() > 0);
        slide(bar, 0.25f);
        // A quarter of the track reads 50 KM and 0.6 reads 120. Both fit a value of share × 200.
        assertEquals("50 KM", text(settings, R.id.limitotsearchvalue));
        // The value is already in `Pref` right after the tap, without leaving the screen.
        assertEquals(50, new Pref(settings).getLIMIT_SEARCH());
        slide(bar, 0.6f);
        assertEquals(120, new Pref(settings).getLIMIT_SEARCH());

        // A new settings screen must read the saved radius back from `Pref` and show it.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("120 KM", text(again, R.id.limitotsearchvalue));
    }

    @Test
    public void settingsWithoutLocationOfferTheLocationSettings() throws Exception {
        // No located position is set, so the screen has no location to show.
        TestSupport.signedIn("Lou", false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.setting_location_unknown), text(settings, R.id.tvLocation));
        // Without a location, the screen also opens an alert carrying the `gps_settings_message`
        // text.
        assertEquals(settings.getString(R.string.gps_settings_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void moreTabShowsTheUserAndOpensEachScreen() throws Exception {
        JSONObject me = TestSupport.signedIn("Max", false);
        MainActivity main = moreTab();
        // `signedIn` accounts show their first name plus "Tester", and the toolbar shows "@" plus
        // the username.
        assertEquals("Max Tester", text(main, R.id.tvName));
        assertEquals("@" + me.getString("user_name"), text(main, R.id.toolbar_title));
        RoundedImageView avatar = (RoundedImageView) main.findViewById(R.id.imgAvata);
        // Waits until the avatar shows a rounded drawable whose source bitmap is 64 px wide.
        ProfileJobsTest.settle(() -> {
            Drawable d = avatar.getDrawable();
            return d instanceof RoundedDrawable && ((RoundedDrawable) d).getSourceBitmap().getWidth() == 64;
        });

        Intent profile = opened(main, R.id.llProfile);
        assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(me.getString("user_name"), profile.getStringExtra("username"));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.llSetting).getComponent().getClassName());
        // The feedback row starts a wrapping intent. The mail intent sits in `EXTRA_INTENT`, and
        // its data holds the address as its scheme-specific part.
        Intent mail = opened(main, R.id.llFeedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@taltaza.example", mail.getData().getSchemeSpecificPart());
        assertEquals(EditProfileActivity.class.getName(), opened(main, R.id.llEditProfile).getComponent().getClassName());
        Intent about = opened(main, R.id.llAbout);
        assertEquals(WebviewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://www.demo-app.example", about.getStringExtra("link"));

        // Terms is opened as a real activity, so its title and loaded page can be checked, not
        // just the intent.
        main.findViewById(R.id.ll_term).performClick();
        WebviewActivity terms = TestSupport.next(main, WebviewActivity.class);
        assertEquals("Term of service", terms.getTitle().toString());
        String page = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/file/term.html", page);
        try (InputStream in = terms.getAssets().open(page.substring("file:///android_asset/".length()))) {
            assertTrue(in.read() > 0);
        }
    }
}
