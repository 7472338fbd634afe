/*
 * Serializable wrapper around a list of AddressLocation results; getResults returns the stored
 * list itself, which is null unless assigned.
 */
package wd.rainy.weatherreport.models.CurrentLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class CurrentLocation implements Serializable {
    ArrayList<AddressLocation> results;

    public ArrayList<AddressLocation> getResults() {
        return results;
    }

    public void setResults(ArrayList<AddressLocation> results) {
        this.results = results;
    }
}
