package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for Facebook Audience Network's NativeAd: loads no ad; reports failure to its listener.
 */
public class NativeAd implements Ad {

    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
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
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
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

    // The getters below describe a loaded ad; none is ever loaded, so they have nothing to give.

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    /**
     * Without a loaded ad there is nothing to tie the views to.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, ImageView adIconView,
                                           List<View> clickableViews) {
    }

    /**
     * No view is ever registered, so none needs releasing.
     */
    public void unregisterView() {
    }
}
