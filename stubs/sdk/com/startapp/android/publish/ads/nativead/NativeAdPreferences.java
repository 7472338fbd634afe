package com.startapp.android.publish.ads.nativead;

/**
 * Stand-in for StartApp's NativeAdPreferences: what a native ad request asks for.
 */
public class NativeAdPreferences {

    private int adsNumber;
    private boolean autoBitmapDownload;
    private int primaryImageSize;

    /**
     * The SDK requests this many ads; this stub's loadAd ignores it.
     */
    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        this.autoBitmapDownload = autoBitmapDownload;
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        this.primaryImageSize = primaryImageSize;
        return this;
    }
}
