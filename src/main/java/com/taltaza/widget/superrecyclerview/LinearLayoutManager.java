package com.taltaza.widget.superrecyclerview;

import android.content.Context;

/**
 * The support RecyclerView's LinearLayoutManager, under the name the lists import.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
