package wd.rainy.weatherreport.weather.kenburnsview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lock screen's moving background. com.flaviofaria.kenburnsview does the work; this class
 * only gives it the name the layouts and LockScreen use.
 */
public class KenBurnsView extends com.flaviofaria.kenburnsview.KenBurnsView {

    /**
     * Offers the same three View constructors as the library class, so layouts and code can create
     * it either way.
     */
    public KenBurnsView(Context context) {
        super(context);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
