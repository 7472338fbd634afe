/*
 * Reports a boolean lock state along with a string tag chosen by the caller.
 */
package wd.rainy.weatherreport.weather;

public interface OnStateLockScreenListener {
    void onStateLock(boolean state, String tag);
}
