/*
 * Labels each request kind; callbacks receive it, and GetWeatherDataHelper adds it to its request
 * tag.
 */
package wd.rainy.weatherreport.network;

public enum TaskType {
    ADDRESS_DETAILS,
    WEATHER_REQUEST,
    LOCATION_REQUEST,
    CURRENT_LOCATION_IP,
    LOCK_WEATHER, NOTIFI_WEATHER,WIDGET_WEATHER,NOTIFI_TEMP_WEATHER
}
