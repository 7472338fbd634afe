/*
 * One no-argument callback a listener implements for time-format change notices.
 */
package wd.rainy.weatherreport.weather.observer.formattime;

public interface UpdateTime {
    void updateTimeFormat();
}
