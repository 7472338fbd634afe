package wd.rainy.weatherreport.models.Weather;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "daily" block of the forecast reply.
 */
public class Daily implements Serializable {
    /**
     * It starts empty, so a reply without days gives zero days rather than null.
     */
    private ArrayList<DataDay> data = new ArrayList<>();

    public ArrayList<DataDay> getData() {
        return data;
    }
}
