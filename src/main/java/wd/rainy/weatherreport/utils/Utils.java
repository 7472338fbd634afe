package wd.rainy.weatherreport.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.models.Weather.WeatherEntity;
import wd.rainy.weatherreport.service.LockScreen;
import wd.rainy.weatherreport.utility.UtilsLib;

public class Utils {
    // Activity_Setting reads the overlay permission answer under this request code
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 1102;
    // In the detail lists every tenth row is an ad slot
    private static final int NATIVE_ADS_INTERVAL = 10;
    /**
     * These points lie clockwise from north, 22.5 degrees apart.
     */
    private static final String[] COMPASS_POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    // The forecast's icon names, and a large icon, a small icon and a background for each
    private static final String[] ICON_NAMES = {"clear-day", "clear-night", "rain", "snow", "sleet", "wind",
            "fog", "cloudy", "partly-cloudy-day", "partly-cloudy-night"};
    /**
     * The three drawable arrays must keep the order and length of ICON_NAMES, because drawableFor
     * indexes them by position in that list.
     */
    private static final int[] ICONS_DAY = {
            R.drawable.ic_weather_clear_day, R.drawable.ic_weather_clear_night,
            R.drawable.ic_weather_rain, R.drawable.ic_weather_snow, R.drawable.ic_weather_sleet,
            R.drawable.ic_weather_wind, R.drawable.ic_weather_fog, R.drawable.ic_weather_cloudy,
            R.drawable.ic_weather_partly_cloudy_day, R.drawable.ic_weather_partly_cloudy_night};
    private static final int[] ICONS_MIN = {
            R.drawable.ic_weather_clear_day_min, R.drawable.ic_weather_clear_night_min,
            R.drawable.ic_weather_rain_min, R.drawable.ic_weather_snow_min,
            R.drawable.ic_weather_sleet_min, R.drawable.ic_weather_wind_min,
            R.drawable.ic_weather_fog_min, R.drawable.ic_weather_cloudy_min,
            R.drawable.ic_weather_partly_cloudy_day_min,
            R.drawable.ic_weather_partly_cloudy_night_min};
    private static final int[] BACKGROUNDS = {
            R.drawable.bg_clear_day, R.drawable.bg_clear_night, R.drawable.bg_rain,
            R.drawable.bg_snow, R.drawable.bg_sleet, R.drawable.bg_wind, R.drawable.bg_fog,
            R.drawable.bg_cloudy, R.drawable.bg_partly_cloudy_day,
            R.drawable.bg_partly_cloudy_night};

    /**
     * Holds the dialog, and with it its context, until dismissCurrentDialog runs.
     */
    private static ProgressDialog currentDialog;

    /**
     * The proxy query goes out as Base64 on a single line.
     */
    public static String encodeBase64(String text) {
        // With DEFAULT the output would break every 76 characters and end in a newline.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The proxy replies in Base64.
     */
    public static String decodeBase64(String text) {
        // DEFAULT accepts line breaks in the input. Bad padding or characters throw
        // IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String urlEncodeString(String text) {
        try {
            // Form encoding turns a space into "+", not "%20"; e.g. "Ha Noi" becomes "Ha+Noi".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached.
            return text;
        }
    }

    /**
     * Epoch milliseconds in the device's time zone.
     */
    public static String getDateTime(long millis, String pattern) {
        return UtilsLib.getDateTime(millis, pattern);
    }

    /**
     * The current time in the given time zone, e.g. "Europe/Paris".
     */
    public static String getDateTime(String timezone, String pattern) {
        return formatInZone(System.currentTimeMillis(), timezone, pattern);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // An active network that is still connecting counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Only the GPS provider counts.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Below API 23 the permission to draw over other apps is granted at install.
     */
    public static boolean checkOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Activity activity) {
        // The package URI opens this app's own entry in the overlay settings.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        // The user's choice is not returned here; call checkOverlayPermission again when the
        // result arrives.
        activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
    }

    public static void stopLockScreenService(Context context) {
        // If the service is not running, this does nothing.
        context.stopService(new Intent(context, LockScreen.class));
    }

    public static int getIconWeatherDay(String icon) {
        return drawableFor(icon, ICONS_DAY, R.drawable.ic_weather_default);
    }

    public static int getIconWeatherMin(String icon) {
        return drawableFor(icon, ICONS_MIN, R.drawable.ic_weather_default_min);
    }

    public static int getBackground(String icon) {
        return drawableFor(icon, BACKGROUNDS, R.drawable.bg1);
    }

    /**
     * The drawable of the forecast icon name, in the order of ICON_NAMES, or the fallback.
     */
    private static int drawableFor(String icon, int[] drawables, int fallback) {
        // indexOf uses equals, so a null or unknown name gives -1 and the fallback.
        int index = Arrays.asList(ICON_NAMES).indexOf(icon);
        return index < 0 ? fallback : drawables[index];
    }

    /**
     * Unix seconds as 24-hour "HH:mm" in the given time zone.
     */
    public static String getHourAndMutine(long time, String timezone) {
        // The forecast times are Unix seconds; multiplying by 1000 gives the milliseconds Date
        // takes, e.g. 1700000000 becomes 1700000000000.
        return formatInZone(time * 1000L, timezone, "HH:mm");
    }

    /**
     * Unix seconds as 12-hour "hh:mm"; formatTimeHour gives the AM/PM part.
     */
    public static String getHourAndMutineFormat(long time, String timezone) {
        // hh runs from 01 to 12, so 13:05 shows as "01:05".
        return formatInZone(time * 1000L, timezone, "hh:mm");
    }

    public static String formatTimeHour(long time, String timezone) {
        // Pattern "a" gives only the marker, e.g. "PM", in the default locale's words.
        return formatInZone(time * 1000L, timezone, "a");
    }

    /**
     * Unix seconds as the weekday name, e.g. "Monday".
     */
    public static String getDayOfWeekString(long time, String timezone, Context context) {
        // The weekday name is in the default locale's language.
        return formatInZone(time * 1000L, timezone, "EEEE");
    }

    /**
     * Unix seconds as e.g. "Mar 05".
     */
    public static String getDayAndMonth(long time, String timezone) {
        return formatInZone(time * 1000L, timezone, "MMM dd");
    }

    /**
     * Epoch milliseconds as e.g. "Monday, Mar 05".
     */
    public static String getDayOfWeekStringForDetailWeather(long millis, String timezone) {
        // Unlike the formatters above, this one takes milliseconds, not seconds.
        return formatInZone(millis, timezone, "EEEE, MMM dd");
    }

    private static String formatInZone(long millis, String timezone, String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // An unknown zone ID gives GMT rather than an error.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        return simpleDateFormat.format(new Date(millis));
    }

    public static double convertFtoC(double fahrenheit) {
        // e.g. 50 F gives (50 - 32) * 5 / 9 = 10 C; because the input is a double, the fraction is
        // kept.
        return (fahrenheit - 32) * 5 / 9;
    }

    public static double convertMitoKm(double miles) {
        // One international mile is exactly 1.609344 km, so 10 mi gives 16.09 km.
        return miles * 1.609344;
    }

    public static double convertInToMillimet(double inches) {
        // One inch is exactly 25.4 mm, so 0.5 in gives 12.7 mm.
        return inches * 25.4;
    }

    /**
     * Degrees (0 = from the north, clockwise) to one of the 16 compass points.
     */
    public static String windDirectionFromDegress(double degrees, Context context) {
        // Rounding centres each point on its angle: 11.2 is N and 11.3 is NNE. 355 rounds to 16,
        // and the modulo turns that back into N. Degrees must be at least -11.25, or the index is
        // negative.
        int index = (int) Math.round(degrees / 22.5) % COMPASS_POINTS.length;
        return COMPASS_POINTS[index];
    }

    /**
     * Whether a detail-list row is an ad slot: every tenth row, never the first or the last.
     */
    public static boolean isNativeAds(int position, int count) {
        // e.g. with 25 rows, rows 10 and 20 are ads. With 12 rows, row 10 is an ad; with 11 rows,
        // row 10 is the last row and shows weather.
        return position > 0 && position % NATIVE_ADS_INTERVAL == 0 && position < count - 1;
    }

    /**
     * Rows for this many weather items with the ad slots between them.
     */
    public static int getCountWithNativeAds(int count) {
        // Ten items come before the first ad and nine between later ads. e.g. 11 items give 12
        // rows; 20 items give 20 + 18 / 9 = 22 rows, with ads at rows 10 and 20.
        return count + Math.max(0, count - 2) / (NATIVE_ADS_INTERVAL - 1);
    }

    /**
     * The weather item of a row that is no ad slot: the ad slots before it are skipped.
     */
    public static int getDataPosition(int position) {
        // e.g. rows 0 to 9 are items 0 to 9, row 11 is item 10, and row 21 is item 19.
        return position - position / NATIVE_ADS_INTERVAL;
    }

    /**
     * The forecast summary as it is shown, e.g. "Partly Cloudy".
     */
    public static String getTextWeather(String summary, Context context) {
        // Null becomes "", so callers need no null check.
        return summary == null ? "" : summary;
    }

    /**
     * Forecast JSON to a WeatherEntity; null when it does not parse.
     */
    public static WeatherEntity parseJsonData(String json) {
        try {
            // Gson also returns null for null or empty input.
            return new Gson().fromJson(json, WeatherEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows a loading dialog in place of the one already showing.
     */
    public static void showProgress(Context context, String message) {
        // Dismissed first, so an older dialog is never left on screen with nothing referring to
        // it.
        dismissCurrentDialog();
        // The context must be a running activity; a dialog cannot be shown from an application
        // context.
        currentDialog = new ProgressDialog(context);
        currentDialog.setMessage(message);
        currentDialog.show();
    }

    public static void dismissCurrentDialog() {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            // Cleared even when the dialog is no longer showing, so it and its context are let go.
            currentDialog = null;
        }
    }

    /**
     * Whether a process of the given package is running.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then no process matches.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The name must match exactly, so a package's ":suffix" processes do not count.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shares the app's store link. NEW_TASK lets a service context start the chooser.
     */
    public static void shareApps(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // A null title gives the system's default chooser title.
        Intent chooser = Intent.createChooser(shareIntent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Sizes dialog content: percentWidth percent of the screen width, and the given height.
     */
    public static void setAutoWidthHeight(Context context, View view, int percentWidth, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The view must already have layout params, e.g. from being inflated inside a parent.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // e.g. a 1080 px screen at 90 percent gives 972. Multiplying before dividing keeps integer
        // division from losing the fraction.
        layoutParams.width = screenWidth * percentWidth / 100;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
}
