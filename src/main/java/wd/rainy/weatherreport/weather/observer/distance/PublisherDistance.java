/*
 * Keeps a list of UpdateDistance observers and calls each one, in the order registered, on
 * notifyObservers. An observer added twice is called twice, and one removeObserver call takes out
 * only its first copy.
 */
package wd.rainy.weatherreport.weather.observer.distance;

import java.util.ArrayList;

/**
 * Tells its observers that the distance unit changed.
 */
public class PublisherDistance {
    private ArrayList<UpdateDistance> observers = new ArrayList<>();

    public void registerObserver(UpdateDistance observer) {
        observers.add(observer);
    }

    public void removeObserver(UpdateDistance observer) {
        observers.remove(observer);
    }

    public void notifyObservers() {
        for (UpdateDistance observer : observers) {
            observer.updateDistance();
        }
    }
}
