package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's StartAppAd: the stand-in SDK has no splash ad to turn off.
 */
public class StartAppAd {

    private StartAppAd() {
    }

    /**
     * The stand-in never shows a splash ad, so there is nothing to disable.
     */
    public static void disableSplash() {
    }
}
