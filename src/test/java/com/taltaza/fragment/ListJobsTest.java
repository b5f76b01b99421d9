/*
 * Robolectric tests for the list tab of `MainActivity`. Each test creates its projects on the
 * backend, then uses `startList()` to place the device, set filter prefs, let the map tab's first
 * load finish, and switch to the list tab. `page()` selects a tab and returns the `RecyclerView`
 * of the child page whose "type" argument matches. `titles()` reads the adapter's `arrPost`. The
 * tests cover paging on scroll, pull-to-refresh, ordering per tab, follow and unfollow with
 * confirmation, the offline notice, binding of incomplete posts, and a reply that arrives after
 * the tab was left.
 */
package com.taltaza.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.taltaza.HeldReply;
import com.taltaza.R;
import com.taltaza.TestSupport;
import com.taltaza.activity.MainActivity;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.adapter.ListRecycleAdapter;
import com.taltaza.api.API;
import com.taltaza.dialog.MapFilterDialog;
import com.taltaza.entities.Post;
import com.taltaza.utils.Pref;
import com.taltaza.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    private double lat, lon;
    private String ngoToken, ngoName;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        // `MapFilterDialog.isRefresh` is static, so it is reset to keep a value from another test
        // from carrying over.
        MapFilterDialog.isRefresh = false;
        // Latitude falls in [-40, -20) and longitude in [-120, -80). Each test's projects thus sit
        // in their own random area, away from other tests' projects within the 10 km radius.
        lat = -40 + Math.random() * 20;
        lon = -120 + Math.random() * 40;
        JSONObject ngo = TestSupport.account("Blue", "Sea", TestSupport.uniqueMail("ngo"), "secret1", true);
        ngoToken = ngo.getString("user_token_access");
        ngoName = ngo.getString("user_name");
    }

    private MainActivity startList() throws Exception {
        // Places the device at this test's coordinates before the main screen starts.
        MapJobsTest.device(lat, lon, true, true);
        Pref pref = new Pref(TestSupport.app());
        pref.setSHOW_FILTER_FIRST(false);
        // The type filter starts fully on. The empty-list test later sets the first slot to 0, and
        // its type-0 project then drops out.
        pref.setPRE_TYPE_FILTER("1-1-1-1");
        pref.setLIMIT_SEARCH(10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The map tab's first load ends before the tab is left: a load that ends later finds no activity.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getViewAtPosition(1).performClick();
        // Runs the work posted by the tab switch so the list fragment and its pages exist.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list page of the given type, after selecting its tab. */
    private static RecyclerView page(MainActivity main, int tab, int type) {
        // The list tab's fragment sits in `R.id.frame`, and the pages are its child fragments.
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        ((TabLayout) list.getView().findViewById(R.id.tabs)).getTabAt(tab).select();
        // Selecting a tab posts work, and idling creates that page's fragment and view.
        shadowOf(Looper.getMainLooper()).idle();
        // Pages are matched by their "type" argument, not their position. The newest page uses -1.
        for (Fragment f : list.getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("type") == type) return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
        throw new AssertionError("no page of type " + type);
    }

    /** The titles of the rows that a page holds. */
    static List<String> titles(View rv) {
        List<String> titles = new ArrayList<>();
        ListRecycleAdapter adapter = (ListRecycleAdapter) ((RecyclerView) rv).getAdapter();
        // A page with no adapter yet gives an empty list, so waits can poll before the first load.
        if (adapter != null) for (Post p : adapter.arrPost) titles.add(p.getPostTitle());
        return titles;
    }

    private static View row(RecyclerView rv, String title) {
        // Only attached children are scanned, so the row must be on screen.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (TestSupport.findText(rv.getChildAt(i), title) != null) return rv.getChildAt(i);
        throw new AssertionError(title + " not shown");
    }

    @Test
    public void nearestListPagesRefreshesAndOpensProjectAndOwner() throws Exception {
        // Nine projects of type `i % 4`, each 0.005° further north. The farthest is 0.045°, about
        // 5 km, all inside the 10 km radius, and "Well 1" is nearest.
        for (int i = 1; i <= 9; i++) TestSupport.project(ngoToken, "Well " + i, i % 4, lat + i * 0.005, lon);
        TestSupport.signedIn("Ben", false);
        MainActivity main = startList();
        final RecyclerView rv = page(main, 0, Utils.NEAREST);
        // The first page holds 7 rows.
        TestSupport.waitFor(() -> titles(rv).size() == 7);
        assertEquals("Well 1", titles(rv).get(0));
        rv.scrollToPosition(6);
        // Scrolling past the last row asks for the next page, which brings the total to 9.
        rv.scrollBy(0, 2000);
        TestSupport.waitFor(() -> titles(rv).size() == 9);

        // "Well 0" sits at the device's position, so once refreshed it is nearest and listed
        // first.
        TestSupport.project(ngoToken, "Well 0", 0, lat, lon);
        // The list must be at the top for the pull to reach the refresh.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        swipeDown(rv);
        TestSupport.waitFor(() -> titles(rv).size() >= 7 && titles(rv).get(0).equals("Well 0"));

        // The card opens the project and the profile area opens the owner, each checked through
        // the extras of the next screen.
        row(rv, "Well 0").findViewById(R.id.card_view).performClick();
        assertEquals("Well 0", ((Post) TestSupport.next(main, ProjectActivity.class).getIntent().getSerializableExtra("post")).getPostTitle());
        row(rv, "Well 0").findViewById(R.id.llProfile).performClick();
        assertEquals(ngoName, TestSupport.next(main, ProfileUserActivity.class).getIntent().getStringExtra("username"));
    }

    /** A pull on the list; no frames are drawn here, so the spinner's animation is ended as a frame would. */
    private static void swipeDown(View rv) throws Exception {
        // The list's parent is the `SwipeRefreshLayout`, the view that takes the drag.
        ViewGroup swipe = (ViewGroup) rv.getParent();
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // A long drag: down at y 50, moves in 20 px steps to 800, then up at 800.
        for (int y = 60; y <= 800; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 100, 800, 0));
        // `onAnimationEnd` is protected on `View`, so it is reached by reflection. The child that
        // is not the list is the spinner view, and that is the one it is called on.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(0) == rv ? swipe.getChildAt(1) : swipe.getChildAt(0));
    }

    @Test
    public void tabsListNewestMostPopularAndFollowed() throws Exception {
        // "Old school" gets three followers from other accounts, so it outranks "Bee garden" by
        // popularity. "Bee garden" is created last.
        String school = TestSupport.project(ngoToken, "Old school", 2, lat, lon);
        String garden = TestSupport.project(ngoToken, "Bee garden", 0, lat, lon);
        for (int i = 0; i < 3; i++) {
            JSONObject fan = TestSupport.account("Fan", "" + i, TestSupport.uniqueMail("fan"), "secret1", false);
            TestSupport.post("post/create_follow_post", "user_token", fan.getString("user_token_access"), "post_id", school);
        }
        JSONObject me = TestSupport.signedIn("Cleo", false);
        MainActivity main = startList();
        // The followed page is read first, while Cleo follows nothing, so it shows the
        // `list_empty` notice.
        RecyclerView followed = page(main, 3, Utils.FOLLOWING);
        // The notice lives in the page's root, two levels above the list.
        final TextView notice = (TextView) ((View) followed.getParent().getParent()).findViewById(R.id.tvNoticed);
        TestSupport.waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.list_empty), notice.getText().toString());

        final RecyclerView newest = page(main, 1, -1);
        TestSupport.waitFor(() -> titles(newest).size() > 0);
        // The newest page lists the last created project first.
        assertEquals("Bee garden", titles(newest).get(0));

        // Cleo follows "Bee garden" only after the followed page has loaded, so that page stays
        // stale until reloaded.
        TestSupport.post("post/create_follow_post", "user_token", me.getString("user_token_access"), "post_id", garden);
        final RecyclerView popular = page(main, 2, Utils.POPULARITY);
        TestSupport.waitFor(() -> titles(popular).contains("Old school"));
        List<Post> posts = ((ListRecycleAdapter) popular.getAdapter()).arrPost;
        // Popular rows must be in non-increasing order of follower count, compared pairwise with
        // the row before.
        for (int i = 1; i < posts.size(); i++)
            assertTrue(Integer.parseInt(posts.get(i).getFollower()) <= Integer.parseInt(posts.get(i - 1).getFollower()));

        AHBottomNavigation nav = (AHBottomNavigation) main.findViewById(R.id.bottom_navigation);
        // Leaving for tab 0 and coming back to tab 1 rebuilds the pages, so the followed page now
        // loads "Bee garden".
        nav.getViewAtPosition(0).performClick();
        nav.getViewAtPosition(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView followedNow = page(main, 3, Utils.FOLLOWING);
        TestSupport.waitFor(() -> titles(followedNow).size() == 1);
        assertEquals("Bee garden", titles(followedNow).get(0));
    }

    private static List<String> followers(String postId) throws Exception {
        // Reads followers straight from the backend, so the tests can confirm what the server
        // stored, apart from the UI.
        JSONArray data = TestSupport.get("post/get_follower/" + postId).getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) names.add(data.getJSONObject(i).getString("user_name"));
        return names;
    }

    private static int icon(View row) {
        // The mipmap resource the follow icon's drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.imgFollow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void supportFollowsAndUnfollowsOnlyAfterConfirming() throws Exception {
        final String id = TestSupport.project(ngoToken, "Tree nursery", 0, lat, lon);
        final String me = TestSupport.signedIn("Dan", false).getString("user_name");
        MainActivity main = startList();
        final RecyclerView rv = page(main, 0, Utils.NEAREST);
        TestSupport.waitFor(() -> titles(rv).size() == 1);
        View row = row(rv, "Tree nursery");
        TextView count = (TextView) row.findViewById(R.id.tvFollow);
        assertEquals("0", count.getText().toString());

        // Following applies at once: the count goes from 0 to 1 and the icon changes before the
        // server is checked. The test then waits until the backend lists the user.
        row.findViewById(R.id.llSupport).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals(R.mipmap.ic_list_follow_clicked, icon(row));
        TestSupport.waitFor(() -> followers(id).contains(me));

        // A tap on a followed row asks first. The negative button leaves the count at 1.
        row.findViewById(R.id.llSupport).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.ask_unfollow_post), ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("1", count.getText().toString());

        // Confirming unfollows: the count drops to 0, the icon resets, and the backend's follower
        // list empties.
        row.findViewById(R.id.llSupport).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("0", count.getText().toString());
        assertEquals(R.mipmap.ic_list_follow_normal, icon(row));
        TestSupport.waitFor(() -> followers(id).isEmpty());
    }

    @Test
    public void offlineListShowsItsNoticeAndANetworkError() throws Exception {
        TestSupport.signedIn("Eve", false);
        // An unknown user id and no active network. The page must show its notice, stay empty, and
        // toast a network error.
        new Pref(TestSupport.app()).setUSER_ID("expired");
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView rv = page(startList(), 0, Utils.NEAREST);
        final View notice = ((View) rv.getParent().getParent()).findViewById(R.id.tvNoticed);
        TestSupport.waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertTrue(titles(rv).isEmpty());
        assertEquals("Network error ! please check", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reusedRowShowsSupportWhenTheFollowStateIsKnownAndAPostWithoutPhotosBinds() throws Exception {
        TestSupport.signedIn("Gus", false);
        MainActivity main = startList();
        RecyclerView rv = page(main, 0, Utils.NEAREST);
        // A photo URL served by the test backend.
        String photo = TestSupport.backend().url() + "images/POSTDEFAULT.png";
        // The first post has no `isFollow` or `follower`, the second has both, and the third has
        // an empty `post_thumb`.
        Post[] posts = new Gson().fromJson("[{'post_title':'Unknown','post_thumb':['" + photo + "']},"
                + "{'post_title':'Open','post_thumb':['" + photo + "'],'isFollow':0,'follower':'0'},"
                + "{'post_title':'No photo','post_thumb':[],'isFollow':0,'follower':'0'}]", Post[].class);
        ListRecycleAdapter adapter = new ListRecycleAdapter(main, Arrays.asList(posts));
        // One holder is bound to each post in turn, as a recycled row would be. Support is hidden
        // when the follow state is absent and shown when it is known.
        ListRecycleAdapter.ViewHolder holder = adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.llSupport).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.llSupport).getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals("No photo", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void emptyListEndsItsProgressAndItsRefresh() throws Exception {
        // One type-0 project loads. Then the first filter slot is set to 0 and the list is pulled,
        // so the refresh returns nothing.
        TestSupport.project(ngoToken, "Moss wall", 0, lat, lon);
        TestSupport.signedIn("Gus", false);
        final RecyclerView rv = page(startList(), 0, Utils.NEAREST);
        TestSupport.waitFor(() -> titles(rv).size() == 1);
        new Pref(TestSupport.app()).setPRE_TYPE_FILTER("0-1-1-1");
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) rv.getParent();
        swipeDown(rv);
        // Still refreshing right after the pull, before any reply.
        assertTrue(swipe.isRefreshing());
        final View bottom = ((View) swipe.getParent()).findViewById(R.id.progress_bottom);
        // An empty result must still stop the refresh spinner and hide the bottom progress bar.
        TestSupport.waitFor(() -> !swipe.isRefreshing() && bottom.getVisibility() == View.GONE);
        assertTrue(titles(rv).isEmpty());
    }

    @Test
    public void refreshedListAsksForEachNextPageOnce() throws Exception {
        // Fifteen ponds at 0.002° steps. Page one holds 7 and page two brings 14, while "Pond 15"
        // would need a third page.
        for (int i = 1; i <= 15; i++) TestSupport.project(ngoToken, "Pond " + i, i % 4, lat + i * 0.002, lon);
        TestSupport.signedIn("Hal", false);
        final RecyclerView rv = page(startList(), 0, Utils.NEAREST);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) rv.getParent();
        TestSupport.waitFor(() -> titles(rv).size() == 7);
        swipeDown(rv);
        // The refresh replaces the first page instead of adding to it, so the list stays at 7.
        TestSupport.waitFor(() -> !swipe.isRefreshing() && titles(rv).size() == 7);
        rv.scrollToPosition(6);
        rv.scrollBy(0, 2000);
        TestSupport.waitFor(() -> titles(rv).size() >= 14);
        // Once `HeldReply.tasksDone()` returns, there are still 14 rows and the 14th is "Pond 14".
        // After the refresh, the second page was added once, with no repeat.
        HeldReply.tasksDone();
        assertEquals(14, titles(rv).size());
        assertEquals("Pond 14", titles(rv).get(13));
    }

    @Test
    public void listLeftBeforeItsPageArrivesStaysQuiet() throws Exception {
        TestSupport.signedIn("Ida", false);
        // `HeldReply` holds back a reply whose data is null. The static endpoint is pointed at it
        // and restored in `finally` so later tests use the real one.
        HeldReply held = new HeldReply("{\"status\":200,\"message\":\"ok\",\"data\":null}");
        String api = API.GET_ALLPOST_NEWEST;
        API.GET_ALLPOST_NEWEST = held.url();
        try {
            MainActivity main = startList();
            // Waits until the newest page has sent its request.
            TestSupport.waitFor(held::asked);
            // The newest page's view is kept so it can be checked after the tab is left.
            View newest = null;
            for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.frame).getChildFragmentManager().getFragments())
                if (f.getArguments().getInt("type") == -1) newest = f.getView();
            ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getViewAtPosition(3).performClick();
            // Moves to tab 3 and runs the posted work, so the list tab is gone before the reply
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
            // The reply is released late. After the pending tasks finish, the detached page shows
            // its notice.
            held.release();
            HeldReply.tasksDone();
            assertEquals(View.VISIBLE, newest.findViewById(R.id.tvNoticed).getVisibility());
        } finally {
            API.GET_ALLPOST_NEWEST = api;
        }
    }
}
