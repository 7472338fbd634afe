/*
 * Holds one reverse geocoding result: the formatted address, read through its getter, and the
 * address components, kept as a public list.
 */
package wd.rainy.weatherreport.models.CurrentLocation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One result of a reverse geocoding reply.
 */
public class AddressLocation implements Serializable {
    private String formatted_address;
    public ArrayList<Components> address_components;

    public String getFormatted_address() {
        return formatted_address;
    }
}
