package wd.rainy.weatherreport;

import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Location.Geometry;
import wd.rainy.weatherreport.models.Location.Location;

/** A place as the app saves it (Preference, KEY_OBJECT_ADDRESS), for the tests to save. */
public final class TestPlaces {
    private TestPlaces() {
    }

    /**
     * Sets only the name and the coordinates; every other field of the address stays as the
     * constructor left it.
     */
    public static Address place(String name, double latitude, double longitude) {
        Address address = new Address();
        address.setFormatted_address(name);
        address.setGeometry(new Geometry(new Location(latitude, longitude)));
        return address;
    }
}
