// Stand-in for the Flurry analytics SDK, which no registry serves at this API: no analytics
// server is here, so each call only writes to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init");
    }

    public static void onPageView() {
        Log.i(TAG, "onPageView");
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }
}
