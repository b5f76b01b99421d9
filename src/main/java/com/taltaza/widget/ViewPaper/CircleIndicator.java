/*
 * setViewPager rebuilds one dot per adapter page and attaches mPageListener. Each page change then
 * reaches selectDot, which repaints the old dot and the new one. mCount and mSelected carry that
 * state between calls. The count is read only in setViewPager, so call it after the adapter is
 * set, and again whenever the page count changes.
 */
package com.taltaza.widget.ViewPaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one for each page of a ViewPager, the current page's dot filled. Positions are
 * taken modulo the page count, so it follows a LoopViewPager too. Shows nothing for a single page.
 */
public class CircleIndicator extends LinearLayout {

    private static final int COLOR_SELECTED = Color.WHITE;
    /**
     * White at half alpha for unselected dots; 0x80000000 is a half-alpha black outline.
     */
    private static final int COLOR_NORMAL = 0x80FFFFFF;
    private static final int COLOR_STROKE = 0x80000000;

    private int mCount;
    /**
     * -1 means no dot is painted as selected.
     */
    private int mSelected = -1;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        mSelected = -1;
        PagerAdapter adapter = viewPager.getAdapter();
        mCount = adapter == null ? 0 : adapter.getCount();
        // Removing first keeps repeated setViewPager calls on the same pager from adding the
        // listener twice.
        viewPager.removeOnPageChangeListener(mPageListener);
        viewPager.addOnPageChangeListener(mPageListener);
        // The listener stays attached with 0 or 1 pages, but selectDot then returns at once.
        if (mCount < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Dots are 8 dp with a 4 dp margin, e.g. density 2 gives 16 px dots and 8 px margins.
        int size = Math.round(8 * density);
        int margin = Math.round(4 * density);
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            dot.setBackground(makeDot(COLOR_NORMAL));
            addView(dot, params);
        }
        selectDot(viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        if (mCount < 2) {
            return;
        }
        // The modulo maps looping positions onto dots, e.g. 5 pages and position 7 select dot 2.
        int index = position % mCount;
        // The bounds check skips the repaint when nothing is selected yet, after a rebuild (-1).
        if (mSelected >= 0 && mSelected < getChildCount()) {
            getChildAt(mSelected).setBackground(makeDot(COLOR_NORMAL));
        }
        getChildAt(index).setBackground(makeDot(COLOR_SELECTED));
        mSelected = index;
    }

    private GradientDrawable makeDot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        // The outline is at least 1 px; at density 1.5 it rounds to 2 px.
        dot.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), COLOR_STROKE);
        return dot;
    }
}
