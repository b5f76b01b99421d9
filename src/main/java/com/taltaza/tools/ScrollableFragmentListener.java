/*
 * Callbacks telling a host which ScrollableListener has attached or detached at a given position.
 */
package com.taltaza.tools;

public interface ScrollableFragmentListener {
    void onFragmentAttached(ScrollableListener listener,int position);
    void onFragmentDetached(ScrollableListener listener,int position);
}
