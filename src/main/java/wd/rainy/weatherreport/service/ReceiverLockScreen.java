/*
 * Decides on each broadcast whether to restart the LockScreen service or stop it. The decision
 * depends on the phone's call state, the network, the broadcast action and the KEY_LOCK_SCREEN
 * preference.
 */
package wd.rainy.weatherreport.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.utility.DebugLog;
import wd.rainy.weatherreport.utils.Utils;

public class ReceiverLockScreen extends BroadcastReceiver {
    /**
     * These are fields, so the call state they record lasts only as long as this receiver object.
     */
    public volatile boolean wasRinging = false;
    public volatile boolean wasDialing = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int callState = ((TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE)).getCallState();
        switch (callState) {

            case TelephonyManager.CALL_STATE_RINGING:
                DebugLog.loge("CALL_STATE_RINGING");
                wasRinging = true;
                break;
            // An answered or outgoing call clears ringing and marks dialing, so the lock screen
            // stays off until the state returns to idle.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                DebugLog.loge("CALL_STATE_OFFHOOK");
                wasDialing = true;
                wasRinging = false;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                DebugLog.loge("CALL_STATE_IDLE");
                wasRinging = false;
                wasDialing = false;
                break;
        }
        // The service starts only when the network is up, the action is screen-on or boot, no call
        // is ringing or active, and the lock screen preference is on. Any other case, including
        // every other action, stops it.
        if (Utils.isNetworkConnected(context) && (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_BOOT_COMPLETED)) && wasDialing == false && wasRinging == false && PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context)) {
            try {
                Intent lockscreenIntent = new Intent(context, LockScreen.class);
                // Stopping any running instance first means the start runs onCreate again, which
                // rebuilds the windows and fetches fresh weather.
                context.stopService(lockscreenIntent);
                lockscreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startService(lockscreenIntent);
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        } else {
            Utils.stopLockScreenService(context);
        }
    }
}
