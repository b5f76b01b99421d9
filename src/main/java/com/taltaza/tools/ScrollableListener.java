/*
 * Lets a caller ask whether a touch event is currently dragging the implementing view.
 */
package com.taltaza.tools;

import android.view.MotionEvent;

public interface ScrollableListener {
    boolean isViewBeingDragged(MotionEvent event);
}
