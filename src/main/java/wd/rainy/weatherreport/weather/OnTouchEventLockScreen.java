/*
 * Two callbacks: one for a touch, and one for an unlock.
 */
package wd.rainy.weatherreport.weather;

public interface OnTouchEventLockScreen {
    void onTouch();

    void onUnLock();
}
