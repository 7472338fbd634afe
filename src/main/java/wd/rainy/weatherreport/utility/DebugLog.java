/*
 * Writes error-level log lines under one fixed tag, either from a message or from a throwable with
 * its stack trace.
 */
package wd.rainy.weatherreport.utility;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void loge(String message) {
        Log.e(TAG, message);
    }

    public static void loge(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
