/*
 * Shows a post's thumbnail images as a three-column grid of square tiles, and opens a full-screen
 * photo viewer at the tapped image. newInstance stores the Post in the arguments, and onCreateView
 * reads it back on every call. The view, the list and the adapter are built only on the first
 * call; later calls return the cached root view after detaching it from its old parent. The
 * adapter reads mPost.getPostThumb() for its count, for each tile and for each click, so that list
 * drives the whole grid. getInnerScroller hands the list to the header-scrolling base class.
 */
package com.taltaza.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.culiu.mhvp.core.InnerListView;
import com.culiu.mhvp.core.InnerScroller;
import com.culiu.mhvp.core.MagicHeaderUtils;
import com.culiu.mhvp.core.tabs.GridViewWithHeaderBaseAdapter;
import com.squareup.picasso.Picasso;
import com.taltaza.R;
import com.taltaza.activity.ViewFullPhotoActivity;
import com.taltaza.demoheaderscroll.AbsDemoFragment;
import com.taltaza.entities.Post;
import com.taltaza.widget.SquareImageView;

import java.util.ArrayList;

public class ProjectMediaFragment extends AbsDemoFragment {

    protected LinearLayout header_list;
    ImageView emptyView;
    protected InnerListView mListView;
    /**
     * Root view cached across onCreateView calls so the grid and its adapter are built once per
     * fragment instance.
     */
    protected View viewThis;
    Post mPost;

    public static ProjectMediaFragment newInstance(Post post) {

        ProjectMediaFragment fragment = new ProjectMediaFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", post);
        fragment.setArguments(args);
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Requires creation through newInstance; otherwise getArguments() is null. The key must
        // match the one newInstance writes.
        mPost = (Post) getArguments().getSerializable("data");

        // A View can have only one parent, so the cached root is removed from its previous
        // container before being returned again.
        if (mListView != null && viewThis != null) {
            if (viewThis.getParent() != null) {
                ((ViewGroup) viewThis.getParent()).removeView(viewThis);
            }
        } else {


            viewThis = inflater.inflate(R.layout.z_demo_fragment_list, null);
            mListView = (InnerListView) viewThis.findViewById(R.id.listView);
            header_list = (LinearLayout) viewThis.findViewById(R.id.header_list);
            header_list.setVisibility(View.GONE);
            mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mListView.setDividerHeight(0);
            emptyView = (ImageView) viewThis.findViewById(R.id.emptyView);
            ImageView imgAdd = (ImageView) viewThis.findViewById(R.id.imgAdd);
            imgAdd.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            // Links this list to the outer scroller held by the base class, under this page's
            // index, so the shared header scrolls with it.
            mListView.register2Outer(mOuterScroller, mIndex);

            /*handle when data null*/
            View colorView = new View(getActivity());
            // A transparent, full-height empty view keeps the page's height when the post has no
            // thumbnails.
            colorView.setBackgroundColor(Color.TRANSPARENT);
            mListView.setCustomEmptyView(colorView);
            mListView.setCustomEmptyViewHeight(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            mListView.setContentAutoCompletionColor(Color.TRANSPARENT);

            initAdapter();
        }
        return viewThis;
    }


    protected void initAdapter() {



        BaseAdapter mAdapter = new GridViewWithHeaderBaseAdapter(getActivity()) {
            @Override
            protected void setPaddingAndMargin(View leftView, View rightView, int culumn) {
                super.setPaddingAndMargin(leftView, rightView, culumn);

                // Outer edges get the full 5dp and inner edges half of it, in whole pixels: at 3x
                // density, 15px outside and 7px inside.
                int _5dp = MagicHeaderUtils.dp2px(getActivity(), 5);

                leftView.setPadding(_5dp, 0, _5dp / 2, 0);
                rightView.setPadding(_5dp / 2, 0, _5dp, 0);
            }

            @Override
            public int getItemCount() {
                return mPost.getPostThumb().size();
            }

            @Override
            protected View getItemView(final int position, View convertView, ViewGroup parent) {

                View view = null;
                if (convertView == null) {
                    // Inflates only when no recycled row is offered; a recycled view keeps its old
                    // listener and image until they are reset below.
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.post_media_items, null);

                } else {
                    view = convertView;
                }
                SquareImageView iv = (SquareImageView) view.findViewById(R.id.imgMedium);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                // Tile side is a third of the screen width less twice margin_4dp. With a 1080px
                // screen and a 12px margin: 360 - 24 = 336px.
                int size = width / 3 - (mContext.getResources().getDimensionPixelOffset(R.dimen.margin_4dp) * 2);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                // Half the margin goes on every side, so 12px gives 6px on each edge around the
                // 336px tile.
                int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_4dp) / 2;
                Log.wtf("PADDING", "" + padding);
                params.setMargins(padding, padding, padding, padding);
                iv.setLayoutParams(params);
                // Each thumbnail entry is loaded as an image path into the tile. Recycled tiles
                // are reloaded here, so they never keep an old picture.
                Picasso.with(getActivity()).load(mPost.getPostThumb().get(position)).into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the thumbnails into an ArrayList because putStringArrayListExtra
                        // accepts only that type. The tapped position is passed so the viewer can
                        // open on that image.
                        ArrayList<String> arrayList = new ArrayList<String>();
                        for (String s : mPost.getPostThumb()) {
                           arrayList.add(s);
                        }
                        Intent i = new Intent(getActivity(), ViewFullPhotoActivity.class);
                        i.putStringArrayListExtra("link",arrayList);
                        i.putExtra("position",position);
                        getActivity().startActivity(i);
                        // Passing 0 for both animations opens the viewer without a transition.
                        getActivity().overridePendingTransition(0,0);
                    }
                });


                return view;
            }

            @Override
            public String getItem(int position) {
                return mPost.getPostThumb().get(position);
            }

            @Override
            public long getItemId(int id) {
                return 0;
            }
        };
        GridViewWithHeaderBaseAdapter gridAdapter = (GridViewWithHeaderBaseAdapter) mAdapter;
        // Three columns matches the width / 3 tile size computed in getItemView.
        gridAdapter.setNumColumns(3);
        mListView.setAdapter(mAdapter);
    }


}
