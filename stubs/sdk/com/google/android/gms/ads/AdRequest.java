package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: a request no ad ever answers.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * No ad is served, to test devices or others, so the device id changes nothing.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
