/*
 * Stand-in for Splunk Mint crash reporting (com.splunk.mint), for local runs and tests: starting a
 * session does nothing more.
 */
package com.splunk.mint;

import android.content.Context;

public final class Mint {
    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
