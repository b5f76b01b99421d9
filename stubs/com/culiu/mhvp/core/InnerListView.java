/*
 * Stand-in for the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 * A ListView page under the header: its top padding leaves room for the header and it reports its scrolling.
 */
package com.culiu.mhvp.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class InnerListView extends ListView implements InnerScroller {

    private OuterScroller mOuterScroller;
    private int mIndex;
    private View mCustomEmptyView;
    private int mCustomEmptyViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mCustomEmptyViewOffset;
    private int mContentAutoCompletionColor;

    public InnerListView(Context context) {
        super(context);
        setClipToPadding(false);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        int delta = topSpace - getPaddingTop();
        if (delta == 0) {
            return;
        }
        setPadding(getPaddingLeft(), topSpace, getPaddingRight(), getPaddingBottom());
        // A relayout keeps the children where they are: move them with the padding so the list keeps its scroll.
        if (getFirstVisiblePosition() == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(delta);
            }
        }
    }

    @Override
    public int getInnerScrollY() {
        if (getChildCount() == 0) {
            return 0;
        }
        if (getFirstVisiblePosition() > 0) {
            return Integer.MAX_VALUE;
        }
        return getPaddingTop() - getChildAt(0).getTop();
    }

    /**
     * The view is only stored here, along with the height and offset from
     * setCustomEmptyViewHeight, and no code in this stub reads them, so an empty list shows
     * nothing; the library's InnerListView shows this custom empty view when the list has no
     * content.
     */
    public void setCustomEmptyView(View emptyView) {
        mCustomEmptyView = emptyView;
    }

    public void setCustomEmptyViewHeight(int height, int offset) {
        mCustomEmptyViewHeight = height;
        mCustomEmptyViewOffset = offset;
    }

    /**
     * The color is only stored and never read in this stub, so content too short to fill the page
     * gets no filler; the library uses this color for the space it adds below such content so the
     * header can still scroll away.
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
