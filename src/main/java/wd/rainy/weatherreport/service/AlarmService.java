/*
 * Looks up weather for one saved place and shows it as a single notification. Each intent runs
 * request(), which picks the stored current-location address when the KEY_CURRENT_LOCATION flag is
 * set, or else the first saved address. It then asks GetWeatherDataHelper for weather at that
 * address's coordinates. The answer comes back through onSuccess, which parses it into
 * weatherEntity and calls setupNotification, using the mTitle that request() set as the title.
 * When no address is found the earlier notification is cancelled, and the failure callbacks leave
 * it untouched.
 */
package wd.rainy.weatherreport.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Weather.Currently;
import wd.rainy.weatherreport.models.Weather.WeatherEntity;
import wd.rainy.weatherreport.network.GetWeatherDataHelper;
import wd.rainy.weatherreport.network.RequestCallback;
import wd.rainy.weatherreport.network.TaskType;
import wd.rainy.weatherreport.utils.Utils;

public class AlarmService extends IntentService implements Response.ErrorListener, RequestCallback {
    /**
     * Fixed ID, so each new notification replaces the last one and request() can cancel it with
     * the same value.
     */
    public static final int NOTIFICATION_ID_ALARM = 1100;
    private String mTitle;
    private Address mAddress = new Address();
    /**
     * Filled by onSuccess; setupNotification posts nothing while it is null.
     */
    private WeatherEntity weatherEntity;

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent's extras are not read, so every start runs the same lookup.
        request();
    }

    private void setupNotification() {
        Context context = this;
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (weatherEntity != null) {
            Currently currently = weatherEntity.getCurrently();
            // The temperature is passed through Utils.convertFtoC and Math.round drops the
            // fraction, so a converted 21.6 shows as "22°C", followed by the summary text in
            // parentheses.
            String temp = Math.round(Utils.convertFtoC(currently.getTemperature())) + "\u00B0C" + " (" + Utils.getTextWeather(currently.getSummary(), context) + ")";
            // From Android O a notification needs a channel, so one keyed by the package name is
            // created before each post so that the builder's channel ID exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = getPackageName();
                NotificationChannel mChannel = null;
                mChannel = new NotificationChannel(
                        channelId, "Channel One", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
                ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID_ALARM, new Notification.Builder(context).setChannelId(channelId)
                        .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                        .setContentTitle(mTitle)
                        .setContentText(temp)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(Utils.getIconWeatherDay(currently.getIcon()))
                        .build());
            } else {
                ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID_ALARM, new Notification.Builder(context)
                        .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                        .setContentTitle(mTitle)
                        .setContentText(temp)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(Utils.getIconWeatherDay(currently.getIcon()))
                        .build());
            }
        }
    }

    private void request() {
        Context context = this;
        boolean isCurrentLocation = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context);
        Type token = new AddressTypeToken().getType();
        // Cleared first so an address left from an earlier intent is never reused.
        mAddress = null;
        if (isCurrentLocation) {
            mAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", token, context);
        } else if (Preference.getAndress(context) != null && Preference.getAndress(context).size() != 0) {
            // Otherwise the first entry of the saved list is used; a null or empty list leaves
            // mAddress null.
            mAddress = Preference.getAndress(context).get(0);
        }
        // With no place to report, any earlier alarm notification is removed.
        if (mAddress == null) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            manager.cancel(NOTIFICATION_ID_ALARM);
        }
        // An address without geometry or location sends no request and leaves the shown
        // notification as it was.
        if (mAddress != null && mAddress.getGeometry() != null && mAddress.getGeometry().getLocation() != null) {
            mTitle = mAddress.getFormatted_address();
            double lng = mAddress.getGeometry().getLocation().getLng();
            double lat = mAddress.getGeometry().getLocation().getLat();
            // Offline, nothing is requested and the current notification stays.
            if (Utils.isNetworkConnected(this)) {
                GetWeatherDataHelper getWeatherDataHelper = new GetWeatherDataHelper(TaskType.NOTIFI_WEATHER, this);
                // The reply arrives in onSuccess, tagged TaskType.NOTIFI_WEATHER.
                getWeatherDataHelper.getWeatherData(lat, lng, 0);
            }
        }
    }

    /**
     * Volley errors are ignored here, as are onFailure and onError below, so the last notification
     * stays as it was.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Gives Gson the Address type when the stored object is read back in request().
     */
    class AddressTypeToken extends TypeToken<Address> {
    }

    @Override
    public void onSuccess(TaskType type, String data) {
        // Only the weather reply started by request() is handled.
        if (type.equals(TaskType.NOTIFI_WEATHER)) {
            weatherEntity = Utils.parseJsonData(data);
            setupNotification();
        }
    }

    @Override
    public void onFailure(TaskType type, int respondCode, String data) {

    }

    @Override
    public void onProgress(TaskType type, long bytesRead, int totalSize) {

    }

    @Override
    public void onError(TaskType type, int respondCode, String data) {

    }
}
