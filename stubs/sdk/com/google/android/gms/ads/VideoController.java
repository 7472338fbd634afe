package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoController: only a loaded native ad hands one out, and the
 * stand-in loads none, so no controller is ever made.
 */
public abstract class VideoController {

    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean hasVideoContent();

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
