/*
 * Receives broadcasts but takes no action on any of them.
 */
package wd.rainy.weatherreport.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverLocationChanged extends BroadcastReceiver {
    public ReceiverLocationChanged() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
