/*
 * Shows two horizontal user lists for either a user profile or a post: followers and following for
 * a user, or followers and donors for a post. newInstance stores a type string plus either a Post
 * or a user id. On first creation, onCreateView picks the followers URL from that type and calls
 * requestData. When onResponse arrives while the activity is live, initContent builds both
 * sections and starts GetUserFollowerPost, and for "user" also GetUserFollowing. Each task fills a
 * shared list field on a background thread. Its onPostExecute then either binds an adapter and
 * adds the count to the title, or hides the list and shows a no-data message. The "view all" links
 * read the same fields.
 */
package com.taltaza.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.culiu.mhvp.core.InnerScrollView;
import com.culiu.mhvp.core.InnerScroller;
import com.google.gson.GsonBuilder;
import com.taltaza.R;
import com.taltaza.activity.SplashScreen;
import com.taltaza.activity.ViewAllActivity;
import com.taltaza.adapter.UserFollowerAdapter;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.demoheaderscroll.AbsDemoFragment;
import com.taltaza.entities.Post;
import com.taltaza.entities.userfollower.UserFollow;
import com.taltaza.entities.userfollower.UserFollowClass;
import com.taltaza.widget.superrecyclerview.LinearLayoutManager;
import com.taltaza.widget.superrecyclerview.SuperRecyclerView;

import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.util.List;

public class UserFollowAndSupportFragment extends AbsDemoFragment {
    public static String TAG = UserFollowAndSupportFragment.class.getSimpleName().toUpperCase();
    protected View viewThis;
    LinearLayout mContentLinearLayout;
    /**
     * User id or post id used in request URLs; it stays "" when a post type comes without a Post.
     */
    String id="";
    protected InnerScrollView mScrollView;
    /**
     * Followers endpoint chosen in onCreateView: the user endpoint for "user", the post endpoint
     * otherwise. It stays "" if no Post was given.
     */
    String type,mURL="";
    /**
     * Divisor of the screen width used for the list row height.
     */
    int splitScreen;
    SuperRecyclerView recycleFollower,recycleFollowing;
    private TextView tv;
    FrameLayout layoutActionFollower,layoutActionFollowing;
    TextView tv_nofollower, tv_nofollowing;
    TextView tvTit1,tvTit2,tvViewAll1,tvViewAll2;
    Post mPost;
    /**
     * Written by the background tasks and read on the main thread by onPostExecute and the "view
     * all" clicks. Each is null until its load succeeds.
     */
    List<UserFollow> userFollow,userFollowing;


    /**
     * The branch is chosen by the object's class, but onCreateView later branches on type. A
     * non-Post must therefore be a String and must come with type "user", since the log casts it
     * to String.
     */
    public static UserFollowAndSupportFragment newInstance(Object obj, String type) {

        UserFollowAndSupportFragment fragment = new UserFollowAndSupportFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        Log.wtf(TAG + " : Type", type);
        if (obj instanceof Post) {
            args.putSerializable("post", (Serializable) obj);
            Log.wtf("post", ((Post) obj).getPostId());
        } else {
            // A String stored with putSerializable is still a String, so onCreateView can read it
            // back with getString.
            args.putSerializable("user", (Serializable) obj);
            Log.wtf("user", (String) obj);
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached root: it is detached from its old parent because a View can have only
        // one parent.
        if (mScrollView != null && viewThis != null) {
            if (viewThis.getParent() != null) {
                ((ViewGroup) viewThis.getParent()).removeView(viewThis);
            }
        } else {

            viewThis = inflater.inflate(R.layout.z_demo_about_post, null);
            mScrollView = (InnerScrollView) viewThis.findViewById(R.id.inner_scrollview);
            mScrollView.register2Outer(mOuterScroller, mIndex);
            Log.wtf(TAG + " : Type", type);
            // type must not be null, since every later branch calls equalsIgnoreCase on it.
            type = getArguments().getString("type", null);

            if (type.equalsIgnoreCase("user")) {
                // Missing user ids fall back to the literal text "null", which then becomes part
                // of the URL.
                id = getArguments().getString("user", "null");
                mURL = API.USER_GET_FOLLOWER + id;
            } else {
                mPost = (Post) getArguments().getSerializable("post");
                // Without a Post, id and mURL stay "", so the follower request later fails on an
                // empty URL and shows the empty state.
                if (mPost != null) {
                    id = mPost.getPostId();
                    mURL = API.GET_FOLLOW_POST + id;
                }
            }

            View colorView = new View(getActivity());
            colorView.setBackgroundColor(Color.TRANSPARENT);
            mScrollView.setCustomEmptyView(colorView);
            mScrollView.setCustomEmptyViewHeight(ViewGroup.LayoutParams.MATCH_PARENT, -300);
            mScrollView.setContentAutoCompletionColor(Color.TRANSPARENT);

            requestData();

        }
        return viewThis;


    }

    @Override
    public InnerScroller getInnerScroller() {
        return mScrollView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResponse() {
        // initContent needs a live activity for inflating views, reading strings and measuring the
        // screen. Without one, the response is dropped.
        if (getActivity() == null || getActivity().isFinishing()) return;
        initContent();
    }

    private void initContent() {
        // Clears earlier content so a repeated response rebuilds the page instead of stacking a
        // second copy.
        mScrollView.clearContent();
        if (getActivity() != null) {
            // Both branches pick 5, so tablets and phones get the same width / 5 row height.
            if (SplashScreen.isTablet) {
                splitScreen = 5;
            } else {
                splitScreen = 5;
            }

            mContentLinearLayout = new LinearLayout(getActivity());

            mContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // The same layout is inflated twice. Each section's ids are therefore looked up from
            // its own root, not from viewThis.
            LinearLayout followerView = (LinearLayout) layoutInflater.inflate(R.layout.z_demo_hori_recycleview, null, false);
            LinearLayout followingView = (LinearLayout) layoutInflater.inflate(R.layout.z_demo_hori_recycleview, null, false);
            mContentLinearLayout.addView(followerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mContentLinearLayout.addView(followingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvTit1 = (TextView) followerView.findViewById(R.id.tvTit);
            tvViewAll1 = (TextView) followerView.findViewById(R.id.viewall);
            tvTit2 = (TextView) followingView.findViewById(R.id.tvTit);
            tvViewAll2 = (TextView) followingView.findViewById(R.id.viewall);

            ImageView fabFollower = (ImageView) followerView.findViewById(R.id.img_fab_action);
            ImageView fabFollowing = (ImageView) followingView.findViewById(R.id.img_fab_action);
            TextView tvMessFollower = (TextView) followerView.findViewById(R.id.tvMessage);
            TextView tvMessFollowing = (TextView) followingView.findViewById(R.id.tvMessage);
            tv_nofollower = (TextView) followerView.findViewById(R.id.tv_nofollow);
            tv_nofollowing = (TextView) followingView.findViewById(R.id.tv_nofollow);
            tv_nofollower.setVisibility(View.GONE);
            tv_nofollowing.setVisibility(View.GONE);
            layoutActionFollower = (FrameLayout) followerView.findViewById(R.id.layout_action_support);
            layoutActionFollowing = (FrameLayout) followingView.findViewById(R.id.layout_action_support);
            layoutActionFollower.setVisibility(View.GONE);
            layoutActionFollowing.setVisibility(View.GONE);
            // For "user", the second section is "following"; for a post, it is donors and both
            // action icons change. In both cases the section titles get a count appended after
            // loading.
            if (type.equalsIgnoreCase("user")) {

                tvTit1.setText(getString(R.string.tit_user_folower));
                tvTit2.setText(getString(R.string.tit_user_following));
                tvMessFollower.setText("follow this project now..");
                tvMessFollowing.setText("donate this project now..");

            } else {
                tvTit1.setText(getString(R.string.tit_user_folower));
                tvTit2.setText(getString(R.string.tit_user_donate));
                tvMessFollower.setText("follow this project now..");
                fabFollower.setImageResource(R.mipmap.ic_supposter);
                tvMessFollowing.setText("donate this project now..");
                fabFollowing.setImageResource(R.mipmap.ic_donate);
            }

            tvViewAll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the full list only after a load produced entries. The cast relies on
                    // the list Gson built, which is an ArrayList and so Serializable.
                    if(userFollow!=null&&userFollow.size()>0) {
                        Intent i = new Intent(getActivity(), ViewAllActivity.class);
                        i.putExtra("type", "user");
                        i.putExtra("title", tvTit1.getText().toString());
                        i.putExtra("arr", (Serializable) userFollow);
                        startActivity(i);
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
            });
            tvViewAll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(userFollowing!=null&&userFollowing.size()>0) {
                        Intent i = new Intent(getActivity(), ViewAllActivity.class);
                        i.putExtra("type", "user");
                        i.putExtra("title", tvTit2.getText().toString());
                        i.putExtra("arr", (Serializable) userFollowing);
                        startActivity(i);
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
            });

            // The content is attached before the lists are configured; the tasks later fill the
            // rows in place.
            mScrollView.setContentView(mContentLinearLayout);

            //-----------------------recycle follower
             recycleFollower = (SuperRecyclerView) followerView.findViewById(R.id.superRecyclerView);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recycleFollower.setLayoutManager(layoutManager1);
            ViewGroup.LayoutParams params = recycleFollower.getLayoutParams();

            int extraHeight = 50;

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // Row height is a fifth of the screen width plus 50px: 1080 / 5 + 50 = 266px.
            int size = ((width / splitScreen)) + extraHeight;

            params.height = size;
            Log.wtf(TAG, "user " + params.height);


            recycleFollower.setLayoutParams(params);
             // Starts the followers load. Its onPostExecute touches only the follower fields, so
             // configuring the second list after this call is harmless.
             new GetUserFollowerPost().execute();
            //-----------------------recycle following
            recycleFollowing = (SuperRecyclerView) followingView.findViewById(R.id.superRecyclerView);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recycleFollowing.setLayoutManager(layoutManager2);
            // Reuses the same params object, so both rows always share one height.
            recycleFollowing.setLayoutParams(params);
            if (type.equalsIgnoreCase("user")) {
                new GetUserFollowing().execute();
            } else {

                // Posts make no donor request; the second section goes straight to its no-data
                // message.
                recycleFollowing.setVisibility(View.GONE);
                layoutActionFollowing.setVisibility(View.GONE);
                tv_nofollowing.setText(getResources().getString(R.string.post_user_nodonate));
                tv_nofollowing.setVisibility(View.VISIBLE);
            }

        }
    }

/**
 * Non-static inner task that writes userFollowing and the following views of the enclosing
 * fragment. Started only for the "user" type.
 */
class GetUserFollowing extends AsyncTask<Void, Void, Void> {


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The screen may have been left while the list loaded; there is nothing to show it in then.
        if (getActivity() == null) return;

        // A non-empty result replaces the adapter and turns the title into the following title
        // plus a count, e.g. "(12)" for 12 users.
        if(userFollowing!=null&&userFollowing.size()>0){

            UserFollowerAdapter adapterFollower = new UserFollowerAdapter(userFollowing, getActivity(), "user");
            recycleFollowing.setAdapter(adapterFollower);
            layoutActionFollowing.setVisibility(View.GONE);
            tv_nofollowing.setVisibility(View.GONE);
            // Both branches hide the action layout, so the type does not change the outcome here.
            if (type.equalsIgnoreCase("user")) {

                layoutActionFollowing.setVisibility(View.GONE);
            } else {

                layoutActionFollowing.setVisibility(View.GONE);
            }
            tvTit2.setText(getString(R.string.tit_user_following)+"("+userFollowing.size()+")");

        }else{
            // An empty or failed load hides the list. The message text is replaced only for
            // "user"; otherwise it keeps its current text.
            recycleFollowing.setVisibility(View.GONE);
            layoutActionFollowing.setVisibility(View.GONE);
            if (type.equalsIgnoreCase("user")) {
                tv_nofollowing.setText(getResources().getString(R.string.profile_user_nofollowing));
            }

            tv_nofollowing.setVisibility(View.VISIBLE);
        }
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            java.net.URL url;


            // Builds its URL from id directly rather than from mURL, because mURL holds the
            // followers endpoint.
            url = new URL(API.USER_GET_FOLLOWING + id);
            Log.wtf(TAG + " URL Follwing :", API.USER_GET_FOLLOWING + id);
            Reader reader = Parse.getData(url);

            // A null reader sets the list to null, which onPostExecute treats as empty.
            if (reader != null) {

                UserFollowClass userFollowClass = new GsonBuilder()
                        .create()
                        .fromJson(reader, UserFollowClass.class);

                // The response object wraps the user list in its data field.
                userFollowing = userFollowClass.getData();
            } else {
                userFollowing = null;
            }
        } catch (Exception e) {

            // Any failure, including a bad URL or bad JSON, is only printed. The field keeps its
            // earlier value (null on a first load), so the empty state is shown.
            System.err.println("Error data " + e.toString());
        }
        return null;

    }
}


    /**
     * Loads the first section from mURL, which is either the user's followers or the post's
     * followers.
     */
    class GetUserFollowerPost extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The screen may have been left while the list loaded; there is nothing to show it in
            // then.
            if (getActivity() == null) return;

            // A non-empty result binds the adapter, hides the no-data text and appends the count
            // to the followers title.
            if(userFollow!=null&&userFollow.size()>0){

                UserFollowerAdapter adapterFollower = new UserFollowerAdapter(userFollow, getActivity(), "user");
                recycleFollower.setAdapter(adapterFollower);
                layoutActionFollower.setVisibility(View.GONE);
                tv_nofollower.setVisibility(View.GONE);
                if (type.equalsIgnoreCase("user")) {

                    layoutActionFollower.setVisibility(View.GONE);
                } else {

                    layoutActionFollower.setVisibility(View.GONE);
                }
                tvTit1.setText(getString(R.string.tit_user_folower)+"("+userFollow.size()+")");

            }else{
                recycleFollower.setVisibility(View.GONE);
                if(type.equalsIgnoreCase("user")){
                    layoutActionFollower.setVisibility(View.GONE);
                }
                layoutActionFollower.setVisibility(View.GONE);
                // The empty-state message follows the type: a profile message for "user", a post
                // message otherwise.
                if(type.equalsIgnoreCase("user")) {
                    tv_nofollower.setText(getResources().getString(R.string.profile_user_nofollower));
                }else{
                    tv_nofollower.setText(getResources().getString(R.string.post_user_nofollower));
                }
                tv_nofollower.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                java.net.URL url;

                    // When mURL is "", constructing the URL throws. The catch below then leaves
                    // userFollow unchanged, and the empty state follows.
                    url = new URL(mURL);
                    Log.wtf(TAG + " URL :", mURL);

                Reader reader = Parse.getData(url);

                if (reader != null) {

                    // Gson parses the stream into UserFollowClass; only its data list is kept.
                    UserFollowClass userFollowClass = new GsonBuilder()
                            .create()
                            .fromJson(reader, UserFollowClass.class);


                            userFollow = userFollowClass.getData();


                } else {
                    userFollow = null;
                }
            } catch (Exception e) {

                System.err.println("Error data " + e.toString());
            }
            return null;

        }
    }


}
