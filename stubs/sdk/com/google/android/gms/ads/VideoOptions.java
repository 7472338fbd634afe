package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' VideoOptions: video settings for ads that never come.
 */
public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
