/*
 * Holds one address component: long and short names plus type labels.
 */
package wd.rainy.weatherreport.models.CurrentLocation;

import java.util.ArrayList;

public class Components {
    public String long_name = "";
    public String short_name = "";
    public ArrayList<String> types = new ArrayList<>();
}
