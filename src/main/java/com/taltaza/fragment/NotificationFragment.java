/*
 * Shows the signed-in user's notifications in a one-column list with pull-to-refresh. Each resume
 * and each swipe calls initiateRefresh, which empties the shown list and starts a GetAllType task.
 * The task builds the query on the UI thread, fetches and parses the JSON with Gson into arrNtf in
 * the background, and back on the UI thread either installs a fresh adapter and starts the
 * unread-count task, or logs the user out on status 401. A long press on the ring view opens a
 * popup menu whose mark-all-read item only shows a toast.
 */
package com.taltaza.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.taltaza.R;
import com.taltaza.activity.MainActivity;
import com.taltaza.activity.MyApplication;
import com.taltaza.adapter.NotificationRecycleAdapter;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.entities.notification.GetNtfData;
import com.taltaza.entities.notification.Ntf;
import com.taltaza.task.TaskGetUnreadNotification;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;

import java.io.Reader;
import java.net.URL;
import java.util.List;

public class NotificationFragment extends Fragment {
    public static String TAG = NotificationFragment.class.getSimpleName().toUpperCase();

    public interface OnURLSelectedListener {
        void onURLSelected(String url);
    }

    /**
     * Written by doInBackground and read in onPostExecute and initiateRefresh; null before the
     * first fetch and after a fetch whose reader is null.
     */
    List<Ntf> arrNtf;
    RecyclerView rv;
    /**
     * Sent as limit and page; PAGE is never changed here, so every refresh asks for the same page
     * of up to 100 items.
     */
    int LIMIT = 100;
    int PAGE = 0;
    NotificationRecycleAdapter mAdapter;
    Pref mPref;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    FrameLayout notiRing;
    /**
     * Static, so it refers to the button of the most recently created view; it starts hidden.
     */
    public static Button notif_count;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_notification, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container);

        rv = (RecyclerView) v.findViewById(R.id.rv);
        notiRing = (FrameLayout) v.findViewById(R.id.noti_ring);
        notif_count = (Button) v.findViewById(R.id.notif_count);
        notif_count.setVisibility(View.GONE);

        mPref = new Pref(getActivity());

        getActivity().setTitle("Activity");
        Toolbar toolbar = (Toolbar)v.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.white));
        ((MainActivity)getActivity()).setSupportActionBar(toolbar);

        // One span in the vertical direction makes the staggered grid behave as a plain
        // single-column list.
        StaggeredGridLayoutManager llm = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        rv.setLayoutManager(llm);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("STORE", "onRefresh called from SwipeRefreshLayout");

                initiateRefresh();
            }
        });
        notiRing.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupMenu(view);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        return v;
    }
    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_notification, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the mark-all-read item is handled, and it only shows a toast; no request is
                // sent.
                if (item.getItemId() == R.id.mark_all_read) {
                    UtilMethods.showToast(getActivity(),getString(R.string.mark_allread_notification) );
                }
                return false;
            }
        });
    }

    /**
     * Clearing first removes the old rows while the new page loads. On the first resume arrNtf and
     * mAdapter are still null, so the NullPointerException is caught and the catch still starts
     * exactly one task.
     */
    private void initiateRefresh() {
        try {
            arrNtf.clear();
            mAdapter.notifyDataSetChanged();
            new GetAllType().execute();
        } catch (Exception e) {
            new GetAllType().execute();
        }
    }

    /**
     * Called from every path of onPostExecute, so the spinner stops even when the fetch or parse
     * fails.
     */
    private void onRefreshComplete() {
        Log.i("STORE", "onRefreshComplete");

        // Stop the refreshing indicator
        mSwipeRefreshLayout.setRefreshing(false);
    }


    class GetAllType extends AsyncTask<Void, Void, Void> {
        String sParams;
        GetNtfData dataNtf = null;

        @Override
        protected void onPreExecute() {
            // Built on the UI thread before the fetch, for example
            // "?user_token=<id>&limit=100&page=0".
            sParams = "?user_token=" + mPref.getUSER_ID() + "&limit=" + LIMIT + "&page=" + PAGE;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A null dataNtf means the reader was null or parsing failed; only the indicator is
            // stopped then.
            if (dataNtf != null && dataNtf.getStatus() != null) {
                // Status 401 means the token was rejected, so the user is told and logged out
                // instead of being shown a list.
                if (!(dataNtf.getStatus() == 401)) {
                    // An empty or missing list neither replaces the adapter nor starts the
                    // unread-count task.
                    if (arrNtf != null && arrNtf.size() > 0) {
                        // A new adapter is built on each success, so mAdapter always wraps the
                        // current arrNtf that the next initiateRefresh clears.
                        mAdapter = new NotificationRecycleAdapter(arrNtf, getActivity());
                        rv.setAdapter(mAdapter);
                        TaskGetUnreadNotification task = new TaskGetUnreadNotification(getActivity(), mPref.getUSER_ID());
                        task.execute();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.kick_logout), Toast.LENGTH_SHORT).show();
                    UtilMethods.logout(getActivity());
                    Log.wtf("NOTIFICATION", "NULL");
                }
            }
            onRefreshComplete();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(API.GET_NOTIFICATION + sParams);
                // The query carries the user token, so only the endpoint is logged
                Log.wtf("LINK NOTI :", API.GET_NOTIFICATION);
                Reader reader = Parse.getData(url);

                if (reader != null) {
                    // If parsing throws or yields null, the catch below runs, dataNtf stays or
                    // becomes null, and arrNtf keeps its previous value.
                    dataNtf = new GsonBuilder().create()
                            .fromJson(reader, GetNtfData.class);
                    arrNtf = dataNtf.getData();
                    Log.wtf(TAG, dataNtf.toString());
                } else {
                    arrNtf = null;
                }
            } catch (Exception e) {
                System.err.println("Error data : " + e.toString());
            }

            return null;
        }
    }

    @Override
    public void onResume() {
        // Refreshes on every resume, including the first, which is what loads the list initially.
        initiateRefresh();
        MyApplication.getInstance().trackScreenView(NotificationFragment.class.getName());
        super.onResume();
    }


}
