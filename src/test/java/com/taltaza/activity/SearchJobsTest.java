/*
 * Robolectric tests for the search screen. Each test reaches `SearchAllActivity` from the map menu
 * or the More tab, or builds it directly, and then checks the result list. Queries go through
 * `search()`: it finds the screen's `EditText` by walking the view tree, sends the keyboard's
 * search action, and polls the main looper until a given text appears in the window. `row()` then
 * reads laid-out rows from the `RecyclerView` so a test can check their content and click targets.
 * The first test also switches between the project and user tabs and searches on each.
 */
package com.taltaza.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.taltaza.R;
import com.google.gson.Gson;
import com.taltaza.TestSupport;
import com.taltaza.adapter.SearchRecycleAdapter;
import com.taltaza.entities.Post;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each case starts from the backend state that
        // `TestSupport.backend()` prepares.
        TestSupport.backend();
    }

    /**
     * Depth-first, in child order. The first `EditText` found under `root` wins, and null comes
     * back when the subtree holds none.
     */
    private static EditText searchField(View root) {
        if (root instanceof EditText) return (EditText) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = searchField(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the words into the open search box and presses the keyboard's search key, then waits for the text. */
    private static void search(SearchAllActivity screen, String words, final String shows) throws Exception {
        // Gives 200 ms of main-looper time to work posted while the screen opened, before the text
        // is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        EditText field = searchField(screen.findViewById(R.id.search_view));
        field.setText(words);
        // Sends the same editor action the keyboard's search key sends, so the query runs the way
        // a user would start it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View root = screen.getWindow().getDecorView();
        // Each poll first moves the main looper on by 50 ms so posted UI updates run. It then
        // looks for the expected text anywhere in the window.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return TestSupport.findText(root, shows) != null;
        });
    }

    /**
     * `findViewHolderForLayoutPosition` returns null for a position that is not laid out, so this
     * is only called once `search()` has seen the rows drawn.
     */
    private static View row(SearchAllActivity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).findViewHolderForLayoutPosition(position).itemView;
    }

    @Test
    public void searchProjectsFromMapMenuOpensProjectAndOwner() throws Exception {
        // The project owner. Its token creates two projects, and only the first matches the later
        // query.
        JSONObject ngo = TestSupport.signedIn("Owner", true);
        String id = TestSupport.project(ngo.getString("user_token_access"), "Clean the Zambezi banks", 0, 10, 20);
        TestSupport.project(ngo.getString("user_token_access"), "Feed stray cats", 1, 10, 20);
        // Signing in again after the projects exist makes the searcher a different account from
        // the owner.
        TestSupport.signedIn("Finder", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work so the menu is ready before its search item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchAllActivity screen = TestSupport.next(main, SearchAllActivity.class);

        search(screen, "zambezi banks", "Clean the Zambezi banks");
        // "zambezi banks" matches only the first title, so the adapter holds exactly one row.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        row(screen, 0).performClick();
        ProjectActivity project = TestSupport.next(screen, ProjectActivity.class);
        // The project screen receives the clicked `Post` in the "post" extra, and its id must
        // equal the id returned when the project was created.
        assertEquals(id, ((Post) project.getIntent().getSerializableExtra("post")).getPostId());
        TestSupport.waitFor(() -> TestSupport.findText(project.getWindow().getDecorView(), "Clean the Zambezi banks") != null);
        // The profile area inside the same search row opens the owner's profile by username, not
        // the project.
        row(screen, 0).findViewById(R.id.llProfile).performClick();
        Intent owner = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileUserActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals(ngo.getString("user_name"), owner.getStringExtra("username"));

        // Switching to the user tab empties the list before any user query runs.
        screen.findViewById(R.id.llUser).performClick();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Accounts from `signedIn` show as the given first name plus "Tester", which is the text
        // waited for here.
        search(screen, "owner", "Owner Tester");
        screen.findViewById(R.id.llProject).performClick();
        // A query with no match must show the `search_no_result` string, and `search()` waits for
        // it.
        search(screen, "nothing like this", screen.getString(R.string.search_no_result));
    }

    @Test
    public void searchPeopleFromMoreTabShowsNgoBadgeAndOpensProfile() throws Exception {
        String mail = TestSupport.uniqueMail("wild");
        JSONObject ngo = TestSupport.account("Wildlife", "Quokkafriends", mail, "secret1", true);
        // A second, non-NGO account with the same last name, so the query returns two rows.
        TestSupport.account("Anna", "Quokkafriends", TestSupport.uniqueMail("anna"), "secret1", false);
        TestSupport.signedIn("Seeker", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.toolbar_search).performClick();
        SearchAllActivity screen = TestSupport.next(main, SearchAllActivity.class);

        search(screen, "quokkafriends", "Wildlife Quokkafriends");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The test does not fix the row order, so the NGO row is found by its text. It is 0 if row
        // 0 shows "Wildlife", else 1, and `1 - ngoRow` is the other row.
        int ngoRow = TestSupport.findText(row(screen, 0), "Wildlife") != null ? 0 : 1;
        assertEquals(View.VISIBLE, row(screen, ngoRow).findViewById(R.id.img_check_ngo).getVisibility());
        // Only the account created with the `true` flag gets the NGO badge. The other row hides it
        // with `GONE`.
        assertEquals(View.GONE, row(screen, 1 - ngoRow).findViewById(R.id.img_check_ngo).getVisibility());
        row(screen, ngoRow).performClick();
        ProfileUserActivity profile = TestSupport.next(screen, ProfileUserActivity.class);
        assertEquals(ngo.getString("user_name"), profile.getIntent().getStringExtra("username"));
    }

    @Test
    public void foundProjectWithoutPhotosIsListed() throws Exception {
        TestSupport.signedIn("Looker", false);
        // No search runs here. A `Post` is bound through a fresh adapter so an empty `post_thumb`
        // array can be tested directly.
        SearchAllActivity screen = Robolectric.buildActivity(SearchAllActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // `Gson.fromJson` parses leniently, so the single-quoted JSON is accepted.
        Post[] found = new Gson().fromJson("[{'post_title':'Bare hills','post_thumb':[],'first_name':'Hill','last_name':'Org'}]", Post[].class);
        list.setAdapter(new SearchRecycleAdapter(screen, Arrays.asList(found)));
        shadowOf(Looper.getMainLooper()).idle();
        // The owner line is built from `first_name` and `last_name` even though the post has no
        // photos.
        assertEquals("by Hill Org", ((TextView) row(screen, 0).findViewById(R.id.userName)).getText().toString());
    }
}
