/*
 * Stand-in for the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 * The outer view that holds the header: inner scrollers register with it and tell it when they scroll.
 */
package com.culiu.mhvp.core;

public interface OuterScroller {

    void registerInnerScroller(int index, InnerScroller innerScroller);

    void onInnerScroll(int index);
}
