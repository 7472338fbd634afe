package wd.rainy.weatherreport.models.Location;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A geocoding reply; results stays an empty list when the reply has none.
 */
public class ResultSearch implements Serializable {
    /**
     * It starts empty, so an unfilled reply gives zero results rather than null.
     */
    private ArrayList<Address> results = new ArrayList<>();

    public ArrayList<Address> getResults() {
        return results;
    }
}
