/*
 * Stand-in for the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 * A page (fragment) of the outer pager that is handed the outer scroller and its own index.
 */
package com.culiu.mhvp.core;

public interface InnerScrollerContainer {

    void setOuterScroller(OuterScroller outerScroller, int myPosition);
}
