package wd.rainy.weatherreport.weather;

/**
 * BackPressListener passes the press to a fragment's child back stack.
 */
public interface OnBackPressListener {
    /**
     * Returns true when the back press was used.
     */
    boolean onBackPressed();
}
