/*
 * Keeps the application object reachable from static code, builds one Volley request queue on
 * first use, and tracks whether any activity is in the foreground. onCreate stores the instance
 * and registers lifecycle callbacks. Those callbacks raise and lower a static counter on each
 * resume and pause, and isActivityVisible reads that counter. getInstance returns null until
 * onCreate has run.
 */
package wd.rainy.weatherreport.network;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue and counts the app's resumed activities.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    /**
     * Static so that isActivityVisible can read it without an instance. It holds resumes minus
     * pauses across all activities: one resumed activity gives 1, and its pause brings it back to
     * 0.
     */
    private static int resumedActivities = 0;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new VisibilityCallbacks());
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created once and reused. Building it from the application context keeps it
        // from holding on to any single activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * The tag lets VolleyNetworkService cancel queued requests of the same kind.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /**
     * True while one of the app's activities is resumed.
     */
    public static boolean isActivityVisible() {
        return resumedActivities > 0;
    }

    class VisibilityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivities++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
