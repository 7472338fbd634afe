/*
 * Reports a click on a row's view, its position, and whether it was a long press.
 */
package wd.rainy.weatherreport.weather;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
