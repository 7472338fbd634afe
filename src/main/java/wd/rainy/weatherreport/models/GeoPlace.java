/*
 * Serializable place record with full and short address names and coordinates kept as strings,
 * defaulting to "0".
 */
package wd.rainy.weatherreport.models;

import java.io.Serializable;

public class GeoPlace implements Serializable {
    public String full_address_name ="";
    public String latitude ="0";
    public String longitude ="0";
    public String short_address_name ="";
}
