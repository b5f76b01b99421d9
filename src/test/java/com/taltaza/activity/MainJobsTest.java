/*
 * Robolectric tests of the main screen's bottom navigation and its back-key exit. Each test signs
 * an account in through TestSupport, turns off the filter-first preference and builds
 * MainActivity. Tab taps swap the fragment held in R.id.frame, and an NGO account gets an extra
 * post tab. That tab opens a dialog and leaves the selection where it was. Two back presses close
 * to each other finish the activity, and a share counter kept in Pref decides whether
 * ShareFriendsActivity opens afterwards.
 */
package com.taltaza.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.taltaza.R;
import com.taltaza.TestSupport;
import com.taltaza.dialog.MapFilterDialog;
import com.taltaza.fragment.MapsFragment;
import com.taltaza.fragment.MoreFragmanet;
import com.taltaza.fragment.NotificationFragment;
import com.taltaza.fragment.ProjectListRecycleViewFragment;
import com.taltaza.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Runs before every test, because the refresh flag and the granted permission are process-wide
     * state that would otherwise carry over from one test to the next.
     */
    @Before
    public void setUp() {
        TestSupport.backend();
        // MapFilterDialog.isRefresh is a static field, so a value left by an earlier test would
        // still be visible here unless it is cleared.
        MapFilterDialog.isRefresh = false;
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns whatever fragment currently sits in the main content frame.
     */
    private static Fragment shown(MainActivity main) {
        // Fragment transactions started by a tab click are posted to the main looper, so the
        // looper is drained before the lookup or the old fragment would still be found.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void tab(MainActivity main, int position) {
        AHBottomNavigation nav = (AHBottomNavigation) main.findViewById(R.id.bottom_navigation);
        nav.getViewAtPosition(position).performClick();
    }

    /**
     * Compares the titles of all navigation items, in order, with the given string resources, so
     * an extra, missing or reordered tab fails the assertion.
     */
    private static void tabs(MainActivity main, int... titles) {
        AHBottomNavigation nav = (AHBottomNavigation) main.findViewById(R.id.bottom_navigation);
        List<String> shown = new ArrayList<>(), wanted = new ArrayList<>();
        for (int i = 0; i < nav.getItemsCount(); i++) shown.add(nav.getItem(i).getTitle(main));
        for (int t : titles) wanted.add(main.getString(t));
        assertEquals(wanted, shown);
    }

    @Test
    public void tabsShowTheirScreens() throws Exception {
        TestSupport.signedIn("Tom", false);
        new Pref(TestSupport.app()).setSHOW_FILTER_FIRST(false);
        MainActivity main = startMain();
        tabs(main, R.string.bot_maps, R.string.bot_list, R.string.bot_notification, R.string.bot_more);
        assertTrue(shown(main) instanceof MapsFragment);
        tab(main, 1);
        assertTrue(shown(main) instanceof ProjectListRecycleViewFragment);
        tab(main, 2);
        assertTrue(shown(main) instanceof NotificationFragment);
        tab(main, 3);
        assertTrue(shown(main) instanceof MoreFragmanet);
        tab(main, 0);
        assertTrue(shown(main) instanceof MapsFragment);
    }

    @Test
    public void ngoPostTabOpensTheNewDialog() throws Exception {
        TestSupport.signedIn("Nora", true);
        new Pref(TestSupport.app()).setSHOW_FILTER_FIRST(false);
        MainActivity main = startMain();
        // An NGO account gets five tabs, with the post entry at index 2 pushing notifications to 3
        // and more to 4.
        tabs(main, R.string.bot_maps, R.string.bot_list, R.string.bot_post, R.string.bot_notification, R.string.bot_more);
        tab(main, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Tapping the post tab only shows a dialog: the map fragment stays in the frame and the
        // selected index falls back to 0.
        assertTrue(shown(main) instanceof MapsFragment);
        assertEquals(0, ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getCurrentItem());
        d.findViewById(R.id.btn_new_project).performClick();
        TestSupport.next(main, CreateNewProject.class);
        tab(main, 3);
        assertTrue(shown(main) instanceof NotificationFragment);
        tab(main, 4);
        assertTrue(shown(main) instanceof MoreFragmanet);
    }

    /**
     * Sends a matching down and up pair for the back key with the given time stamp, so a test
     * controls how far apart two presses look to the activity.
     */
    private static void back(MainActivity main, long downTime) {
        main.dispatchKeyEvent(new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        main.dispatchKeyEvent(new KeyEvent(downTime, downTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    @Test
    public void backTwiceLeavesAndEveryTenthTimeAsksToShare() throws Exception {
        TestSupport.signedIn("Lea", false);
        Pref pref = new Pref(TestSupport.app());
        pref.setSHOW_FILTER_FIRST(false);
        // With the share counter set to 10, this exit is expected to open the share screen.
        pref.setSHOW_SHARE_ACTIVITY(10);
        MainActivity main = startMain();
        // Lets three seconds of delayed main-looper work from startup run before the first back
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long t = SystemClock.uptimeMillis();
        back(main, t);
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press 500 ms after the first is close enough to finish the activity.
        back(main, t + 500);
        assertTrue(main.isFinishing());
        ShareFriendsActivity share = TestSupport.next(main, ShareFriendsActivity.class);
        share.findViewById(R.id.imgShare).performClick();
        // The share button starts a chooser, and the real ACTION_SEND intent is carried inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("NGO"));
    }

    @Test
    public void slowSecondBackOnlyWarnsAndOtherLeavesAskNothing() throws Exception {
        TestSupport.signedIn("Max", false);
        Pref pref = new Pref(TestSupport.app());
        pref.setSHOW_FILTER_FIRST(false);
        MainActivity main = startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        back(main, SystemClock.uptimeMillis());
        // Waiting three seconds after a back press makes the next press count as a first press
        // again. The toast record is cleared so that the following check sees only the new
        // warning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowToast.reset();
        back(main, SystemClock.uptimeMillis());
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press is 100 ms after the warned one, so the activity finishes.
        back(main, SystemClock.uptimeMillis() + 100);
        assertTrue(main.isFinishing());
        // With the counter at its default, leaving starts no activity, and the stored counter
        // reads 7 afterwards.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(7, pref.getSHOW_SHARE_ACTIVITY());
    }
}
