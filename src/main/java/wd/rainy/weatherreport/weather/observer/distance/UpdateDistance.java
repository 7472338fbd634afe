/*
 * Implemented by anything that PublisherDistance must tell when the distance unit changes.
 */
package wd.rainy.weatherreport.weather.observer.distance;

public interface UpdateDistance {
    void updateDistance();
}
