/*
 * Robolectric tests that drive the two-step create-project screen, its draft handling and the
 * update-activity list against the backend prepared by TestSupport.backend(), with a fresh
 * signed-in account per test. The helpers open the screen, type step 1, answer the pickers the
 * screen starts for a result, and settle the main looper; tests then check the backend's
 * get_user_post data, the PrefPost draft, toasts and dialogs. State is shared through static
 * fields of the two step fragments (isAlive, lBM, edProjectName, edProjectDescription) and through
 * `shown`, which close() and recreate() act on, so open() must come before them.
 */
package com.taltaza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.taltaza.R;
import com.taltaza.TestMedia;
import com.taltaza.TestSupport;
import com.taltaza.fragment.CreateNewProjectStep1Fragment;
import com.taltaza.fragment.CreateNewProjectStep2Fragment;
import com.taltaza.utils.Pref;
import com.taltaza.utils.PrefPost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.taltaza.TestSupport.findText;
import static com.taltaza.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: an NGO account creates a project in two steps, keeps a draft, and adds activities to its projects. */
@RunWith(RobolectricTestRunner.class)
public class CreateProjectJobsTest {
    /**
     * Account JSON from signedIn; tests read its user_name to query the account's posts and its
     * user_token_access to create projects directly.
     */
    private JSONObject ngo;
    /**
     * Controller of the screen most recently opened by open(); reopening replaces it, so close()
     * and recreate() only ever reach the latest screen.
     */
    private ActivityController<CreateNewProject> shown;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // A step 2 that an earlier test left on screen still counts as alive.
        CreateNewProjectStep2Fragment.isAlive = false;
        ngo = TestSupport.signedIn("Nia", true);
    }

    /**
     * Grants fine location, enables GPS and sets its last known fix to (lat, lon).
     * refusedPostKeepsTheDraft calls it and reaches the server without picking a place, while
     * step2AsksForTypeAndPlaceBeforeSending omits it and is stopped at the place prompt.
     */
    private void locatedAt(double lat, double lon) {
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // The provider is enabled before the fix is set, so a lookup of the GPS provider finds it
        // on and returns this location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Opens the "post" tab's dialog on a new MainActivity and taps one of its entries. */
    private MainActivity postTab(int entry) {
        // setup() runs create, start and resume so the views exist. Position 2 is the post tab,
        // the one LoginJobsTest finds titled bot_post for this kind of account.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getViewAtPosition(2).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(entry).performClick();
        // Tapping an entry must also dismiss the post menu.
        assertFalse(menu.isShowing());
        return main;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so fragment switches and posted callbacks
        // from a click have happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CreateNewProject open(Intent intent) {
        // Keeping the controller lets close() finish the lifecycle and lets the rotation test
        // recreate this same screen.
        shown = Robolectric.buildActivity(CreateNewProject.class, intent).setup();
        return shown.get();
    }

    private CreateNewProject open() {
        return open(new Intent(TestSupport.app(), CreateNewProject.class));
    }

    /** What the system does after finish(): the screen pauses, stops and goes. */
    private void close() {
        // Only valid after the screen itself called finish(); pausing, stopping and destroying it
        // then runs its teardown, which aClosedScreenLeavesNoStep1FieldsBehind relies on.
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
    }

    /** Types into step 1 (Robolectric reports the field being typed in as the focus only when told) and taps next. */
    private void step1(Activity create, String name, String description) {
        shadowOf(create).setCurrentFocus(create.findViewById(R.id.edDescription));
        ((EditText) create.findViewById(R.id.edProjectName)).setText(name);
        ((EditText) create.findViewById(R.id.edDescription)).setText(description);
        // The fab moves on to step 2; the idle lets that switch run, and a rejected input leaves
        // step 1 showing instead.
        create.findViewById(R.id.fab).performClick();
        idle();
    }

    private String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private void answer(Activity a, Intent result) {
        // Takes the request the last click started and returns RESULT_OK with the given intent; if
        // nothing was started, asked is null and the test fails here.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, result);
        idle();
    }

    /** Types the place into the picker that the screen opened and hands its answer back, as the system does. */
    private void pickPlace(Activity a, String... typed) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // The address field must open the Places autocomplete screen.
        assertEquals(PlaceAutocompleteActivity.class.getName(), asked.intent.getComponent().getClassName());
        PlaceAutocompleteActivity picker = Robolectric.buildActivity(PlaceAutocompleteActivity.class, asked.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Values fill the form's EditText children in order; the main test passes name, address,
        // latitude and longitude.
        for (int i = 0; i < typed.length; i++) ((EditText) form.getChildAt(i)).setText(typed[i]);
        findText(form, "OK").performClick();
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent are passed back, so whatever the picker decided
        // reaches the screen unchanged.
        shadowOf(a).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * True once the map in the fragment shown in R.id.frame has a marker whose title equals title.
     */
    private boolean onMap(final MainActivity main, String title) {
        Fragment maps = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        // A one-element array so the anonymous callback can store the map it receives.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // getMapAsync reports through a posted callback, so map[0] is set only after this idle.
        idle();
        for (Marker m : map[0].getMarkers()) if (title.equals(m.getTitle())) return true;
        return false;
    }

    @Test
    public void createsProjectInTwoStepsAndShowsItOnMapListAndProfile() throws Exception {
        locatedAt(21.03, 105.85);
        MainActivity main = postTab(R.id.btn_new_project);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateNewProject.class.getName(), started.getComponent().getClassName());
        final CreateNewProject create = open(started);
        step1(create, "Clean Lake", "We clean the lake shore.");
        assertTrue(CreateNewProjectStep2Fragment.isAlive);

        create.findViewById(R.id.rbAnimal).performClick();
        create.findViewById(R.id.tvAddress).performClick();
        // Lat 10.77 and lon 106.70 come back on the post below, not the 21.03, 105.85 fix, so the
        // picked place wins over the device location.
        pickPlace(create, "Lake", "1 Lake Road", "10.77", "106.70");
        TestMedia.install();
        Uri photo = TestMedia.add(TestMedia.photo(new File(create.getCacheDir(), "lake.png")));
        create.findViewById(R.id.btnPickPhoto).performClick();
        // A gallery pick answers with a Uri in the intent data, while the camera answers with a
        // Bitmap in the "data" extra.
        answer(create, new Intent().setData(photo));
        create.findViewById(R.id.btnTakePhoto).performClick();
        answer(create, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        RecyclerView strip = (RecyclerView) create.findViewById(R.id.recyclerView);
        // One thumbnail per photo; deleting the second leaves one entry in lBM and one post_thumb
        // on the server.
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(1).findViewById(R.id.delete_img).performClick();
        assertEquals(1, CreateNewProjectStep2Fragment.lBM.size());

        create.findViewById(R.id.btnPost).performClick();
        // Sending is asynchronous, so wait until the screen finishes itself after success.
        waitFor(() -> create.isFinishing());
        assertEquals(create.getString(R.string.create_post_success), ShadowToast.getTextOfLatestToast());
        close();
        // A successful post clears the saved draft title and type.
        assertNull(new PrefPost(create).getPostTitle());
        assertNull(new PrefPost(create).getPostType());
        final MainActivity after = TestSupport.next(create, MainActivity.class);

        JSONObject mine = TestSupport.get("post/get_user_post?user_name=" + ngo.getString("user_name"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("Clean Lake", mine.getString("post_title"));
        assertEquals("We clean the lake shore.", mine.getString("post_description"));
        // rbAnimal arrives as type id "1"; refusedPostKeepsTheDraft shows rbNature stored as "0".
        assertEquals("1", mine.getString("post_type_id"));
        assertEquals("1 Lake Road", mine.getString("address"));
        assertEquals(10.77, mine.getDouble("post_lat"), 1e-9);
        assertEquals(106.70, mine.getDouble("post_long"), 1e-9);
        assertEquals(1, mine.getJSONArray("post_thumb").length());

        waitFor(() -> onMap(after, "Clean Lake"));
        ((AHBottomNavigation) after.findViewById(R.id.bottom_navigation)).getViewAtPosition(1).performClick();
        waitFor(() -> findText(after.getWindow().getDecorView(), "Clean Lake") != null);
    }

    @Test
    public void step1KeepsNamesOrDescriptionsUnderFiveCharacters() throws Exception {
        CreateNewProject create = open();
        step1(create, "Tree", "Planting trees in town.");
        // "Tree" has four characters, so step 1 stays, focus moves to the name and the error text
        // shows; "Trees" (five) passes. The description follows the same limit, as the next two
        // calls show.
        assertFalse(CreateNewProjectStep2Fragment.isAlive);
        assertTrue(create.findViewById(R.id.edProjectName).hasFocus());
        assertNotNull(findText(create.getWindow().getDecorView(), "Check your input data"));
        step1(create, "Trees", "Tree");
        assertFalse(CreateNewProjectStep2Fragment.isAlive);
        assertTrue(create.findViewById(R.id.edDescription).hasFocus());
        step1(create, "Trees", "Trees");
        assertTrue(CreateNewProjectStep2Fragment.isAlive);
    }

    @Test
    public void step2AsksForTypeAndPlaceBeforeSending() throws Exception {
        CreateNewProject create = open();
        step1(create, "Old Town", "Repairing old houses.");
        // An alert dialog has been shown by the time step 2 is up.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        create.findViewById(R.id.btnPost).performClick();
        idle();
        // Without a type, sending stops at the type prompt; with rbCulture chosen it stops next at
        // the place prompt, since no place was picked and no location was set.
        assertNotNull(findText(create.getWindow().getDecorView(), create.getString(R.string.step2_choose_type)));
        create.findViewById(R.id.rbCulture).performClick();
        create.findViewById(R.id.btnPost).performClick();
        idle();
        assertNotNull(findText(create.getWindow().getDecorView(), create.getString(R.string.step2_choose_place)));
        assertFalse(create.isFinishing());
        // Nothing reached the server: the account still has no posts.
        assertEquals(0, TestSupport.get("post/get_user_post?user_name=" + ngo.getString("user_name"))
                .getJSONArray("data").length());
    }

    @Test
    public void refusedPostKeepsTheDraft() throws Exception {
        locatedAt(21.03, 105.85);
        // Replaces the stored token with one the backend refuses, so sending fails.
        new Pref(TestSupport.app()).setUSER_ID("expired-token");
        final CreateNewProject create = open();
        step1(create, "Green Roofs", "Gardens on the roofs.");
        create.findViewById(R.id.rbNature).performClick();
        create.findViewById(R.id.btnPost).performClick();
        waitFor(() -> create.getString(R.string.create_post_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        // A refused post keeps the draft: the title and rbNature's type "0" stay in PrefPost.
        assertEquals("Green Roofs", new PrefPost(create).getPostTitle());
        assertEquals("0", new PrefPost(create).getPostType());
    }

    @Test
    public void leavingOffersDraftThatIsKeptOrDiscarded() throws Exception {
        locatedAt(21.03, 105.85);
        CreateNewProject create = open();
        step1(create, "Bee Garden", "Flowers for bees.");
        create.findViewById(R.id.rbNature).performClick();
        // Back from step 2 returns to step 1 and keeps the typed name; back on step 1 then asks
        // about the draft in a SweetAlertDialog.
        create.onBackPressed();
        idle();
        assertFalse(CreateNewProjectStep2Fragment.isAlive);
        assertEquals("Bee Garden", text(create, R.id.edProjectName));
        create.onBackPressed();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(ask.getWindow().getDecorView(), create.getString(R.string.save_as_draf)));
        // Confirming keeps the draft, so the reopened screen below starts with both fields filled.
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        close();

        create = open();
        assertEquals("Bee Garden", text(create, R.id.edProjectName));
        assertEquals("Flowers for bees.", text(create, R.id.edDescription));
        step1(create, "Bee Garden", "Flowers for bees.");
        // The saved type comes back too once step 2 is shown.
        assertTrue(((RadioButton) create.findViewById(R.id.rbNature)).isChecked());
        create.onBackPressed();
        idle();
        create.onBackPressed();
        // Cancelling discards the draft.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        close();
        // Lets delayed tasks of up to 300 ms run before checking that the draft title is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(new PrefPost(create).getPostTitle());

        // With no draft, back on an empty step 1 finishes at once, and no new dialog replaces this
        // one.
        Dialog last = ShadowDialog.getLatestDialog();
        create = open();
        assertEquals("", text(create, R.id.edProjectName));
        create.onBackPressed();
        assertTrue(create.isFinishing());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void turningTheScreenKeepsOneStepWithWhatWasTyped() throws Exception {
        ((EditText) open().findViewById(R.id.edProjectName)).setText("Bee Garden");
        // Recreating, as after a rotation, must not stack a second step fragment, and the static
        // name field keeps the typed text.
        shown.recreate();
        assertEquals(1, shown.get().getSupportFragmentManager().getFragments().size());
        assertEquals("Bee Garden", CreateNewProjectStep1Fragment.edProjectName.getText().toString());
    }

    @Test
    public void updateActivityListsOwnProjectsAndOpensEach() throws Exception {
        String token = ngo.getString("user_token_access");
        // Projects are created directly with the token; the one under another account must not
        // appear in this account's list.
        String river = TestSupport.project(token, "Clean River", 0, 10.5, 106.7);
        TestSupport.project(token, "Save Birds", 1, 10.6, 106.8);
        JSONObject other = TestSupport.account("Other", "Org", TestSupport.uniqueMail("other"), "secret1", true);
        TestSupport.project(other.getString("user_token_access"), "Not Mine", 2, 10.5, 106.7);

        MainActivity main = postTab(R.id.btn_update_new_activity);
        final UpdateProjectNGOActivity mine = TestSupport.next(main, UpdateProjectNGOActivity.class);
        final RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        // Two rows for the account's two projects; the row at index 1 is Clean River.
        waitFor(() -> list.getChildCount() == 2);
        assertNull(findText(list, "Not Mine"));
        View row = list.getChildAt(1);
        assertNotNull(findText(row, "Clean River"));

        // Both the content and the profile area open CreateNewChidPostActivity with the project's
        // id and title; peek leaves the intent queued for TestSupport.next.
        for (int target : new int[]{R.id.llcontent, R.id.llProfile}) {
            row.findViewById(target).performClick();
            Intent add = shadowOf(mine).peekNextStartedActivity();
            assertEquals(river, add.getStringExtra("post_id"));
            assertEquals("Clean River", add.getStringExtra("post_title"));
            TestSupport.next(mine, CreateNewChidPostActivity.class);
        }
        // The view-project area opens ProjectActivity for the same id, which then shows the
        // project title.
        row.findViewById(R.id.llViewProject).performClick();
        assertEquals(river, shadowOf(mine).peekNextStartedActivity().getStringExtra("post_id"));
        final ProjectActivity project = TestSupport.next(mine, ProjectActivity.class);
        waitFor(() -> findText(project.getWindow().getDecorView(), "Clean River") != null);
    }

    @Test
    public void updateActivityWithoutProjectsSaysSo() throws Exception {
        // The signed-in account has no projects here, so the empty-state text must become visible.
        final UpdateProjectNGOActivity mine = Robolectric.buildActivity(UpdateProjectNGOActivity.class).setup().get();
        waitFor(() -> mine.findViewById(R.id.tvNoProject).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aClosedScreenLeavesNoStep1FieldsBehind() throws Exception {
        CreateNewProject create = open();
        // Back on an empty step 1 finishes directly, with no draft dialog.
        create.onBackPressed();
        close();
        // After the screen is destroyed, the static step 1 field references are null.
        assertNull(CreateNewProjectStep1Fragment.edProjectName);
        assertNull(CreateNewProjectStep1Fragment.edProjectDescription);
    }
}
