/*
 * Drives a two-page lock screen shown from a Service, as a ViewPager adapter. Page 0 shows a
 * ticking clock, date, current conditions, an hourly list, an unlock bar and a settings dialog.
 * Page 1 shows detailed current conditions plus hourly and daily lists. Each page reads the unit
 * and time-format preferences once, when it is built, and converts the stored Fahrenheit, miles
 * and inches values as those flags require. A minute-tick receiver registered in the constructor
 * refreshes the clock views captured from page 0, and the owner must call unregisterReceiverClock
 * when done. The settings dialog starts or stops the LockScreen service and three daily alarms,
 * and saves each choice to preferences.
 */
package wd.rainy.weatherreport.adapters;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Weather.Currently;
import wd.rainy.weatherreport.models.Weather.DataDay;
import wd.rainy.weatherreport.models.Weather.DataHour;
import wd.rainy.weatherreport.models.Weather.WeatherEntity;
import wd.rainy.weatherreport.service.AlarmService;
import wd.rainy.weatherreport.service.LockScreen;
import wd.rainy.weatherreport.utility.DebugLog;
import wd.rainy.weatherreport.utility.UtilsLib;
import wd.rainy.weatherreport.utils.NotificationUtils;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.Const;
import wd.rainy.weatherreport.weather.OnMenuClickListener;
import wd.rainy.weatherreport.weather.OnMenuTouchListener;
import wd.rainy.weatherreport.weather.OnTouchEventLockScreen;
import wd.rainy.weatherreport.weather.UnlockBar;
import wd.rainy.weatherreport.weather.observer.distance.UpdateDistance;
import wd.rainy.weatherreport.weather.observer.formattime.UpdateTime;
import wd.rainy.weatherreport.weather.observer.temp.UpdateTemperature;

public class AdapterLockScreen extends PagerAdapter implements UpdateTemperature, UpdateDistance, UpdateTime, OnMenuTouchListener {

    /**
     * Pager that hosts these pages; onTouch asks it to stop intercepting the current gesture.
     */
    private ViewPager viewPager;
    private Context context;
    private WeatherEntity weatherEntity;
    private OnMenuClickListener onMenuClickListener;
    private OpenListener onOpenListener;
    private OnTouchEventLockScreen onTouchEventLockScreen;
    /**
     * Address text passed in by the owner; it is shown on both pages, on page 0 in the address
     * view and on page 1 in the name view.
     */
    private String textLocation;
    /**
     * Clock views are captured when page 0 is bound. Until then they are null, and setTimeClock
     * returns without doing anything.
     */
    private TextView tvTimeCLock;
    private TextView tvTimeType;
    /**
     * Queried each time the settings dialog opens or the notification toggle changes, to learn
     * whether the system allows notifications.
     */
    private NotificationUtils notificationUtils;

    /**
     * Callback fired when an ad opens through BannerAdOpenListener or NativeAdOpenListener.
     */
    public interface OpenListener {
        void clickAds();
    }

    /**
     * The owner must pass a Service context, because the receiver registration, alarms and
     * start/stop service calls all use it. Observers and the clock receiver are registered before
     * any page exists, so a tick that arrives early is ignored by the null check in setTimeClock.
     */
    public AdapterLockScreen(Service context, WeatherEntity weatherEntity,
                             String address,
                             OnMenuClickListener onMenuClickListener,
                             OpenListener openListener,
                             OnTouchEventLockScreen onTouchEventLockScreen,
                             NotificationUtils notificationUtils,
                             ViewPager viewPager) {
        this.context = context;
        this.weatherEntity = weatherEntity;
        this.onMenuClickListener = onMenuClickListener;
        this.onOpenListener = openListener;
        this.onTouchEventLockScreen = onTouchEventLockScreen;
        this.textLocation = address;
        // Registers with the three shared publishers. destroyItem removes all three registrations
        // again whenever any page is destroyed.
        Const.publisherTemPerature.registerObserver(this);
        Const.publisherDistance.registerObserver(this);
        Const.publisherTimeFormat.registerObserver(this);
        this.notificationUtils = notificationUtils;
        this.viewPager = viewPager;

        // ACTION_TIME_TICK is delivered once a minute, and only to receivers registered at
        // runtime. This registration lasts until unregisterReceiverClock is called.
        context.registerReceiver(receiverClock, new IntentFilter(Intent.ACTION_TIME_TICK));

        initNativeLockScreenLeft();
        //banner
        initBannerLockScreen();

    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    private BroadcastReceiver receiverClock = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTimeClock();
        }
    };

    /**
     * Unregistering a receiver that is not currently registered throws IllegalArgumentException. A
     * repeated call is therefore logged here instead of crashing the service.
     */
    public void unregisterReceiverClock() {
        try {
            context.unregisterReceiver(receiverClock);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void initNativeLockScreenLeft() {
    }

    /**
     * This adapter is passed as the last argument to the hour and day adapters. When a touch is
     * reported, the pager stops intercepting the gesture, so a scroll inside a list does not turn
     * the page.
     */
    @Override
    public void onTouch(View view, int position) {
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    private void initBannerLockScreen() {
    }

    /**
     * getCount is 2, so only positions 0 and 1 are requested. Each layout is inflated without a
     * parent, added to the container at its own index, and filled with a fresh Viewholder. The
     * returned View is the key that isViewFromObject and destroyItem use later.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = new View(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (position) {
            case 0:
                view = inflater.inflate(R.layout.fragment_lock_screen_banner, null);
                container.addView(view, 0);
                updateUILockHome(view, new Viewholder());
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_lock_screen_home, null);
                container.addView(view, 1);
                updateUILockDetails(view, new Viewholder());
                break;
        }
        return view;
    }

    /**
     * Fills the details page. If there is no weather data, nothing is bound and the page keeps its
     * layout defaults. Each flag is parsed with Boolean.parseBoolean, so a missing or null
     * preference reads as false, meaning Celsius, miles and the 24-hour format.
     */
    private void updateUILockDetails(View view, Viewholder viewholder) {
        if (weatherEntity != null) {
            //read unit and time format settings
            boolean isFahrenheit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
            boolean registerDistance = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", context));
            boolean registerTimeFormat = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));

            viewholder.llAdBannerLockScreen = (LinearLayout) view.findViewById(R.id.ll_ads_banner_lock_screen);
            viewholder.llAdViewLockTop = (LinearLayout) view.findViewById(R.id.ll_native_adview_lock_top);
            viewholder.llAdViewLockBotton = (LinearLayout) view.findViewById(R.id.ll_native_adview_lock_botton);
            viewholder.tvTemperrature = (TextView) view.findViewById(R.id.tv_temperature_lock_details);
            viewholder.tvTypeTemperrature = (TextView) view.findViewById(R.id.tv_type_temperature_details);
            viewholder.tvMaxTemperature = (TextView) view.findViewById(R.id.tv_temperature_max_lock_details);
            viewholder.tvMinTemperature = (TextView) view.findViewById(R.id.tv_temperature_min_lock_details);
            viewholder.tvWind = (TextView) view.findViewById(R.id.tv_wind_details);
            viewholder.tvSpeed = (TextView) view.findViewById(R.id.tv_wind_speed_details);
            viewholder.tvSummary = (TextView) view.findViewById(R.id.tv_summary_details);
            viewholder.ivPrecipType = (ImageView) view.findViewById(R.id.iv_precip_type_lock_details);
            viewholder.recyclerViewDay = (RecyclerView) view.findViewById(R.id.rv_day_lock_details);
            viewholder.recyclerViewHour = (RecyclerView) view.findViewById(R.id.rv_hour_lock_details);
            viewholder.tvNameLock = (TextView) view.findViewById(R.id.tv_name_lock);
            viewholder.tvHumidityLock = (TextView) view.findViewById(R.id.tvHumidityLock);
            viewholder.tvPrecipitationLock = (TextView) view.findViewById(R.id.tvPrecipitationLock);
            viewholder.tvWindChillLock = (TextView) view.findViewById(R.id.tvWindChillLock);
            viewholder.tvSunriseLock = (TextView) view.findViewById(R.id.tvSunriseLock);
            viewholder.tvDewPointLock = (TextView) view.findViewById(R.id.tvDewPointLock);
            viewholder.tvCloudCoverLock = (TextView) view.findViewById(R.id.tvCloudCoverLock);
            viewholder.tvPressureLock = (TextView) view.findViewById(R.id.tvPressureLock);
            viewholder.tvSunsetLock = (TextView) view.findViewById(R.id.tvSunsetLock);
            viewholder.ivWeatherLock = (ImageView) view.findViewById(R.id.iv_weather_details_lock);
            viewholder.ivShareLock = (ImageView) view.findViewById(R.id.iv_share_details_lock);
            viewholder.ivRateLock = (ImageView) view.findViewById(R.id.iv_rate_details_lock);

            /**
             * Method update UI for details weather
             */
            Calendar c = Calendar.getInstance();
            Currently currently = weatherEntity.getCurrently();
            // Daily entry 0 is treated as today for sunrise, sunset and min/max values. An empty
            // daily list would throw at the get(0) calls below.
            ArrayList<DataDay> mListDays = weatherEntity.getDaily().getData();
            ArrayList<DataHour> mListHours = weatherEntity.getHourly().getData();
            DataDay dataDay = weatherEntity.getDaily().getData().get(0);
            String timeZone = weatherEntity.getTimezone();
            Utils.getDayOfWeekStringForDetailWeather(c.getTimeInMillis(), timeZone);

            /**
             * set up ui lock screen for details weather
             */
            viewholder.tvNameLock.setText(textLocation);
            viewholder.tvNameLock.setSelected(true);
            viewholder.ivShareLock.setOnClickListener(new ShareClickListener());
            viewholder.ivRateLock.setOnClickListener(new RateClickListener());

            // Cloud cover and humidity arrive as fractions, so they are scaled to percent and
            // rounded; for example, 0.46 becomes "46 %".
            viewholder.tvCloudCoverLock.setText(Math.round(currently.getCloudCover() * 100) + " %");
            //update lock
            viewholder.ivPrecipType.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));
            viewholder.ivWeatherLock.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));
            viewholder.tvHumidityLock.setText(Math.round(currently.getHumidity() * 100) + " %");
            viewholder.tvPressureLock.setText(Math.round(currently.getPressure()) + " mbar");
            // Dew point is stored in Fahrenheit. It is shown as stored when the Fahrenheit flag is
            // set, otherwise it is converted to Celsius, and then rounded.
            viewholder.tvDewPointLock.setText(Math.round(isFahrenheit ? currently.getDewPoint() : Utils.convertFtoC(currently.getDewPoint())) + "");
            viewholder.tvSummary.setText(Utils.getTextWeather(currently.getSummary(), context));
            viewholder.tvWind.setText(Utils.windDirectionFromDegress(currently.getWindBearing(), context));

            //update time
            if (registerTimeFormat) {
                String sunriseAmPm = Utils.formatTimeHour(mListDays.get(0).getSunriseTime(), timeZone);
                String sunsetAmPm = Utils.formatTimeHour(mListDays.get(0).getSunsetTime(), timeZone);
                viewholder.tvSunriseLock.setText(Utils.getHourAndMutineFormat(weatherEntity.getDaily().getData().get(0).getSunriseTime(), timeZone) + " " + sunriseAmPm);
                viewholder.tvSunsetLock.setText(Utils.getHourAndMutineFormat(weatherEntity.getDaily().getData().get(0).getSunsetTime(), timeZone) + " " + sunsetAmPm);
            } else {
                viewholder.tvSunriseLock.setText(Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunriseTime(), timeZone) + "");
                viewholder.tvSunsetLock.setText(Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunsetTime(), timeZone) + "");
            }
            //update distance
            if (registerDistance) {
                // The pattern prints up to six decimals and drops trailing zeros, so 0.254 prints
                // as "0.254" and 2.0 prints as "2".
                DecimalFormat df = new DecimalFormat("0.######");
                String precipIntens = df.format(Utils.convertInToMillimet(currently.getPrecipIntensity()));
                viewholder.tvPrecipitationLock.setText(precipIntens + " mm");
                viewholder.tvSpeed.setText(Math.round(Utils.convertMitoKm(currently.getWindSpeed())) + " km/h");
            } else {
                // Without the distance flag, precipitation is printed as the raw double, for
                // example "0.01 in", while wind speed is rounded to whole miles per hour.
                viewholder.tvPrecipitationLock.setText(currently.getPrecipIntensity() + " in");
                viewholder.tvSpeed.setText(Math.round(currently.getWindSpeed()) + " mi/h");
            }
            //update tempereture
            if (isFahrenheit) {
                viewholder.tvWindChillLock.setText(Math.round(currently.getApparentTemperature()) + "");
                viewholder.tvTypeTemperrature.setText("f");
                viewholder.tvTemperrature.setText(Math.round(currently.getTemperature()) + "");
                viewholder.tvMinTemperature.setText(Math.round(dataDay.getTemperatureMin()) + "");
                viewholder.tvMaxTemperature.setText(Math.round(dataDay.getTemperatureMax()) + "");
            } else {
                viewholder.tvWindChillLock.setText(Math.round(Utils.convertFtoC(currently.getApparentTemperature())) + "");
                viewholder.tvTypeTemperrature.setText("c");
                // A Celsius value from 1 to 9 gets a leading zero, so 7 is shown as "07". Zero,
                // negative values and values of 10 or more are shown as they are. Both comparisons
                // are always evaluated because the single & does not short-circuit.
                if (Math.round(Utils.convertFtoC(currently.getTemperature())) < 10 &
                        Math.round(Utils.convertFtoC(currently.getTemperature())) > 0) {
                    viewholder.tvTemperrature.setText("0" + Math.round(Utils.convertFtoC(currently.getTemperature())));
                } else {
                    viewholder.tvTemperrature.setText(Math.round(Utils.convertFtoC(currently.getTemperature())) + "");
                }
                viewholder.tvMinTemperature.setText(Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())) + "");
                viewholder.tvMaxTemperature.setText(Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())) + "");
            }

            // set up recycleview for the type hours
            AdapterWeatherHour adapterWeatherHour = new AdapterWeatherHour(context,
                    mListHours,
                    timeZone,
                    isFahrenheit,
                    registerTimeFormat,
                    null,
                    this);
            // The hourly list scrolls sideways, which is why its touches are routed through
            // onTouch to keep the pager from taking the swipe.
            LinearLayoutManager linearLayoutManagerHour = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            viewholder.recyclerViewHour.setLayoutManager(linearLayoutManagerHour);
            viewholder.recyclerViewHour.setItemAnimator(new DefaultItemAnimator());
            viewholder.recyclerViewHour.setAdapter(adapterWeatherHour);
            adapterWeatherHour.notifyDataSetChanged();

            //set up recycleview for the type days
            final AdapterWeatherDay adapterWeatherDay = new AdapterWeatherDay(context, mListDays, timeZone, isFahrenheit, null, this);
            LinearLayoutManager linearLayoutManagerDay = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            viewholder.recyclerViewDay.setLayoutManager(linearLayoutManagerDay);
            viewholder.recyclerViewDay.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is turned off so the vertical day list scrolls with its enclosing
            // layout instead of on its own. On API 23 and above it also gets a 600 px minimum
            // height.
            viewholder.recyclerViewDay.setNestedScrollingEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewholder.recyclerViewDay.setMinimumHeight(600);
            }
            viewholder.recyclerViewDay.setAdapter(adapterWeatherDay);
            adapterWeatherDay.notifyDataSetChanged();
        }
    }

    /**
     * Each icon listener passes the clicked view and true to the owner's menu callback, so the
     * owner can tell the icons apart by the view. The Done button in the settings dialog passes
     * false instead.
     */
    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onMenuClickListener.onClick(v, true);
        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onMenuClickListener.onClick(v, true);
        }
    }

    class RateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onMenuClickListener.onClick(v, true);
        }
    }

    /**
     * Fills page 0. Unlike the details page, it wires the unlock bar, settings and camera handlers
     * even when there is no weather data, so the screen can still be unlocked or configured.
     */
    private void updateUILockHome(View view, Viewholder viewholder) {

        //read unit and time format settings
        boolean isFahrenheit = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE", context));
        boolean registerDistance = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE", context));
        boolean registerTimeFormat = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));

        viewholder.llLockScreenLeft = (LinearLayout) view.findViewById(R.id.ll_native_lock_left);
        viewholder.tvSumaryLock = (TextView) view.findViewById(R.id.tv_summary_lock);
        viewholder.tvTypeTemperratureLock = (TextView) view.findViewById(R.id.tv_type_temperate_lock);
        viewholder.tvTimeHourLock = (TextView) view.findViewById(R.id.tv_time_hour_lock);
        viewholder.tvTypeTime = (TextView) view.findViewById(R.id.tv_type_time_lock_home);
        viewholder.tvTimeDayLock = (TextView) view.findViewById(R.id.tv_time_day_lock);
        viewholder.tvTempratureLock = (TextView) view.findViewById(R.id.tv_temperature_lock);
        viewholder.tvTempratureMaxLock = (TextView) view.findViewById(R.id.tv_temperature_max_lock);
        viewholder.tvTempratureMinLock = (TextView) view.findViewById(R.id.tv_temperature_min_lock);
        viewholder.tvWinSpeedLock = (TextView) view.findViewById(R.id.tv_wind_speed);
        viewholder.ivThumbnailLock = (ImageView) view.findViewById(R.id.iv_thumbnail_weather);
        viewholder.rvHourWeatherLock = (RecyclerView) view.findViewById(R.id.rv_hour_weather);
        viewholder.ivSettingLock = (ImageView) view.findViewById(R.id.iv_setting_lock);
        viewholder.ivCameraLock = (ImageView) view.findViewById(R.id.iv_camera_lock);
        viewholder.tvAddressLock = (TextView) view.findViewById(R.id.tv_address_lock);
        viewholder.ivUnLock = (UnlockBar) view.findViewById(R.id.iv_unlock);
        // Keeping these two views in fields lets the minute receiver update them after this method
        // returns.
        tvTimeCLock = viewholder.tvTimeHourLock;
        tvTimeType = viewholder.tvTypeTime;

        viewholder.ivUnLock.setAnimationImage();
        viewholder.ivUnLock.setOnUnlockListener(new UnlockListener());
        // The touch listener only reports the touch and returns false, so the UnlockBar still
        // receives the event and handles its own sliding.
        viewholder.ivUnLock.setOnTouchListener(new LockScreenTouchListener());
        // The owner's callback runs first and the settings dialog opens afterwards. The final
        // viewholder is captured so the dialog is kept on this page's holder.
        viewholder.ivSettingLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClickListener.onClick(v, true);
                showMenuSettings(viewholder, v);
            }
        });

        viewholder.ivCameraLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClickListener.onClick(v, true);
            }
        });

        if (weatherEntity != null) {
            /**
             * method update UI for home weather
             */
            Currently currently = weatherEntity.getCurrently();
            DataDay dataDay = weatherEntity.getDaily().getData().get(0);
            String timeZone = weatherEntity.getTimezone();

            viewholder.ivUnLock.setContentDescription("Gif");
            viewholder.tvAddressLock.setText(textLocation);
            Calendar c = Calendar.getInstance();
            // SimpleDateFormat uses the default locale, so this gives an abbreviated day name, a
            // dot, then month/day/year with slashes.
            String days = new SimpleDateFormat("EEE.MM/dd/yyyy").format(c.getTime());
            viewholder.tvTimeDayLock.setText(days);
            viewholder.tvSumaryLock.setText(Utils.getTextWeather(currently.getSummary(), context));
            viewholder.ivThumbnailLock.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));
            /*
            * method set up time clock for lockscreen
        */
            setTimeClock();

            /*
         * update distance
         */
            if (registerDistance) {
                // Wind speed follows the same rule as on the details page: it is converted to km/h
                // when the distance flag is set, otherwise shown rounded in mi/h.
                viewholder.tvWinSpeedLock.setText(Math.round(Utils.convertMitoKm(currently.getWindSpeed())) + " km/h");
            } else {
                viewholder.tvWinSpeedLock.setText(Math.round(currently.getWindSpeed()) + " mi/h");
            }

        /*
        * update tempereture
         */
            if (isFahrenheit) {
                viewholder.tvTempratureLock.setText(Math.round(currently.getTemperature()) + "");
                viewholder.tvTempratureMinLock.setText(context.getString(R.string.max_temperature) + Math.round(dataDay.getTemperatureMax()));
                viewholder.tvTempratureMaxLock.setText(context.getString(R.string.min_temperature) + Math.round(dataDay.getTemperatureMin()));
                viewholder.tvTypeTemperratureLock.setText("f");
            } else {
                viewholder.tvTypeTemperratureLock.setText("c");
                // The same leading-zero rule as the details page: Celsius values 1 to 9 are shown
                // as "01" to "09".
                if (Math.round(Utils.convertFtoC(currently.getTemperature())) < 10 &
                        Math.round(Utils.convertFtoC(currently.getTemperature())) > 0) {
                    viewholder.tvTempratureLock.setText("0" + Math.round(Utils.convertFtoC(currently.getTemperature())));
                } else {
                    viewholder.tvTempratureLock.setText(Math.round(Utils.convertFtoC(currently.getTemperature())) + "");
                }
                viewholder.tvTempratureMinLock.setText(context.getString(R.string.max_temperature) + Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())));
                viewholder.tvTempratureMaxLock.setText(context.getString(R.string.min_temperature) + Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())));
            }

        /*
        * set up recycleview for the type hours
        */
            AdapterWeatherHour adapterWeatherHour = new AdapterWeatherHour(context,
                    weatherEntity.getHourly().getData(),
                    timeZone,
                    isFahrenheit,
                    registerTimeFormat,
                    null,
                    this);
            // This hourly list on the home page uses the same adapter type and horizontal layout
            // as the details page, with this adapter as its touch listener.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            viewholder.rvHourWeatherLock.setLayoutManager(linearLayoutManager);
            viewholder.rvHourWeatherLock.setItemAnimator(new DefaultItemAnimator());
            viewholder.rvHourWeatherLock.setAdapter(adapterWeatherHour);
            adapterWeatherHour.notifyDataSetChanged();
        }

    }

    /**
     * Bind-time view references for one page. A new instance is made for every page built, so the
     * settings dialog lives and is reused only within the holder of the page that created it.
     */
    private class Viewholder {
        TextView tvSumaryLock, tvTypeTemperratureLock,
                tvWinSpeedLock, tvTempratureMinLock, tvTimeHourLock,
                tvAddressLock, tvTimeDayLock, tvTempratureMaxLock, tvTypeTime, tvTempratureLock;
        UnlockBar ivUnLock;
        ImageView ivWeatherLock, ivThumbnailLock, ivCameraLock, ivSettingLock, ivShareLock, ivRateLock;
        TextView tvNameLock, tvHumidityLock, tvPrecipitationLock, tvWindChillLock, tvSunriseLock, tvDewPointLock, tvCloudCoverLock, tvPressureLock, tvSunsetLock;
        TextView tvTemperrature, tvTypeTemperrature, tvMaxTemperature, tvMinTemperature, tvWind, tvSpeed, tvSummary, tvDate, tvHour;
        TextView tvTypeTimeDetails, tvWindSpeed;
        ImageView ivPrecipType;
        RecyclerView rvHourWeatherLock, recyclerViewHour, recyclerViewDay;
        LinearLayout llLockScreenLeft, llAdViewLockTop, llAdViewLockBotton, llAdBannerLockScreen;
        NativeExpressAdView nativeAdViewLock;
        private Dialog dialog;
    }

    /**
     * Reports every touch on the unlock bar to the owner. Returning false leaves the event
     * unconsumed.
     */
    class LockScreenTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            onTouchEventLockScreen.onTouch();
            return false;
        }
    }

    /**
     * Called by UnlockBar when the unlock gesture completes, and passes the event to the owner.
     */
    class UnlockListener implements UnlockBar.OnUnlockListener {

        @Override
        public void onUnlock() {
            onTouchEventLockScreen.onUnLock();
        }
    }

    /**
     * Removes the page's view, then unregisters this adapter from all three publishers, whichever
     * page position is being destroyed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vpPage = (ViewPager) container;
        vpPage.removeView((View) object);
        Const.publisherTemPerature.removeObserver(this);
        Const.publisherDistance.removeObserver(this);
        Const.publisherTimeFormat.removeObserver(this);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because instantiateItem returns the page View itself as
        // its key.
        return view == ((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Schedules three daily alarms for AlarmService at 06:00, 12:00 and 18:00, using request codes
     * 111, 112 and 113. These codes must match those in cancelNotification.
     */
    private void startNotification() {
        startANotif(111, 6, 0, 0);
        startANotif(112, 12, 0, 0);
        startANotif(113, 18, 0, 0);
    }

    /**
     * The trigger time is today's date at the given hour, minute and second, keeping the current
     * milliseconds. If that time has already passed, AlarmManager fires the alarm promptly and
     * then repeats it every INTERVAL_DAY. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
     * that has the same request code.
     */
    private void startANotif(int code, int hour, int minute, int second) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmService.class);
        PendingIntent pending = PendingIntent.getService(context, code, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar
                        .getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pending);
    }

    /**
     * Rebuilds PendingIntents with the same target and request codes used by startANotif, so
     * AlarmManager.cancel matches and removes those three alarms.
     */
    private void cancelNotification() {
        Intent intent = new Intent(context, AlarmService.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getService(context, 111, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmManager.cancel(PendingIntent.getService(context, 112, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmManager.cancel(PendingIntent.getService(context, 113, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * When a banner ad opens, the owner is told through OpenListener.clickAds.
     */
    class BannerAdOpenListener extends AdListener {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            onOpenListener.clickAds();
        }
    }

    /**
     * Only delegates load results to AdListener and reports nothing to the owner.
     */
    class BannerAdLoadListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }

    class NativeAdLoadListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }


    /**
     * When a native ad opens, the owner is notified in the same way as for banner ads.
     */
    class NativeAdOpenListener extends AdListener {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            onOpenListener.clickAds();
        }
    }

    /**
     * The dialog is built only on the first call for this holder and reused afterwards. Toggle
     * states are reloaded from preferences on every show, before the change listeners are
     * attached.
     */
    private void showMenuSettings(final Viewholder viewholder, View view) {
        if (viewholder.dialog == null) {
            viewholder.dialog = new Dialog(context);
            // Window settings are applied before setContentView. requestFeature in particular must
            // come before any content is added, or Android throws.
            viewholder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_rename, null);
            viewholder.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A system alert window type lets the dialog appear from a Service context, which has
            // no activity window to attach to.
            viewholder.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            viewholder.dialog.setContentView(dialogView);
            viewholder.dialog.setCancelable(true);
            Utils.setAutoWidthHeight(context, dialogView, 90, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        final ToggleButton tgLockScreen = (ToggleButton) viewholder.dialog.findViewById(R.id.tg_lock_screen_menu);
        final ToggleButton tgNotification = (ToggleButton) viewholder.dialog.findViewById(R.id.tg_notifi_screen_menu);

        TextView tvDone = (TextView) viewholder.dialog.findViewById(R.id.tvDoneLock);

        // The two settings use different storage. Notification is stored as the string "true" or
        // "false" and parsed back, while lock screen uses the boolean preference calls. Reads and
        // writes for each key must keep using the same pair.
        boolean resiverNotification = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", context));
        tgNotification.setChecked(resiverNotification);
        boolean resiverLockScreen = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context);
        tgLockScreen.setChecked(resiverLockScreen);

        // When system notifications are disabled, the notification toggle is made non-clickable so
        // it cannot change.
        if (notificationUtils.isNotificationEnabled()) {
            tgNotification.setClickable(true);
        } else {
            tgNotification.setClickable(false);
        }

        tgLockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the toggle starts the LockScreen service before saving true, and
                // unchecking stops the service before saving false.
                if (isChecked) {
                    startLockScreenOn();
                    PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, context);
                } else {
                    stopLockScreenOff();
                    PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, context);
                }
            }
        });

        tgNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While notifications are disabled, a toast is shown and neither the alarms nor
                // the preference change. This is checked again here in case the permission changed
                // after the dialog was opened.
                if (!notificationUtils.isNotificationEnabled()) {
                    Toast.makeText(context, R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
                } else {
                    if (isChecked) {
                        startNotification();
                        PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", context);
                    } else {
                        cancelNotification();
                        PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", context);
                    }
                }

            }
        });

        // Done passes false to the owner's callback, closes the dialog, then sends the unlock
        // broadcast.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClickListener.onClick(v, false);
                viewholder.dialog.dismiss();
                sendBroadcastNotifi();
            }
        });
        viewholder.dialog.show();
    }

    /**
     * Starts the LockScreen service with an explicit intent and no extras.
     */
    private void startLockScreenOn() {
        Intent intent = new Intent(context, LockScreen.class);
        context.startService(intent);
    }

    /**
     * Stopping uses an explicit intent for the same service class.
     */
    private void stopLockScreenOff() {
        Intent sendTask = new Intent(context, LockScreen.class);
        context.stopService(sendTask);
    }

    /**
     * Implicit broadcast identified only by its action string. Any registered receiver for that
     * action will get it.
     */
    private void sendBroadcastNotifi() {
        Intent intent = new Intent();
        intent.setAction("com.dailyforecast.weather.unlock");
        context.sendBroadcast(intent);
    }

    @Override
    public void updateTemperature() {
    }

    @Override
    public void updateTimeFormat() {
    }

    @Override
    public void updateDistance() {
    }

    /**
     * Does nothing until page 0 has been bound. With the 12-hour flag, 14:05 is shown as "02:05",
     * and the locale's AM/PM marker goes in the separate type view. Otherwise "14:05" is shown and
     * the type view is cleared. Any exception is logged, so a failing format leaves the previous
     * text in place.
     */
    private void setTimeClock() {
        if (tvTimeCLock != null && tvTimeType != null) {
            try {
                boolean registerTimeFormat = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context));
                if (registerTimeFormat) {
                    String time = UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm");
                    String typeTime = UtilsLib.getDateTime(System.currentTimeMillis(), "a");
                    tvTimeCLock.setText(time);
                    tvTimeType.setText(typeTime);
                } else {
                    String timeCldock = UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm");
                    tvTimeCLock.setText(timeCldock);
                    tvTimeType.setText("");
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

}
