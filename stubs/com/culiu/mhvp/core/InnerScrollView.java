/*
 * Stand-in for the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 * A ScrollView page under the header: it holds one content view (or the custom empty view while it has none), its
 * top padding leaves room for the header and it reports its scrolling.
 */
package com.culiu.mhvp.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView implements InnerScroller {

    private OuterScroller mOuterScroller;
    private int mIndex;
    private View mCustomEmptyView;
    private int mCustomEmptyViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mCustomEmptyViewOffset;
    private int mContentAutoCompletionColor;

    public InnerScrollView(Context context) {
        super(context);
        setClipToPadding(false);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipToPadding(false);
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        mOuterScroller = outerScroller;
        mIndex = index;
        if (outerScroller != null) {
            outerScroller.registerInnerScroller(index, this);
        }
    }

    @Override
    public void setTopSpace(int topSpace) {
        if (getPaddingTop() != topSpace) {
            setPadding(getPaddingLeft(), topSpace, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public int getInnerScrollY() {
        return getScrollY();
    }

    public void setContentView(View content) {
        removeAllViews();
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void clearContent() {
        removeAllViews();
        if (mCustomEmptyView != null) {
            if (mCustomEmptyView.getParent() != null) {
                ((ViewGroup) mCustomEmptyView.getParent()).removeView(mCustomEmptyView);
            }
            int height = mCustomEmptyViewHeight == ViewGroup.LayoutParams.MATCH_PARENT
                    ? getHeight() - getPaddingTop() : mCustomEmptyViewHeight;
            addView(mCustomEmptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.max(0, height + mCustomEmptyViewOffset)));
        }
    }

    public void setCustomEmptyView(View emptyView) {
        mCustomEmptyView = emptyView;
    }

    public void setCustomEmptyViewHeight(int height, int offset) {
        mCustomEmptyViewHeight = height;
        mCustomEmptyViewOffset = offset;
    }

    /**
     * The color is only stored and never read in this stub, so short content gets no filler below
     * it; the library uses this color for the space it adds under content too short to scroll the
     * header away.
     */
    public void setContentAutoCompletionColor(int color) {
        mContentAutoCompletionColor = color;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyOuter();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifyOuter();
    }

    private void notifyOuter() {
        if (mOuterScroller != null) {
            mOuterScroller.onInnerScroll(mIndex);
        }
    }
}
