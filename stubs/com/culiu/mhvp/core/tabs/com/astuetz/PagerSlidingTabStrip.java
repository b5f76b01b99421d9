/*
 * Stand-in for PagerSlidingTabStrip as bundled in the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 * A horizontal strip of the pager adapter's page titles: a click on a title selects its page, and the strip follows
 * page changes, underlining the selected title.
 */
package com.culiu.mhvp.core.tabs.com.astuetz;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mTabPadding;
    private ViewPager mPager;
    private PagerAdapter mAdapter;
    private int mTextColor = 0xFF666666;
    private int mTextSize;
    private int mSelected;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    /**
     * Only page selection is followed, so the underline jumps to the new tab; the public strip
     * also listens to page scrolling and slides its indicator between tabs while the pages move.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != pager) {
            if (mPager != null) {
                mPager.removeOnPageChangeListener(mPageListener);
            }
            mPager = pager;
            pager.addOnPageChangeListener(mPageListener);
        }
        // A pager without an adapter leaves the strip empty here, whereas the public
        // PagerSlidingTabStrip throws an IllegalStateException from setViewPager.
        if (mAdapter != pager.getAdapter()) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mAdapterObserver);
            }
            mAdapter = pager.getAdapter();
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(mAdapterObserver);
            }
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mAdapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setTextColor(mTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        select(mPager.getCurrentItem());
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(textColor);
        }
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null && tab.getWidth() > 0) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mSelected);
        if (tab == null) {
            return;
        }
        // The underline takes the text colour here, whereas the public strip has a separate
        // indicator colour setting.
        mIndicatorPaint.setColor(mTextColor);
        canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
    }
}
