/*
 * Holds one permission name as a compile-time string constant.
 */
package wd.rainy.weatherreport;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "wd.liverainy.weather.permission.C2D_MESSAGE";
    }
}
