package wd.rainy.weatherreport.utils;

import android.content.Context;

import com.google.gson.Gson;

import wd.rainy.weatherreport.models.GeoPlace;

/**
 * Keeps resolved places as Gson JSON in their own preferences file, keyed by the rounded
 * coordinates the callers format (e.g. "21.0285_105.8542").
 */
public class PlaceUtils {
    private static final String PREFS_NAME = "GEO_PLACES";

    public static void savePlace(Context context, GeoPlace geoPlace) {
        // commit writes synchronously and blocks the calling thread, so the place is stored when
        // this returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(getKey(geoPlace.latitude, geoPlace.longitude), new Gson().toJson(geoPlace))
                .commit();
    }

    /**
     * The place saved for these rounded coordinates, or null.
     */
    public static GeoPlace getPlace(Context context, String latitude, String longitude) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(getKey(latitude, longitude), null);
        // Gson returns null for a null string, so a key with nothing saved yields null.
        return new Gson().fromJson(json, GeoPlace.class);
    }

    /**
     * Saving and reading must round the coordinates the same way, or the keys never match.
     */
    private static String getKey(String latitude, String longitude) {
        return latitude + "_" + longitude;
    }
}
