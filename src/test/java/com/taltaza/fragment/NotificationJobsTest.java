/*
 * Robolectric tests of the notifications tab of MainActivity: each test produces notifications on
 * the test backend with TestSupport (friendships, project follows, likes, comments, new
 * activities), opens the tab and reads the RecyclerView rows, their backgrounds and the tab badge.
 * It then taps rows and checks which screen is started, and whether the backend still counts
 * anything unread. Accounts signed in with true find the tab at position 3, those signed in with
 * false at position 2. Two tests swap a static API URL and restore it in finally.
 */
package com.taltaza.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.taltaza.R;
import com.taltaza.TestSupport;
import com.taltaza.activity.DetailChildProjectsActivity;
import com.taltaza.activity.LoginActivity;
import com.taltaza.activity.MainActivity;
import com.taltaza.activity.ProfileUserActivity;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.adapter.NotificationRecycleAdapter;
import com.taltaza.api.API;
import com.taltaza.utils.Pref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rows are found with findViewHolderForAdapterPosition, which only returns rows that are laid out,
 * so a 1024dp-tall screen keeps every row the tests look up, up to five, on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class NotificationJobsTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    private static String token(JSONObject account) throws Exception {
        return account.getString("user_token_access");
    }

    private static JSONObject fan(String name) throws Exception {
        // A non-NGO account named "<name> Fan" with a unique mail; that full name starts row texts
        // such as "Finn Fan started following you".
        return TestSupport.account(name, "Fan", TestSupport.uniqueMail(name.toLowerCase()), "secret1", false);
    }

    private static MainActivity openTab(ActivityController<MainActivity> controller, int position) throws Exception {
        // After setup() the tab is switched, and the wait lasts until the adapter is set and at
        // least one row is laid out.
        final MainActivity main = controller.setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        TestSupport.waitFor(() -> list(main).getAdapter() != null && list(main).getChildCount() > 0);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.rv);
    }

    private static View row(MainActivity main, int position) {
        // Fails with a NullPointerException when that position is not laid out.
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(MainActivity main, int position) {
        return ((TextView) row(main, position).findViewById(R.id.title)).getText().toString();
    }

    private static int background(MainActivity main, int position) {
        // relaTop's background must be a plain ColorDrawable; its colour tells read rows from
        // unread ones.
        return ((ColorDrawable) row(main, position).findViewById(R.id.relaTop).getBackground()).getColor();
    }

    private static String badge(MainActivity main, int position) {
        // The badge is a TextView inside the tab's view; empty text means no badge is shown.
        View tab = ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getViewAtPosition(position);
        return ((TextView) tab.findViewById(com.aurelhubert.ahbottomnavigation.R.id.bottom_navigation_notification))
                .getText().toString();
    }

    private static Intent click(MainActivity main, int position, int view) {
        row(main, position).findViewById(view).performClick();
        // The next started intent, or null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static int unread(String token) throws Exception {
        // Reads the unread count from the backend, apart from anything the UI shows.
        return TestSupport.get("fcm/get_all_unread?user_token=" + token).getInt("num_rows");
    }

    @Test
    public void listShowsWhatHappenedNewestFirstHighlightsUnreadAndRefreshesOnSwipe() throws Exception {
        JSONObject me = TestSupport.signedIn("Nora", true);
        String post = TestSupport.project(token(me), "River clean", 0, 10, 106);
        // Nora gets four notifications, oldest first: friendship, project follow, like, comment.
        String child = TestSupport.post("newpostchild", "user_token", token(me), "post_id", post, "post_title", "Day one")
                .getJSONObject("data").getString("post_child_id");
        String fan = token(fan("Finn"));
        TestSupport.post("user/create_friendship", "user_token", fan, "user_name", me.getString("user_name"));
        TestSupport.post("post/create_follow_post", "user_token", fan, "post_id", post);
        TestSupport.post("post/like/add_like", "user_token", fan, "post_child_id", child);
        TestSupport.post("post/comment_child/add_comment_child", "user_token", fan, "post_child_id", child, "content", "Nice");
        // The backend lists newest first, so index 3 is the oldest, the friendship, which is
        // marked read here.
        String first = TestSupport.get("fcm/get_all_notification?user_token=" + token(me))
                .getJSONArray("data").getJSONObject(3).getString("ntf_id");
        TestSupport.post("fcm/update_status", "user_token", token(me), "ntf_id", first);

        MainActivity main = openTab(Robolectric.buildActivity(MainActivity.class), 3);
        // The list is newest first as well: comment, like, support, following.
        assertEquals(4, list(main).getAdapter().getItemCount());
        assertEquals("Finn Fan commented on your activity Day one", text(main, 0));
        assertEquals("Finn Fan likes your activity Day one", text(main, 1));
        assertEquals("Finn Fan supports your project River clean", text(main, 2));
        assertEquals("Finn Fan started following you", text(main, 3));
        assertEquals("now", ((TextView) row(main, 0).findViewById(R.id.tvtime)).getText().toString());
        // Unread rows use R.color.noti and read ones white: row 2 is still unread, row 3 was
        // marked read above.
        int unread = ContextCompat.getColor(main, R.color.noti), read = ContextCompat.getColor(main, R.color.white);
        assertEquals(unread, background(main, 2));
        assertEquals(read, background(main, 3));

        TestSupport.post("user/create_friendship", "user_token", token(fan("Gail")), "user_name", me.getString("user_name"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
        // setRefreshing does not call the listener, so the private mListener field is read and
        // called directly, as a swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Both must reach 5: the adapter holds the new notification and every row is laid out.
        TestSupport.waitFor(() -> list(main).getAdapter().getItemCount() == 5 && list(main).getChildCount() == 5);
        assertEquals("Gail Fan started following you", text(main, 0));
    }

    @Test
    public void tappingOneMarksItReadAndOpensWhatItIsAbout() throws Exception {
        JSONObject me = TestSupport.signedIn("Nico", true);
        JSONObject olga = TestSupport.account("Olga", "Ngo", TestSupport.uniqueMail("olga"), "secret1", true);
        // Nico gets three notifications, oldest first: Olga's "Spring nests" on the followed
        // project, then Fred's friendship, then Fred's follow of "Tree planting".
        String birds = TestSupport.project(token(olga), "Bird count", 1, 10, 106);
        TestSupport.post("post/create_follow_post", "user_token", token(me), "post_id", birds);
        String nests = TestSupport.post("newpostchild", "user_token", token(olga), "post_id", birds, "post_title", "Spring nests")
                .getJSONObject("data").getString("post_child_id");
        String post = TestSupport.project(token(me), "Tree planting", 0, 10, 106);
        JSONObject fan = fan("Fred");
        TestSupport.post("user/create_friendship", "user_token", token(fan), "user_name", me.getString("user_name"));
        TestSupport.post("post/create_follow_post", "user_token", token(fan), "post_id", post);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openTab(controller, 3);
        // Badge 3, since none is read yet.
        TestSupport.waitFor(() -> badge(main, 3).equals("3"));
        assertEquals("Fred Fan supports your project Tree planting", text(main, 0));

        // A row's body opens what it is about, here the project, while its avatar opens the
        // sender's profile.
        Intent project = click(main, 0, R.id.relaTop);
        assertEquals(ProjectActivity.class.getName(), project.getComponent().getClassName());
        assertEquals(post, project.getStringExtra("post_id"));
        Intent profile = click(main, 0, R.id.img_post);
        assertEquals(ProfileUserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan.getString("user_name"), profile.getStringExtra("username"));
        profile = click(main, 1, R.id.relaTop);
        assertEquals(ProfileUserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan.getString("user_name"), profile.getStringExtra("username"));

        // A new-activity row opens the activity screen with its child_post_id; after these three
        // taps the backend counts none unread.
        row(main, 2).findViewById(R.id.relaTop).performClick();
        final DetailChildProjectsActivity detail = TestSupport.next(main, DetailChildProjectsActivity.class);
        assertEquals(nests, detail.getIntent().getStringExtra("child_post_id"));
        TestSupport.waitFor(() -> TestSupport.findText(detail.getWindow().getDecorView(), "Spring nests") != null);
        TestSupport.waitFor(() -> unread(token(me)) == 0);

        // Stopping and restarting makes the activity fetch again: with nothing unread the badge
        // empties and row 0 turns white.
        controller.pause().stop().restart().resume();
        TestSupport.waitFor(() -> badge(main, 3).isEmpty());
        assertEquals(ContextCompat.getColor(main, R.color.white), background(main, 0));
    }

    @Test
    public void reusedRowShowsTheCommentsPostAndItsOwnAvatarTap() throws Exception {
        JSONObject me = TestSupport.signedIn("Rita", true);
        String post = TestSupport.project(token(me), "Lake walk", 0, 10, 106);
        String child = TestSupport.post("newpostchild", "user_token", token(me), "post_id", post, "post_title", "Shore")
                .getJSONObject("data").getString("post_child_id");
        // Carl's comment is older than Dina's friendship, so position 1 is the comment and
        // position 0 the friendship.
        TestSupport.post("post/comment_child/add_comment_child", "user_token", token(fan("Carl")), "post_child_id", child, "content", "Hi");
        TestSupport.post("user/create_friendship", "user_token", token(fan("Dina")), "user_name", me.getString("user_name"));

        MainActivity main = openTab(Robolectric.buildActivity(MainActivity.class), 3);
        assertEquals("Dina Fan started following you", text(main, 0));
        NotificationRecycleAdapter adapter = (NotificationRecycleAdapter) list(main).getAdapter();
        // One holder is bound first to the comment row and then reused for the friendship row, as
        // the RecyclerView does when recycling.
        NotificationRecycleAdapter.BookViewHolder holder = adapter.onCreateViewHolder(list(main), 0);
        adapter.onBindViewHolder(holder, 1);
        ImageView image = (ImageView) holder.itemView.findViewById(R.id.imgPost);
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        // Rebinds to the friendship row, then drains every intent started so far, so the check
        // below sees only what the tap starts.
        adapter.onBindViewHolder(holder, 0);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // performClick returns false when no click listener is set: the reused thumbnail must not
        // keep the comment row's tap.
        assertFalse(holder.Thumbnail.performClick());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void badgeCountsUnreadOnTheNotificationsTabAndHidesAtZero() throws Exception {
        JSONObject me = TestSupport.signedIn("Uma", false);
        TestSupport.post("user/create_friendship", "user_token", token(fan("Hugo")), "user_name", me.getString("user_name"));
        TestSupport.post("user/create_friendship", "user_token", token(fan("Ivy")), "user_name", me.getString("user_name"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Moves the main looper 1.6 s ahead so tasks posted with a delay up to then run before the
        // badge is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Two unread friendships.
        TestSupport.waitFor(() -> badge(main, 2).equals("2"));

        JSONObject all = TestSupport.get("fcm/get_all_notification?user_token=" + token(me));
        // Both are marked read on the backend; after the restart the badge must vanish rather than
        // show 0.
        for (int i = 0; i < 2; i++) {
            String id = all.getJSONArray("data").getJSONObject(i).getString("ntf_id");
            TestSupport.post("fcm/update_status", "user_token", token(me), "ntf_id", id);
        }
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        TestSupport.waitFor(() -> badge(main, 2).isEmpty());
    }

    @Test
    public void anEndedSessionSignsOutInsteadOfListing() throws Exception {
        TestSupport.signedIn("Vera", false);
        // A user id with no session on the backend: opening the tab must finish the activity, show
        // kick_logout and start LoginActivity.
        new Pref(TestSupport.app()).setUSER_ID("ended-session");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        TestSupport.waitFor(() -> main.isFinishing());
        assertEquals(main.getString(R.string.kick_logout), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aReplyWithoutAListEndsTheRefreshAndKeepsTheSession() throws Exception {
        TestSupport.signedIn("Wes", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String api = API.GET_NOTIFICATION;
        // Points the notification request at an endpoint whose reply holds no list.
        API.GET_NOTIFICATION = TestSupport.backend().url() + "fcm/get_no_notification";
        try {
            ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
            // Runs the tab switch now, so swipe_container exists below.
            main.getSupportFragmentManager().executePendingTransactions();
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
            // The spinner is turned on by hand; the reply's handling must turn it off without
            // ending the session, so the activity keeps running.
            swipe.setRefreshing(true);
            TestSupport.waitFor(() -> !swipe.isRefreshing());
        } finally {
            API.GET_NOTIFICATION = api;
        }
        assertFalse(main.isFinishing());
    }
}
