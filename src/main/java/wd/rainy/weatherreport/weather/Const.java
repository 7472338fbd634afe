package wd.rainy.weatherreport.weather;

import wd.rainy.weatherreport.weather.observer.distance.PublisherDistance;
import wd.rainy.weatherreport.weather.observer.formattime.PublisherTime;
import wd.rainy.weatherreport.weather.observer.temp.PublisherTemperature;

public class Const {
    public static final String TAG_WeatherListDayFragment = "WeatherListDayFragment";
    public static final String TAG_WeartherListHourFragment = "WeatherListHourFragment";

    /**
     * These publishers are shared by the whole app and live as long as the process. An observer
     * stays referenced until it removes itself.
     */
    public static final PublisherTemperature publisherTemPerature = new PublisherTemperature();
    public static final PublisherDistance publisherDistance = new PublisherDistance();
    public static final PublisherTime publisherTimeFormat = new PublisherTime();

    public static boolean isDay = false;
    public static boolean isHour = false;
    public static int countAds = 0;
    // Set by a touch on the drawer's lock screen toggle, so its listener can tell a user flip
    public static boolean isCheckTgLockScreen = false;
}
