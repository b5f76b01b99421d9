/*
 * Shows two horizontal project rows for the user named in the arguments: the projects that user
 * follows, and that user's own projects. The root view, an inner scroll view registered with the
 * outer scroller from AbsDemoFragment, is inflated once and cached. On first creation it reads the
 * username and isNgo arguments and calls requestData. When onResponse arrives, initContent
 * rebuilds both rows and starts GetPostFollowing and GetPostByUname. Each task fetches JSON by
 * username, parses it with Gson into a list field, and on the UI thread either shows an adapter
 * with a count in the title or an empty-state message. The "view all" links hand the current list
 * to ViewAllActivity.
 */
package com.taltaza.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.culiu.mhvp.core.InnerScrollView;
import com.culiu.mhvp.core.InnerScroller;
import com.google.gson.GsonBuilder;
import com.taltaza.R;
import com.taltaza.activity.ViewAllActivity;
import com.taltaza.adapter.UserPostFollowingAdapter;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.demoheaderscroll.AbsDemoFragment;
import com.taltaza.entities.Post;
import com.taltaza.entities.user.GetUserPostFollowing;
import com.taltaza.entities.userfollower.UserFollow;
import com.taltaza.utils.Pref;
import com.taltaza.widget.superrecyclerview.LinearLayoutManager;
import com.taltaza.widget.superrecyclerview.SuperRecyclerView;

import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.util.List;

public class ProjectFragment extends AbsDemoFragment {

    LinearLayout mContentLinearLayout;
    TextView tvTit1;
    TextView tvTit2;
    protected View viewThis;
    /**
     * Filled by GetPostFollowing off the UI thread and read by the first "view all" handler, which
     * may pass null if the fetch has not finished or failed.
     */
    private List<Post> listPostFollowing;
    List<UserFollow> userFollowing;
    List<UserFollow> userFollow;
    /**
     * Filled by GetPostByUname; a failed fetch that throws leaves the previous value, so an older
     * list can still be shown.
     */
    private List<Post> listMPost;
    private TextView tv;
    LinearLayout llView2;
    /**
     * Replaced from the arguments on first creation; the argument must be present, because later
     * equalsIgnoreCase calls on a null username throw.
     */
    String username = "";
    String mURL = "";
    boolean isNgo = false;
    protected InnerScrollView mScrollView;
    public static String TAG = UserFollowAndSupportFragment.class.getSimpleName().toUpperCase();
    TextView tv_noFollowedProject;
    TextView tv_noUserProject;
    SuperRecyclerView recycleUserProjects;
    SuperRecyclerView recycleFollowedProjects;

    FrameLayout layoutActionFollowed;
    FrameLayout layoutActionUserProjects;

    /**
     * Stores the username and isNgo flag as arguments, which onCreateView reads back only when it
     * first builds the view.
     */
    public static ProjectFragment newInstance(String username, boolean isNgo){

        ProjectFragment fragment = new ProjectFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putBoolean("isngo", isNgo);
        Log.wtf(TAG + " : id", username);
        fragment.setArguments(args);

        return fragment;
    }
    Pref mPref;

    @Override
    public InnerScroller getInnerScroller() {
        return mScrollView;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused by later onCreateView calls, so requestData runs only
        // on that first build.
        if (mScrollView == null || viewThis == null) {
            viewThis = inflater.inflate(R.layout.z_demo_about_post, null);
            mScrollView = (InnerScrollView) viewThis.findViewById(R.id.inner_scrollview);
            mScrollView.register2Outer(mOuterScroller, mIndex);

            mPref = new Pref(getActivity());

            Log.wtf(TAG + " : username", username);

            username = getArguments().getString("username", null);
            isNgo = getArguments().getBoolean("isngo");

            View colorView = new View(getActivity());
            colorView.setBackgroundColor(Color.TRANSPARENT);
            mScrollView.setCustomEmptyView(colorView);
            mScrollView.setCustomEmptyViewHeight(ViewGroup.LayoutParams.MATCH_PARENT, -300);
            mScrollView.setContentAutoCompletionColor(Color.TRANSPARENT);

            requestData();

        } else {
            // Reuse the cached view; detach it from its previous parent first
            if (viewThis.getParent() != null) {
                ((ViewGroup) viewThis.getParent()).removeView(viewThis);
            }
        }
        return viewThis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onResponse() {
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }else {
            initContent();
        }

    }

    private void initContent() {
        // The old content is cleared before the activity check, so it is removed even when nothing
        // new is built.
        mScrollView.clearContent();
        if(getActivity() == null){
            return;
        }else {
            mContentLinearLayout = new LinearLayout(getActivity());
            mContentLinearLayout.setOrientation(LinearLayout.VERTICAL);

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // The same row layout is inflated twice; llView1 holds followed projects and llView2
            // the user's own projects. Views are looked up inside each row because both rows share
            // the same ids.
            final LinearLayout llView1 = (LinearLayout) layoutInflater.inflate(R.layout.z_demo_hori_recycleview, null, false);
            llView2 = (LinearLayout) layoutInflater.inflate(R.layout.z_demo_hori_recycleview, null, false);

            mContentLinearLayout.addView(llView1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mContentLinearLayout.addView(llView2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvTit1 = (TextView) llView1.findViewById(R.id.tvTit);
            tv_noFollowedProject = (TextView) llView1.findViewById(R.id.tv_nofollow);
            tv_noUserProject = (TextView) llView2.findViewById(R.id.tv_nofollow);
            TextView tvViewAll1 = (TextView) llView1.findViewById(R.id.viewall);

            tvTit2 = (TextView) llView2.findViewById(R.id.tvTit);
            TextView tvViewAll2 = (TextView) llView2.findViewById(R.id.viewall);

            layoutActionFollowed = (FrameLayout) llView1.findViewById(R.id.layout_action_support);
            layoutActionUserProjects = (FrameLayout) llView2.findViewById(R.id.layout_action_support);

            layoutActionFollowed.setVisibility(View.GONE);
            layoutActionUserProjects.setVisibility(View.GONE);


            tvTit1.setText(getString(R.string.tit_project_following));
            // Comparing the profile username with the stored user name id, ignoring case, picks
            // "my" versus "their" wording; GetPostByUname repeats the test when it adds the count.
            if (username.equalsIgnoreCase(new Pref(getActivity()).getUSER_NAME_ID())) {
                tvTit2.setText(getString(R.string.tit_project_my));
            } else {
                tvTit2.setText(getString(R.string.tit_project_their));

            }
            tvViewAll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), ViewAllActivity.class);
                    i.putExtra("type", "project");
                    i.putExtra("title", tvTit1.getText().toString());
                    // The cast requires the list's runtime type to be Serializable, which holds
                    // for the ArrayList that Gson creates for a List field.
                    i.putExtra("arr", (Serializable) listPostFollowing);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            });
            tvViewAll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), ViewAllActivity.class);
                    i.putExtra("type", "project");
                    i.putExtra("title", tvTit2.getText().toString());
                    i.putExtra("arr", (Serializable) listMPost);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            });

            mScrollView.setContentView(mContentLinearLayout);

            // Horizontal lists
            recycleFollowedProjects = (SuperRecyclerView) llView1.findViewById(R.id.superRecyclerView);
            LinearLayoutManager followedLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recycleFollowedProjects.setLayoutManager(followedLayoutManager);

            // Each task is started after its row's layout manager is set, and the two run
            // independently, so either row may fill first.
            new GetPostFollowing().execute();

            recycleUserProjects = (SuperRecyclerView) llView2.findViewById(R.id.superRecyclerView);
            LinearLayoutManager userProjectsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recycleUserProjects.setLayoutManager(userProjectsLayoutManager);

            new GetPostByUname().execute();
        }
    }

    class GetPostByUname extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // With a non-empty list and a live activity, the title gets the count, for example
            // three posts give the "my" title followed by " (3)".
            if (listMPost != null && listMPost.size() > 0 && getActivity()!=null) {

                if (username.equalsIgnoreCase(new Pref(getActivity()).getUSER_NAME_ID())) {

                    tvTit2.setText(getString(R.string.tit_project_my) + " (" + listMPost.size() + ")");

                } else {
                    tvTit2.setText(getString(R.string.tit_project_their) + " (" + listMPost.size() + ")");
                }
                UserPostFollowingAdapter adapterMPost = new UserPostFollowingAdapter(listMPost, getActivity());
                recycleUserProjects.setAdapter(adapterMPost);

            } else {
                // Re-checked because the outer condition also fails when the activity is gone, and
                // the views must not be touched then.
                if(getActivity() != null) {

                recycleUserProjects.setVisibility(View.GONE);
                layoutActionUserProjects.setVisibility(View.GONE);
                tv_noUserProject.setVisibility(View.VISIBLE);

                if (username.equalsIgnoreCase(mPref.getUSER_NAME_ID())) {
                    tv_noUserProject.setText(getString(R.string.my_no_project));
                } else {
                    tv_noUserProject.setText(getString(R.string.ngo_no_project));
                }
                // For an NGO profile the empty row stays visible with its message; for anyone else
                // the whole row is hidden.
                if(isNgo){
                    llView2.setVisibility(View.VISIBLE);
                }else{
                    llView2.setVisibility(View.GONE);
                }
            }
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The username is appended to the query without encoding.
                URL url = new URL(API.USER_GET_POST_BY_UNAME + "?user_name=" + username);
                Log.wtf("USER_GET_POST_BY_UNAME :", API.USER_GET_POST_BY_UNAME + "?user_name=" + username);
                Reader reader = Parse.getData(url);

                if (reader != null) {
                    GetUserPostFollowing userPostFollowing = new GsonBuilder().create()
                            .fromJson(reader, GetUserPostFollowing.class);

                    listMPost = userPostFollowing.getData();
                } else {
                    listMPost = null;
                }
            } catch (Exception e) {
                System.err.println("Error data " + e.toString());
            }

            return null;
        }
    }

    class GetPostFollowing extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // Unlike GetPostByUname there is no activity check here; any exception, such as
            // getString after the fragment detaches, is caught and logged.
            try {
                if (listPostFollowing != null && listPostFollowing.size() > 0) {

                    tvTit1.setText(getString(R.string.tit_project_following) + " (" + listPostFollowing.size() + ")");


                    UserPostFollowingAdapter adapterFollowed = new UserPostFollowingAdapter(listPostFollowing, getActivity());
                    recycleFollowedProjects.setAdapter(adapterFollowed);


                } else {

                    recycleFollowedProjects.setVisibility(View.GONE);
                    layoutActionFollowed.setVisibility(View.GONE);
                    tv_noFollowedProject.setVisibility(View.VISIBLE);

                    if (username.equalsIgnoreCase(mPref.getUSER_NAME_ID())) {
                        tv_noFollowedProject.setText(getString(R.string.my_no_following_project));
                    } else {
                        tv_noFollowedProject.setText(getString(R.string.ngo_no_following_project));
                    }
                }
            }catch(Exception e){
                Log.wtf(TAG, e.toString() + " --");
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The username is appended directly to the endpoint string, with no query key.
                URL url = new URL(API.USER_GET_POST_FOLLOWING + username);
                Log.wtf("USER_GET_POST_FOLLOWING :", API.USER_GET_POST_FOLLOWING + username);
                Reader reader = Parse.getData(url);

                if (reader != null) {
                    GetUserPostFollowing userPostFollowing = new GsonBuilder().create()
                            .fromJson(reader, GetUserPostFollowing.class);
                    // If parsing throws or returns null, the catch leaves listPostFollowing at its
                    // previous value.
                    listPostFollowing = userPostFollowing.getData();
                } else {
                    listPostFollowing = null;
                }
            } catch (Exception e) {
                System.err.println("Error data " + e.toString());
            }

            return null;
        }
    }
}
