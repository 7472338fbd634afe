package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi: plays the fused location provider
 * with the device's own LocationManager, handing over its last known location.
 */
public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * Hands the listener, on the main looper, the last known location of the GPS provider, else
     * the network one, else the passive one; none when the device knows no location, or when the
     * client has disconnected meanwhile.
     */
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                       final LocationListener listener) {
        // The request is ignored and at most one location comes, where Play services repeats
        // updates at the request's interval.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location location = getLastKnownLocation(client.getContext());
                if (location != null && client.isConnected()) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private Location getLastKnownLocation(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
