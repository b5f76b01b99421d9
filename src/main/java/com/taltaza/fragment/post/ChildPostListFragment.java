/*
 * Shows the child posts of one post in an inner list that scrolls under an outer header scroller,
 * loading them from the server in a background task. onCreateView reads the post from the
 * arguments, builds the view once and starts the first load. onResume starts another load only
 * when CreateNewChidPostActivity.isFresh is set, after emptying the list. The task fills
 * arrChildPost; then, on the UI thread, it puts a header slot at index 0 and builds a new
 * ChildPost_Adapter around the list. When loading fails, one placeholder row follows the header
 * slot instead.
 */
package com.taltaza.fragment.post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltaza.R;
import com.taltaza.activity.CreateNewChidPostActivity;
import com.taltaza.adapter.ChildPost_Adapter;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.demoheaderscroll.AbsDemoFragment;
import com.taltaza.entities.Post;
import com.taltaza.entities.childposst.ChildPost;
import com.taltaza.entities.childposst.GetChidPostClass;
import com.taltaza.utils.Pref;

import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ChildPostListFragment extends AbsDemoFragment {
    /**
     * Log tag built from the simple class name in upper case, here CHILDPOSTLISTFRAGMENT.
     */
    public static String TAG = ChildPostListFragment.class.getSimpleName().toUpperCase();
    /**
     * Null until a load finishes with rows or fails; onResume has to allow for that before using
     * it.
     */
    ChildPost_Adapter adapter;
    protected InnerListView mListView;
    /**
     * This fragment's own list, so fragments of different posts keep their own rows. The loader
     * task replaces it and onResume clears it.
     */
    public List<ChildPost> arrChildPost;
    /**
     * The inflated root, kept across view re-creation so onCreateView can hand the same view back.
     */
    protected View viewThis;
    protected LinearLayout header_list;
    ImageView emptyView;
    /**
     * The parent post passed through newInstance under the "data" key; its id drives every load,
     * and its user name decides whether imgAdd shows.
     */
    Post mPost;
    ImageView imgAdd;
    Pref mPref;

    /**
     * Stores the post as a Serializable argument, so it is kept when the system re-creates the
     * fragment and is read back in onCreateView.
     */
    public static ChildPostListFragment newInstance(Post post) {
        ChildPostListFragment fragment = new ChildPostListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", post);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public InnerScroller getInnerScroller() {
        return mListView;
    }

    @Override
    public void onResponse() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every call, before the reuse check, so mPost is set even when the kept view is
        // returned.
        mPost = (Post) getArguments().getSerializable("data");
        // When the view already exists, it is detached from its old parent and returned as is,
        // because adding a view that still has a parent throws; this path starts no new load.
        if (mListView != null && viewThis != null) {
            if (viewThis.getParent() != null) {
                ((ViewGroup) viewThis.getParent()).removeView(viewThis);
            }
            return viewThis;
        }
        mPref = new Pref(getActivity());
        viewThis = inflater.inflate(R.layout.z_demo_fragment_list, null);
        mListView = (InnerListView) viewThis.findViewById(R.id.listView);
        header_list = (LinearLayout) viewThis.findViewById(R.id.header_list);
        emptyView = (ImageView) viewThis.findViewById(R.id.emptyView);
        imgAdd = (ImageView) viewThis.findViewById(R.id.imgAdd);
        // The add button shows only when the post's user name equals the stored user name id,
        // ignoring case, so "ABC" and "abc" match.
        if (mPost.getUserName().equalsIgnoreCase(mPref.getUSER_NAME_ID())) {
            imgAdd.setVisibility(View.VISIBLE);
            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor gets the parent post's id and title as extras.
                    Intent i = new Intent(getContext(), CreateNewChidPostActivity.class);
                    i.putExtra("post_id", mPost.getPostId());
                    i.putExtra("post_title", mPost.getPostTitle());
                    getContext().startActivity(i);
                }
            });
        } else {
            imgAdd.setVisibility(View.GONE);
        }

        // A transparent selector and zero divider height mean pressed rows get no highlight and
        // rows sit without dividers.
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setDividerHeight(0);
        // mOuterScroller and mIndex are inherited from AbsDemoFragment.
        mListView.register2Outer(mOuterScroller, mIndex);

        // A blank transparent view is used as the list's custom empty view.
        View view = new View(getActivity());
        view.setBackgroundColor(Color.TRANSPARENT);

        mListView.setCustomEmptyView(view);
        mListView.setCustomEmptyViewHeight(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mListView.setContentAutoCompletionColor(Color.TRANSPARENT);

        // Without a post id, no request is made and the list never gets an adapter.
        if (mPost.getPostId() != null) {
            new LoadPostChildData(getActivity(), mPost.getPostId(), "").execute();
        }
        // This load is fresh already; a second one from onResume would add the header slot twice.
        CreateNewChidPostActivity.isFresh = false;

        return viewThis;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFresh is static and shared by every instance: the first fragment to resume after it is
        // set reloads and clears it, and others that resume later do not reload.
        if (CreateNewChidPostActivity.isFresh) {
            // arrChildPost and adapter stay null until a load completes with rows, so the clear
            // can throw; the exception is only logged, and the reload below still runs.
            try {
                arrChildPost.clear();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.wtf("ChildPost", "" + e.toString());
            }

            if (mPost.getPostId() != null) {
                new LoadPostChildData(getActivity(), mPost.getPostId(), "").execute();
            }
            CreateNewChidPostActivity.isFresh = false;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches child posts into this fragment's list on a background thread, then builds the
     * adapter on the UI thread in onPostExecute.
     */
    class LoadPostChildData extends AsyncTask<Void, Void, Void> {
        Activity ac;
        String post_id;
        /**
         * Kept from the constructor; the request's user_token is taken from mPref.getUSER_ID()
         * instead.
         */
        String token;

        public LoadPostChildData(Activity ac, String post_id, String token) {
            this.ac = ac;
            this.post_id = post_id;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Example: post_id 42 and user id 7 give GET_CHILD_POST?post_id=42&user_token=7.
                URL url = new URL(API.GET_CHILD_POST + "?post_id=" + post_id + "&user_token=" + mPref.getUSER_ID());
                Log.wtf(TAG, API.GET_CHILD_POST + "?post_id=" + post_id);
                Reader reader = Parse.getData(url);
                // A null reader sets the list to null, which leads onPostExecute to the
                // placeholder branch. Any exception here does the same, so no older rows show.
                if (reader != null) {
                    Gson gson = new GsonBuilder().create();
                    // GetChidPostClass wraps the reply; its getData() list becomes this fragment's
                    // list, and a null list also leads to the placeholder branch.
                    GetChidPostClass mLoadPost = gson.fromJson(reader, GetChidPostClass.class);
                    arrChildPost = mLoadPost.getData();
                } else {
                    arrChildPost = null;
                }
            } catch (Exception e) {
                System.err.println("Error data");
                arrChildPost = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The screen may have been left while the list loaded; there is nothing to show it in then.
            if (getActivity() == null) return;
            if (arrChildPost != null) {
                // A reply with zero rows changes nothing: emptyView keeps its state and no adapter
                // is set.
                if (arrChildPost.size() > 0) {
                    // The first row is put again at index 0 as the header slot, so both positions
                    // hold the same object and 3 loaded rows become 4 entries.
                    ChildPost temp = arrChildPost.get(0);
                    arrChildPost.add(0, temp);
                    emptyView.setVisibility(View.GONE);
                    Log.wtf(TAG, "Loaded data " + arrChildPost.size());
                    // A new adapter is built on every load.
                    adapter = new ChildPost_Adapter(getActivity(), R.layout.item_childpost, mPost, arrChildPost);
                    requestData();
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            } else {
                // The placeholder list has the same shape as a loaded one: an empty ChildPost at
                // index 0 as the header slot, then one sample row, 2 entries in all.
                arrChildPost = new ArrayList<>();
                ChildPost temp_post = new ChildPost();
                arrChildPost.add(temp_post);
                ChildPost temp = new ChildPost();
                // The sample row takes its title and description from string resources and gets id
                // -1, zero like and comment counts and no thumbnail.
                temp.setPostChildTitle(getString(R.string.temp_child_post_title));
                temp.setPostChildDescription(getString(R.string.temp_child_post_des));
                // The creation date is set again to an empty string below, and that later value is
                // the one the adapter receives.
                temp.setDateCreate("2016-10-10 00:00:00");

                temp.setIsLike(1);
                temp.setLikeCount(0);
                temp.setPostChildThumb(null);

                temp.setPostCommentCount(0);
                temp.setPostChildId(-1);
                temp.setDateCreate("");
                arrChildPost.add(temp);
                emptyView.setVisibility(View.GONE);
                Log.wtf(TAG, "Loaded data " + arrChildPost.size());
                adapter = new ChildPost_Adapter(getActivity(), R.layout.item_childpost, mPost, arrChildPost);
                requestData();
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(aVoid);
        }
    }


}
