/*
 * Runs one screen that searches either posts or users, switched by two tabs, and shows the results
 * in one shared RecyclerView. The mode lives in FROM. It starts from the launching intent and
 * changes when a tab is tapped, after which refreshSearchFunction clears any earlier results,
 * marks the chosen tab and reopens the search box. Submitting a query starts SearchGetPost or
 * SearchUser according to FROM. Each task fetches JSON on a background thread through
 * Parse.getData, parses it with Gson into arrPost or userFollow, and then, back on the UI thread,
 * binds a new adapter or shows the no-result text. Both tasks write those list fields off the UI
 * thread and read them again in onPostExecute.
 */
package com.taltaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.taltaza.R;
import com.taltaza.adapter.SearchRecycleAdapter;
import com.taltaza.adapter.UserSearchAdapter;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.entities.DataPost;
import com.taltaza.entities.Post;
import com.taltaza.entities.userfollower.UserFollow;
import com.taltaza.entities.userfollower.UserFollowClass;
import com.taltaza.tracker.AnalyticsTrackers;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;

import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SearchAllActivity extends AppCompatActivity {

    /**
     * Mode values compared with FROM: refreshSearchFunction tests for PROJECT, while the submit
     * listener tests for USER.
     */
    public static int PROJECT =1111;
    public static int USER =2222;
    public static String key="";
    /**
     * Replaced in onCreate by the intent extra "data" before any use, so this initial value is
     * never read.
     */
    int FROM = 111;
    Activity activity = this;
    String search="";
    private int LIMIT=7;
    private int PAGE=1;
    private String TYPE="";
    private String SORT="lastest";
    private String SORT_HOSTEST="hottest";
    private String KEY = "";
    private ViewPager mViewPager;
    private MaterialSearchView searchView;
    TextView tvSearching;
    View linePr;
    View lineUser;
    String TYPE_SEARCH = "";
    double lat = 0.0;
    double lon = 0.0;
    int distance = 0;
    Pref pref;
    String param = "";
    LinearLayout llUser;
    LinearLayout llProject;

    private RecyclerView rv;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    SearchRecycleAdapter listRecycleAdapter;
    /**
     * Replaced wholesale by SearchGetPost.doInBackground, or set to null when no response reader
     * comes back. It stays null until the first post search.
     */
    private List<Post> arrPost;
    private List<Post> arrPostFull;
    /**
     * Sized 1 to match the single span of the layout manager built in onCreate.
     */
    int[] firstVisibleItemsGrid;
    /**
     * Filled by SearchUser.doInBackground in the same way the post search fills arrPost.
     */
    List<UserFollow> userFollow;
    UserSearchAdapter userSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activy);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        pref = new Pref(activity);
        // The search radius comes from the same preference that the settings screen's seek bar
        // writes.
        distance = pref.getLIMIT_SEARCH();

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Search");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first tap closes an open search box and a second tap leaves the screen;
                // onBackPressed follows the same order.
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                } else {
                    finish();
                }
            }
        });

        llUser = (LinearLayout) findViewById(R.id.llUser);
        llProject = (LinearLayout) findViewById(R.id.llProject);

        tvSearching = (TextView) findViewById(R.id.tvSearching);

        linePr = (View) findViewById(R.id.line_pr);
        lineUser = (View) findViewById(R.id.line_user);

        tvSearching.setVisibility(View.GONE);


        // With no "data" extra the screen opens in post mode.
        FROM = getIntent().getIntExtra("data", PROJECT);

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.color_cursor_white);
        searchView.setSuggestions(getResources().getStringArray(R.array.query_suggestions));

        // Called only after searchView is set, since its delayed step reopens the search box. The
        // result lists are still null here, so no adapter is touched.
        refreshSearchFunction();

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setTitle("Searching : " + query);
                searchView.setQuery(query, false);

                // Any mode other than USER searches posts. The analytics event is recorded before
                // the task starts.
                if(FROM == USER) {
                    MyApplication.getInstance().trackEvent(AnalyticsTrackers.SEARCH_USER, "search_hit", query);
                    new SearchUser(query).execute();
                }else{
                    MyApplication.getInstance().trackEvent(AnalyticsTrackers.SEARCH_POST, "search_hit", query);
                    new SearchGetPost(query).execute();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a tab only switches the mode and resets the screen; the current query is
                // not run again.
                FROM = USER;
                refreshSearchFunction();
            }
        });

        llProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FROM = PROJECT;
                refreshSearchFunction();
            }
        });

        rv = (RecyclerView) findViewById(R.id.recyclerView);
        // One span, vertical, so results lay out as a single vertical list.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(staggeredGridLayoutManager);
        firstVisibleItemsGrid = new int[1];
        // Kept invisible until a search returns results, at which point onPostExecute shows it.
        rv.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the screen for the mode in FROM. Both result lists are cleared whichever tab is
     * chosen, so post results never stay under the user tab or the reverse. Each clear is guarded
     * by a non-empty check, which keeps it from touching an adapter before results have created
     * one. The two branches differ in hint text, in which tab gets the highlight colour and in
     * which underline shows.
     */
    private void refreshSearchFunction(){
        if (FROM == PROJECT) {
            tvSearching.setText(getString(R.string.search_project_hint));
            llProject.setBackgroundColor(getResources().getColor(R.color.background));
            llUser.setBackgroundColor(getResources().getColor(R.color.background_fa));

            if(arrPost!=null && arrPost.size()>0){
                // In this branch a "search_turn" event is recorded for either kind of leftover
                // result; the user branch below clears without recording anything.
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.SEARCH_POST, "search_turn", "");
                arrPost.clear();
                listRecycleAdapter.notifyDataSetChanged();
            }

            if(userFollow!=null && userFollow.size()>0){
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.SEARCH_USER, "search_turn", "");
                userFollow.clear();
                userSearchAdapter.notifyDataSetChanged();
            }

            // Posted with a 100 ms delay so the search box opens and takes focus on a later pass
            // of the message loop rather than during the current call. The soft keyboard is raised
            // after that.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.showSearch();
                    searchView.requestFocus();
                    searchView.setHint(getString(R.string.search_project_hint));
                    UtilMethods.showSoftKeyboard(SearchAllActivity.this);
                }
            },100);

            // The visible underline marks the active tab.
            linePr.setVisibility(View.VISIBLE);
            lineUser.setVisibility(View.GONE);
        }else {
            tvSearching.setText(getString(R.string.search_ngo_hint));
            llProject.setBackgroundColor(getResources().getColor(R.color.background_fa));
            llUser.setBackgroundColor(getResources().getColor(R.color.background));
            if (userFollow != null && userFollow.size() > 0){
                userFollow.clear();
                userSearchAdapter.notifyDataSetChanged();
            }

            if (arrPost != null && arrPost.size() > 0) {
                arrPost.clear();
                listRecycleAdapter.notifyDataSetChanged();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.showSearch();
                    searchView.requestFocus();
                    searchView.setHint(getString(R.string.search_ngo_hint));
                    UtilMethods.showSoftKeyboard(SearchAllActivity.this);
                }
            }, 100);

            lineUser.setVisibility(View.VISIBLE);
            linePr.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // setMenuItem links the toolbar's search action to the search view, which onCreate has
        // already found by the time the menu is built.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that are not OK, go to the superclass.
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Post search works in three steps: onPreExecute clears the old list on the UI thread and
     * builds the request path, doInBackground fetches and parses, and onPostExecute binds the
     * outcome.
     */
    class SearchGetPost extends AsyncTask<Void, Void, Void> {
        String search = "";
        String param = "";
        String mUrl = "";

        public SearchGetPost(String search) {
            this.search = search;
        }

        @Override
        protected void onPreExecute() {
            if (arrPost != null && arrPost.size() > 0) {
                arrPost.clear();
                listRecycleAdapter.notifyDataSetChanged();
            }

            // The query is encoded as one path segment. For example, "clean water" becomes
            // "clean%20water/like".
            search = Uri.encode(search);

            // doInBackground appends param to API.SEARCH_POST as it is, adding no separator.
            param = search + "/like";
            mUrl = API.SEARCH_POST;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (arrPost != null && arrPost.size() > 0) {
                rv.setVisibility(View.VISIBLE);
                tvSearching.setVisibility(View.GONE);
                // A new adapter is built on every successful search rather than updating the old
                // one, so listRecycleAdapter refers to the adapter from the latest post search.
                listRecycleAdapter = new SearchRecycleAdapter(SearchAllActivity.this, arrPost);
                rv.setAdapter(listRecycleAdapter);
            } else {
                // Reached when the list is null or empty, which covers a missing reader, an empty
                // result and a failed request.
                tvSearching.setVisibility(View.VISIBLE);
                tvSearching.setText(getString(R.string.search_no_result));
                rv.setVisibility(View.GONE);
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception, from a malformed URL to a Gson parse error, lands in the catch.
                // arrPost then keeps the state onPreExecute left, for example an emptied earlier
                // list, and onPostExecute shows the no-result text.
                URL url = new URL(mUrl + param);
                Log.wtf("SEARCH ALL LINK :", mUrl + param);
                Reader reader = Parse.getData(url);
                if (reader != null) {
                    Gson gson = new GsonBuilder().create();
                    DataPost dataPost = gson.fromJson(reader, DataPost.class);

                    // Assigned on the background thread and read in onPostExecute on the UI
                    // thread.
                    arrPost = dataPost.getData();

                } else {
                    arrPost = null;
                }
            } catch (Exception er) {
                System.err.println("Error data");
            }
            return null;
        }
    }

    /**
     * User search follows the same three-step flow as SearchGetPost, but the query goes into a
     * "?q=" parameter and the results land in userFollow.
     */
    class SearchUser extends AsyncTask<Void, Void, Void> {
        String search = "";

        public SearchUser(String search) {
            this.search = search;
            // The encoding happens at construction. For example, "food bank" becomes
            // "?q=food%20bank".
            this.search = Uri.encode(this.search);
        }

        @Override
        protected void onPreExecute() {
            // Clears the previous user results so they are not shown while the request runs.
            if (userFollow != null && userFollow.size() > 0) {
                userFollow.clear();
                userSearchAdapter.notifyDataSetChanged();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (userFollow != null && userFollow.size() > 0 ) {
                rv.setVisibility(View.VISIBLE);
                tvSearching.setVisibility(View.GONE);
                // Replaces whatever adapter the RecyclerView had, including an adapter from a post
                // search.
                userSearchAdapter = new UserSearchAdapter(userFollow, SearchAllActivity.this, "user");
                rv.setAdapter(userSearchAdapter);

            } else {
                tvSearching.setVisibility(View.VISIBLE);
                tvSearching.setText(getString(R.string.search_no_result));
                rv.setVisibility(View.GONE);
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(API.SEARCH_USER + "?q=" + search);
                Log.wtf("SEARCH ALL  URL :", API.SEARCH_USER + "?q=" + search);
                Reader reader = Parse.getData(url);
                if (reader != null) {
                    Gson gson = new GsonBuilder().create();
                    UserFollowClass userFollowClass = gson.fromJson(reader, UserFollowClass.class);
                    userFollow = userFollowClass.getData();
                } else {
                    // A null list makes onPostExecute show the no-result text.
                    userFollow = null;
                }
            } catch (Exception er) {
                System.err.println("Error data " + er.toString());
            }
            return null;
        }
    }
}
