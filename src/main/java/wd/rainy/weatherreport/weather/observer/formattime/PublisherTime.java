/*
 * Holds UpdateTime observers in a list and calls updateTimeFormat on each one, in the order
 * registered. The list keeps a strong reference to each observer until removeObserver is called
 * for it.
 */
package wd.rainy.weatherreport.weather.observer.formattime;

import java.util.ArrayList;

/**
 * Tells its observers that the time format (12 or 24 hours) changed.
 */
public class PublisherTime {
    private ArrayList<UpdateTime> observers = new ArrayList<>();

    public void registerObserver(UpdateTime observer) {
        observers.add(observer);
    }

    public void removeObserver(UpdateTime observer) {
        observers.remove(observer);
    }

    public void notifyObservers() {
        for (UpdateTime observer : observers) {
            observer.updateTimeFormat();
        }
    }
}
