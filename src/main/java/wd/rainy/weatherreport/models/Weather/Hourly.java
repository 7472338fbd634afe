package wd.rainy.weatherreport.models.Weather;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "hourly" block of the forecast reply.
 */
public class Hourly implements Serializable {
    /**
     * Starts empty, so a reply with no "data" gives an empty list.
     */
    private ArrayList<DataHour> data = new ArrayList<>();

    public ArrayList<DataHour> getData() {
        return data;
    }
}
