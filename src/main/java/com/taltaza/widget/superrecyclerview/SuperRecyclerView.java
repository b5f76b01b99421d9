/*
 * Layers a full-size RecyclerView under a centered, indeterminate ProgressBar inside a
 * FrameLayout, with the list starting GONE so that only the spinner shows. Each constructor runs
 * initView to build both children. setAdapter is the one switch that hides the spinner and reveals
 * the list. setLayoutManager only passes through, and nothing here shows the spinner again.
 */
package com.taltaza.widget.superrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A RecyclerView wrapped with a progress view: the progress shows until an adapter is set.
 */
public class SuperRecyclerView extends FrameLayout {

    private RecyclerView mRecycler;
    private ProgressBar mProgress;

    public SuperRecyclerView(Context context) {
        super(context);
        initView();
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Adds the RecyclerView first and the ProgressBar second, so the spinner is drawn above the
     * list whenever both are visible. Every constructor calls it once.
     */
    private void initView() {
        mRecycler = new RecyclerView(getContext());
        mRecycler.setVisibility(View.GONE);
        addView(mRecycler, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(getContext());
        mProgress.setIndeterminate(true);
        addView(mProgress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        mProgress.setVisibility(View.GONE);
        mRecycler.setVisibility(View.VISIBLE);
    }
}
