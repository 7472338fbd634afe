/*
 * Exercises the lock screen: the drawer toggle in MainActivity, the boot and screen-on receiver,
 * and the overlay that LockScreen adds to the window manager. Each test starts with one saved
 * place, Hanoi, with KEY_REMEMBER set and overlay drawing allowed. The overlay tests start the
 * service, idle so it can add its window, then read the last window from Robolectric's window
 * manager shadow. Weather saved under KEY_ADD_DATABASE_WEATHER carries an updated time, which
 * decides whether the overlay shows it as is or fetches fresh weather for the saved place. Touch
 * helpers send real down, move and up events instead of clicks.
 */
package wd.rainy.weatherreport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import wd.rainy.weatherreport.AppRunner;
import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Location.Geometry;
import wd.rainy.weatherreport.models.Location.Location;
import wd.rainy.weatherreport.models.Weather.WeatherEntity;
import wd.rainy.weatherreport.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /** The weather the home screen saved last: a place name and a summary the proxy never sends. */
    private static final String SAVED_WEATHER = "{\"timezone\":\"Asia/Ho_Chi_Minh\",\"addressFormatted\":\"Saved place\","
            + "\"currently\":{\"summary\":\"Saved summary\",\"icon\":\"rain\",\"temperature\":50,\"humidity\":0.5},"
            + "\"hourly\":{\"data\":[{\"time\":1700000000,\"icon\":\"rain\",\"temperature\":50}]},"
            + "\"daily\":{\"data\":[{\"time\":1700000000,\"icon\":\"rain\",\"temperatureMin\":40,\"temperatureMax\":60}]}}";

    private Application application;

    @Before
    public void setUp() throws IOException {
        AppRunner.start();
        application = RuntimeEnvironment.getApplication();
        Address address = new Address();
        address.setFormatted_address("Hanoi, Vietnam");
        address.setGeometry(new Geometry(new Location(21.0285, 105.8542)));
        // This is the place the overlay fetches weather for when the saved weather is stale.
        Preference.saveDataBase(application, Collections.singletonList(address));
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", application);
        // Allowed by default; the permission tests turn it off first.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void drawerToggleTurnsTheLockScreenOnWithItsToastAndTheHomeLabelFollows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToggleButton toggle = main.findViewById(R.id.tg_lock_screen);
        // The main screen starts services of its own on setup, such as MyLocalAdsService, so they
        // are cleared to leave only what the tap starts.
        shadowOf(application).clearStartedServices();
        tap(toggle);
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", application));
        assertEquals(LockScreen.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertEquals(application.getString(R.string.msg_lock_screen_on), ShadowToast.getTextOfLatestToast());
        // While the lock screen is on, the home lock label is disabled; turning the lock off
        // enables it again, as the next test checks.
        assertFalse(main.getTvLockHome().isEnabled());
    }

    @Test
    public void drawerToggleAsksForTheOverlayPermissionWhenItIsMissing() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(application).clearStartedServices();
        tap(main.findViewById(R.id.tg_lock_screen));
        // The request code lets the main screen tell this result apart from others.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(Utils.REQUEST_CODE_OVERLAY_PERMISSION, request.requestCode);
        // Nothing is saved and no service is started until the permission is granted.
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", application));
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void turningTheToggleOffAsksFirstThenKeepsOrTurnsOff() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToggleButton toggle = main.findViewById(R.id.tg_lock_screen);
        // The home label also turns the lock on, without going through the toggle.
        main.getTvLockHome().performClick();
        assertTrue(toggle.isChecked());
        tap(toggle);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(application.getString(R.string.txt_off_lock_screen), shadowOf(ask).getMessage().toString());
        // The negative button keeps the lock on, so both the toggle and the saved flag stay true.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.idle(100);
        assertTrue(toggle.isChecked());
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", application));

        tap(toggle);
        // The positive button turns the lock off, clears the flag and stops the LockScreen
        // service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(100);
        assertFalse(toggle.isChecked());
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", application));
        assertEquals(LockScreen.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.getTvLockHome().isEnabled());
    }

    @Test
    public void receiverStartsTheLockScreenOnScreenOnOrBootAndStopsItOtherwise() throws Exception {
        List<ResolveInfo> receivers = application.getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_SCREEN_ON), 0);
        // The manifest lists the receiver for SCREEN_ON; the first match is created by reflection
        // and called directly.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(application, new Intent(Intent.ACTION_SCREEN_ON));
        // KEY_LOCK_SCREEN is not saved yet, so screen-on starts nothing.
        assertNull(shadowOf(application).getNextStartedService());

        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, application);
        receiver.onReceive(application, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreen.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());

        // During a ringing call, screen-on stops the service instead of starting it; started
        // services are cleared so the null check covers this broadcast only.
        shadowOf(application.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(application).clearStartedServices();
        receiver.onReceive(application, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(application).getNextStartedService());
        assertEquals(LockScreen.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void overlayShowsTheWeatherSavedLastWhileItIsFresh() {
        // An updated time of now counts as fresh, so the overlay shows the saved weather without
        // replacing it.
        saveWeather(System.currentTimeMillis());
        View overlay = startOverlay().second;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // The overlay is added as a system alert window over other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, params.type);
        assertEquals("Saved place", text(overlay, R.id.tv_address_lock));
        assertEquals("Saved summary", text(overlay, R.id.tv_summary_lock));
        // Humidity 0.5 is shown as a percentage: 0.5 × 100 gives "50 %".
        assertEquals("50 %", text(overlay, R.id.tvHumidityLock));
    }

    @Test
    public void overlayRefreshesTheWeatherForTheSavedPlace() {
        // 1000 ms after the epoch is far older than any freshness window, so the overlay fetches
        // new weather.
        saveWeather(1000L);
        View overlay = startOverlay().second;
        // The summary changes once the fresh reply is shown, because the proxy never sends "Saved
        // summary".
        assertTrue(AppRunner.waitFor(() -> !"Saved summary".equals(text(overlay, R.id.tv_summary_lock)), 10));
        assertEquals("Hanoi, Vietnam", text(overlay, R.id.tv_address_lock));
        assertEquals("Hanoi, Vietnam", text(overlay, R.id.tv_name_lock));
        assertTrue(text(overlay, R.id.tv_time_hour_lock).matches("\\d\\d:\\d\\d"));
        assertEquals(2, ((ViewPager) overlay.findViewById(R.id.viewpager_lock_screen)).getAdapter().getCount());
        // The fresh weather replaces the saved copy, with 8 days and the saved place's name.
        WeatherEntity saved = (WeatherEntity) PreferenceHelper.getObjectSPR("KEY_ADD_DATABASE_WEATHER", WeatherEntity.class, application);
        assertEquals(8, saved.getDaily().getData().size());
        assertEquals("Hanoi, Vietnam", saved.getAddressFormatted());
    }

    @Test
    public void slidingTheUnlockBarToItsEndClosesTheOverlay() {
        Pair<ServiceController<LockScreen>, View> started = startOverlay();
        View bar = started.second.findViewById(R.id.iv_unlock);
        // A third of the width is not enough, so the overlay stays.
        slide(bar, bar.getWidth() / 3f);
        assertTrue(windows().contains(started.second));
        // Reaching the end removes the overlay window, and the service stops itself.
        slide(bar, bar.getWidth());
        assertFalse(windows().contains(started.second));
        assertTrue(shadowOf(started.first.get()).isStoppedBySelf());
    }

    @Test
    public void menuTogglesSaveTheirStateAndDoneClosesTheOverlay() {
        // The menu's lock toggle reads this flag, so it shows as checked.
        PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", true, application);
        Pair<ServiceController<LockScreen>, View> started = startOverlay();
        started.second.findViewById(R.id.iv_setting_lock).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ToggleButton lock = menu.findViewById(R.id.tg_lock_screen_menu);
        assertTrue(lock.isChecked());
        menu.findViewById(R.id.tg_notifi_screen_menu).performClick();
        assertEquals("true", PreferenceHelper.getStringKey("KEY_NOTIFICATION", application));
        // Turning notifications on in the menu schedules three alarms.
        assertEquals(3, shadowOf(application.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        lock.performClick();
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", application));
        // With the lock turned off, Done closes the menu, removes the overlay and stops the
        // service.
        menu.findViewById(R.id.tvDoneLock).performClick();
        assertFalse(menu.isShowing());
        assertFalse(windows().contains(started.second));
        assertTrue(shadowOf(started.first.get()).isStoppedBySelf());
    }

    @Test
    public void menuDoneWithTheLockKeptLeavesTheDrawerToggleOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ToggleButton toggle = main.findViewById(R.id.tg_lock_screen);
        // Turns the lock on through the drawer so the flag is true before the overlay starts.
        tap(toggle);
        View overlay = startOverlay().second;
        overlay.findViewById(R.id.iv_setting_lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDoneLock).performClick();
        AppRunner.idle(100);
        // With the lock kept on, Done only closes the menu: the overlay stays and the drawer
        // toggle stays on.
        assertTrue(windows().contains(overlay));
        assertTrue(toggle.isChecked());
    }

    @Test
    public void rateOpensTheStorePageAndClosesTheOverlay() {
        saveWeather(System.currentTimeMillis());
        View overlay = startOverlay().second;
        shadowOf(application).clearNextStartedActivities();
        overlay.findViewById(R.id.iv_rate_details_lock).performClick();
        // The rate icon opens a market: link for the package and then removes the overlay.
        assertEquals("market://details?id=com.dailyforecast.weather",
                shadowOf(application).getNextStartedActivity().getDataString());
        assertFalse(windows().contains(overlay));
    }

    @Test
    public void withoutTheOverlayPermissionTheServiceOpensThePermissionScreenAndStops() {
        ShadowSettings.setCanDrawOverlays(false);
        // Without the permission, the service adds no window, opens the permission settings and
        // stops itself.
        ServiceController<LockScreen> controller = Robolectric.buildService(LockScreen.class).create().startCommand(0, 0);
        assertTrue(windows().isEmpty());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(application).getNextStartedActivity().getAction());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    private void saveWeather(long updatedTime) {
        WeatherEntity weather = Utils.parseJsonData(SAVED_WEATHER);
        // The updated time decides whether the overlay treats the saved weather as fresh.
        weather.setUpdatedTime(updatedTime);
        PreferenceHelper.saveObjectSPR(weather, "KEY_ADD_DATABASE_WEATHER", application);
    }

    /** Starts the service as the system would and returns it with the window it added last. */
    private Pair<ServiceController<LockScreen>, View> startOverlay() {
        ServiceController<LockScreen> controller = Robolectric.buildService(LockScreen.class).create().startCommand(0, 0);
        // Lets the service add its window and run posted work before the window list is read.
        AppRunner.idle(300);
        return Pair.create(controller, windows().get(windows().size() - 1));
    }

    private List<View> windows() {
        // Robolectric's window manager shadow keeps the views that were added and not yet removed,
        // in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(application.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // x = 1 is just inside the left edge; after the down and up pair, idling for 100 lets work
        // posted by the tap run.
        touch(view, MotionEvent.ACTION_DOWN, 1);
        touch(view, MotionEvent.ACTION_UP, 1);
        AppRunner.idle(100);
    }

    private static void slide(View bar, float to) {
        // Starts at x = 10 near the bar's left end, then moves to and lifts at the given x; the
        // tests show that the overlay closes only when that x reaches the bar's full width.
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        touch(bar, MotionEvent.ACTION_MOVE, to);
        touch(bar, MotionEvent.ACTION_UP, to);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, y is the middle of the view so the touch falls
        // inside it, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }
}
