package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd: loads no ad; reports failure to its
 * listener.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No ad is ever served: the listener hears onError, posted on the main looper as the SDK does.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Always false here; the SDK returns true once an ad has loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Nothing is ever loaded, so nothing is shown.
     */
    public boolean show() {
        return false;
    }
}
