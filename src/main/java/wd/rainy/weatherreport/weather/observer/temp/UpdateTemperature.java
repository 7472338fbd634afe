/*
 * One no-argument callback that PublisherTemperature calls on each registered listener.
 */
package wd.rainy.weatherreport.weather.observer.temp;

public interface UpdateTemperature {
    void updateTemperature();
}
