/*
 * Robolectric tests of the profile screens: the user's own profile, another user's profile, the
 * profile, bio, password and support-type editors, and the profile fragment shown in MainActivity.
 * Each test signs in against the backend from TestSupport.backend() and fills or reads the account
 * through its HTTP helpers. TestMedia supplies image files, and the Geocoder shadows make every
 * position resolve to the same address. Some tests repoint a static API URL at an address with
 * nothing listening and restore it in a finally block, because those fields are shared by all
 * tests in the process. Helpers read the screens back as strings: menu titles, category alphas
 * rounded to one decimal, and text views.
 */
package com.taltaza.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.Gson;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.taltaza.HeldReply;
import com.taltaza.R;
import com.taltaza.TestMedia;
import com.taltaza.TestSupport;
import com.taltaza.api.API;
import com.taltaza.adapter.ProfilePost_Adapter;
import com.taltaza.dialog.EditSupportTypeDialog;
import com.taltaza.entities.Post;
import com.taltaza.entities.user.UserData;
import com.taltaza.fragment.AboutNgoAndProjectFragment;
import com.taltaza.fragment.UserFragments;
import com.taltaza.utils.Pref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** The device's geocoder: every position lies in Hanoi, Vietnam. */
    @Implements(Geocoder.class)
    public static class Region {
        /**
         * Ignores the coordinates and the requested maximum and always returns a single address
         * whose admin area and country the edit screen shows as "Hanoi, Vietnam".
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.US);
            a.setAdminArea("Hanoi");
            a.setCountryName("Vietnam");
            return Collections.singletonList(a);
        }
    }

    /** The same geocoder, noting whether it was asked on the UI thread. */
    @Implements(Geocoder.class)
    public static class RegionOffScreen {
        static boolean askedOnUiThread;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // The flag is ORed, so one lookup on the main thread keeps it true for the rest of the
            // test. The test that uses this shadow resets it before starting.
            askedOnUiThread |= Looper.myLooper() == Looper.getMainLooper();
            // Delegates to Region so both shadows report the same address.
            return new Region().getFromLocation(lat, lon, max);
        }
    }

    @Before
    public void setUp() {
        // Starts or reuses the test backend, then installs the media support that camera and
        // gallery tests rely on.
        TestSupport.backend();
        TestMedia.install();
    }

    /** The device has a GPS fix at 21.03, 105.85 that the app may read. */
    static void located() {
        // Grants fine location and places a last-known GPS location at 21.03, 105.85.
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(21.03);
        here.setLongitude(105.85);
        // The provider is enabled as well as given a last location, so code that checks the
        // provider before reading the location still gets this position.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Waits, letting delayed posts run too, until the condition holds. */
    static void settle(Callable<Boolean> condition) throws Exception {
        // Each poll first advances the main looper clock by 100 ms, so callbacks posted with a
        // delay get to run between checks of the condition.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The titles of the popup menu on screen; taps the one given, if any. */
    private static String menu(String tap) {
        // Reads the most recently shown popup window, whose content view is expected to be a
        // ListView of menu titles.
        ListView l = (ListView) shadowOf((Application) TestSupport.app()).getLatestPopupWindow().getContentView();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            String title = l.getAdapter().getItem(i).toString();
            titles.append(title).append(';');
            // The loop does not stop after tapping, so the returned list always holds every title.
            // Passing null taps nothing, because no title equals null.
            if (title.equals(tap)) l.performItemClick(null, i, 0);
        }
        return titles.toString();
    }

    /** How lit the profile shows nature, animal, culture and people. */
    private static String categories(Activity a) {
        String shown = "";
        // Alpha values are scaled by 10, rounded and divided back. For example, 0.2f times 10
        // gives about 2.0000000298, which rounds to 2 and prints as 0.2, so float noise cannot
        // change the string.
        for (int id : new int[]{R.id.llNature, R.id.llAnimal, R.id.llCulture, R.id.llPeople})
            shown += " " + Math.round(a.findViewById(id).getAlpha() * 10) / 10f;
        return shown.trim();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fetches the account as stored on the server, addressed by user name and access token, and
     * returns its data object.
     */
    private static JSONObject info(JSONObject account) throws Exception {
        return TestSupport.get("user/user_info/" + account.getString("user_name") + "/" + account.getString("user_token_access"))
                .getJSONObject("data");
    }

    private static ActivityController<MainActivity> moreTab(boolean ngo) throws Exception {
        // An NGO account has the extra post tab, so the More tab is at index 4 for it and at 3 for
        // other accounts. The method then waits until the More screen has built its profile row.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((AHBottomNavigation) c.get().findViewById(R.id.bottom_navigation)).setCurrentItem(ngo ? 4 : 3);
        TestSupport.waitFor(() -> c.get().findViewById(R.id.llProfile) != null);
        return c;
    }

    private static MyProfileActivity loaded(MyProfileActivity profile) throws Exception {
        // The profile counts as loaded once the follower count view exists and the name text is no
        // longer empty.
        TestSupport.waitFor(() -> profile.findViewById(R.id.tvNumFollower) != null
                && !text(profile, R.id.tvName).isEmpty());
        return profile;
    }

    private static ActivityController<MyProfileActivity> myProfile() throws Exception {
        ActivityController<MyProfileActivity> c = Robolectric.buildActivity(MyProfileActivity.class).setup();
        loaded(c.get());
        return c;
    }

    @Test
    public void myProfileFromMoreShowsNgoHeaderTabsAndMenu() throws Exception {
        JSONObject me = TestSupport.signedIn("Nora", true);
        String token = me.getString("user_token_access");
        // Gives the NGO an intro, an address and the category string "0--2-", which the profile is
        // expected to show as nature and culture lit and the other two dimmed.
        TestSupport.post("updateuser", "user_token_access", token, "user_pass", "secret1", "intro", "We plant trees",
                "user_hobbies", "0--2-", "user_address", "Hue, Vietnam");
        JSONObject fan = TestSupport.account("Finn", "Fan", TestSupport.uniqueMail("finn"), "secret1", false);
        // A second account follows the NGO, so the profile's follower count should read 1.
        TestSupport.post("user/create_friendship", "user_token", fan.getString("user_token_access"), "user_name", me.getString("user_name"));

        MainActivity main = moreTab(true).get();
        main.findViewById(R.id.llProfile).performClick();
        MyProfileActivity profile = loaded(TestSupport.next(main, MyProfileActivity.class));

        assertEquals("Nora Tester", text(profile, R.id.tvName));
        assertEquals("Hue, Vietnam", text(profile, R.id.tvUserName));
        assertEquals("1", text(profile, R.id.tvNumFollower));
        assertEquals("0", text(profile, R.id.tvNumFollowing));
        assertEquals("We plant trees", text(profile, R.id.tvPrStatus));
        assertEquals("1.0 0.2 1.0 0.2", categories(profile));
        for (String tab : new String[]{"ABOUT", "PROJECT", "SUPPORTER"}) assertNotNull(tab, TestSupport.findText(decor(profile), tab));

        profile.findViewById(R.id.ll_UserMore).performClick();
        // Tapping Settings opens EditProfileActivity, so the started activity is checked by its
        // class name.
        assertEquals("Settings;Change password;Send feedback;", menu("Settings"));
        assertEquals(EditProfileActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.ll_UserMore).performClick();
        menu("Change password");
        assertEquals(EditUserPassword.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.ll_UserMore).performClick();
        menu("Send feedback");
        // The feedback entry wraps a mail intent in a chooser, and the recipient address is read
        // from the inner intent's data.
        Intent mail = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@taltaza.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void facebookAccountHasNoPasswordToChange() throws Exception {
        // Signs in through a social login, storing the returned token and user name in Pref so
        // that the profile screen uses that account.
        JSONObject data = TestSupport.post("login", "social_id", "fb" + System.nanoTime(), "social_type", "facebook",
                "first_name", "Fay", "last_name", "Book", "user_fcmid", "fcm").getJSONObject("data");
        Pref pref = new Pref(TestSupport.app());
        pref.setUSER_ID(data.getString("user_token_access"));
        pref.setUSER_NAME_ID(data.getString("user_name"));
        MyProfileActivity profile = myProfile().get();
        profile.findViewById(R.id.ll_UserMore).performClick();
        // With null nothing is tapped. An account created by social login shows no password entry.
        assertEquals("Settings;Send feedback;", menu(null));
    }

    @Test
    public void avatarFromCameraOrGalleryIsUploadedAndShown() throws Exception {
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        JSONObject me = TestSupport.signedIn("Cam", false);
        MyProfileActivity profile = myProfile().get();
        Pref pref = new Pref(profile);

        profile.findViewById(R.id.frameAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPpic_take_photo).performClick();
        // Tapping the camera entry starts a capture intent for a result, and the test answers that
        // request itself.
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a real picture to the URI the app gave as EXTRA_OUTPUT, so the upload that
        // follows has an image to read.
        TestMedia.photo(TestMedia.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        String before = pref.getUSER_AVATA();
        // The camera result carries no data intent, because the picture is already at the output
        // URI.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // The avatar stored in Pref changes only after the upload answers. It must then equal what
        // the server reports for the account.
        TestSupport.waitFor(() -> !pref.getUSER_AVATA().equals(before));
        String fromCamera = info(me).getString("avatar");
        assertEquals(fromCamera, pref.getUSER_AVATA());

        // A second picture is registered with the test media store to stand for a gallery pick.
        Uri picked = TestMedia.add(TestMedia.photo(File.createTempFile("gallery", ".png")));
        profile.findViewById(R.id.frameAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPpic_choose).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The gallery entry starts a chooser whose wrapped intent is ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(picked));
        TestSupport.waitFor(() -> !pref.getUSER_AVATA().equals(fromCamera));
        assertEquals(info(me).getString("avatar"), pref.getUSER_AVATA());
    }

    @Test
    public void myProfileAsksForStorageThenOpensThePicker() throws Exception {
        TestSupport.signedIn("Sam", false);
        MyProfileActivity profile = myProfile().get();
        // Storage permission has not been granted in this test, so the profile asks for it when it
        // opens.
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // The grant is delivered by hand with request code 2, and afterwards the avatar dialog
        // still offers the gallery entry.
        profile.onRequestPermissionsResult(2, asked, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        profile.findViewById(R.id.frameAvatar).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPpic_choose));
    }

    @Test
    public void severalPickedImagesStillSetTheAvatar() throws Exception {
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        JSONObject me = TestSupport.signedIn("Gil", false);
        MyProfileActivity profile = myProfile().get();
        Pref pref = new Pref(profile);
        String before = pref.getUSER_AVATA();
        // The picked images come back as ClipData holding two URIs and no single data URI, and the
        // avatar still has to change.
        ClipData picked = ClipData.newRawUri("photos", TestMedia.add(TestMedia.photo(File.createTempFile("one", ".png"))));
        picked.addItem(new ClipData.Item(TestMedia.add(TestMedia.photo(File.createTempFile("two", ".png")))));
        profile.findViewById(R.id.frameAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPpic_choose).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, result);
        TestSupport.waitFor(() -> !pref.getUSER_AVATA().equals(before));
        assertEquals(info(me).getString("avatar"), pref.getUSER_AVATA());
    }

    @Test
    public void cameraWithoutAPictureFolderOnlyWarns() throws Exception {
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Pictures directory is replaced by a plain file, so no camera output file can be
        // created there.
        pictures.delete();
        pictures.getParentFile().mkdirs();
        pictures.createNewFile();
        TestSupport.signedIn("Kim", false);
        MyProfileActivity profile = myProfile().get();
        profile.findViewById(R.id.frameAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPpic_take_photo).performClick();
        // In that case only a warning toast is shown and no camera intent is started.
        assertEquals("Please check SD card! Image shot is impossible!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivityForResult());
    }

    @Test
    public void myProfileKeepsTheSessionWhenTheServerCannotBeReached() throws Exception {
        JSONObject me = TestSupport.signedIn("Ned", false);
        String userInfo = API.GET_USER_INFOR;
        // Port 1 on the loopback address is used as an address that does not answer. The static
        // URL is restored in finally so that later tests reach the backend again.
        API.GET_USER_INFOR = "http://127.0.0.1:1/user/user_info/";
        try {
            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(profile.getString(R.string.show_fail), ShadowToast.getTextOfLatestToast());
            assertFalse(profile.isFinishing());
            // After the failed load the activity stays open and the stored access token is
            // unchanged, so the user stays signed in.
            assertEquals(me.getString("user_token_access"), new Pref(profile).getUSER_ID());
        } finally {
            API.GET_USER_INFOR = userInfo;
        }
    }

    @Test
    public void otherUsersProfileFollowShareReportDonate() throws Exception {
        JSONObject me = TestSupport.signedIn("Mia", false);
        JSONObject ngo = TestSupport.account("Otto", "Green", TestSupport.uniqueMail("otto"), "secret1", true);
        String name = ngo.getString("user_name");
        // Gives the other account an intro and the category string "-1---", which this profile
        // shows as only animal lit.
        TestSupport.post("updateuser", "user_token_access", ngo.getString("user_token_access"), "user_pass", "secret1",
                "intro", "Saving rivers", "user_hobbies", "-1---");
        Intent open = new Intent(TestSupport.app(), ProfileUserActivity.class).putExtra("username", name);
        ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class, open).setup().get();
        TestSupport.waitFor(() -> TestSupport.findText(decor(profile), "Otto Green") != null);
        assertEquals("@" + name, text(profile, R.id.toolbar_title));
        assertEquals("Saving rivers", text(profile, R.id.tvPrStatus));
        assertEquals("0.2 1.0 0.2 0.2", categories(profile));
        ImageView follow = (ImageView) profile.findViewById(R.id.imgFollow);
        assertEquals(R.drawable.ic_follow_normal, shadowOf(follow.getDrawable()).getCreatedFromResId());

        String following = "user/get_list_following/" + me.getString("user_name");
        // The follow icon switches at once, before the server confirms. The test then polls the
        // backend until the follow is stored.
        follow.performClick();
        assertEquals(R.drawable.ic_following_normal, shadowOf(follow.getDrawable()).getCreatedFromResId());
        TestSupport.waitFor(() -> TestSupport.get(following).toString().contains(name));
        assertEquals(1, TestSupport.get("user/get_list_follower/" + name).getJSONArray("data").length());

        // Tapping the icon while following asks for confirmation. The negative button leaves the
        // follow in place.
        follow.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(R.drawable.ic_following_normal, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // The positive button unfollows, and the icon and the backend's following list both go
        // back to empty.
        follow.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(R.drawable.ic_follow_normal, shadowOf(follow.getDrawable()).getCreatedFromResId());
        TestSupport.waitFor(() -> TestSupport.get(following).getJSONArray("data").length() == 0);

        profile.findViewById(R.id.ll_UserMore).performClick();
        menu("Share");
        Intent share = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the display name and app name, then a newline and a deep link built
        // from the user name.
        assertEquals("Follow Otto Green on 360LifeChange.\ntaltaza://user/" + name, share.getStringExtra(Intent.EXTRA_TEXT));

        // The backend's report count is read first, so the index of the report this test adds is
        // known.
        int reports = TestSupport.backend().reports().size();
        profile.findViewById(R.id.ll_UserMore).performClick();
        menu("Report");
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) report.findViewById(R.id.input);
        // A two-letter report is refused with the too-short error on the input, and nothing is
        // sent.
        input.setText("ok");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(profile.getString(R.string.report_text_too_short), input.getError().toString());
        profile.findViewById(R.id.ll_UserMore).performClick();
        menu("Report");
        report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.input)).setText("Fake donations");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> TestSupport.backend().reports().size() > reports);
        // The backend records a user report as the user name followed by the text typed in.
        assertEquals("user " + name + ": Fake donations", TestSupport.backend().reports().get(reports));

        profile.findViewById(R.id.imgDonate).performClick();
        assertEquals(profile.getString(R.string.function_comming_soon),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A report reply of status 200 without a message is a failure, not a crash. */
    @Test
    public void reportOnAUserWithoutMessageInTheReplyShowsFailure() throws Exception {
        TestSupport.signedIn("Rae", false);
        JSONObject other = TestSupport.account("Uma", "Other", TestSupport.uniqueMail("uma"), "secret1", false);
        Intent open = new Intent(TestSupport.app(), ProfileUserActivity.class).putExtra("username", other.getString("user_name"));
        ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class, open).setup().get();
        // Feeds a response straight into the result handler in report mode. Its body has status
        // 200 but no message, and this must lead to the failure toast.
        profile.checkDataFromTask(new Response.Builder().request(new Request.Builder().url(TestSupport.backend().url()).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"status\":200}")).build(), ProfileUserActivity.REPORT);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(profile.getString(R.string.show_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = Region.class)
    public void editProfileSavesAndTheProfilesShowIt() throws Exception {
        // The GPS position and the Region shadow make the edit screen fill its location field with
        // "Hanoi, Vietnam".
        located();
        JSONObject me = TestSupport.signedIn("Nora", true);
        TestSupport.post("updateuser", "user_token_access", me.getString("user_token_access"), "user_pass", "secret1",
                "user_hobbies", "0-1-2-3");
        ActivityController<MainActivity> tab = moreTab(true);
        MainActivity main = tab.get();
        main.findViewById(R.id.llEditProfile).performClick();
        // The main screen is paused before the editor takes over and resumed after it finishes, so
        // the More tab's name is read again on return.
        tab.pause();
        EditProfileActivity edit = TestSupport.next(main, EditProfileActivity.class);
        settle(() -> text(edit, R.id.edName).length() > 0);
        // The name field shows the stored name without a space.
        assertEquals("NoraTester", text(edit, R.id.edName));
        assertEquals("Hanoi, Vietnam", text(edit, R.id.edLocation));

        String mail = TestSupport.uniqueMail("nora.trees");
        ((TextView) edit.findViewById(R.id.edName)).setText("Nora Trees");
        ((TextView) edit.findViewById(R.id.edDescription)).setText("Trees for every street");
        ((TextView) edit.findViewById(R.id.edEmail)).setText(mail);
        ((TextView) edit.findViewById(R.id.edBio)).setText("We plant trees");
        // Tapping animal and people clears those two of the four selected categories, so the saved
        // string becomes "0--2-".
        edit.findViewById(R.id.llAnimal).performClick();
        edit.findViewById(R.id.check_human).performClick();
        edit.findViewById(R.id.rlLocation).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, pick.getAction());
        // The picked place carries a name and an address but no coordinates.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_NAME, "Da Nang").putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Da Nang, Vietnam"));
        edit.findViewById(R.id.btSave).performClick();
        settle(edit::isFinishing);
        tab.resume();
        assertEquals("Nora Trees", text(main, R.id.tvName));

        JSONObject saved = info(me);
        String[] keys = {"last_name", "description", "user_mail", "intro", "hobbies", "address", "address_lat"};
        // The saved latitude is 21.03, the GPS position, because the picked place gave none.
        String[] values = {"Nora Trees", "Trees for every street", mail, "We plant trees", "0--2-", "Da Nang, Vietnam", "21.03"};
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], saved.getString(keys[i]));

        main.findViewById(R.id.llProfile).performClick();
        MyProfileActivity profile = loaded(TestSupport.next(main, MyProfileActivity.class));
        assertEquals(me.getString("user_token_access"), new Pref(profile).getUSER_ID());
        // The profile shows the saved name with a leading space.
        assertEquals(" Nora Trees", text(profile, R.id.tvName));
        assertEquals("We plant trees", text(profile, R.id.tvPrStatus));
        assertEquals("1.0 0.2 1.0 0.2", categories(profile));
    }

    @Test
    @Config(shadows = RegionOffScreen.class)
    public void editProfileWaitsForItsDataLooksUpTheRegionOffScreenAndSavesThePickedPosition() throws Exception {
        located();
        JSONObject me = TestSupport.signedIn("Gus", false);
        // The static flag is cleared first, so only lookups made during this test count.
        RegionOffScreen.askedOnUiThread = false;
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Save is pressed before the account data arrives. The screen must wait for its data
        // instead of saving empty fields.
        edit.findViewById(R.id.btSave).performClick();
        settle(() -> text(edit, R.id.edName).length() > 0 && text(edit, R.id.edLocation).equals("Hanoi, Vietnam"));
        // The region shown was looked up, but never on the main thread.
        assertFalse(RegionOffScreen.askedOnUiThread);

        edit.findViewById(R.id.rlLocation).performClick();
        // This time the picked place includes latitude 16.05 and longitude 108.2, and both must be
        // saved with the address.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PlaceAutocomplete.EXTRA_NAME, "Da Nang").putExtra(PlaceAutocomplete.EXTRA_ADDRESS, "Da Nang, Vietnam")
                .putExtra(PlaceAutocomplete.EXTRA_LAT, 16.05).putExtra(PlaceAutocomplete.EXTRA_LNG, 108.2));
        edit.findViewById(R.id.btSave).performClick();
        settle(edit::isFinishing);
        JSONObject saved = info(me);
        assertEquals("Da Nang, Vietnam 16.05 108.2",
                saved.getString("address") + " " + saved.getString("address_lat") + " " + saved.getString("address_long"));
    }

    @Test
    public void editProfileCameraNeedsPicturesFolderAndItsShotSurvivesRecreation() throws Exception {
        JSONObject me = TestSupport.signedIn("Cy", false);
        ActivityController<EditProfileActivity> c = Robolectric.buildActivity(EditProfileActivity.class).setup();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Replaces the Pictures directory with a plain file so that the first camera attempt
        // fails. The file is deleted in finally so that the second attempt can create the folder.
        assertTrue(pictures.delete() && pictures.createNewFile());
        try {
            c.get().findViewById(R.id.imgAvata).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPpic_take_photo).performClick();
            assertEquals("Please check SD card! Image shot is impossible!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
        } finally {
            pictures.delete();
        }

        c.get().findViewById(R.id.imgAvata).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPpic_take_photo).performClick();
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // A picture is written to the output URI before the activity is recreated, so the result
        // has a file to upload.
        TestMedia.photo(TestMedia.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        String before = info(me).getString("avatar");
        c.recreate();
        // The result with request code 2 goes to the recreated instance. The avatar on the server
        // changes only if the output location of the shot survived recreation.
        c.get().onActivityResult(2, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> !info(me).getString("avatar").equals(before));
    }

    @Test
    public void refusedInfoEditSaysWhy() throws Exception {
        TestSupport.signedIn("Ida", true);
        // The stored password no longer matches the server's, so the bio save is refused and the
        // editor stays open showing the reason.
        new Pref(TestSupport.app()).setUSER_PASS("changed1");
        Intent open = new Intent(TestSupport.app(), EditUserInfor.class).putExtra("data", "").putExtra("param", "intro");
        EditUserInfor bio = Robolectric.buildActivity(EditUserInfor.class, open).setup().get();
        EditText content = (EditText) bio.findViewById(R.id.edContent);
        shadowOf(bio).setCurrentFocus(content);
        content.setText("We plant trees");
        bio.findViewById(R.id.btDone).performClick();
        settle(() -> TestSupport.findText(decor(bio), "Wrong password") != null);
        assertFalse(bio.isFinishing());
    }

    @Test
    public void supportTypesDialogShowsTheSavedTypesAndSendsTheEditOnBack() throws Exception {
        JSONObject me = TestSupport.signedIn("Sol", true);
        // Stores "0--2-", which the dialog shows as nature and culture checked.
        TestSupport.post("updateuser", "user_token_access", me.getString("user_token_access"), "user_pass", "secret1",
                "user_hobbies", "0--2-");
        Intent i = new Intent(TestSupport.app(), EditSupportTypeDialog.class)
                .putExtra("user", new Gson().fromJson(info(me).toString(), UserData.class));
        EditSupportTypeDialog dialog = Robolectric.buildActivity(EditSupportTypeDialog.class, i).setup().get();
        String shown = "";
        for (int id : new int[]{R.id.check_nature, R.id.check_animal, R.id.check_culture, R.id.check_human})
            shown += ((CheckBox) dialog.findViewById(id)).isChecked() ? "x" : "-";
        assertEquals("x-x-", shown);

        // Toggling animal on and culture off turns "0--2-" into "0-1--". The change is sent only
        // when the dialog is left with back.
        dialog.findViewById(R.id.llAnimal).performClick();
        dialog.findViewById(R.id.llClture).performClick();
        dialog.onBackPressed();
        TestSupport.waitFor(() -> info(me).getString("hobbies").equals("0-1--"));
    }

    @Test
    public void profilePostWithoutPhotosIsShown() throws Exception {
        TestSupport.signedIn("Ola", true);
        MyProfileActivity profile = myProfile().get();
        // A post with an empty thumbnail list must still render its title without failing.
        Post[] posts = new Gson().fromJson("[{'post_title':'Bare field','post_thumb':[]}]", Post[].class);
        View row = new ProfilePost_Adapter(profile, R.layout.item_post_recyvleview, Arrays.asList(posts))
                .getView(0, null, (ViewGroup) decor(profile));
        assertEquals("Bare field", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void oneTextEditedFromTheBioAndTheAboutTabShowsOnReturn() throws Exception {
        JSONObject me = TestSupport.signedIn("Ivy", true);
        TestSupport.post("updateuser", "user_token_access", me.getString("user_token_access"), "user_pass", "secret1",
                "user_hobbies", "0--2-");
        ActivityController<MyProfileActivity> screen = myProfile();
        MyProfileActivity profile = screen.get();
        // With no intro stored, the bio line shows its placeholder text.
        assertEquals(profile.getString(R.string.placeholder_bio), text(profile, R.id.tvPrStatus));

        profile.findViewById(R.id.tvPrStatus).performClick();
        EditUserInfor bio = TestSupport.next(profile, EditUserInfor.class);
        // Done with the field left untouched does not close the editor.
        bio.findViewById(R.id.btDone).performClick();
        settle(() -> true);
        assertFalse(bio.isFinishing());
        ((EditText) bio.findViewById(R.id.edContent)).setText("We plant trees");
        bio.findViewById(R.id.btDone).performClick();
        // The profile is paused while the editor finishes and resumed afterwards, so returning to
        // it reloads the bio.
        screen.pause();
        settle(bio::isFinishing);
        screen.resume();
        TestSupport.waitFor(() -> text(profile, R.id.tvPrStatus).equals("We plant trees"));
        assertEquals("1.0 0.2 1.0 0.2", categories(profile));
        assertEquals(1f, profile.findViewById(R.id.typeNature).getAlpha(), 0.01);

        // The About section is built after the profile data, so the test waits for its add button
        // before reading it.
        TestSupport.waitFor(() -> profile.findViewById(R.id.llAddAbout) != null);
        // With no About text yet, the label offers to add one.
        assertEquals(profile.getString(R.string.add_about), text(profile, R.id.tvStatusAdd));
        profile.findViewById(R.id.llAddAbout).performClick();
        EditUserInfor about = TestSupport.next(profile, EditUserInfor.class);
        ((EditText) about.findViewById(R.id.edContent)).setText("Clean rivers since 2010");
        about.findViewById(R.id.btDone).performClick();
        screen.pause();
        settle(about::isFinishing);
        screen.resume();
        TestSupport.waitFor(() -> TestSupport.findText(decor(profile), "Clean rivers since 2010") != null);
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndSixCharacters() throws Exception {
        String mail = TestSupport.signedIn("Pat", false).getString("user_mail");
        Pref pref = new Pref(TestSupport.app());
        MyProfileActivity profile = myProfile().get();
        profile.findViewById(R.id.ll_UserMore).performClick();
        menu("Change password");
        EditUserPassword screen = TestSupport.next(profile, EditUserPassword.class);
        EditText old = (EditText) screen.findViewById(R.id.edOldPass);
        EditText neu = (EditText) screen.findViewById(R.id.edNewPass);
        shadowOf(screen).setCurrentFocus(old);

        old.setText("secret1");
        // A five-character new password is refused on the spot with the six-character error.
        neu.setText("abc12");
        screen.findViewById(R.id.btDone).performClick();
        assertEquals(screen.getString(R.string.pass6characters), neu.getError().toString());
        // A wrong old password, with a valid new one, is refused by the server, and the screen
        // stays open.
        old.setText("wrong12");
        neu.setText("newpass1");
        screen.findViewById(R.id.btDone).performClick();
        settle(() -> TestSupport.findText(decor(screen), "Wrong password") != null);
        assertFalse(screen.isFinishing());

        old.setText("secret1");
        screen.findViewById(R.id.btDone).performClick();
        settle(screen::isFinishing);
        // After success the new password is stored in Pref, the server accepts it for login and
        // rejects the old one with 403.
        assertEquals("newpass1", pref.getUSER_PASS());
        assertEquals(200, TestSupport.post("login", "usermail", mail, "userpass", "newpass1").getInt("status"));
        assertEquals(403, TestSupport.post("login", "usermail", mail, "userpass", "secret1").getInt("status"));
    }

    /** An address where nothing answers, as when the network is down. */
    private static String nowhere() throws Exception {
        // Binds a free local port and closes the socket when leaving, so the returned URL points
        // at a port where nothing is listening.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    @Test
    public void profilePageAsksForStorageAndKeepsTheSessionWhenItCannotLoad() throws Exception {
        located();
        TestSupport.signedIn("Sam", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserFragments page = new UserFragments();
        String api = API.GET_USER_INFOR;
        // The fragment is attached while the URL points nowhere, and the held tasks are finished
        // before the URL is restored.
        API.GET_USER_INFOR = nowhere();
        try {
            main.getSupportFragmentManager().beginTransaction().replace(R.id.frame, page).commitNow();
            HeldReply.tasksDone();
        } finally {
            API.GET_USER_INFOR = api;
        }
        assertFalse(main.isFinishing());
        assertEquals("Network error ! please check", ShadowToast.getTextOfLatestToast());

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // A result for a different permission leaves the flag false.
        page.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(page.isPermissionAllow);
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // After storage is granted, a result forwarded through the activity with the recorded
        // request sets it.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(page.isPermissionAllow);
    }

    /** The About tab of a profile screen, once it is built. */
    private static View about(ProfileUserActivity profile) {
        // Returns the view of the About fragment only once it holds the add button, otherwise
        // null. Callers therefore poll until it is non-null.
        for (Fragment f : profile.getSupportFragmentManager().getFragments())
            if (f instanceof AboutNgoAndProjectFragment && f.getView() != null && f.getView().findViewById(R.id.llAddAbout) != null)
                return f.getView();
        return null;
    }

    /** Edits the About text from the About tab and comes back; returns the text the editor opened with. */
    private static String editAbout(ActivityController<ProfileUserActivity> screen, String text) throws Exception {
        // Opens the editor from the About tab, replaces its text and presses done.
        about(screen.get()).findViewById(R.id.llAddAbout).performClick();
        EditUserInfor edit = TestSupport.next(screen.get(), EditUserInfor.class);
        EditText field = (EditText) edit.findViewById(R.id.edContent);
        String opened = field.getText().toString();
        field.setText(text);
        edit.findViewById(R.id.btDone).performClick();
        // The profile is paused before the editor finishes and resumed after, so the About tab
        // loads again on return.
        screen.pause();
        settle(edit::isFinishing);
        screen.resume();
        return opened;
    }

    @Test
    public void aboutTabLightsOneCategoryAndEditsWhatItShows() throws Exception {
        JSONObject me = TestSupport.signedIn("Lea", false);
        // The string "2" alone lights only culture, as the alphas checked below show.
        TestSupport.post("updateuser", "user_token_access", me.getString("user_token_access"), "user_pass", "secret1",
                "user_hobbies", "2");
        Intent open = new Intent(TestSupport.app(), ProfileUserActivity.class).putExtra("username", me.getString("user_name"));
        ActivityController<ProfileUserActivity> screen = Robolectric.buildActivity(ProfileUserActivity.class, open).setup();
        ProfileUserActivity profile = screen.get();
        TestSupport.waitFor(() -> about(profile) != null);
        String shown = "";
        for (int id : new int[]{R.id.llNature, R.id.llAnimal, R.id.llCulture, R.id.llPeople})
            shown += " " + Math.round(about(profile).findViewById(id).getAlpha() * 10) / 10f;
        assertEquals("0.2 0.2 1.0 0.2", shown.trim());

        // The first edit opens with an empty field. Afterwards the label changes from add to edit.
        assertEquals("", editAbout(screen, "Clean rivers"));
        TestSupport.waitFor(() -> TestSupport.findText(about(profile), "Clean rivers") != null);
        assertEquals(profile.getString(R.string.edit_about), ((TextView) about(profile).findViewById(R.id.tvStatusAdd)).getText().toString());
        String api = API.GET_USER_INFOR;
        // With the info URL unreachable, the editor still opens with the last saved text, "Clean
        // rivers".
        API.GET_USER_INFOR = nowhere();
        try {
            assertEquals("Clean rivers", editAbout(screen, "Clean seas"));
            HeldReply.tasksDone();
        } finally {
            API.GET_USER_INFOR = api;
        }
        // Once the URL is restored, a further edit shows up in the About tab.
        editAbout(screen, "Clean lakes");
        TestSupport.waitFor(() -> TestSupport.findText(about(profile), "Clean lakes") != null);
    }

    @Test
    public void leavingAProfileWhileItsSupportersLoadIsHarmless() throws Exception {
        TestSupport.signedIn("Rae", false);
        String name = TestSupport.account("Ola", "Reef", TestSupport.uniqueMail("ola"), "secret1", true).getString("user_name");
        // Both supporter lists are served by a held reply whose data is null, so the test controls
        // when the answer arrives.
        HeldReply followers = new HeldReply("{\"status\":200,\"message\":\"ok\",\"data\":null}");
        String[] apis = {API.USER_GET_FOLLOWER, API.USER_GET_FOLLOWING};
        API.USER_GET_FOLLOWER = followers.url();
        API.USER_GET_FOLLOWING = followers.url();
        try {
            Intent open = new Intent(TestSupport.app(), ProfileUserActivity.class).putExtra("username", name);
            ActivityController<ProfileUserActivity> screen = Robolectric.buildActivity(ProfileUserActivity.class, open).setup();
            // Opening the supporter tab starts the request, and the test waits until the held
            // reply has been asked.
            TestSupport.waitFor(() -> TestSupport.findText(decor(screen.get()), "SUPPORTER") != null);
            TestSupport.findText(decor(screen.get()), "SUPPORTER").performClick();
            TestSupport.waitFor(followers::asked);
            // The screen is destroyed first and the reply released afterwards, so the answer
            // arrives after the screen is gone. The test passes as long as nothing throws.
            screen.pause().stop().destroy();
            followers.release();
            HeldReply.tasksDone();
        } finally {
            // Both static URLs are restored so that later tests load supporters from the backend.
            API.USER_GET_FOLLOWER = apis[0];
            API.USER_GET_FOLLOWING = apis[1];
        }
    }
}
