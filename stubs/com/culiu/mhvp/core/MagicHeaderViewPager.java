/*
 * Stand-in for the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 * A ViewPager with the header views and the tabs area floating above it. Every registered inner scroller keeps
 * room at its top for them, and as the current page scrolls the header slides up with it until only the tabs area
 * is left.
 */
package com.culiu.mhvp.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.culiu.mhvp.core.tabs.com.astuetz.PagerSlidingTabStrip;

public class MagicHeaderViewPager extends FrameLayout implements OuterScroller {

    private static final int PAGER_ID = 0x00ff4d01;

    /** The pager of the newest instance. */
    public static ViewPager mViewPager;

    private final ViewPager mPager;
    private final LinearLayout mHeaderBox;
    private final LinearLayout mHeaderContainer;
    private final SparseArray<InnerScroller> mInnerScrollers = new SparseArray<>();
    private View mTabsArea;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager.OnPageChangeListener mTabOnPageChangeListener;
    private int mTopSpace;

    private final Runnable mApplyTopSpace = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < mInnerScrollers.size(); i++) {
                mInnerScrollers.valueAt(i).setTopSpace(mTopSpace);
            }
            syncHeader();
        }
    };

    public MagicHeaderViewPager(Context context) {
        super(context);
        mPager = new ViewPager(context);
        mPager.setId(PAGER_ID);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager = mPager;

        mHeaderBox = new LinearLayout(context);
        mHeaderBox.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderBox.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderBox.addView(tabsContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mHeaderBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP));

        mHeaderBox.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != mTopSpace) {
                    mTopSpace = bottom - top;
                    removeCallbacks(mApplyTopSpace);
                    post(mApplyTopSpace);
                }
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                syncHeader();
            }
        });

        initTabsArea(tabsContainer);
    }

    /**
     * Builds the tabs area into the container. Overriders add their own layout and must call setTabsArea and
     * setPagerSlidingTabStrip.
     */
    protected void initTabsArea(LinearLayout container) {
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(getContext());
        container.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MagicHeaderUtils.dp2px(getContext(), 48)));
        setTabsArea(strip);
        setPagerSlidingTabStrip(strip);
    }

    public void setTabsArea(View tabsArea) {
        mTabsArea = tabsArea;
    }

    public void setPagerSlidingTabStrip(PagerSlidingTabStrip pagerSlidingTabStrip) {
        mPagerSlidingTabStrip = pagerSlidingTabStrip;
        if (mPager.getAdapter() != null) {
            pagerSlidingTabStrip.setViewPager(mPager);
        }
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        if (pagerAdapter instanceof OuterPagerAdapter) {
            ((OuterPagerAdapter) pagerAdapter).setOuterScroller(this);
        }
        mPager.setAdapter(pagerAdapter);
        if (mPagerSlidingTabStrip != null) {
            mPagerSlidingTabStrip.setViewPager(mPager);
        }
    }

    public void setTabOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mTabOnPageChangeListener != null) {
            mPager.removeOnPageChangeListener(mTabOnPageChangeListener);
        }
        mTabOnPageChangeListener = listener;
        if (listener != null) {
            mPager.addOnPageChangeListener(listener);
        }
    }

    public void addHeaderView(View view) {
        mHeaderContainer.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void registerInnerScroller(int index, InnerScroller innerScroller) {
        mInnerScrollers.put(index, innerScroller);
        innerScroller.setTopSpace(mTopSpace);
    }

    @Override
    public void onInnerScroll(int index) {
        if (index == mPager.getCurrentItem()) {
            syncHeader();
        }
    }

    private void syncHeader() {
        InnerScroller current = mInnerScrollers.get(mPager.getCurrentItem());
        int scrollY = current == null ? 0 : Math.max(0, current.getInnerScrollY());
        int tabsHeight = mTabsArea == null ? 0 : mTabsArea.getHeight();
        int range = Math.max(0, mHeaderBox.getHeight() - tabsHeight);
        mHeaderBox.setTranslationY(-Math.min(scrollY, range));
    }
}
