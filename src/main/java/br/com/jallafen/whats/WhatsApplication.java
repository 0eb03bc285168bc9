/*
 * Holds app-wide services: onCreate builds the Volley request queue and starts Flurry and MMSDK,
 * and the analytics tracker is built on first request.
 */
package br.com.jallafen.whats;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.millennialmedia.android.MMSDK;

import org.androidannotations.annotations.EApplication;

@EApplication
public class WhatsApplication extends Application {

    Tracker tracker;
    /**
     * synchronized so concurrent first calls build only one tracker; later calls return that same
     * instance with exception reporting on.
     */
    synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
            tracker = analytics.newTracker("UA-XXXXXXXX-X");
            tracker.enableExceptionReporting(true);

        }
        return tracker;
    }

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the request queue, this should only be done once per session
        mRequestQueue = Volley.newRequestQueue(this);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        MMSDK.initialize(this);

    }

    /**
     * Null until onCreate has run; activities call it after that.
     */
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

}
