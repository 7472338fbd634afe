/*
 * Drives the app's side drawer: it builds the navigation rows and the settings toggles, saves each
 * toggle to shared preferences through PreferenceHelper, and acts on the change by notifying the
 * Const publishers, refreshing widgets, scheduling notification alarms or starting and stopping
 * the LockScreen service. The host activity must be a MainActivity that implements
 * NavigationDrawerCallbacks. It must call setUpNavigationDrawer, which stores the drawer in static
 * fields that closeDraw, selectItem and onOptionsItemSelected rely on. Navigation rows forward a
 * position to the host through selectItem. The News row first tries to show a loaded interstitial
 * ad and opens NewsActivity when that ad closes.
 */
package wd.rainy.weatherreport.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;

import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.activities.NewsActivity;
import wd.rainy.weatherreport.activities.Zeflur_Const;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Settings;
import wd.rainy.weatherreport.service.AlarmService;
import wd.rainy.weatherreport.service.NotificationService;
import wd.rainy.weatherreport.service.LockScreen;
import wd.rainy.weatherreport.utils.CheckPermissions;
import wd.rainy.weatherreport.utils.NotificationUtils;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.Const;
import wd.rainy.weatherreport.weather.OnStateLockScreenListener;
import wd.rainy.weatherreport.widgets.WidgetsProvider;

public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener, OnStateLockScreenListener {

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentSelectedPosition and onCreate
     * reads it back after recreation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Default-preferences flag, written as true the first time the drawer is opened and read once
     * in onCreate.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Host activity, cast in onAttach and set to null in onDetach, which is why selectItem checks
     * it before calling.
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Static, and created only in setUpNavigationDrawer; onOptionsItemSelected uses it directly,
     * so that setup has to run before any menu item is handled.
     */
    private static ActionBarDrawerToggle mDrawerToggle;

    /**
     * Static drawer and container references filled in by setUpNavigationDrawer; closeDraw and
     * selectItem skip closing while the layout is still null.
     */
    public static DrawerLayout mDrawerLayout;
    public static View mFragmentContainerView;
    private View view;

    private boolean mUserLearnedDrawer;
    private Context mContext;
    private MainActivity home;
    private NotificationUtils notificationsUtils;

    /**
     * Kept as fields because onResume, UnlockReceiver, onStateLock and the check listeners all
     * change these toggles after initDrawer has found them.
     */
    private ToggleButton tgLockScreen, tgNotifi, tgNotifiSecond;
    /**
     * Receives lock-screen on/off changes made from this drawer; it is called without a null
     * check, so addListenerSateLockScreen must run before the user can flip the lock toggle.
     */
    private OnStateLockScreenListener onStateLockScreenListener;
    /**
     * Last tag passed to onStateLock.
     */
    private String tag;
    /**
     * Tag sent with every lock-state change this drawer reports through onStateLockScreenListener.
     */
    private static final String LOCK_SETTINGS = "LOCK_SETTINGS";

    /**
     * Its getType gives the full Settings type that PreferenceHelper.getObjectSPR needs to rebuild
     * the stored settings object.
     */
    class SettingsTypeToken extends TypeToken<Settings> {}


    /**
     * The News row checks this ad first and the one below second; each one's close callback opens
     * NewsActivity.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Called once at setup and again after each close, so a fresh ad can be loading for the next
     * News tap.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void addListenerSateLockScreen(OnStateLockScreenListener onStateLockScreenListener){
        this.onStateLockScreenListener = onStateLockScreenListener;
    }

    /**
     * Re-reads the saved flags each time the drawer's screen resumes. The lock toggle is set twice
     * here, so it ends up showing KEY_LOCK_SCREEN. A changed value on tgNotifi or tgNotifiSecond
     * fires its check listener, which reschedules or cancels alarms. A changed lock toggle does
     * nothing further, because its listener acts only after a touch.
     */
    @Override
    public void onResume() {
        super.onResume();
        tgLockScreen.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION", getActivity()));
        tgNotifi.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION", getActivity())));
        tgNotifiSecond.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", getActivity()));
        tgLockScreen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls stay paired on the
     * same MainActivity.
     */
    private BroadcastReceiver broadcastReceiverUnLock = new UnlockReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationsUtils = new NotificationUtils(getContext());
        // Restores whether the drawer was ever opened, with false on first run, before any drawer
        // callback can update it.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        // The cast fails unless the hosting activity is a MainActivity; home is then used for the
        // receiver and, in onCreateView, for addLockHomeListener.
        home = (MainActivity) getActivity();
        home.registerReceiver(broadcastReceiverUnLock, new IntentFilter("com.dailyforecast.weather.unlock"));
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroy() {
        home.unregisterReceiver(broadcastReceiverUnLock);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the last selected row so onCreate can restore it when the fragment is rebuilt.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must exist before initDrawer, because every findViewById in initDrawer goes
        // through this field.
        view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        setHasOptionsMenu(true);
        initDrawer();
        // Registers this fragment with MainActivity so lock-state changes from elsewhere reach
        // onStateLock.
        home.addLockHomeListener(this);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(view.getContext());
        // The ad unit and listener are set only when the ad flag is on. Any exception is
        // swallowed, so the ad simply never loads and the News row falls through to opening
        // NewsActivity directly.
        if (Zeflur_Const.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(Zeflur_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2);
                mInterstitialAd.setAdListener(new AdListener() {
                    // The News screen opens only after the ad is dismissed, and a new request is
                    // made right away for the next tap.
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(view.getContext(), NewsActivity.class));
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception ignored) {
            }
        }

        // Constructed whatever the flag says, because onClick calls isAdLoaded on it even when the
        // flag is off.
        interstitialAd = new com.facebook.ads.InterstitialAd(view.getContext(), Zeflur_Const.FB_INTRESTITIAL_AD_PUB_ID2);
        if (Zeflur_Const.isActive_adMob) {
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    // Mirrors the first ad's close behaviour: open the News screen, then load this
                    // ad again.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        startActivity(new Intent(view.getContext(), NewsActivity.class));
                        interstitialAd.loadAd();
                    }
                });
            } catch (Exception ignored) {
            }
        }
        return view;
    }


    public void initDrawer() {
        TextView tvVersion = view.findViewById(R.id.tv_version);
        // When the package lookup fails, the version label keeps the text from the layout.
        try {
            tvVersion.setText(getResources().getString(R.string.app_version) + " " +
                    getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
        } catch (Exception ignored) {
        }

        LinearLayout llNavigation = view.findViewById(R.id.llNavigation);
        LinearLayout llHome = view.findViewById(R.id.llHome);
        LinearLayout llShare = view.findViewById(R.id.llShare);
        LinearLayout llRate = view.findViewById(R.id.llRate);
        LinearLayout llMoreApp = view.findViewById(R.id.llMoreApp);
        LinearLayout llNews = view.findViewById(R.id.llNews);

        // Rate and More Apps rows are hidden here but still get click listeners below, so showing
        // them again in the layout is enough to make them work.
        llRate.setVisibility(View.GONE);
        llMoreApp.setVisibility(View.GONE);

        LinearLayout llLocation = view.findViewById(R.id.llLocation);

        LinearLayout llRemoveAds = view.findViewById(R.id.llRemoveAds);
        LinearLayout llWeatherLive = view.findViewById(R.id.llWeatherLive);
        llRemoveAds.setVisibility(View.GONE);
        llWeatherLive.setVisibility(View.GONE);

        final ToggleButton tgTemperature = view.findViewById(R.id.tgTemperature);
        final ToggleButton tgDistance = view.findViewById(R.id.tgDistance);
        final ToggleButton tgTimeformat = view.findViewById(R.id.tg_time_format_menu);
        tgLockScreen = view.findViewById(R.id.tg_lock_screen);
        tgNotifi = view.findViewById(R.id.tg_alarm);
        tgNotifiSecond = view.findViewById(R.id.tg_notifi_second);

        llLocation.setOnClickListener(this);
        llNavigation.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llMoreApp.setOnClickListener(this);
        llRemoveAds.setOnClickListener(this);
        llWeatherLive.setOnClickListener(this);
        llNews.setOnClickListener(this);

        // Both values are read once here; the final isSettings is captured by the listeners below,
        // so their saving and notifying follow its value at this moment.
        final Settings setting =
                (Settings) PreferenceHelper.getObjectSPR("KEY_SETTINGS", new SettingsTypeToken().getType(),
                        getContext());
        final boolean isSettings = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER",
                getActivity()));
        // Whether the system allows this app's notifications decides if tgNotifi can be clicked
        // and sets the second notification's initial check state.
        if (notificationsUtils.isNotificationEnabled()) {
            tgNotifi.setClickable(true);
            tgNotifiSecond.setChecked(true);
        } else {
            tgNotifi.setClickable(false);
            tgNotifiSecond.setChecked(false);
        }
        // With KEY_REMEMBER set to "true", each toggle comes from its own string or boolean key.
        // Otherwise everything comes from the stored Settings object, which must then be present.
        if (isSettings) {
            tgTimeformat.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT",
                    getActivity())));
            tgTemperature.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TEMPERATURE",
                    getActivity())));
            tgDistance.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_DISTANCE",
                    getActivity())));
            tgNotifi.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION",
                    getActivity())));
            tgNotifiSecond.setChecked(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", getActivity()));
            tgLockScreen.setChecked(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", getActivity()));
        } else {
            tgTimeformat.setChecked(setting.isTimeFormat);
            tgTemperature.setChecked(setting.isTemperature);
            tgDistance.setChecked(setting.isDistance);
            tgNotifi.setChecked(setting.isNotifi);
            tgNotifiSecond.setChecked(setting.isNotifiSecond);
            tgLockScreen.setChecked(setting.isLockScreen);
        }
        tgTemperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isSettings) {
                    if (b) {
                        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", getActivity());
                    } else {
                        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", getActivity());
                    }
                    if (tgNotifiSecond.isChecked()) {
                        cancelNotificationSecond();
                        startNotificationSecond();
                    }

                    Const.publisherTemPerature.notifyObservers();
                }
            }
        });
        tgDistance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isSettings) {
                    if (b) {
                        PreferenceHelper.saveStringSPR("KEY_DISTANCE", "true", getActivity());
                    } else {
                        PreferenceHelper.saveStringSPR("KEY_DISTANCE", "false", getActivity());
                    }
                    Const.publisherDistance.notifyObservers();
                }
            }
        });
        tgTimeformat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isSettings) {
                    if (b) {
                        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "true", getActivity());
                    } else {
                        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", getActivity());
                    }
                    Const.publisherTimeFormat.notifyObservers();

                    updateWidget();

                    if (tgNotifiSecond.isChecked()) {
                        startNotificationSecond();
                    }
                }
            }
        });

        // Touch events arrive before the check change, so this listener raises the flag that
        // LockScreenCheckedListener needs to tell a user flip from a setChecked call in code.
        tgLockScreen.setOnTouchListener(new LockScreenTouchListener());

        tgLockScreen.setOnCheckedChangeListener(new LockScreenCheckedListener());

        tgNotifi.setOnCheckedChangeListener(new NotificationCheckedListener());

        tgNotifiSecond.setOnCheckedChangeListener(new NotificationSecondCheckedListener());

    }

    // Marks the next lock screen toggle change as coming from the user
    class LockScreenTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false lets the toggle handle the touch normally, so the check change still
            // happens.
            Const.isCheckTgLockScreen = true;
            return false;
        }
    }

    /**
     * Acts only once per touch: it clears the flag first, so its own setChecked calls and those
     * from onResume, UnlockReceiver or onStateLock fall through with no effect.
     */
    class LockScreenCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (Const.isCheckTgLockScreen) {
                Const.isCheckTgLockScreen = false;
                // Turning off asks for confirmation. Turning on needs the overlay permission.
                // Without it, only the permission request is made and KEY_LOCK_SCREEN keeps its
                // old value, so the next onResume puts the toggle back to that value.
                if (!b) {
                    showMenuKeepLock();
                } else {
                    if (Utils.checkOverlayPermission(getActivity())) {
                        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, getActivity());
                        onStateLockScreenListener.onStateLock(true, LOCK_SETTINGS);
                        startLockScreen();
                    } else {
                        Utils.requestOverlayPermission(getActivity());
                    }
                }
            }
        }
    }

    /**
     * Starts the LockScreen service, then asks for phone-state permission if it is missing; the
     * service is started whether or not that permission is granted.
     */
    private void startLockScreen() {
        Toast.makeText(getContext(),
                R.string.msg_lock_screen_on,
                Toast.LENGTH_LONG)
                .show();

        getActivity().startService(new Intent(getActivity(), LockScreen.class));
        if (!CheckPermissions.getInstant().checkAccessPhoneStatePermission(getContext())) {
            CheckPermissions.getInstant().requestPhoneStatePermission(getContext());
        }
    }

    /**
     * Handles the unlock broadcast registered in onCreate by re-reading the lock and notification
     * flags. A change to tgNotifi here also fires NotificationCheckedListener.
     */
    class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isLockScreen = PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context);
            tgLockScreen.setChecked(isLockScreen);
            tgNotifi.setChecked(Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_NOTIFICATION",
                    getActivity())));
        }
    }

    /**
     * The dialog cannot be dismissed without a button, so the toggle always ends up on one side.
     * Turning off stops the service, saves false and reports it. Keep sets the toggle back to
     * checked. Neither setChecked call re-enters the lock listener, because its flag is already
     * cleared.
     */
    private void showMenuKeepLock() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(R.string.txt_off_lock_screen);
        builder.setPositiveButton(getString(R.string.txt_turn_off), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().stopService(new Intent(getActivity(), LockScreen.class));
                PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", false, getActivity());
                onStateLockScreenListener.onStateLock(false, LOCK_SETTINGS);
                tgLockScreen.setChecked(false);
            }
        });
        builder.setNegativeButton(getString(R.string.txt_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tgLockScreen.setChecked(true);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * When system notifications are blocked, it only shows a toast: the toggle stays in its new
     * position but nothing is scheduled or saved.
     */
    class NotificationCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (!notificationsUtils.isNotificationEnabled()) {
                Toast.makeText(getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
            } else {
                // On: sets the three daily alarms and saves "true". Off: cancels those alarms and
                // saves "false". The value is a string, which is why readers use
                // Boolean.parseBoolean.
                if (b) {
                    startNotification();
                    PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", getActivity());
                } else {
                    cancelNotification();
                    PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "false", getActivity());
                }
            }
        }
    }

    /**
     * Same gate as the daily notifications, but it controls the half-hourly NotificationService
     * alarm and saves its flag as a boolean.
     */
    class NotificationSecondCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (!notificationsUtils.isNotificationEnabled()) {
                Toast.makeText(getActivity(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
            } else {
                if (b) {
                    startNotificationSecond();
                    PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", true, getActivity());
                } else {
                    cancelNotificationSecond();
                    PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, getActivity());
                }
            }
        }
    }

    private void closeDraw() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Tells all placed widgets of WidgetsProvider that their flipper's data changed, so each one
     * rebuilds its collection items.
     */
    private void updateWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(getContext());
        ComponentName name = new ComponentName(getContext(), WidgetsProvider.class);
        final int[] ids = manager.getAppWidgetIds(name);
        manager.notifyAppWidgetViewDataChanged(ids, R.id.adapter_view_flipper);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Location locks the drawer closed before handing position 0 to the host, so it cannot
            // be swiped open on that screen.
            case R.id.llLocation:
                closeDraw();
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                selectItem(0, true);
                break;
            case R.id.llHome:
                // Position 1 is also the default value of mCurrentSelectedPosition.
                selectItem(1, true);
                closeDraw();
                break;
            // Clicks on the drawer's root layout are consumed and do nothing.
            case R.id.llNavigation:
                break;
            case R.id.llShare:
                closeDraw();
                Utils.shareApps(getActivity());
                break;
            case R.id.llNews:
                closeDraw();
                // If neither interstitial is loaded, the News screen opens at once; otherwise it
                // opens from the shown ad's close callback.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(getContext(), NewsActivity.class));
                }
                break;
            case R.id.llRate:
                closeDraw();
                rateApps();
                break;
            case R.id.llMoreApp:
                closeDraw();
                moreApps();
                break;
            case R.id.llRemoveAds:
                closeDraw();
                getFullVersionApps();
                break;
            case R.id.llWeatherLive:
                closeDraw();
                getWeatherLiveApps();
                break;
            default:
        }
    }

    /**
     * Tries the store app's market scheme first; when no app can handle it,
     * ActivityNotFoundException leads to the same page opened as a web address.
     */
    private void getFullVersionApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.dailyforecast.forecastpro")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.dailyforecast.forecastpro")));
        }
    }

    private void getWeatherLiveApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.dailyforecast.weather.live")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.dailyforecast.weather.live")));
        }
    }

    private void rateApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.dailyforecast.weather")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.dailyforecast.weather")));
        }
    }

    private void moreApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://developer?id=smart+apps+smart+tools")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=smart+apps+smart+tools")));
        }
    }


    /**
     * Implemented by the host activity, as enforced in onAttach; it receives the positions passed
     * to selectItem.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Declared with the other fields above, but placed here; its starting value is 1, the Home
     * row's position.
     */
    private int mCurrentSelectedPosition = 1;

    /**
     * Must run after the fragment is attached, since it looks up the container in the activity; it
     * also fills the static fields that closeDraw, selectItem and onOptionsItemSelected use.
     */
    public void setUpNavigationDrawer(int fragmentId, final DrawerLayout drawerLayout, final Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive when the fragment is not attached, and getActivity
                // would then be null.
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                // The learned flag is saved only once, on the first open, and apply writes it in
                // the background.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
                getActivity().supportInvalidateOptionsMenu();
            }

        };
        // Deferred with post so the toggle syncs with the drawer's real open or closed state after
        // layout; the hamburger indicator is turned off at the same time.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                mDrawerToggle.syncState();
            }
        });


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the callbacks fails at attach time, with a clearer
            // message than the first selectItem would give.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance to handle the item, and the default handling
        // runs only if it declines.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Records the position for onSaveInstanceState, optionally closes the drawer, and tells the
     * host when it is attached.
     */
    public void selectItem(int position, boolean closeDraw) {
        mCurrentSelectedPosition = position;

        if (mDrawerLayout != null && closeDraw) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Called from outside through OnStateLockScreenListener; setChecked here does not restart the
     * service, because the lock listener needs a prior touch.
     */
    @Override
    public void onStateLock(boolean state, String tag) {
        tgLockScreen.setChecked(state);
        this.tag = tag;
    }

    /**
     * Uses request code 0 and FLAG_CANCEL_CURRENT, so each call replaces the earlier pending
     * intent and its repeating alarm instead of adding another one.
     */
    private void startNotificationSecond() {
        AlarmManager alarm =
                (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(getActivity(), NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(),
                0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT
        );
        // The first trigger is now and then every 30 minutes; startService also runs the service
        // straight away instead of waiting for the alarm.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(),
                AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);

        getActivity().startService(new Intent(getActivity(), NotificationService.class));
    }

    /**
     * Rebuilds the same service intent with request code 0 so the alarm manager finds and cancels
     * the alarm set by startNotificationSecond, then removes the posted notification.
     */
    private void cancelNotificationSecond() {
        AlarmManager alarm =
                (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(getActivity(), NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(),
                0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT
        );
        alarm.cancel(pendingIntent);

        NotificationManagerCompat.from(getContext()).cancel(NotificationService.NOTIFICATION_ID);
    }

    /**
     * Sets three daily alarms at 6:00, 12:00 and 18:00. Each uses its own request code, 111, 112
     * or 113, so the pending intents do not replace one another.
     */
    private void startNotification() {
        startANotif(111, 6, 0, 0);
        startANotif(112, 12, 0, 0);
        startANotif(113, 18, 0, 0);
    }

    private void startANotif(int id, int houseOfDay, int minutes, int seconds) {
        AlarmManager alarm =
                (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(getActivity(), AlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getActivity(),
                id, mIntent, PendingIntent.FLAG_CANCEL_CURRENT
        );


        // Only hour, minute and second are changed, so the date stays today and the milliseconds
        // stay as they are. Called at 14:30, the 6:00 and 12:00 times are already past, and the
        // alarm manager treats them as due at once before repeating daily. The 18:00 time is later
        // the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, houseOfDay);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, seconds);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    /**
     * Cancels by rebuilding the AlarmService intent with each request code used in
     * startNotification; a new code added there has to be added here too.
     */
    private void cancelNotification() {

        Intent mIntent = new Intent(getActivity(), AlarmService.class);
        AlarmManager alarm =
                (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(PendingIntent.getService(getActivity(),
                111, mIntent, PendingIntent.FLAG_CANCEL_CURRENT
        ));
        alarm.cancel(PendingIntent.getService(getActivity(),
                112, mIntent, PendingIntent.FLAG_CANCEL_CURRENT
        ));
        alarm.cancel(PendingIntent.getService(getActivity(),
                113, mIntent, PendingIntent.FLAG_CANCEL_CURRENT
        ));


    }
}
