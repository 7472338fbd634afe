/*
 * Holds one forecast day from the daily block as read-only values. Where Currently gives a single
 * temperature, a day gives a range from temperatureMin to temperatureMax.
 */
package wd.rainy.weatherreport.models.Weather;

import java.io.Serializable;

/**
 * One day of the forecast, in the same units as Currently; sunriseTime and sunsetTime are Unix
 * seconds.
 */
public class DataDay implements Serializable {
    private long time;
    private String icon;
    /**
     * The day's length is sunsetTime minus sunriseTime in seconds: 43,200 is 12 hours.
     */
    private long sunriseTime;
    private long sunsetTime;
    private double precipIntensity;
    /**
     * Fahrenheit: 50 to 68 is 10 to 20 degrees Celsius by (F - 32) * 5 / 9.
     */
    private double temperatureMin;
    private double temperatureMax;
    /**
     * Only the day's highest felt temperature is kept; there is no apparent minimum.
     */
    private double apparentTemperatureMax;
    private double dewPoint;
    private double humidity;
    private double pressure;
    private double windSpeed;
    private double windBearing;
    private double cloudCover;

    public long getTime() {
        return time;
    }

    public String getIcon() {
        return icon;
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    public double getPrecipIntensity() {
        return precipIntensity;
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getPressure() {
        return pressure;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public double getWindBearing() {
        return windBearing;
    }

    public double getCloudCover() {
        return cloudCover;
    }
}
