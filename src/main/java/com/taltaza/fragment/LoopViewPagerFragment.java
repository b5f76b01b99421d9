/*
 * Shows a list of photo links in a looping pager with a circle indicator, configured from the
 * arguments that newInstance packs. The isScale flag picks one of two modes: an inline gallery
 * that advances itself every 2.5 s and opens ViewFullPhotoActivity at the current photo when
 * tapped, or a full-screen mode where tapping the photo or the close icon finishes the activity.
 * The page-change listener keeps position in step with the pager, so both the tap and the expand
 * icon open the viewer on the photo being shown. onDestroyView stops the timer.
 */
package com.taltaza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltaza.R;
import com.taltaza.activity.ViewFullPhotoActivity;
import com.taltaza.adapter.PostPhotoViewpaperAdapter;
import com.taltaza.widget.ViewPaper.CircleIndicator;
import com.taltaza.widget.ViewPaper.LoopViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoopViewPagerFragment extends Fragment {
    View mview;


    public static LoopViewPagerFragment newInstance(List<String> arrString, int position, boolean isScale) {
        LoopViewPagerFragment fragment = new LoopViewPagerFragment();
        Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException.
        args.putStringArrayList("data", (ArrayList<String>) arrString);
        args.putBoolean("isscale", isScale);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * currentPage drives the auto-advance and starts at 0 whatever the start position; NUM_PAGES
     * is set to the photo count only in gallery mode.
     */
    int currentPage = 0;
    int NUM_PAGES = 0;
    int position = 0;
    Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_picture_viewpager, container, false);
        // Kept so that the whole page can act as the tap target set up in onViewCreated.
        mview = v;
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final LoopViewPager viewpager = (LoopViewPager) view.findViewById(R.id.viewpager);
        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        final ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
        ImageView imgExpand = (ImageView) view.findViewById(R.id.imgExpand);
        final ArrayList<String> arrayList = (ArrayList<String>) getArguments().get("data");
        boolean isScale = getArguments().getBoolean("isscale", false);
        // The start position; the listener below keeps it at the page shown, which is what the
        // full-screen viewer receives.
        position = getArguments().getInt("position", 0);
        Log.wtf("PHOTO", "" + arrayList.size());
        viewpager.setAdapter(new PostPhotoViewpaperAdapter(getActivity(), arrayList, isScale));
        viewpager.setCurrentItem(position);
        indicator.setViewPager(viewpager);
        // Example: with 3 photos, a reported page 4 maps to position 1.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // The pager reports its repeated positions.
                position = page % arrayList.size();
            }
        });

        if (isScale) {
            NUM_PAGES = arrayList.size();
            if (arrayList.size() > 1) {
                // Auto-advance the pages
                final Handler handler = new Handler();
                // Wraps to 0 at NUM_PAGES and then post-increments, so with 3 photos the pages
                // shown are 0, 1, 2, 0, 1 and so on.
                final Runnable update = new Runnable() {
                    public void run() {
                        if (currentPage == NUM_PAGES) {
                            currentPage = 0;
                        }
                        viewpager.setCurrentItem(currentPage++, true);
                    }
                };

                // First advance after 1 s, then one every 2.5 s, until the view is destroyed.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer runs on its own thread; posting to the handler made in
                        // onViewCreated moves the page change onto the main thread.
                        handler.post(update);
                    }
                }, 1000, 2500);
            }
        }
        if (isScale) {
            imgClose.setVisibility(View.GONE);
            //press image to zoom
            mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), ViewFullPhotoActivity.class);
                    i.putExtra("link", arrayList);
                    i.putExtra("position", position);
                    startActivity(i);
                    getActivity().overridePendingTransition(0, 0);
                }
            });
        } else {
            imgClose.setVisibility(View.VISIBLE);
            // Full-screen mode hides the expand icon, so its listener below only acts in gallery
            // mode.
            imgExpand.setVisibility(View.GONE);
            mview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ViewFullPhotoActivity.class);
                i.putExtra("link", arrayList);
                i.putExtra("position", position);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Without this, the timer would keep posting page changes for a pager whose view is gone.
        if (timer != null) timer.cancel();
        super.onDestroyView();
    }
}
