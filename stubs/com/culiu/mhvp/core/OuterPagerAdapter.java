/*
 * Stand-in for the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 * A pager adapter that MagicHeaderViewPager hands itself to, so the pages can reach it.
 */
package com.culiu.mhvp.core;

public interface OuterPagerAdapter {

    void setOuterScroller(OuterScroller outerScroller);
}
