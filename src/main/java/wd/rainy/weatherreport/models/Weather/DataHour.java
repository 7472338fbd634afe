package wd.rainy.weatherreport.models.Weather;

/**
 * One hour of the forecast: the same fields, in the same units, as Currently.
 */
public class DataHour extends Currently {
}
