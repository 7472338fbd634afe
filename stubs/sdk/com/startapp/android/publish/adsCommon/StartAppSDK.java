package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Stand-in for StartApp's StartAppSDK: there is no ad SDK to start.
 */
public class StartAppSDK {

    private StartAppSDK() {
    }

    /**
     * Nothing to initialise: the stand-in ads load nothing.
     */
    public static void init(Activity activity, String appId, boolean enableReturnAds) {
    }
}
