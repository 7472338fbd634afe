package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the ad callbacks; a subclass overrides those it wants.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
