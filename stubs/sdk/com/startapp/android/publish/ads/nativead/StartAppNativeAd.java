package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/**
 * Stand-in for StartApp's StartAppNativeAd: loads no ad; reports onFailedToReceiveAd to its
 * listener.
 */
public class StartAppNativeAd extends Ad {

    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    /**
     * No ad is ever served: the listener hears onFailedToReceiveAd, posted on the main looper as
     * the SDK does.
     */
    public void loadAd(NativeAdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(StartAppNativeAd.this);
                }
            }
        });
    }

    /**
     * The ads received so far: none.
     */
    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
