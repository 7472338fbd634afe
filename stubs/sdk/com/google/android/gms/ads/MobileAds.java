package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds: there is no ad SDK to start.
 */
public class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to initialise: the stand-in ads load nothing.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
