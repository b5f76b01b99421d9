/*
 * Robolectric tests for the project screen and the screens it starts: header and tabs, the photo
 * slider and full-photo viewer, supporters, the profile's project list, follow, share, report and
 * donate. setUp creates an account stored as ngo, uploads a three-photo project for it over
 * multipart HTTP, then signs in another user. Each test opens the screen through open, which waits
 * in loaded until the header is built and the activity tab has been handled. Helpers find views by
 * text, click them and advance the main looper by a second. They also read the last share chooser
 * or the backend's follower list, so tests can check both the screen and the server.
 */
package com.taltaza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.taltaza.R;
import com.taltaza.TestSupport;
import com.taltaza.adapter.PostGridAdapter;
import com.taltaza.entities.Post;
import com.taltaza.utils.Pref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static com.taltaza.TestSupport.findText;
import static com.taltaza.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix the screen at 411dp by 891dp, so every layout and pager page is measured at
 * one size in all tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProjectJobsTest {

    /**
     * Account JSON from TestSupport.account: its user_token_access authorises uploads in project,
     * and its user_name is what the owner and profile tests compare against.
     */
    private JSONObject ngo;
    /**
     * Id the backend returned for the setUp project; tests open it and read its followers by it.
     */
    private String postId;

    @Before
    public void setUp() throws Exception {
        // Called before any account or upload, because project builds its request URL from
        // backend().url().
        TestSupport.backend();
        ngo = TestSupport.account("Green", "Org", TestSupport.uniqueMail("ngo"), "secret1", true);
        // Three photos make the slider tests' "% 3" and the three grid cells line up. Three
        // sentences in the description let the share test check that only the first two are sent.
        postId = project("Clean River", "Clean the river. Plant trees on its banks. Count the fish.", 3);
        // Signed in after the upload, so the screens run as this user, whose id the follow tests
        // read back through Pref.
        TestSupport.signedIn("Ann", false);
    }

    /** A project of the NGO with the given number of photos, as the app's step 2 uploads them. */
    private String project(String title, String description, int photos) throws Exception {
        // The header test expects this project, sent with post_type "0", to show the type name
        // "Nature" and "Main street 1" as its location.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("post_title", title).addFormDataPart("post_description", description)
                .addFormDataPart("post_type", "0").addFormDataPart("user_token", ngo.getString("user_token_access"))
                .addFormDataPart("post_address", "Main street 1")
                .addFormDataPart("post_lat", "10.5").addFormDataPart("post_long", "106.7");
        // Each photo is a separate "post_thumb[]" part carrying the same PNG bytes; with photos at
        // 0 no image part is sent.
        for (int i = 0; i < photos; i++) {
            body.addFormDataPart("post_thumb[]", "p" + i + ".png", RequestBody.create(MediaType.parse("image/png"), TestSupport.PNG));
        }
        Request request = new Request.Builder().url(TestSupport.backend().url() + "newpost").post(body.build()).build();
        // try-with-resources closes the response. A reply without "data.post_id" throws
        // JSONException and fails the calling test.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getString("post_id");
        }
    }

    /**
     * setup() runs the activity through create, start and resume before loaded waits for the data.
     */
    private ProjectActivity open(String id) throws Exception {
        Intent i = new Intent(TestSupport.app(), ProjectActivity.class).putExtra("post_id", id);
        return loaded(Robolectric.buildActivity(ProjectActivity.class, i).setup().get());
    }

    /**
     * Waits for the project and for the screen's turn to its activities, which comes when the first activity row
     * is bound: a turn that comes while a later tab is laid out breaks that layout.
     */
    private static ProjectActivity loaded(final ProjectActivity a) throws Exception {
        // Both conditions must hold: the header view exists only once the project is loaded, and
        // the flag must be cleared so later tab taps don't race the activity turn.
        waitFor(() -> a.findViewById(R.id.post_title) != null && !ProjectActivity.isFocusOnActivity);
        return a;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Advances the main looper clock by one second and runs what falls due, so posted callbacks,
     * page scrolls and dialogs settle before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(Activity a, String text) {
        TextView v = findText(root(a), text);
        // Failing here with the missing text is clearer than a NullPointerException on the click.
        assertNotNull("no " + text, v);
        v.performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the share chooser that the activity started last. */
    private static String shared(Activity a) {
        // getNextStartedActivity consumes the intent, so each call sees the next start. The share
        // intent sits inside the chooser as EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static List<String> followers(String id) throws Exception {
        // Reads followers from the backend, not from the screen, so tests see what the server
        // stored.
        JSONArray data = TestSupport.get("post/get_follower/" + id).getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) names.add(data.getJSONObject(i).getString("user_name"));
        return names;
    }

    /** Picks an item of the popup menu on screen. */
    private static void menu(String title) {
        // Idle first so the popup window is attached; the last window view is the most recently
        // added, which is the popup.
        idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The found text view is nested inside the row; the walk climbs until the parent is the
        // ListView, so the row view and its position can drive performItemClick.
        View item = findText(windows.get(windows.size() - 1), title);
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        idle();
    }

    /** The page of the pager that is on screen once its scrolling has been drawn to the end. */
    private static View shownPage(ViewPager pager) {
        idle();
        // computeScroll applies the pending scroller offset, so scrollX matches where the page is
        // drawn. The child whose left edge equals scrollX is the one filling the screen;
        // mid-scroll no child matches and null is returned.
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void opensProjectWithHeaderAndTabs() throws Exception {
        ProjectActivity a = open(postId);
        assertEquals("Clean River", text(a, R.id.post_title));
        assertEquals("Main street 1", text(a, R.id.tvPostLocation));
        // No one follows the new project yet, so the support count shows "(0)".
        assertEquals("(0)", text(a, R.id.tvNumSupport));
        assertEquals("Nature", text(a, R.id.tvTypeName));
        for (String tab : new String[]{"ABOUT", "ACTIVITY", "SUPPORTER", "PHOTOS"}) assertNotNull(findText(root(a), tab));
    }

    @Test
    public void unknownProjectEndsLoadingWithoutHeader() throws Exception {
        // Id "99999" names no uploaded project; the loading dialog must still close and no header
        // may be inflated.
        final ProjectActivity a = Robolectric.buildActivity(ProjectActivity.class,
                new Intent(TestSupport.app(), ProjectActivity.class).putExtra("post_id", "99999")).setup().get();
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertNull(a.findViewById(R.id.post_title));
    }

    @Test
    public void screenClosedWhileLoadingDropsTheDialogAndBuildsNothing() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Async tasks are held in the list instead of run, so the load is still pending when the
        // screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<ProjectActivity> c = Robolectric.buildActivity(ProjectActivity.class,
                new Intent(TestSupport.app(), ProjectActivity.class).putExtra("post_id", postId)).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the screen must dismiss the loading dialog on its own.
        c.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // Running the held loads now acts like a reply arriving after the screen closed; idling
        // delivers their results, which must build no header.
        for (Runnable load : held) load.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(c.get().findViewById(R.id.post_title));
    }

    @Test
    public void sliderCyclesPhotosAndOpensViewer() throws Exception {
        ProjectActivity a = open(postId);
        ViewPager slider = (ViewPager) a.findViewById(R.id.viewpager);
        final Set<Integer> shown = new HashSet<>();
        slider.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are taken modulo 3 because the slider's item index keeps growing as it
                // cycles; seeing 2 means it advanced by itself to the third photo.
                shown.add(position % 3);
            }
        });
        waitFor(() -> shown.contains(2));
        View page = shownPage(slider);
        // The photo on screen when the page is clicked; the viewer must open on the same one.
        int photo = slider.getCurrentItem() % 3;
        page.performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(3, viewer.getStringArrayListExtra("link").size());
        ViewFullPhotoActivity full = Robolectric.buildActivity(ViewFullPhotoActivity.class, viewer).setup().get();
        ViewPager pager = (ViewPager) full.findViewById(R.id.viewpager);
        assertEquals(photo, pager.getCurrentItem() % 3);
        // Moving one page forward in the viewer shows the next photo, wrapping from 2 to 0.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        idle();
        assertEquals((photo + 1) % 3, pager.getCurrentItem() % 3);
        full.findViewById(R.id.imgClose).performClick();
        assertTrue(full.isFinishing());

        tap(a, "PHOTOS");
        List<View> cells = new ArrayList<>();
        collect(root(a), R.id.imgMedium, cells);
        assertEquals(3, cells.size());
        // The second grid cell opens the viewer at position 1 with the same link list the slider
        // passed.
        cells.get(1).performClick();
        Intent fromGrid = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewFullPhotoActivity.class.getName(), fromGrid.getComponent().getClassName());
        assertEquals(1, fromGrid.getIntExtra("position", -1));
        assertEquals(viewer.getStringArrayListExtra("link"), fromGrid.getStringArrayListExtra("link"));
    }

    /**
     * Depth-first walk that adds every view with the id, a parent before its children.
     */
    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    @Test
    public void aboutShowsDescriptionOwnerAndInvites() throws Exception {
        ProjectActivity a = open(postId);
        assertNotNull(findText(root(a), "Clean the river. Plant trees"));
        // The owner shows as first and last name joined without a space.
        assertNotNull(findText(root(a), "GreenOrg"));
        a.findViewById(R.id.imgUser).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileUserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ngo.getString("user_name"), profile.getStringExtra("username"));
        a.findViewById(R.id.llInvite).performClick();
        // Invite shares the title and the full description, with no link, unlike the share button
        // below.
        assertEquals("Clean River\nClean the river. Plant trees on its banks. Count the fish.", shared(a));
    }

    @Test
    public void supporterTabListsFollowersAndViewAllOpensProfiles() throws Exception {
        JSONObject bob = TestSupport.account("Bob", "Stone", TestSupport.uniqueMail("bob"), "secret1", false);
        // Bob follows before the screen opens, so the supporter tab loads with one follower.
        TestSupport.post("post/create_follow_post", "user_token", bob.getString("user_token_access"), "post_id", postId);
        final ProjectActivity a = open(postId);
        tap(a, "SUPPORTER");
        waitFor(() -> findText(root(a), "Followers(1)") != null);
        // The "Followers(1)" label and its view-all button share a parent, so the search is kept
        // to that section.
        ViewGroup section = (ViewGroup) findText(root(a), "Followers(1)").getParent();
        ((View) section.findViewById(R.id.viewall)).performClick();
        ViewAllActivity all = TestSupport.next(a, ViewAllActivity.class);
        assertNotNull(findText(root(all), "@" + bob.getString("user_name")));
        RecyclerView list = (RecyclerView) all.findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent profile = shadowOf(all).getNextStartedActivity();
        assertEquals(ProfileUserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.getString("user_name"), profile.getStringExtra("username"));
    }

    @Test
    public void profileProjectTabViewAllListsTheUsersProjects() throws Exception {
        // A second project for the same account makes the profile's project section show "(2)".
        project("Bird Count", "Count birds.", 1);
        Intent i = new Intent(TestSupport.app(), ProfileUserActivity.class).putExtra("username", ngo.getString("user_name"));
        final ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class, i).setup().get();
        waitFor(() -> findText(root(profile), "PROJECT") != null);
        tap(profile, "PROJECT");
        waitFor(() -> findText(root(profile), "(2)") != null);
        ((View) findText(root(profile), "(2)").getParent()).findViewById(R.id.viewall).performClick();
        ViewAllActivity all = TestSupport.next(profile, ViewAllActivity.class);
        assertNotNull(findText(root(all), "Bird Count"));
        assertNotNull(findText(root(all), "Clean River"));
        RecyclerView list = (RecyclerView) all.findViewById(R.id.recyclerView);
        // Row 1 is "Clean River", the older project, so the list puts the newer one first.
        list.getChildAt(1).performClick();
        ProjectActivity project = loaded(TestSupport.next(all, ProjectActivity.class));
        assertEquals("Clean River", text(project, R.id.post_title));
    }

    @Test
    public void projectsWithoutPhotosAreListed() throws Exception {
        // One post has an empty photo array and one has no photo field, so the list and
        // PostGridAdapter must render both without a first photo.
        Post[] posts = new Gson().fromJson("[{'post_title':'Empty album','post_thumb':[]},{'post_title':'No album'}]", Post[].class);
        Intent i = new Intent(TestSupport.app(), ViewAllActivity.class).putExtra("arr", new ArrayList<>(Arrays.asList(posts)));
        ViewAllActivity all = Robolectric.buildActivity(ViewAllActivity.class, i).setup().get();
        idle();
        assertNotNull(findText(root(all), "Empty album"));
        assertNotNull(findText(root(all), "No album"));

        PostGridAdapter grid = new PostGridAdapter(all, R.layout.item_post_recyvleview, Arrays.asList(posts));
        View row = grid.getView(0, null, (ViewGroup) all.findViewById(R.id.recyclerView));
        assertNotNull(findText(row, "Empty album"));
    }

    @Test
    public void supportFollowsAndUnfollowsAfterConfirmation() throws Exception {
        ProjectActivity a = open(postId);
        String me = new Pref(a).getUSER_NAME_ID();
        // The first tap follows at once without asking; the count shows "(1)" before the backend
        // is checked.
        a.findViewById(R.id.llSupport).performClick();
        assertEquals("(1)", text(a, R.id.tvNumSupport));
        waitFor(() -> followers(postId).contains(me));

        a.findViewById(R.id.llSupport).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cancelling the unfollow question leaves the count and the follow as they were.
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("(1)", text(a, R.id.tvNumSupport));

        a.findViewById(R.id.llSupport).performClick();
        ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, the count text is empty rather than "(0)", and the backend follower
        // list must empty.
        assertEquals("", text(a, R.id.tvNumSupport));
        waitFor(() -> followers(postId).isEmpty());

        // Following again after an unfollow works without a question, like the first time.
        a.findViewById(R.id.llSupport).performClick();
        assertEquals("(1)", text(a, R.id.tvNumSupport));
        waitFor(() -> followers(postId).contains(me));
    }

    @Test
    public void shareSendsTitleFirstTwoSentencesAndLink() throws Exception {
        ProjectActivity a = open(postId);
        a.findViewById(R.id.llShare).performClick();
        // Share keeps the first two sentences, drops the period before the line break, and adds
        // the deep link. A one-sentence description without a period is shared whole.
        assertEquals("Clean River\nClean the river. Plant trees on its banks\ntaltaza://post/" + postId, shared(a));

        String single = project("Bird Count", "Count the birds", 1);
        a = open(single);
        a.findViewById(R.id.llShare).performClick();
        assertEquals("Bird Count\nCount the birds\ntaltaza://post/" + single, shared(a));
    }

    @Test
    public void firstScreenSharesAndFollowsItsOwnProjectAfterAnotherOpens() throws Exception {
        ProjectActivity first = open(postId);
        String other = project("Bird Count", "Count the birds", 1);
        // Opening a second project screen must not change which project the first screen shares or
        // follows.
        open(other);
        first.findViewById(R.id.llShare).performClick();
        assertEquals("Clean River\nClean the river. Plant trees on its banks\ntaltaza://post/" + postId, shared(first));
        first.findViewById(R.id.llSupport).performClick();
        waitFor(() -> followers(postId).contains(new Pref(first).getUSER_NAME_ID()));
        // The follow from the first screen must reach postId only, leaving the other project with
        // no followers.
        assertTrue(followers(other).isEmpty());
    }

    /** A report reply of status 200 without a message is a failure, not a crash. */
    @Test
    public void reportReplyWithoutMessageShowsFailure() throws Exception {
        ProjectActivity a = open(postId);
        // A handmade reply with status 200 but no message is fed straight into the report handler
        // tagged REPORT, without any network call.
        a.checkDataFromTask(new Response.Builder().request(new Request.Builder().url(TestSupport.backend().url()).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{\"status\":200}")).build(), ProjectActivity.REPORT);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.show_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportSendsTextOfThreeCharactersOrMore() throws Exception {
        final ProjectActivity a = open(postId);
        // The more button opens a popup menu whose "Report" item shows a dialog with a text input.
        a.findViewById(R.id.llMore).performClick();
        menu("Report");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.input);
        input.setText("ab");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // Two characters are rejected with an error on the input, and nothing reaches the backend,
        // as the last assertion confirms.
        assertNotNull(input.getError());

        a.findViewById(R.id.llMore).performClick();
        menu("Report");
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("Fake photos");
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> findText(root(a), "Saved") != null);
        // The backend records each report as "post <id>: <text>".
        assertTrue(TestSupport.backend().reports().contains("post " + postId + ": Fake photos"));
        assertFalse(TestSupport.backend().reports().contains("post " + postId + ": ab"));
    }

    @Test
    public void donateShowsComingSoon() throws Exception {
        ProjectActivity a = open(postId);
        a.findViewById(R.id.llDonate).performClick();
        // Donate only shows an alert with a fixed message.
        assertEquals("This function is coming soon.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static Set<Thread> timers() {
        Set<Thread> found = new HashSet<>();
        // java.util.Timer names its threads "Timer-" plus a number by default, so this collects
        // every live timer thread in the JVM.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) found.add(t);
        return found;
    }

    @Test
    public void sliderExpandsThePhotoShownAndStopsWithItsScreen() throws Exception {
        // Taken before the screen opens, so that only timers started by this screen are checked
        // below.
        Set<Thread> before = timers();
        Intent i = new Intent(TestSupport.app(), ProjectActivity.class).putExtra("post_id", postId);
        ActivityController<ProjectActivity> screen = Robolectric.buildActivity(ProjectActivity.class, i).setup();
        ProjectActivity a = loaded(screen.get());
        final ViewPager slider = (ViewPager) a.findViewById(R.id.viewpager);
        // Waits until the slider has moved by itself to the second photo; expand must then open
        // the viewer at position 1.
        waitFor(() -> slider.getCurrentItem() % 3 == 1);
        a.findViewById(R.id.imgExpand).performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("position", -1));

        final Set<Thread> mine = timers();
        mine.removeAll(before);
        assertFalse(mine.isEmpty());
        screen.pause().stop().destroy();
        // After destroy, every timer thread the screen started must end, so the slider stops with
        // its screen.
        waitFor(() -> {
            for (Thread t : mine) if (t.isAlive()) return false;
            return true;
        });
    }
}
