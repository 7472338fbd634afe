/*
 * Serializable address entry carrying a formatted address, a Geometry, an id, and city and country
 * strings, plus an isAdView flag that defaults to false and can be set by the two-argument
 * constructor or setAdView.
 */
package wd.rainy.weatherreport.models.Location;

import java.io.Serializable;

public class Address implements Serializable{
    private String formatted_address;
    private Geometry geometry;
    private int id;
    public String city ="";
    public String country ="";
    private boolean isAdView = false;

    /**
     * Leaves formatted_address and geometry null and id 0.
     */
    public Address(){}

    /**
     * Sets only the address text and flag; geometry stays null and id 0.
     */
    public Address(String formatted_address, boolean isAdView){
        this.formatted_address = formatted_address;
        this.isAdView = isAdView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAdView() {
        return isAdView;
    }

    public void setAdView(boolean adView) {
        isAdView = adView;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
