/*
 * Posts a notification with the current temperature for the chosen location, refreshed each time
 * the service handles an intent. onHandleIntent calls request, which picks an address and asks
 * GetWeatherDataHelper for data tagged NOTIFI_TEMP_WEATHER. onSuccess parses the reply into
 * weatherEntity. customNotification then builds a custom RemoteViews notification from it and from
 * mTitle, which request sets. The status-bar icon gets a level derived from the temperature.
 */
package wd.rainy.weatherreport.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationManagerCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Weather.Currently;
import wd.rainy.weatherreport.models.Weather.WeatherEntity;
import wd.rainy.weatherreport.network.GetWeatherDataHelper;
import wd.rainy.weatherreport.network.RequestCallback;
import wd.rainy.weatherreport.network.TaskType;
import wd.rainy.weatherreport.utility.UtilsLib;
import wd.rainy.weatherreport.utils.Utils;

public class NotificationService extends IntentService implements Response.ErrorListener, RequestCallback {
    /**
     * Used both to post and to cancel, so each new notification replaces the previous one in
     * place.
     */
    public static final int NOTIFICATION_ID = 1122;
    private WeatherEntity weatherEntity;
    private String mTitle;
    private Address mAddress = new Address();

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        request();
    }

    public void request() {
        Type getTokenType = new TypeToken<Address>() {
        }.getType();
        boolean isCurrent = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", this);
        // Reset on every call so an earlier address is never reused. Unlike the lock screen, there
        // is no fallback to an empty Address, and a missing address cancels the notification.
        mAddress = null;
        if (isCurrent) {
            mAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", getTokenType, this);
        } else {
            if (Preference.getAndress(this) != null && Preference.getAndress(this).size() > 0) {
                mAddress = Preference.getAndress(this).get(0);
            }
        }
        if (mAddress == null) {
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        }
        if (mAddress != null) {
            if (mAddress.getGeometry() != null && mAddress.getGeometry().getLocation() != null) {
                // mTitle is set only when the address has a location, and it becomes the address
                // line of the notification.
                mTitle = mAddress.getFormatted_address();
                double lng = mAddress.getGeometry().getLocation().getLng();
                double lat = mAddress.getGeometry().getLocation().getLat();
                if (Utils.isNetworkConnected(this)) {
                    GetWeatherDataHelper mgetWeatherDataHelper = new GetWeatherDataHelper(TaskType.NOTIFI_TEMP_WEATHER, this);
                    // Passes -1 rather than a stored update time. Offline, nothing is sent and the
                    // posted notification stays as it was.
                    mgetWeatherDataHelper.getWeatherData(lat, lng, -1L);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onSuccess(TaskType type, String jsonData) {
        if (type.equals(TaskType.NOTIFI_TEMP_WEATHER)) {
            weatherEntity = Utils.parseJsonData(jsonData);
            customNotification();
        }
    }

    @Override
    public void onProgress(TaskType type, long downloadedBytes, int totalSize) {

    }

    @Override
    public void onFailure(TaskType type, int statusCode, String error) {

    }

    @Override
    public void onError(TaskType type, int statusCode, String error) {

    }

    public void customNotification() {
        // With KEY_NOTIFICATION_SECOND off, any posted notification is removed instead of updated.
        if (!PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", this)) {
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        } else {
            if (weatherEntity != null) {
                Currently currentWeather = weatherEntity.getCurrently();
                // The unit is stored as text. parseBoolean gives false for null or anything other
                // than "true", so Celsius is the default.
                boolean isFahrenheit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", this));
                String temStr = "";
                int temInt = 0;
                // negative temperatures are shifted into a positive icon level range
                if (isFahrenheit) {
                    // The raw temperature is Fahrenheit, since the Celsius branch converts it. For
                    // example, -5 °F becomes level 140 - (-5) = 145. A value of 20 stays 20, and
                    // -131 is left as it is.
                    temInt = (int) Math.round(currentWeather.getTemperature());
                    temStr = temInt + "\u00b0F (" + Utils.getTextWeather(currentWeather.getSummary(), this) + ")";
                    if (-130 <= temInt) {
                        if (temInt <= -1) {
                            temInt = 140 - temInt;
                        }
                    }
                } else {
                    // In Celsius, -3 becomes level 60 - (-3) = 63, and values below -60 are left
                    // as they are.
                    temInt = (int) Math.round(Utils.convertFtoC(currentWeather.getTemperature()));
                    temStr = temInt + "\u00b0C (" + Utils.getTextWeather(currentWeather.getSummary(), this) + ")";
                    if (-60 <= temInt) {
                        if (temInt <= -1) {
                            temInt = 60 - temInt;
                        }
                    }
                }


                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_layout_notification);

                Intent hangIntent = new Intent(this, MainActivity.class);
                hangIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent hangPendingNotify = PendingIntent.getActivity(this, 0, hangIntent, 0);
                Notification.Builder notificationBuilder;
                notificationBuilder = new Notification.Builder(this);
                if (isFahrenheit) {
                    // temInt is passed as the icon level of the chosen drawable, so the icon
                    // depends on both the unit and the shifted value.
                    notificationBuilder.setSmallIcon(R.drawable.temp_image_f, temInt);
                } else {
                    notificationBuilder.setSmallIcon(R.drawable.temp_image_c, temInt);
                }
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(hangPendingNotify);
                notificationBuilder.setContent(remoteViews);
                notificationBuilder.setOngoing(true);
                // The clock is 24-hour by default, and 12-hour with AM/PM when isStatusTimeFormat
                // is true.
                String times = UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm");
                if (isStatusTimeFormat()) {
                    times = UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm a");
                }
                remoteViews.setTextViewText(R.id.tv_temperature_second, temStr);
                remoteViews.setTextViewText(R.id.tv_address_second, mTitle);
                remoteViews.setImageViewResource(R.id.iv_large_weather, Utils.getIconWeatherDay(currentWeather.getIcon()));
                remoteViews.setImageViewResource(R.id.iv_small_weather, Utils.getIconWeatherMin(currentWeather.getIcon()));
                remoteViews.setTextViewText(R.id.tv_time_system, times);
                Notification notification = notificationBuilder.build();
                // This is an assignment, not an OR, so it replaces every flag bit the builder set,
                // including those from setOngoing and setAutoCancel. The notification keeps only
                // FLAG_NO_CLEAR.
                notification.flags = Notification.FLAG_NO_CLEAR;
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * true only when KEY_TIME_FORMAT holds the text "true"; null or any other text gives false.
     */
    public boolean isStatusTimeFormat() {
        return Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", this));
    }
}
