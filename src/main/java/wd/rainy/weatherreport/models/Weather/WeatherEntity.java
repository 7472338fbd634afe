package wd.rainy.weatherreport.models.Weather;

import java.io.Serializable;

/**
 * The forecast reply as Gson reads it. addressFormatted and updatedTime are not in the reply; the
 * app sets them after parsing.
 */
public class WeatherEntity implements Serializable {
    private double latitude;
    private double longitude;
    /**
     * The zone ID the Utils formatters take, e.g. "Europe/Paris".
     */
    private String timezone;
    /**
     * Gson leaves each block null when the reply has no such key.
     */
    private Currently currently;
    private Hourly hourly;
    private Daily daily;
    /**
     * Null until the app sets it after parsing.
     */
    private String addressFormatted;
    private long updatedTime;

    public String getTimezone() {
        return timezone;
    }

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public Daily getDaily() {
        return daily;
    }

    public String getAddressFormatted() {
        return addressFormatted;
    }

    public void setAddressFormatted(String addressFormatted) {
        this.addressFormatted = addressFormatted;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }
}
