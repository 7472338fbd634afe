/*
 * Holds the current conditions from the forecast reply as read-only values. There is no
 * constructor or setter, so a field the reply lacks keeps Java's default, 0 or null.
 */
package wd.rainy.weatherreport.models.Weather;

import java.io.Serializable;

/**
 * Current conditions. time is in Unix seconds, temperatures in Fahrenheit, wind speed and
 * visibility in miles, precipitation in inches per hour; humidity and cloudCover are fractions.
 */
public class Currently implements Serializable {
    /**
     * Seconds, not milliseconds: 1,700,000,000 must be multiplied by 1000, giving
     * 1,700,000,000,000 ms, before it can become a Date.
     */
    private long time;
    private String summary;
    private String icon;
    /**
     * Inches per hour; 0 means no precipitation.
     */
    private double precipIntensity;
    private double temperature;
    private double apparentTemperature;
    private double dewPoint;
    /**
     * A fraction from 0 to 1: 0.65 shows as 65 percent after multiplying by 100.
     */
    private double humidity;
    private double pressure;
    private double windSpeed;
    private double windBearing;
    /**
     * Also a fraction: 0.25 means a quarter of the sky is covered.
     */
    private double cloudCover;
    private double visibility;

    public long getTime() {
        return time;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public double getPrecipIntensity() {
        return precipIntensity;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getApparentTemperature() {
        return apparentTemperature;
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

    public double getVisibility() {
        return visibility;
    }
}
