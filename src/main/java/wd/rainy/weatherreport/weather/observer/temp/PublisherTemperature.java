/*
 * Keeps a list of UpdateTemperature listeners and, on notifyObservers, calls each one's
 * updateTemperature in the order they registered.
 */
package wd.rainy.weatherreport.weather.observer.temp;

import java.util.ArrayList;

/**
 * Tells its observers that the temperature unit changed.
 */
public class PublisherTemperature {
    /**
     * Duplicates are kept: a listener registered twice is called twice, and removeObserver drops
     * only its first entry.
     */
    private ArrayList<UpdateTemperature> observers = new ArrayList<>();

    public void registerObserver(UpdateTemperature observer) {
        observers.add(observer);
    }

    public void removeObserver(UpdateTemperature observer) {
        observers.remove(observer);
    }

    public void notifyObservers() {
        for (UpdateTemperature observer : observers) {
            observer.updateTemperature();
        }
    }
}
