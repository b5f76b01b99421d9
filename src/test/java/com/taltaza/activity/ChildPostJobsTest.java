/*
 * Drives the project screen's ACTIVITY tab and the screens behind it, end to end under
 * Robolectric. Each test makes accounts, projects and activities directly on the local backend
 * over HTTP. It then opens the app's screens and checks rows, dialogs, toasts and what the server
 * stored. setUp starts the shared backend and installs the media provider before every test.
 * openProject and openDetail run the main looper until the lists fill, and row scrolls before
 * reading rows that lie off screen. Some tests build adapters by hand or swap API.GET_CHILD_POST
 * to reach cases that the server does not produce.
 */
package com.taltaza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltaza.HeldReply;
import com.taltaza.R;
import com.taltaza.TestMedia;
import com.taltaza.TestSupport;
import com.taltaza.adapter.ChildPost_Adapter;
import com.taltaza.adapter.DetailsChildProjectsAdapter;
import com.taltaza.entities.Post;
import com.taltaza.entities.childposst.ChildPost;
import com.taltaza.entities.childposst.DetailChildPost;
import com.taltaza.api.API;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's activities: the ACTIVITY tab, posting one with photos, its detail, likes and comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w411dp-h891dp")
public class ChildPostJobsTest {

    @Before
    public void setUp() {
        // Must run before any activity is built, because the backend sets taltaza.api only on its
        // first start and the app points its API at that.
        TestSupport.backend();
        // Clears the files of the previous test. Content URIs then number from 1 again, and
        // TestMedia.file maps each URI back to a file added in this test.
        TestMedia.install();
    }

    /**
     * Advances the main looper's clock by the given milliseconds and runs delayed posts that fall
     * due. A plain idle() in waitFor runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Adds an activity with one photo to a project on the backend; returns its post_child_id. */
    private static String activity(String token, String postId, String title, String text) throws Exception {
        // Sends a multipart form with the PNG bytes as its one post_thumb[] part. The server's
        // data.post_child_id is returned, and a reply without it throws JSONException, which fails
        // the test.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("post_id", postId).addFormDataPart("post_title", title)
                .addFormDataPart("post_description", text).addFormDataPart("user_token", token)
                .addFormDataPart("post_thumb[]", "FILE", RequestBody.create(MediaType.parse("image/png"), TestSupport.PNG))
                .build();
        Request request = new Request.Builder().url(TestSupport.backend().url() + "newpostchild").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getString("post_child_id");
        }
    }

    /** Opens a project as the app does and waits for its ACTIVITY tab's list. */
    private static ListView openProject(String postId) throws Exception {
        Intent i = new Intent(TestSupport.app(), ProjectActivity.class).putExtra("post_id", postId);
        ProjectActivity project = Robolectric.buildActivity(ProjectActivity.class, i).setup().get();
        return activityList(project);
    }

    private static ListView activityList(final Activity project) throws Exception {
        // A one-slot array, so that the lambda can hand the found list out; a local variable
        // captured by the lambda would have to be effectively final.
        final ListView[] list = new ListView[1];
        TestSupport.waitFor(() -> {
            idle(50);
            list[0] = find(project.getWindow().getDecorView());
            // More than one child is needed because row 0 is the month header (tvFitter) and row 1
            // is the first activity or the placeholder. A list holding only the header has not
            // finished loading.
            return list[0] != null && list[0].getChildCount() > 1;
        });
        return list[0];
    }

    private static ListView find(View root) {
        // Matches on the adapter's type, not on an id. The depth-first walk returns the first
        // ListView backed by a ChildPost_Adapter, which is the ACTIVITY tab's list.
        if (root instanceof ListView && ((ListView) root).getAdapter() instanceof ChildPost_Adapter) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Scrolls the list as a user does until the row at the position shows; returns that row. */
    private static View row(ListView list, int position) {
        // setSelection brings the position on screen, and idling lets layout run. getChildAt takes
        // an index among the visible rows, so the position is shifted by getFirstVisiblePosition:
        // position 2 with first visible 1 gives child 1.
        list.setSelection(position);
        idle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void activityTabListsNewestFirstAndOwnerCanAdd() throws Exception {
        JSONObject ngo = TestSupport.signedIn("Nora", true);
        String token = ngo.getString("user_token_access");
        String id = TestSupport.project(token, "Clean River", 0, 10.5, 106.7);
        String first = activity(token, id, "Planting day", "We planted trees.");
        activity(token, id, "Second day", "More trees.");
        // Likes and comments only the older activity, so the counts of 1 checked on its row below
        // come from these two calls.
        TestSupport.post("post/like/add_like", "user_token", token, "post_child_id", first);
        TestSupport.post("post/comment_child/add_comment_child", "user_token", token, "post_child_id", first, "content", "Great");

        ListView list = openProject(id);
        // Three rows: the month header, then the two activities newest first. That is why Second
        // day sits at index 1 and the first-made activity at index 2.
        assertEquals(3, list.getAdapter().getCount());
        // The header must be a token with no spaces, one space and four digits. The check
        // therefore does not depend on the locale's month names or on today's date.
        assertTrue(text(list.getChildAt(0), R.id.tvFitter).matches("\\S+ \\d{4}"));
        assertEquals("Second day", text(list.getChildAt(1), R.id.title));
        // Row 2 may lie below the visible area on the w411dp-h891dp screen, so it is reached
        // through row() rather than getChildAt.
        View planting = row(list, 2);
        assertEquals("Planting day", text(planting, R.id.title));
        assertEquals("We planted trees.", text(planting, R.id.tvDes));
        assertEquals("1", text(planting, R.id.tvLike));
        assertEquals("1", text(planting, R.id.tvComment));
        // The activity was made moments before, so its relative time reads now.
        assertEquals("now", text(planting, R.id.tvTime));
        assertEquals(View.VISIBLE, planting.findViewById(R.id.imgThumb).getVisibility());

        // imgAdd lies outside the list, so it is looked up from the list's root view. Clicking it
        // must start the create screen with this project's post_id.
        View add = list.getRootView().findViewById(R.id.imgAdd);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent create = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(CreateNewChidPostActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(id, create.getStringExtra("post_id"));
    }

    @Test
    public void projectWithoutActivitiesShowsPlaceholderToVisitor() throws Exception {
        // The project's owner is never signed in. The signed-in user is a non-NGO visitor, so the
        // add button must stay hidden.
        JSONObject ngo = TestSupport.account("Green", "Org", TestSupport.uniqueMail("ngo"), "secret1", true);
        String id = TestSupport.project(ngo.getString("user_token_access"), "Quiet Lake", 0, 10.5, 106.7);
        TestSupport.signedIn("Vic", false);

        ListView list = openProject(id);
        // With no activities the adapter still has two rows: the header and a placeholder titled
        // with temp_child_post_title.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertEquals(TestSupport.app().getString(R.string.temp_child_post_title), text(row, R.id.title));
        // The placeholder hides the like frame and has no click listener, so a visitor has no
        // detail to open from it.
        assertEquals(View.GONE, row.findViewById(R.id.framLike).getVisibility());
        assertFalse(row.hasOnClickListeners());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.imgAdd).getVisibility());
    }

    /**
     * Builds an in-memory ChildPost with zero likes and comments and the given thumbnail URLs. The
     * test below uses id -1 with null thumbs as its placeholder.
     */
    private static ChildPost child(int id, String... thumbs) {
        ChildPost c = new ChildPost();
        c.setPostChildId(id);
        c.setPostChildTitle("Activity " + id);
        c.setPostChildThumb(new ArrayList<>(Arrays.asList(thumbs)));
        c.setIsLike(0);
        c.setLikeCount(0);
        c.setPostCommentCount(0);
        return c;
    }

    @Test
    public void rowReusedForThePlaceholderOpensNothing() throws Exception {
        JSONObject ngo = TestSupport.signedIn("Pia", true);
        String id = TestSupport.project(ngo.getString("user_token_access"), "Dry Hills", 0, 10.5, 106.7);
        ListView list = openProject(id);
        Activity project = (Activity) list.getContext();
        ChildPost placeholder = child(-1);
        placeholder.setPostChildThumb(null);
        // The adapter is built by hand with three items, so that a view first bound to a real
        // activity can be handed back as convertView for the placeholder.
        ChildPost_Adapter adapter = new ChildPost_Adapter(project, R.layout.item_childpost, new Post(),
                new ArrayList<>(Arrays.asList(child(7), child(7, TestSupport.backend().url() + "images/a.png"), placeholder)));
        // Position 1 is an activity with a photo, so its row gets a click listener.
        View row = adapter.getView(1, null, list);
        assertTrue(row.hasOnClickListeners());
        // Passing the row as convertView must return the same view. The checks after it prove that
        // rebinding to the placeholder removes the listener set for position 1.
        assertEquals(row, adapter.getView(2, row, list));
        assertEquals("Activity -1", text(row, R.id.title));
        assertFalse(row.hasOnClickListeners());
    }

    @Test
    public void ownerPostsActivityWithEmojiAndPhotos() throws Exception {
        JSONObject ngo = TestSupport.signedIn("Olga", true);
        String id = TestSupport.project(ngo.getString("user_token_access"), "Old Forest", 0, 10.5, 106.7);
        ListView list = openProject(id);
        ProjectActivity project = (ProjectActivity) list.getContext();
        // llMore starts the create screen. TestSupport.next skips permission-request intents until
        // it reaches the CreateNewChidPostActivity intent.
        project.findViewById(R.id.llMore).performClick();
        CreateNewChidPostActivity create = TestSupport.next(project, CreateNewChidPostActivity.class);

        ((TextView) create.findViewById(R.id.txtTitle)).setText("Tree day");
        ((TextView) create.findViewById(R.id.txtPost)).setText("We planted 20 trees ");
        // Opening the emoji popup runs delayed work, so the clock is moved 600 ms before
        // popup.isShowing is checked.
        create.findViewById(R.id.click_open_emo).performClick();
        idle(600);
        assertTrue(create.popup.isShowing());
        // txtPost takes focus before an emoji is picked. The final assertion expects the pick
        // appended to this field's text.
        create.findViewById(R.id.txtPost).requestFocus();
        // The popup's content is a ViewGroup whose second child is the emoji GridView. Clicking
        // position 0 picks its first cell.
        GridView grid = (GridView) ((ViewGroup) create.popup.getContentView()).getChildAt(1);
        grid.performItemClick(null, 0, 0);

        File dir = TestSupport.app().getCacheDir();
        ShadowActivity shadow = shadowOf(create);
        // Two gallery picks with one camera shot after the first give three photos in the strip
        // before one is deleted.
        for (String name : new String[]{"a.png", "c.png"}) {
            File picked = TestMedia.photo(new File(dir, name));
            create.findViewById(R.id.imgPick).performClick();
            // Answers the pick intent that the screen started with a content URI. TestMedia
            // resolves that URI back to the file through its _data column.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(TestMedia.add(picked)));
            if (name.equals("a.png")) {
                create.findViewById(R.id.imgTakePhoto).performClick();
                Intent camera = shadow.getNextStartedActivityForResult().intent;
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
                Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // Acts as the camera: it writes the PNG into the file behind the EXTRA_OUTPUT URI,
                // then returns RESULT_OK with no data Intent.
                TestMedia.photo(TestMedia.file(output));
                shadow.receiveResult(camera, Activity.RESULT_OK, null);
            }
        }
        RecyclerView strip = (RecyclerView) create.findViewById(R.id.recyclerView);
        idle(100);
        // Three photos in the strip. Deleting the one at adapter position 2 leaves two in the
        // static lBM list, and the server check at the end expects exactly two thumbnails.
        assertEquals(3, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete_img).performClick();
        assertEquals(2, CreateNewChidPostActivity.lBM.size());

        create.findViewById(R.id.btnPost).performClick();
        // The post runs in the background, so the test polls until a SweetAlertDialog appears. Its
        // confirm button then leads back to the project screen.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ProjectActivity again = TestSupport.next(create, ProjectActivity.class);
        // The create screen finishes while a fresh ProjectActivity starts, and that activity's
        // list must show the new activity at row 1.
        assertTrue(create.isFinishing());
        list = activityList(again);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tree day", text(list.getChildAt(1), R.id.title));
        assertEquals("We planted 20 trees \uD83D\uDE00", text(list.getChildAt(1), R.id.tvDes));

        // Cross-checks the server: one activity stored for the project, carrying the two photos
        // left after the delete.
        JSONArray stored = TestSupport.get("post/get_activity?post_id=" + id).getJSONArray("data");
        assertEquals(1, stored.length());
        assertEquals(2, stored.getJSONObject(0).getJSONArray("post_child_thumb").length());
    }

    /** Opens the project, taps its newest activity and waits for the detail screen's header. */
    private static DetailChildProjectsActivity openDetail(String postId) throws Exception {
        // Row 1 is the newest activity, because row 0 is the month header. Clicking it starts
        // DetailChildProjectsActivity, which is then built and waited on.
        ListView list = openProject(postId);
        list.getChildAt(1).performClick();
        final DetailChildProjectsActivity detail = TestSupport.next((Activity) list.getContext(), DetailChildProjectsActivity.class);
        waitHeader(detail);
        return detail;
    }

    /**
     * The header is child 0 of the comments RecyclerView, and its progressBar turning GONE marks
     * the detail as loaded. The header is looked up again after the wait, because the list may
     * have bound a different view meanwhile.
     */
    private static View waitHeader(final Activity detail) throws Exception {
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> {
            idle(50);
            View header = comments.getChildAt(0);
            return header != null && header.findViewById(R.id.progressBar).getVisibility() == View.GONE;
        });
        return comments.getChildAt(0);
    }

    private static int icon(View header) {
        // Reads the resource the like icon's drawable was created from, which tells the liked icon
        // and the normal icon apart.
        return shadowOf(((ImageView) header.findViewById(R.id.imgLikeChild)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void activityDetailShowsPhotoTextLikesAndCommentAuthors() throws Exception {
        JSONObject ngo = TestSupport.account("Green", "Org", TestSupport.uniqueMail("ngo"), "secret1", true);
        String token = ngo.getString("user_token_access");
        String id = TestSupport.project(token, "Bird Island", 1, 10.5, 106.7);
        String child = activity(token, id, "Counting birds", "We counted 40 herons.");
        // A second, non-NGO account writes the comment, so the comment row's author and the
        // profile link can be checked against it.
        JSONObject ben = TestSupport.account("Ben", "Hill", TestSupport.uniqueMail("ben"), "secret1", false);
        TestSupport.post("post/comment_child/add_comment_child", "user_token", ben.getString("user_token_access"),
                "post_child_id", child, "content", "Nice work");
        // The viewer is a third account, neither the project's owner nor the commenter.
        TestSupport.signedIn("Vic", false);

        DetailChildProjectsActivity detail = openDetail(id);
        // The detail screen's title is the parent project's title, not the activity's.
        assertEquals("Bird Island", detail.getTitle().toString());
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // Waits for exactly two rows: the header and the one comment.
        TestSupport.waitFor(() -> {
            idle(50);
            return rows.getChildCount() == 2;
        });
        View header = rows.getChildAt(0), comment = rows.getChildAt(1);
        assertEquals("Counting birds", text(header, R.id.tvTitle));
        assertEquals("We counted 40 herons.", text(header, R.id.tvDes));
        assertEquals("0", text(header, R.id.tvLike));
        assertEquals("1", text(header, R.id.tvComment));
        assertEquals(View.VISIBLE, header.findViewById(R.id.imgChildPost).getVisibility());
        assertEquals("Ben Hill", text(comment, R.id.tvName));
        assertEquals("Nice work", text(comment, R.id.tvDes));

        // Tapping the comment's avatar must open a profile keyed by the user_name from the
        // commenter's sign-up reply.
        comment.findViewById(R.id.avatacomment).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProfileUserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ben.getString("user_name"), profile.getStringExtra("username"));
    }

    @Test
    public void likeTogglesAndServerAgreesAndRefusalShowsMessage() throws Exception {
        JSONObject ngo = TestSupport.account("Green", "Org", TestSupport.uniqueMail("ngo"), "secret1", true);
        String token = ngo.getString("user_token_access");
        String id = TestSupport.project(token, "Coral Reef", 0, 10.5, 106.7);
        final String child = activity(token, id, "Reef dive", "We cleaned the reef.");
        final String viewer = TestSupport.signedIn("Lia", false).getString("user_token_access");
        DetailChildProjectsActivity detail = openDetail(id);
        View header = waitHeader(detail);

        // The count and the icon change at once on the click, before any reply; the server's state
        // is polled separately below.
        header.findViewById(R.id.imgLikeChild).performClick();
        assertEquals("1", text(header, R.id.tvLike));
        assertEquals(R.drawable.ic_like_childpost_cliked, icon(header));
        // Polls get_activity with the viewer's token until isLike is 1, showing that the like
        // reached the server.
        TestSupport.waitFor(() -> serverLikes(id, child, viewer).getInt("isLike") == 1);
        Intent again = detail.getIntent();
        // A new detail screen built from the same intent loads again from the server, so the liked
        // state must survive a fresh load.
        header = waitHeader(Robolectric.buildActivity(DetailChildProjectsActivity.class, again).setup().get());
        assertEquals("1", text(header, R.id.tvLike));
        assertEquals(R.drawable.ic_like_childpost_cliked, icon(header));

        header.findViewById(R.id.imgLikeChild).performClick();
        assertEquals("0", text(header, R.id.tvLike));
        assertEquals(R.drawable.ic_like_childpost_normal, icon(header));
        // The second click unlikes, and the server's like_count falling back to 0 confirms it.
        TestSupport.waitFor(() -> serverLikes(id, child, viewer).getInt("like_count") == 0);

        // Replaces the stored session token with one the server does not know. The next like is
        // then refused, and its message must show on screen.
        new Pref(TestSupport.app()).setUSER_ID("expired");
        final View root = header.getRootView();
        header.findViewById(R.id.imgLikeChild).performClick();
        TestSupport.waitFor(() -> TestSupport.findText(root, "Unknown token, please sign in again") != null);
    }

    @Test
    public void likeCountStaysOnRebindAndHeaderWithoutPhotosShowsNone() throws Exception {
        JSONObject ngo = TestSupport.account("Green", "Org", TestSupport.uniqueMail("ngo"), "secret1", true);
        String token = ngo.getString("user_token_access");
        String id = TestSupport.project(token, "Sea Turtles", 0, 10.5, 106.7);
        String child = activity(token, id, "Nest watch", "We guarded 3 nests.");
        String viewer = TestSupport.signedIn("Rae", false).getString("user_token_access");
        DetailChildProjectsActivity detail = openDetail(id);
        // Likes once, then forces every row to rebind. The header must keep the count of 1 and the
        // liked icon afterwards.
        waitHeader(detail).findViewById(R.id.imgLikeChild).performClick();
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recyclerView);
        rows.getAdapter().notifyDataSetChanged();
        View header = waitHeader(detail);
        assertEquals("1", text(header, R.id.tvLike));
        assertEquals(R.drawable.ic_like_childpost_cliked, icon(header));

        // Refreshes the header with the server's record but an empty thumbnail list, turned into a
        // DetailChildPost through Gson. The photo container must then be GONE.
        JSONObject json = serverLikes(id, child, viewer).put("post_child_thumb", new JSONArray());
        ((DetailsChildProjectsAdapter) rows.getAdapter()).refreshDetailChildPost(new Gson().fromJson(json.toString(), DetailChildPost.class));
        header = waitHeader(detail);
        assertEquals("Nest watch", text(header, R.id.tvTitle));
        assertEquals(View.GONE, header.findViewById(R.id.childpost_container).getVisibility());
    }

    /**
     * Asks get_activity for one activity as the given token sees it and returns the first data
     * item, which carries isLike and like_count.
     */
    private static JSONObject serverLikes(String postId, String child, String token) throws Exception {
        return TestSupport.get("post/get_activity?post_id=" + postId + "&post_child_id=" + child + "&user_token=" + token)
                .getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void commentIsPostedAndListedWithUserName() throws Exception {
        JSONObject ngo = TestSupport.account("Green", "Org", TestSupport.uniqueMail("ngo"), "secret1", true);
        String token = ngo.getString("user_token_access");
        String id = TestSupport.project(token, "Night Sky", 0, 10.5, 106.7);
        activity(token, id, "Star watch", "We saw Mars.");
        TestSupport.signedIn("Max", false);
        DetailChildProjectsActivity detail = openDetail(id);

        final TextView edit = (TextView) detail.findViewById(R.id.edComment);
        edit.setText("Looks great");
        detail.findViewById(R.id.tvSend).performClick();
        final RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // Waits both for the comment row and for the input to clear; the send is counted as done
        // only when both hold.
        TestSupport.waitFor(() -> {
            idle(50);
            return rows.getChildCount() == 2 && edit.getText().length() == 0;
        });
        // The author shown is the signed-in session's name, the first name plus Tester as signedIn
        // stores it. The header's comment count rises to 1.
        assertEquals("Max Tester", text(rows.getChildAt(1), R.id.tvName));
        assertEquals("Looks great", text(rows.getChildAt(1), R.id.tvDes));
        assertEquals("1", text(rows.getChildAt(0), R.id.tvComment));
    }

    /**
     * Builds the create screen directly from an intent holding post_id and runs it through setup,
     * without passing through the project screen.
     */
    private static ActivityController<CreateNewChidPostActivity> newActivity(String postId) {
        Intent i = new Intent(TestSupport.app(), CreateNewChidPostActivity.class).putExtra("post_id", postId);
        return Robolectric.buildActivity(CreateNewChidPostActivity.class, i).setup();
    }

    @Test
    public void cameraNeedsPicturesFolderAndItsShotSurvivesRecreation() throws Exception {
        JSONObject ngo = TestSupport.signedIn("Cleo", true);
        ActivityController<CreateNewChidPostActivity> c = newActivity(
                TestSupport.project(ngo.getString("user_token_access"), "Dry Creek", 0, 10.5, 106.7));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Replaces the public Pictures directory with a plain file, so that the camera has no
        // folder to write into. The assertTrue fails the test if either step did not take effect.
        assertTrue(pictures.delete() && pictures.createNewFile());
        try {
            c.get().findViewById(R.id.imgTakePhoto).performClick();
            // With no usable folder, the screen shows this toast and starts no camera intent.
            assertEquals("Please check SD card! Image shot is impossible!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
        } finally {
            // Removing the file in finally means the next click and later tests do not find a file
            // where the folder should be.
            pictures.delete();
        }

        c.get().findViewById(R.id.imgTakePhoto).performClick();
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        TestMedia.photo(TestMedia.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // recreate destroys and rebuilds the activity, as a configuration change does. The result
        // delivered afterwards to the new instance with request code 2 must still find the shot,
        // so the output location has to outlive the first instance.
        c.recreate();
        c.get().onActivityResult(2, Activity.RESULT_OK, null);
        // One photo in lBM shows that the rebuilt screen read back the file the camera wrote.
        assertEquals(1, CreateNewChidPostActivity.lBM.size());
    }

    @Test
    public void refusedOrUnsentActivityShowsFailureNotSuccess() throws Exception {
        JSONObject other = TestSupport.account("Green", "Org", TestSupport.uniqueMail("ngo"), "secret1", true);
        String theirs = TestSupport.project(other.getString("user_token_access"), "Far Hills", 0, 10.5, 106.7);
        JSONObject me = TestSupport.signedIn("Ugo", true);
        String mine = TestSupport.project(me.getString("user_token_access"), "Near Hills", 0, 10.5, 106.7);
        String fail = TestSupport.app().getString(R.string.show_fail);

        // Posts to a project owned by another account. The test expects the show_fail toast and no
        // SweetAlertDialog.
        newActivity(theirs).get().findViewById(R.id.btnPost).performClick();
        TestSupport.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        CreateNewChidPostActivity create = newActivity(mine).get();
        File picked = TestMedia.photo(new File(TestSupport.app().getCacheDir(), "gone.png"));
        create.findViewById(R.id.imgPick).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(TestMedia.add(picked)));
        // The picked file is deleted before the post, so the upload cannot read it. The toast
        // count taken first lets the wait notice a new toast rather than the earlier one with the
        // same text.
        assertTrue(picked.delete());
        int shown = ShadowToast.shownToastCount();
        create.findViewById(R.id.btnPost).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }

    @Test
    public void failedOrLateLoadsShowNoOtherProjectsActivities() throws Exception {
        JSONObject ngo = TestSupport.account("Green", "Org", TestSupport.uniqueMail("ngo"), "secret1", true);
        String token = ngo.getString("user_token_access");
        String river = TestSupport.project(token, "Wide River", 0, 10.5, 106.7);
        activity(token, river, "River day", "We cleaned the banks.");
        String lake = TestSupport.project(token, "Still Lake", 0, 10.5, 106.7);
        TestSupport.signedIn("Ned", false);
        // A baseline: the river project, which has an activity, shows it at row 1 before the
        // endpoint is swapped.
        assertEquals("River day", text(openProject(river).getChildAt(1), R.id.title));

        // API.GET_CHILD_POST is a mutable static. It is saved here and restored in finally, so
        // that later tests load activities from the normal endpoint.
        String api = API.GET_CHILD_POST;
        try {
            // Points the activity load at an address that returns no activity list, so the load
            // fails. The lake project's list must show only the header and the placeholder, with
            // no rows carried over from the river project.
            API.GET_CHILD_POST = TestSupport.backend().url() + "images/none";
            ListView list = openProject(lake);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals(TestSupport.app().getString(R.string.temp_child_post_title), text(list.getChildAt(1), R.id.title));

            // The held reply lets the test leave the screen while the request is pending.
            // waitFor(held::asked) makes sure the request arrived, the activity is then destroyed,
            // and only afterwards is the reply released, with null data.
            HeldReply held = new HeldReply("{\"status\":200,\"message\":\"ok\",\"data\":null}");
            API.GET_CHILD_POST = held.url();
            Intent i = new Intent(TestSupport.app(), ProjectActivity.class).putExtra("post_id", lake);
            ActivityController<ProjectActivity> left = Robolectric.buildActivity(ProjectActivity.class, i).setup();
            TestSupport.waitFor(held::asked);
            left.pause().stop().destroy();
            held.release();
            // Waits until the background tasks started so far have handed their results to the
            // main thread, so the late reply reaches the destroyed screen. The test passes if
            // nothing throws.
            HeldReply.tasksDone();
        } finally {
            API.GET_CHILD_POST = api;
        }
    }
}
