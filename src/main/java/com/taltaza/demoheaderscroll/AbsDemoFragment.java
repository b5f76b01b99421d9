package com.taltaza.demoheaderscroll;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.culiu.mhvp.core.InnerScroller;
import com.culiu.mhvp.core.InnerScrollerContainer;
import com.culiu.mhvp.core.OuterScroller;

/**
 * A page under the header of a MagicHeaderViewPager: it keeps the outer scroller and its own index
 * for its inner scroller to register with, and builds its content in onResponse() once
 * requestData() has answered.
 */
public abstract class AbsDemoFragment extends Fragment implements InnerScrollerContainer {

    protected OuterScroller mOuterScroller;
    protected int mIndex;

    @Override
    public void setOuterScroller(OuterScroller outerScroller, int myPosition) {
        mOuterScroller = outerScroller;
        mIndex = myPosition;
        InnerScroller innerScroller = getInnerScroller();
        if (innerScroller != null && outerScroller != null) {
            innerScroller.register2Outer(outerScroller, myPosition);
        }
    }

    /**
     * Answers with onResponse() on the main thread once the current work there (such as building
     * the view) is done, if the fragment is still attached.
     */
    protected void requestData() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onResponse();
                }
            }
        });
    }

    public abstract void onResponse();

    public abstract InnerScroller getInnerScroller();
}
