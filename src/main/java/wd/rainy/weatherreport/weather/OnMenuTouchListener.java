/*
 * Reports a touch on a view together with its position index.
 */
package wd.rainy.weatherreport.weather;

import android.view.View;

public interface OnMenuTouchListener {
    void onTouch(View view, int position);
}
