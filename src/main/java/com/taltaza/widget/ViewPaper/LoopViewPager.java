package com.taltaza.widget.ViewPaper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages wrap around: the adapter's pages are repeated LOOPS times and the pager
 * starts in the middle. getAdapter() and setCurrentItem() use the adapter's own positions;
 * getCurrentItem() and page listeners see the repeated ones (take them modulo the page count).
 */
public class LoopViewPager extends ViewPager {

    private static final int LOOPS = 1000;

    private LoopPagerAdapter mLoopAdapter;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mLoopAdapter = adapter == null ? null : new LoopPagerAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null && mLoopAdapter.getRealCount() > 1) {
            super.setCurrentItem(LOOPS / 2 * mLoopAdapter.getRealCount(), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return mLoopAdapter == null ? null : mLoopAdapter.mAdapter;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toLoopPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toLoopPosition(item), smoothScroll);
    }

    /**
     * The repeated position of page item that is nearest to the current one, so that moving from
     * the last page to the first goes forward by one.
     */
    private int toLoopPosition(int item) {
        int count = mLoopAdapter == null ? 0 : mLoopAdapter.getRealCount();
        if (count < 2) {
            return item;
        }
        int current = super.getCurrentItem();
        int delta = ((item % count) + count) % count - current % count;
        if (delta > count / 2) {
            delta -= count;
        } else if (delta < -count / 2) {
            delta += count;
        }
        return Math.max(0, Math.min(mLoopAdapter.getCount() - 1, current + delta));
    }

    private static class LoopPagerAdapter extends PagerAdapter {

        final PagerAdapter mAdapter;

        LoopPagerAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            return count < 2 ? count : count * LOOPS;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, position % getRealCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, position % getRealCount(), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, position % getRealCount(), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }
    }
}
