package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for StartApp's NativeAdDetails: one received native ad; the stand-in receives none.
 */
public interface NativeAdDetails {

    String getTitle();

    Bitmap getImageBitmap();

    void sendImpression(Context context);

    void sendClick(Context context);
}
