/*
 * Serializable record pairing an integer id and a location name with a WeatherEntity snapshot and
 * a long time; each private field has a plain getter and setter that store and return references
 * without copying.
 */
package wd.rainy.weatherreport.models;

import java.io.Serializable;

import wd.rainy.weatherreport.models.Weather.WeatherEntity;

public class WeatherUpdate implements Serializable {
    private int _id;
    private String location_name;
    private WeatherEntity weatherData;
    /**
     * Stays 0 until setTime is called.
     */
    private long time;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public WeatherEntity getWeatherData() {
        return weatherData;
    }

    public void setWeatherData(WeatherEntity weatherData) {
        this.weatherData = weatherData;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
