package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: the settings of a location request. The
 * stand-in provider answers every request once, with the last known location.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private long interval;
    private long fastestInterval;
    private int numUpdates;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }
}
