/*
 * Checks and requests the READ_PHONE_STATE runtime permission through one shared instance, created
 * on first use. A request goes out with code 1103, so the activity's permission-result callback
 * has to look for that code to get the user's answer.
 */
package wd.rainy.weatherreport.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CheckPermissions {
    private static final int REQUEST_CODE_PHONE_STATE = 1103;
    private static CheckPermissions instant;

    public static CheckPermissions getInstant() {
        if (instant == null) {
            instant = new CheckPermissions();
        }
        return instant;
    }

    public boolean checkAccessPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context must be an Activity: the system asks the user over it.
     */
    public void requestPhoneStatePermission(Context context) {
        // The cast throws ClassCastException when the context passed in is not an Activity.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_PHONE_STATE);
    }
}
