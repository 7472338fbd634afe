/*
 * Shows a full-screen weather panel as a system window over other apps, run from a service rather
 * than an activity. onCreate inflates the layout. If overlay drawing is allowed, it adds the
 * windows, wires the views, shows the WeatherEntity cached in preferences and starts a network
 * refresh. Otherwise it opens the system permission screen and stops. Replies come back through
 * the RequestCallback methods, which save the new entity, rebuild the pager adapter and end the
 * refresh spinner. The click, ad and unlock callbacks leave by calling stopSelf and then onDestroy
 * directly, which removes both windows and the adapter's clock receiver.
 */
package wd.rainy.weatherreport.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.adapters.AdapterLockScreen;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Weather.WeatherEntity;
import wd.rainy.weatherreport.network.BaseApplication;
import wd.rainy.weatherreport.network.GetWeatherDataHelper;
import wd.rainy.weatherreport.network.RequestCallback;
import wd.rainy.weatherreport.network.TaskType;
import wd.rainy.weatherreport.utility.DebugLog;
import wd.rainy.weatherreport.utils.NotificationUtils;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.CirclePageIndicatorLockScreen;
import wd.rainy.weatherreport.weather.OnMenuClickListener;
import wd.rainy.weatherreport.weather.OnTouchEventLockScreen;
import wd.rainy.weatherreport.weather.kenburnsview.KenBurnsView;

public class LockScreen extends Service implements Response.ErrorListener, RequestCallback, OnMenuClickListener, AdapterLockScreen.OpenListener, OnTouchEventLockScreen {

    /**
     * Assigned in onCreate before checkOverlayPermission, because displayOverdraw adds lockView
     * through it and onDestroy removes both views through it.
     */
    private WindowManager windowManager;

    /**
     * lockView is inflated in onCreate and holds every view init looks up. overlayView is a bare
     * View that only serves as the zero-sized second window.
     */
    private View lockView, overlayView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewPager viewPager;
    private CirclePageIndicatorLockScreen circleIndicatorLockScreen;
    private KenBurnsView ivBackgroundLock;
    private AdapterLockScreen adapterLockScreen;
    private Context context;
    /**
     * Holds the cached entity read in onCreate, then each parsed reply. request passes its updated
     * time on to the helper.
     */
    private WeatherEntity weatherEntity;
    private NotificationUtils notificationsUtils;
    /**
     * Replaced on each request. onSuccess copies its formatted address into the saved entity, so
     * it must describe the location the reply was asked for.
     */
    private Address mAddress = new Address();


    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Returning true means the windows have already been added. Below Android 6.0 there is no
     * runtime overlay permission, so it draws at once. Otherwise it opens the settings screen for
     * this package and returns false, after which onCreate stops the service. Once the user grants
     * the permission, the service has to be started again.
     */
    public boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            displayOverdraw();
            return true;
        } else if (Settings.canDrawOverlays(this)) {
            displayOverdraw();
            return true;
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return false;
    }

    public void displayOverdraw() {
        @SuppressLint("WrongConstant")
        WindowManager overlayManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The zero-sized, not-focusable overlay view is added first; onDestroy removes it with
        // lockView.
        overlayManager.addView(overlayView, new WindowManager.LayoutParams(
                0,
                0,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT));
        // The full-screen lockView uses FLAG_NOT_TOUCH_MODAL, so touches outside it go to windows
        // behind. FLAG_WATCH_OUTSIDE_TOUCH still reports those touches to it as outside events.
        windowManager.addView(lockView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT));
    }

    /**
     * The order matters: context, windowManager, overlayView and lockView must all exist before
     * checkOverlayPermission, because a true result has already called displayOverdraw with them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        notificationsUtils = new NotificationUtils(context);
        overlayView = new View(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        lockView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_lock_screen, null);
        if (checkOverlayPermission()) {
            // init runs first because upDateUI and request use the views it looks up.
            init();
            // Reads the entity that onSuccess saves under the same key. On a first run this can be
            // null, and upDateUI then builds an empty adapter. It is read before request so that
            // request can send its updated time.
            weatherEntity = (WeatherEntity) PreferenceHelper.getObjectSPR("KEY_ADD_DATABASE_WEATHER", new TypeToken<WeatherEntity>() {
            }.getType(), context);
            upDateUI(weatherEntity);
            request();
            // On Android 3.x only the status bar can be hidden. From 4.0 on, the layout and
            // immersive flags hide the navigation bar and let the panel extend under both bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                lockView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            }
        } else {
            // Without permission no view was wired, and onDestroy finds adapterLockScreen null,
            // which its catch handles.
            stopSelf();
        }
    }

    private void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) lockView.findViewById(R.id.swipe_refresh_lock_screen);
        viewPager = (ViewPager) lockView.findViewById(R.id.viewpager_lock_screen);
        ivBackgroundLock = (KenBurnsView) lockView.findViewById(R.id.iv_bg_lock_screen);
        circleIndicatorLockScreen = lockView.findViewById(R.id.indicator_lock);
        // The radius is given in pixels, so 5 dp is scaled by density; at density 2.0 this gives
        // 10 px.
        circleIndicatorLockScreen.setRadius(5 * getResources().getDisplayMetrics().density);
        // The pull gesture is off, so refreshes come from the calls to request. The spinner is
        // still driven through setRefreshing.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
        // Returning true consumes every touch, so tapping or dragging the indicator dots never
        // changes the page.
        circleIndicatorLockScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * Picks the address in this order: the stored current-location object when
     * KEY_CURRENT_LOCATION is set, else the first saved address, else a new Address. A weather
     * request is sent only when that address has a geometry with a location and the network is up.
     */
    private void request() {
        // The spinner is turned on here. The RequestCallback methods, or the offline branch below,
        // turn it off.
        swipeRefreshLayout.setRefreshing(true);
        Type getTokenType = new TypeToken<Address>() {
        }.getType();
        if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context)) {
            mAddress = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", getTokenType, this);
        } else {
            if (Preference.getAndress(context) != null && Preference.getAndress(context).size() != 0) {
                mAddress = Preference.getAndress(context).get(0);
            } else {
                mAddress = new Address();
            }
        }
        if (mAddress != null) {
            if (mAddress.getGeometry() != null && mAddress.getGeometry().getLocation() != null) {
                double lng = mAddress.getGeometry().getLocation().getLng();
                double lat = mAddress.getGeometry().getLocation().getLat();
                if (Utils.isNetworkConnected(this)) {
                    // With no cached entity the helper gets 0. Otherwise it gets the millisecond
                    // time stamped by onSuccess.
                    long latestUpdate = 0L;
                    if (weatherEntity != null) {
                        latestUpdate = weatherEntity.getUpdatedTime();
                    }
                    // LOCK_WEATHER tags the reply, so onSuccess ignores other task types.
                    GetWeatherDataHelper mgetWeatherDataHelper = new GetWeatherDataHelper(TaskType.LOCK_WEATHER, this);
                    mgetWeatherDataHelper.getWeatherDataOutsideApplication(lat, lng, latestUpdate);
                } else {
                    // When offline no request is sent. The spinner stops and a long toast names
                    // the problem.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(this, getString(R.string.network), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Dispatched by view id from the adapter. Every branch except tvDoneLock, when KEY_LOCK_SCREEN
     * is set, closes the panel.
     */
    @Override
    public void onClick(View v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.iv_camera_lock:
                // If the package named in the string is not running, its launch intent is started;
                // the intent is null when the package is absent, and then nothing opens. If it is
                // running but no activity is visible, the current MainActivity instance is
                // finished and a fresh one is started.
                if (!Utils.isAppRunning(context, "com.dailyforecast.weather")) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.dailyforecast.weather");
                    if (launchIntent != null) {
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(launchIntent);
                    }

                } else {
                    if (!BaseApplication.isActivityVisible()) {
                        MainActivity.getIntances().finish();
                        Intent mainIntent = new Intent(LockScreen.this, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                }
                // Because onDestroy is called directly here and run again by the system later, the
                // second view removals throw. The catch in onDestroy handles that.
                stopSelf();
                onDestroy();
                break;

            case R.id.iv_rate_details_lock:
                // The panel closes before the store page opens, so the page is not hidden behind
                // the overlay.
                stopSelf();
                onDestroy();
                rateApps();
                break;

            case R.id.iv_share_details_lock:
                stopSelf();
                onDestroy();
                Utils.shareApps(context);
                break;

            case R.id.tvDoneLock:
                // Only when KEY_LOCK_SCREEN is false does this tap close the panel and send the
                // unlock broadcast. When it is true, the tap does nothing here.
                if (!PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context)) {
                    stopSelf();
                    onDestroy();
                    Intent intent = new Intent("com.dailyforecast.weather.unlock");
                    sendBroadcast(intent);
                }
                break;

            case R.id.iv_unlock:
                stopSelf();
                onDestroy();
                break;
        }
    }

    /**
     * First tries the market: URI. If no app handles it, ActivityNotFoundException falls back to
     * the https store page. NEW_TASK is needed because the activity is started from a service
     * context.
     */
    private void rateApps() {
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dailyforecast.weather"));
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(installIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dailyforecast.weather"));
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(installIntent);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Both removals share one try, so a failure on lockView skips the removal of
            // overlayView.
            if (lockView != null && windowManager != null) {
                windowManager.removeView(lockView);
                windowManager.removeView(overlayView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // adapterLockScreen is null when upDateUI never ran, as when permission was denied.
            // The resulting exception is logged.
            adapterLockScreen.unregisterReceiverClock();
        } catch (Exception exception) {
            DebugLog.loge(exception);
        }
    }


    /**
     * A null parse result leaves the cache and the UI untouched and only stops the spinner. A good
     * result is stamped with the address and the current time and saved under the key onCreate
     * reads, so the next start shows it at once.
     */
    @Override
    public void onSuccess(TaskType type, String jsonData) {
        if (type.equals(TaskType.LOCK_WEATHER)) {
            weatherEntity = Utils.parseJsonData(jsonData);
            if (weatherEntity != null) {
                weatherEntity.setAddressFormatted(mAddress.getFormatted_address());
                weatherEntity.setUpdatedTime(System.currentTimeMillis());
                PreferenceHelper.saveObjectSPR(weatherEntity, "KEY_ADD_DATABASE_WEATHER", context);
                upDateUI(weatherEntity);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds a new adapter on every call and replaces the old one. The background image is chosen
     * from the current icon only when an entity exists. With null, the adapter gets null data and
     * the background stays as it was.
     */
    private void upDateUI(WeatherEntity mweatherEntity) {
        if (mweatherEntity != null) {
            ivBackgroundLock.setImageResource(Utils.getBackground(mweatherEntity.getCurrently().getIcon()));
            adapterLockScreen = new AdapterLockScreen(this, mweatherEntity, mweatherEntity.getAddressFormatted(), this, this, this, notificationsUtils, viewPager);
            viewPager.setAdapter(adapterLockScreen);
            circleIndicatorLockScreen.setViewPager(viewPager);
        } else {
            adapterLockScreen = new AdapterLockScreen(this, null, null, this, this, this, notificationsUtils, viewPager);
            viewPager.setAdapter(adapterLockScreen);
            circleIndicatorLockScreen.setViewPager(viewPager);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onProgress(TaskType type, long downloadedBytes, int totalSize) {
        // The spinner also stops at the first progress report, before the reply has arrived.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(TaskType type, int statusCode, String error) {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(TaskType type, int statusCode, String error) {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Uses the same launch logic as the camera button in onClick.
     */
    @Override
    public void clickAds() {
        if (!Utils.isAppRunning(context, "com.dailyforecast.weather")) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.dailyforecast.weather");
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
            }

        } else {
            if (!BaseApplication.isActivityVisible()) {
                MainActivity.getIntances().finish();
                Intent mainIntent = new Intent(LockScreen.this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        }
        // As for the other ways out, the service stops and its window is removed at once.
        stopSelf();
        onDestroy();
    }

    @Override
    public void onTouch() {
        // Stops the pager's parents, such as the refresh layout, from intercepting the current
        // gesture, so the gesture stays with the pager.
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onUnLock() {
        stopSelf();
        onDestroy();
    }
}
