/*
 * Robolectric tests of the map tab: each test creates projects on the test backend around a random
 * point, fakes the device location, starts MainActivity and waits until MapsFragment's map holds
 * the expected markers. They then check the title, the radius circle, the info window, the filter
 * screen and the List tab. setUp must run first, since it starts the backend, clears
 * MapFilterDialog.isRefresh and creates the NGO that owns every project. Two tests swap the static
 * API.GET_POST_NEARTEST for a HeldReply URL and restore it in finally, so later code reaches the
 * real endpoint again.
 */
package com.taltaza.fragment;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.gms.maps.model.Marker;
import com.taltaza.HeldReply;
import com.taltaza.R;
import com.taltaza.TestSupport;
import com.taltaza.activity.MainActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.activity.SearchAllActivity;
import com.taltaza.api.API;
import com.taltaza.dialog.MapFilterDialog;
import com.taltaza.utils.Pref;
import com.taltaza.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * Centre of the test area, new for every test: latitude in [-60, -50) and longitude in [-150,
     * -100).
     */
    private double lat, lon;
    /**
     * Access token of the NGO created in setUp; the projects made with it are why info windows
     * show "Green Hands".
     */
    private String ngoToken;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // A static field keeps its value across tests in the same JVM, so it is cleared before
        // each MainActivity starts.
        MapFilterDialog.isRefresh = false;
        lat = -60 + Math.random() * 10;
        lon = -150 + Math.random() * 50;
        ngoToken = TestSupport.account("Green", "Hands", TestSupport.uniqueMail("ngo"), "secret1", true).getString("user_token_access");
    }

    /** Puts the device at lat/lon (network fix; GPS on or off), with or without the location permission. */
    static void device(double lat, double lon, boolean granted, boolean gps) {
        Application app = (Application) TestSupport.app();
        // Without this grant the app holds neither location permission, which the permission test
        // relies on.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // Only GPS follows the flag; the network provider stays on, so a fix is available either
        // way.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both providers report the same fix, so whichever one the app reads, it gets lat/lon.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private ActivityController<MainActivity> startMain(boolean granted, boolean gps) {
        // The location is set before setup(), because setup() runs onCreate through onResume and
        // any of them may read it.
        device(lat, lon, granted, gps);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static MapsFragment maps(MainActivity main) {
        // After a tab switch a new fragment may sit in R.id.frame, so tests call this again
        // instead of reusing the old one.
        return (MapsFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static Marker marker(MapsFragment f, String title) {
        // Null both before the map exists and when no marker has that title; the first marker with
        // a matching title is returned.
        if (f.map != null) for (Marker m : f.map.getMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    private static boolean shows(MapsFragment f, String... titles) {
        // True only if every title has a marker; with no titles it is true.
        for (String t : titles) if (marker(f, t) == null) return false;
        return true;
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs tasks posted with a delay up to then;
        // every circle check follows idle(2).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void mapShowsNearbyProjectsByTypeAndOpensOne() throws Exception {
        // One degree of latitude is about 111 km, so these lie about 1 km, 33 km and 333 km away;
        // with the 100 km limit below, the first two must appear and the third must not.
        TestSupport.project(ngoToken, "River clean-up", 0, lat + 0.01, lon);
        TestSupport.project(ngoToken, "Dog shelter", 1, lat + 0.3, lon);
        TestSupport.project(ngoToken, "Far museum", 2, lat + 3, lon);
        TestSupport.signedIn("Mia", false);
        Pref pref = new Pref(TestSupport.app());
        pref.setLIMIT_SEARCH(100);
        pref.setPRE_TYPE_FILTER("1-1-1-1");
        pref.setSHOW_FILTER_FIRST(false);

        MainActivity main = startMain(true, true).get();
        final MapsFragment f = maps(main);
        TestSupport.waitFor(() -> shows(f, "River clean-up", "Dog shelter"));
        assertFalse(shows(f, "Far museum"));
        // The expected icon is Utils.mapPin24Map indexed by the project type, 0 and 1 here.
        assertEquals(Utils.mapPin24Map[0], marker(f, "River clean-up").getIcon().getResourceId());
        assertEquals(Utils.mapPin24Map[1], marker(f, "Dog shelter").getIcon().getResourceId());
        assertEquals("Near : 100km", main.getTitle().toString());
        idle(2);
        // The radius is in metres: 100 km gives 100000, with 1 metre of tolerance.
        assertEquals(100000, f.map.getCircles().get(0).getRadius(), 1);

        f.map.clickMarker(marker(f, "River clean-up"));
        View window = f.map.getInfoWindowView();
        assertNotNull(TestSupport.findText(window, "River clean-up"));
        assertNotNull(TestSupport.findText(window, "Green Hands"));
        // tvFollow shows the follower count, zero for a project nobody follows.
        assertEquals("0", ((TextView) window.findViewById(R.id.tvFollow)).getText().toString());
        f.map.clickInfoWindow();
        final ProjectActivity project = TestSupport.next(main, ProjectActivity.class);
        TestSupport.waitFor(() -> TestSupport.findText(project.getWindow().getDecorView(), "River clean-up") != null);

        // Each menu action must start its own screen: search opens SearchAllActivity, filter opens
        // MapFilterDialog.
        shadowOf(main).clickMenuItem(R.id.action_search);
        TestSupport.next(main, SearchAllActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_filter);
        TestSupport.next(main, MapFilterDialog.class);
    }

    @Test
    public void filterOpensFirstThenLimitsTypesAndRadiusOfMapAndList() throws Exception {
        // No limit is set, so all three appear: Pond at about 1 km, Cat at about 33 km, Castle at
        // about 167 km.
        TestSupport.project(ngoToken, "Pond rescue", 0, lat + 0.01, lon);
        TestSupport.project(ngoToken, "Cat rescue", 1, lat + 0.3, lon);
        TestSupport.project(ngoToken, "Castle walk", 2, lat + 1.5, lon);
        TestSupport.signedIn("Zoe", false);
        ActivityController<MainActivity> controller = startMain(true, true);
        final MainActivity main = controller.get();
        final MapsFragment f = maps(main);
        TestSupport.waitFor(() -> shows(f, "Pond rescue", "Cat rescue", "Castle walk"));
        // No prefs are set in this test, so the search starts unlimited: the title reads unlimited
        // and no circle is drawn.
        assertEquals(main.getString(R.string.unlimited), main.getTitle().toString());

        idle(2);
        assertTrue(f.map.getCircles().isEmpty());
        // SHOW_FILTER_FIRST is left unset here, and the filter screen is expected to open by
        // itself.
        MapFilterDialog filter = TestSupport.next(main, MapFilterDialog.class);
        CheckBox unlimited = (CheckBox) filter.findViewById(R.id.checkUnlimit);
        assertTrue(unlimited.isChecked());
        assertTrue(((CheckBox) filter.findViewById(R.id.check_animal)).isChecked());
        unlimited.performClick();
        View bar = filter.findViewById(R.id.seeklitmitosearch);
        // A press and release at the middle of the bar must select 100 km.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 10, 0));
        assertEquals("100 KM", ((TextView) filter.findViewById(R.id.limitotsearchvalue)).getText().toString());
        // Toggling the animal row removes Cat rescue by its type even though it is within 100 km;
        // Castle walk goes because it lies beyond 100 km.
        filter.findViewById(R.id.llAnimal).performClick();
        filter.findViewById(R.id.bt_refind).performClick();
        assertTrue(filter.isFinishing());

        // Pausing and resuming makes the activity apply the new filter.
        controller.pause().resume();
        TestSupport.waitFor(() -> shows(f, "Pond rescue") && !shows(f, "Cat rescue") && !shows(f, "Castle walk"));
        assertEquals("Near : 100km", main.getTitle().toString());
        idle(2);
        assertEquals(100000, f.map.getCircles().get(0).getRadius(), 1);

        AHBottomNavigation nav = (AHBottomNavigation) main.findViewById(R.id.bottom_navigation);
        // Position 1 is the List tab; its nearest page must follow the same filter.
        nav.getViewAtPosition(1).performClick();
        TestSupport.waitFor(() -> listed(main).contains("Pond rescue"));
        assertFalse(listed(main).contains("Cat rescue") || listed(main).contains("Castle walk"));

        shadowOf(main).clickMenuItem(R.id.action_filter);
        filter = TestSupport.next(main, MapFilterDialog.class);
        filter.findViewById(R.id.checkUnlimit).performClick();
        // Closed with back rather than bt_refind; the unlimited change must apply anyway: Castle
        // walk returns while Cat rescue stays filtered by type.
        filter.onBackPressed();
        controller.pause().resume();
        TestSupport.waitFor(() -> listed(main).contains("Castle walk"));
        assertFalse(listed(main).contains("Cat rescue"));

        nav.getViewAtPosition(0).performClick();
        // Runs the tab switch so that maps(main) below finds the new map fragment.
        shadowOf(Looper.getMainLooper()).idle();
        final MapsFragment map = maps(main);
        TestSupport.waitFor(() -> shows(map, "Pond rescue", "Castle walk") && !shows(map, "Cat rescue"));
        assertEquals(main.getString(R.string.unlimited), main.getTitle().toString());
        idle(2);
        assertTrue(map.map.getCircles().isEmpty());
    }

    /** The titles that the List tab's nearest page holds. */
    private static List<String> listed(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // Only child pages whose "type" argument is Utils.NEAREST count; each adds the titles of
        // its recycler view as ListJobsTest.titles reads them.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.frame).getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("type") == Utils.NEAREST) titles.addAll(ListJobsTest.titles(f.getView().findViewById(R.id.recyclerView)));
        return titles;
    }

    @Test
    public void withoutPermissionTheMapAsksAndLoadsOnceGranted() throws Exception {
        // Exactly at the device position, so it is in range as soon as the map can load.
        TestSupport.project(ngoToken, "Bird count", 3, lat, lon);
        TestSupport.signedIn("Ivy", false);
        new Pref(TestSupport.app()).setSHOW_FILTER_FIRST(false);
        // Neither permission nor GPS: the app must warn about GPS and ask for fine location.
        MainActivity main = startMain(false, false).get();
        assertEquals("Turn ON your GPS to get better RESULTS.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        MapsFragment f = maps(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        assertFalse(shows(f, "Bird count"));

        // Answering the request as denied must bring up a dialog explaining why the location is
        // needed.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(why.getWindow().getDecorView(), main.getString(R.string.request_location)));
        // Granted before the positive button is pressed, so the retry it triggers can succeed and
        // the map can load.
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shows(f, "Bird count"));
    }

    @Test
    public void mapLeftEarlyNeitherBreaksNorLosesTheFirstFilter() throws Exception {
        TestSupport.project(ngoToken, "Frog pond", 0, lat + 0.01, lon);
        TestSupport.signedIn("Kai", false);
        // The filter screen opens first here, and it must still open after the map was left while
        // loading.
        new Pref(TestSupport.app()).setSHOW_FILTER_FIRST(true);
        // HeldReply answers with an empty list only once released, so the nearest request stays
        // open while the test leaves the tab.
        HeldReply held = new HeldReply("{\"status\":200,\"message\":\"ok\",\"data\":[]}");
        String api = API.GET_POST_NEARTEST;
        // The URL is swapped only until the request has been made; the later map visits below
        // reach the real endpoint.
        API.GET_POST_NEARTEST = held.url();
        MainActivity main;
        try {
            main = startMain(true, true).get();
            TestSupport.waitFor(held::asked);
        } finally {
            API.GET_POST_NEARTEST = api;
        }
        Dialog loading = ShadowDialog.getLatestDialog();
        AHBottomNavigation nav = (AHBottomNavigation) main.findViewById(R.id.bottom_navigation);
        nav.getViewAtPosition(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing and waiting for HeldReply's tasks delivers the reply to a map that is no
        // longer shown; its loading dialog must be closed afterwards.
        held.release();
        HeldReply.tasksDone();
        assertFalse(loading.isShowing());

        // The first visit leaves again after two seconds and the second stays; markers must load
        // both times, and the filter screen must still start at the end.
        for (int visit = 0; visit < 2; visit++) {
            nav.getViewAtPosition(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final MapsFragment f = maps(main);
            TestSupport.waitFor(() -> shows(f, "Frog pond"));
            if (visit == 0) nav.getViewAtPosition(3).performClick();
            idle(2);
        }
        TestSupport.next(main, MapFilterDialog.class);
    }

    @Test
    public void projectWithoutPhotoOpensItsWindow() throws Exception {
        TestSupport.signedIn("Lou", false);
        Pref pref = new Pref(TestSupport.app());
        pref.setSHOW_FILTER_FIRST(false);
        pref.setPRE_TYPE_FILTER("1-1-1-1");
        // One project at the device position whose post_thumb list holds a single empty entry, so
        // it has no photo.
        HeldReply reply = new HeldReply("{\"status\":200,\"message\":\"ok\",\"data\":[{\"post_id\":\"1\",\"post_title\":\"Bare hill\","
                + "\"post_description\":\"No photo yet.\",\"post_thumb\":[\"\"],\"post_lat\":\"" + lat + "\",\"post_long\":\"" + lon
                + "\",\"follower\":\"0\",\"isFollow\":0,\"post_type_id\":\"0\",\"first_name\":\"Green\",\"last_name\":\"Hands\","
                + "\"avatar\":\"" + TestSupport.backend().url() + "images/default_avatar.png\"}]}");
        // Released at once, so the request is answered as soon as it is made.
        reply.release();
        String api = API.GET_POST_NEARTEST;
        API.GET_POST_NEARTEST = reply.url();
        try {
            final MapsFragment f = maps(startMain(true, true).get());
            TestSupport.waitFor(() -> shows(f, "Bare hill"));
            f.map.clickMarker(marker(f, "Bare hill"));
            // The info window must still render the NGO name without a photo.
            assertNotNull(TestSupport.findText(f.map.getInfoWindowView(), "Green Hands"));
        } finally {
            API.GET_POST_NEARTEST = api;
        }
    }
}
