/*
 * Stand-in for the MagicHeaderViewPager library (com.culiu.mhvp), for local runs.
 */
package com.culiu.mhvp.core;

import android.content.Context;

public final class MagicHeaderUtils {

    private MagicHeaderUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
