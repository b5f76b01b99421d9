/*
 * Shows a paged list of posts fetched from the URL given in the arguments, in a one-column
 * staggered grid. onCreateView reads the URL, type and search radius, and initUI starts the first
 * load once a location fix is available. initiateRefresh resets to page 0, clears the lists and
 * runs GetPost. GetPost builds a path from user, location, filter and page, parses the JSON reply
 * in the background, then either installs a new adapter (page 0) or appends to it.
 * OnResultsScrollListener asks for the next page near the end of the list, and onResume reloads
 * when the map filter has set its static flag.
 */
package com.taltaza.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.taltaza.R;
import com.taltaza.activity.MyApplication;
import com.taltaza.adapter.ListRecycleAdapter;
import com.taltaza.api.Parse;
import com.taltaza.dialog.MapFilterDialog;
import com.taltaza.entities.DataPost;
import com.taltaza.entities.Post;
import com.taltaza.service.GPS_Tracker;
import com.taltaza.utils.Check_Connection;
import com.taltaza.utils.Pref;
import com.taltaza.utils.Utils;

import java.io.Reader;
import java.net.URL;
import java.util.List;

public class ListProject extends Fragment {
    public static String TAG = ListProject.class.getSimpleName().toUpperCase();
    private RecyclerView rv;
    /**
     * Page size: the number of posts asked for per request, sent in every URL format except the
     * following one.
     */
    private int LIMIT = 7;
    /**
     * Index of the newest page requested; initiateRefresh sets it to 0 and each scroll-triggered
     * load raises it by one before starting its task.
     */
    private int PAGE = 0;
    /**
     * Chooses the request format in GetPost and whether paging is wired up; read from the
     * arguments in onCreateView, -1 if absent.
     */
    private int TYPE = -1;

    private String SORT = "lastest";
    private String SORT_HOSTEST = "hottest";

    private List<Post> arrPost;
    /**
     * The list the adapter displays: the first page's result becomes this list, and later pages
     * are appended to it.
     */
    private List<Post> arrPostFull;

    private ListRecycleAdapter mainAdapter;
    private ProgressBar progressBar, progressBottom;
    private Pref mPref;
    private String mURL = "";
    String TYPE_SEARCH = "";
    OnResultsScrollListener onResultsScrollListener;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    int[] firstVisibleItemsGrid;

    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvNoticed;
    /**
     * Last known position, refreshed in initUI and onResume; it stays 0 until a fix is read and is
     * sent only with the nearest-type request.
     */
    double lat = 0, lon = 0;
    GPS_Tracker gps;

    /**
     * Search radius from preferences, sent only in the nearest-type request and re-read when the
     * map filter asks for a refresh.
     */
    int distance;

    public ListProject() {
    }

    /**
     * Only the URL and type go into the arguments, where onCreateView reads them back; context and
     * colume are not stored.
     */
    public static ListProject newInstance(Context context, String URL, int TYPE, int colume) {
        Bundle b = new Bundle();
        b.putString("url", URL);
        b.putInt("type", TYPE);
        ListProject fm = new ListProject();
        fm.setArguments(b);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycleview, container, false);
        mURL = getArguments().getString("url", "null");
        TYPE = getArguments().getInt("type", -1);
        Log.wtf(TAG, "type : " + TYPE + " : link : " + mURL);
        mPref = new Pref(getActivity());
        //get param
        distance = mPref.getLIMIT_SEARCH();
        initUI(view);
        return view;
    }

    String param = "";

    // Builds the type filter from the indexes of the "1" flags in the stored filter
    private void getSearchType() {
        // Cleared first so that repeated requests don't append to an earlier filter. Example: a
        // stored "1-0-1" splits into three flags and yields "02"; an empty stored value yields an
        // empty filter.
        TYPE_SEARCH = "";
        String[] types = mPref.getPRE_TYPE_FILTER().split("-");
        for (int i = 0; i < types.length; i++) {
            if (types[i].equalsIgnoreCase("1")) TYPE_SEARCH += "" + i;
        }
    }

    @Override
    public void onResume() {
        //update view location
        gps = new GPS_Tracker(getActivity());
        // A new tracker on every resume; the coordinates it reads are only used by the next
        // request and trigger no load by themselves.
        if (gps.canGetLocation()) {
            lat = gps.getLatitude();
            lon = gps.getLongitude();
            Log.wtf("LOCATION", "Your Location is - " +
                    "\nLat: " + lat + "\nLong: " + lon);
        } else {
            gps.showSettingsAlert();
        }
        //reload data
        if (MapFilterDialog.isRefresh) {
            try {
                // The radius is re-read and the list reloaded from page 0. The flag is cleared
                // only after initiateRefresh returns, so if it throws, the reload is tried again
                // on the next resume.
                distance = mPref.getLIMIT_SEARCH();
                Log.wtf(TAG, "refresh : " + distance);
                initiateRefresh();
                MapFilterDialog.isRefresh = false;
            } catch (Exception e) {
                Log.wtf(TAG, "refresh : " + e.toString());
            }
        }
        MyApplication.getInstance().trackScreenView(ListProject.class.getName());
        super.onResume();
    }

    private void initUI(View v) {
        rv = (RecyclerView) v.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar4);
        progressBottom = (ProgressBar) v.findViewById(R.id.progress_bottom);
        tvNoticed = (TextView) v.findViewById(R.id.tvNoticed);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        progressBar.setVisibility(View.VISIBLE);
        progressBottom.setVisibility(View.GONE);

        //layout manage
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(staggeredGridLayoutManager);
        // One span, so findFirstVisibleItemPositions fills a single slot; the array's length must
        // match the span count.
        firstVisibleItemsGrid = new int[1];


        gps = new GPS_Tracker(getActivity());

        // check if GPS enabled
        if (gps.canGetLocation()) {
            lat = gps.getLatitude();
            lon = gps.getLongitude();
            Log.wtf("LOCATION", "Your Location is - " +
                    "\nLat: " + lat + "\nLong: " + lon);
            // The first load happens only here, when a location is available; otherwise the list
            // stays empty until a swipe refresh or a filter-triggered resume.
            initiateRefresh();
        } else {
            gps.showSettingsAlert();
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("STORE", "onRefresh called from SwipeRefreshLayout");
                // This method performs the actual data-refresh operation.
                initiateRefresh();
            }
        });
    }


    private void initiateRefresh() {

        Log.wtf(TAG, "initiateRefresh");
         PAGE = 0;
        // The old list's scroll listener goes with it, so that it asks for no page of the new
        // list; page 0 adds a new one.
        rv.removeOnScrollListener(onResultsScrollListener);
        // Before the first page arrives, the lists and adapter are still null and the exception is
        // swallowed; afterwards, clearing arrPostFull empties the shown list at once.
        try {
            arrPost.clear();
            mainAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        try {
            arrPostFull.clear();
            mainAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

        // Because PAGE is 0, the result replaces the adapter instead of being appended.
        new GetPost(PAGE).execute();

    }

    /**
     * Called from each branch of GetPost.onPostExecute, whether or not posts arrived.
     */
    private void onRefreshComplete() {
        Log.i("STORE", "onRefreshComplete");
        // Stop the refreshing indicator
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * loading starts true, so the first scroll only records the item count. A new request is
     * allowed only after the count grows past the recorded total, so a page that returns nothing
     * stops further requests.
     */
    private class OnResultsScrollListener extends RecyclerView.OnScrollListener {
        private int previousTotal = 0;
        private boolean loading = true;
        private int visibleThreshold = 3;
        int visibleItemCount, totalItemCount;

        private StaggeredGridLayoutManager mLayoutManager;

        public OnResultsScrollListener(StaggeredGridLayoutManager mLayoutManager) {
            this.mLayoutManager = mLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            try {
                firstVisibleItemsGrid = mLayoutManager.findFirstVisibleItemPositions(firstVisibleItemsGrid);
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Fires when the items from the first visible one on number no more than that
                // position plus 3. Example: 7 items with the first visible at 2 give 7 - 2 = 5 <=
                // 2 + 3, so page 1 is requested.
                if (!loading && (totalItemCount - firstVisibleItemsGrid[0]) <= (firstVisibleItemsGrid[0] + visibleThreshold)) {
                    // End has been reached
                    loadMoreImages();
                    loading = true;
                }
            } catch (Exception e) {
                Log.wtf("BUG", "firstVisibleItemsGrid");
            }

        }

        /**
         * Resets the paging state.
         */
        public void reset(int previous, boolean hasMore) {
            this.previousTotal = previous;
            this.loading = hasMore;
        }

        /**
         * True when the list can't scroll further down and the first visible item isn't the top
         * one.
         */
        private boolean isEnd() {
            return !rv.canScrollVertically(1) && firstVisibleItemsGrid[0] != 0;
        }

        private void loadMoreImages() {
            // Raises the fragment's shared counter; the task keeps its own copy, so later
            // increments don't change the page it asks for.
            PAGE++;
            new GetPost(PAGE).execute();
            Log.wtf(TAG, "LAST-------HERE------PAGE " + PAGE);

        }
    }

    /**
     * One request for one page: onPreExecute builds the path on the UI thread, doInBackground
     * downloads and parses, and onPostExecute updates the list. Its fields shadow the fragment's
     * PAGE, param and arrPost.
     */
    class GetPost extends AsyncTask<Void, Void, Void> {
        int PAGE = 0;
        String param = "";
        List<Post> arrPost;

        public GetPost(int page) {
            PAGE = page;
        }

        @Override
        protected void onPreExecute() {
            //get search type
            getSearchType();
            //URL/user_id/lat/lng/limit_search/limit_result/Page/sort/type
            if (TYPE == Utils.NEAREST) {
                // Example: user 5 at 10.5, 20.25 with radius 3, page 0 and filter "02" gives
                // "5/10.5/20.25/3/7/0/lastest/02", which is appended to the URL from the
                // arguments.
                param = mPref.getUSER_ID() + "/" + lat + "/" + lon + "/" + distance + "/" + LIMIT + "/" + PAGE + "/" + SORT + "/" + TYPE_SEARCH;
            } //USER_ID,LIMIT,PAGE,SORT_HOSTEST
            else if (TYPE == Utils.POPULARITY) {
                param = mPref.getUSER_ID() + "/" + LIMIT + "/" + PAGE + "/" + SORT_HOSTEST;
            } else {
                param = mPref.getUSER_ID() + "/" + LIMIT + "/" + PAGE + "/" + SORT;
            }
            if (TYPE == Utils.FOLLOWING) {
                // Replaces whatever was built above, so the following request carries no page;
                // page 0 installs no scroll listener for this type either.
                param = mPref.getUSER_NAME_ID();
            }
            // Only page 1 shows the main bar; every other page, page 0 included, shows the bottom
            // bar.
            if (PAGE == 1) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            } else {
                if (progressBottom != null)
                    progressBottom.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // param is appended to the prefix with no separator, so the URL from the arguments
                // has to end where the path segments begin.
                URL url = new URL(mURL + param);
                Log.wtf(TAG + "LINK :", mURL + param);
                Reader r = Parse.getData(url);
                // A null reader or any exception leaves the task's list null, which onPostExecute
                // treats as a failed load.
                if (r != null) {
                    DataPost data = new GsonBuilder().create().fromJson(r, DataPost.class);
                    arrPost = data.getData();
                } else {
                    arrPost = null;
                }

            } catch (Exception e) {
                System.err.println("Error data");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            // Three outcomes: posts to show or append, an empty page, or no data at all.
            if (arrPost != null) {
                if (arrPost.size() >= 1) {
                    if (PAGE == 0) {
                        // The task's list itself becomes the adapter's list, so later pages are
                        // appended to this same object.
                        arrPostFull = arrPost;
                        mainAdapter = new ListRecycleAdapter(getActivity(), arrPostFull);
                        rv.setAdapter(mainAdapter);
                        if (TYPE != Utils.FOLLOWING) {
                            onResultsScrollListener = new OnResultsScrollListener(staggeredGridLayoutManager);
                            rv.addOnScrollListener(onResultsScrollListener);
                        }
                    } else {
                        if (arrPost != null) {
                            arrPostFull.addAll(arrPost);
                            mainAdapter.notifyDataSetChanged();
                            if (progressBottom.getVisibility() == View.VISIBLE)
                                progressBottom.setVisibility(View.GONE);
                        }
                    }
                    if (progressBottom.getVisibility() == View.VISIBLE)
                        progressBottom.setVisibility(View.GONE);
                    // Drops only the task's reference; arrPostFull still holds the posts.
                    arrPost = null;
                    onRefreshComplete();
                    super.onPostExecute(aVoid);
                } else {
                    // An empty page shows the notice only for the following type; for the others,
                    // the item count doesn't grow, so paging stops.
                    if (TYPE == Utils.FOLLOWING) tvNoticed.setVisibility(View.VISIBLE);
                    if (progressBottom.getVisibility() == View.VISIBLE)
                        progressBottom.setVisibility(View.GONE);
                    onRefreshComplete();
                }
            } else {

                // With no data at all, the notice is shown for every type, and the toast is added
                // only when the device is offline.
                tvNoticed.setVisibility(View.VISIBLE);
                if (progressBottom.getVisibility() == View.VISIBLE)
                    progressBottom.setVisibility(View.GONE);
                if (TYPE == Utils.FOLLOWING) tvNoticed.setVisibility(View.VISIBLE);
                Check_Connection c = new Check_Connection(getActivity());
                // A task that ends after the screen was left has no activity to check or toast with.
                if (getActivity() != null && !c.isConnectingToInternet()) {
                    Toast.makeText(getActivity(), "Network error ! please check", Toast.LENGTH_LONG).show();
                }
                onRefreshComplete();
            }
            super.onPostExecute(aVoid);
        }
    }
}
