/*
 * Two small helpers: one shows a short toast, the other formats epoch milliseconds with a pattern,
 * using the default locale and the device time zone, with a new SimpleDateFormat on each call.
 */
package wd.rainy.weatherreport.utility;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsLib {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats epoch milliseconds in the device's time zone, e.g. pattern "HH:mm".
     */
    public static String getDateTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
