/*
 * Stand-in for the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 * A scrolling page under the header: it leaves room at its top for the header and reports how far it has scrolled.
 */
package com.culiu.mhvp.core;

public interface InnerScroller {

    void register2Outer(OuterScroller outerScroller, int index);

    void setTopSpace(int topSpace);

    int getInnerScrollY();
}
