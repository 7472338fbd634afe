package wd.rainy.weatherreport.models.Location;

import java.io.Serializable;

/**
 * The "location" of a geocoding result's geometry, in degrees.
 */
public class Location implements Serializable {
    /**
     * Latitude runs from -90 to 90 and longitude from -180 to 180. No range is checked here.
     */
    private double lat;
    private double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
