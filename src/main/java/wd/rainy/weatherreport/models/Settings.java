/*
 * Serializable group of six boolean user options, all false on construction.
 */
package wd.rainy.weatherreport.models;

import java.io.Serializable;

public class Settings implements Serializable{
    public boolean isNotifi;
    public boolean isNotifiSecond;
    public boolean isTemperature;
    public boolean isDistance;
    public boolean isTimeFormat;
    public boolean isLockScreen;
}
