package wd.rainy.weatherreport.models.Location;

import java.io.Serializable;

/**
 * The "geometry" of a geocoding result; only its location is read.
 */
public class Geometry implements Serializable {
    /**
     * Location must stay Serializable too, or serializing a Geometry fails.
     */
    private Location location;

    public Geometry(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
