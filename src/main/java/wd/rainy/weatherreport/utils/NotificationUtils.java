/*
 * Wraps a context in order to ask NotificationManagerCompat whether the user lets this app post
 * notifications; it stores nothing else and changes nothing.
 */
package wd.rainy.weatherreport.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Whether the user lets this app post notifications.
     */
    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
