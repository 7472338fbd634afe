/*
 * Reports a click on a view, with whether it was long-pressed.
 */
package wd.rainy.weatherreport.weather;

import android.view.View;

public interface OnMenuClickListener {
    void onClick(View view, boolean isLongClick);
}
