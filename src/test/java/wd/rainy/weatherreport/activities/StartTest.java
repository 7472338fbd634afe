/*
 * Covers the first screens of the app. The splash chooses between the settings screen and the ad
 * screen from the ad service's answer. The first Done on the settings screen saves settings,
 * schedules alarms and opens MainActivity, and a later start goes straight to MainActivity.
 * Ads_SplashActivity.HOST_URL, Zeflur_Const.AD_SCREEN_VISIBLE and the ad list are statics shared
 * across tests, so tests that change them put them back in finally blocks.
 */
package wd.rainy.weatherreport.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;
import wd.rainy.weatherreport.AppRunner;
import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.service.AlarmService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = AppRunner.start();
    }

    @Test
    public void splashOpensSettingsWithItsTogglesWhenTheAdServiceIsUnreachable() {
        String host = Ads_SplashActivity.HOST_URL;
        // HOST_URL is static, so it is swapped for a failing address here and restored in the
        // finally block.
        Ads_SplashActivity.HOST_URL = "http://127.0.0.1:9/";
        try {
            Robolectric.buildActivity(Ads_SplashActivity.class).setup();
            // setup starts nothing at once; the settings screen only comes after the ad request
            // fails, which waitForNext waits for.
            assertNull(AppRunner.startNext());
            Activity next = AppRunner.waitForNext(10);
            assertTrue(next instanceof Activity_Setting);
            // Six toggles, one for each setting.
            for (int id : new int[]{R.id.tgTemperature_setting, R.id.tgDistance_setting,
                    R.id.tg_format_time_setting, R.id.tgLock_settings, R.id.tgNotifi_settings,
                    R.id.tg_notifi_second_settings}) {
                assertTrue(next.findViewById(id) instanceof ToggleButton);
            }
        } finally {
            Ads_SplashActivity.HOST_URL = host;
        }
    }

    @Test
    public void splashOpensTheAdScreenWithTheLoadedAdsWhenTheAdServiceTurnsItOn() {
        // Starts from an empty static list so the count of 3 below holds only this run's ads.
        MyLocalAdsService.AdData.setArrAdDataExit(new ArrayList<>());
        // Turns the ad screen on in the stub server's reply; the finally block turns it off again.
        server.setAdScreenActive("YES");
        try {
            // The ads MyLocalAdsService loaded when MainActivity started it on an earlier run.
            Robolectric.buildService(MyLocalAdsService.class).create().startCommand(0, 0);
            // The service loads asynchronously, so the test polls until the three ads are in the
            // list.
            assertTrue(AppRunner.waitFor(() -> MyLocalAdsService.AdData.getArrAdDataExit().size() == 3, 10));
            Robolectric.buildActivity(Ads_SplashActivity.class).setup();
            Activity ads = AppRunner.waitForNext(10);
            assertTrue(ads instanceof AdActivityFirst);
            String screen = AppRunner.describe(ads);
            assertTrue(screen, screen.contains("Sky Calendar") && screen.contains("Pocket Compass"));
            // The next button leaves the ads for the settings screen and finishes the ad screen.
            ads.findViewById(R.id.tv_next_ad_first).performClick();
            assertTrue(AppRunner.startNext() instanceof Activity_Setting);
            assertTrue(ads.isFinishing());
        } finally {
            server.setAdScreenActive("NO");
            // Resets the static flag as well, so the next splash does not read this run's value.
            Zeflur_Const.AD_SCREEN_VISIBLE = "";
        }
    }

    @Test
    public void doneSavesTheSettingsSchedulesTheNotificationsAndOpensMain() {
        Activity_Setting setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        // The distance toggle is left untapped, so its saved value stays "false".
        for (int id : new int[]{R.id.tgTemperature_setting, R.id.tg_format_time_setting,
                R.id.tgNotifi_settings, R.id.tg_notifi_second_settings, R.id.tgLock_settings}) {
            setting.findViewById(id).performClick();
        }
        // The lock toggle asked for the overlay permission; the user refuses it.
        Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // A cancelled result must leave the lock toggle off, which is why KEY_LOCK_SCREEN is saved
        // as false.
        shadowOf(setting).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(((ToggleButton) setting.findViewById(R.id.tgLock_settings)).isChecked());

        setting.findViewById(R.id.tvDone).performClick();
        Context context = RuntimeEnvironment.getApplication();
        // These settings are saved as "true" or "false" strings; each pair is the key and its
        // expected value, and the key doubles as the failure message.
        for (String[] saved : new String[][]{{"KEY_REMEMBER", "true"}, {"KEY_TEMPERATURE", "true"},
                {"KEY_DISTANCE", "false"}, {"KEY_TIME_FORMAT", "true"}, {"KEY_NOTIFICATION", "true"}}) {
            assertEquals(saved[0], saved[1], PreferenceHelper.getStringKey(saved[0], context));
        }
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", context));
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context));
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_FIRT_SETTINGS", context));
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_LOCK_SCREEN", context));
        // The settings are also saved together as JSON under KEY_SETTINGS.
        assertTrue(PreferenceHelper.getStringKey("KEY_SETTINGS", context).contains("\"isTemperature\":true"));

        List<String> alarms = new ArrayList<>();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Each alarm is written as the target service's simple name, then the hour of the first
        // trigger for AlarmService only, then the repeat interval in ms, e.g. "AlarmService 6h
        // 86400000".
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            String service = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            alarms.add(service.substring(service.lastIndexOf('.') + 1) + " "
                    + (service.equals(AlarmService.class.getName()) ? at.get(Calendar.HOUR_OF_DAY) + "h " : "")
                    + alarm.getIntervalMs());
        }
        // Sorting as strings puts "12h" and "18h" before "6h", because '1' sorts before '6'; a
        // fixed order lets the list be compared as one string.
        alarms.sort(null);
        // Three daily AlarmService alarms at 6, 12 and 18 h (86400000 ms = 24 × 60 × 60 × 1000),
        // and one NotificationService alarm every 1800000 ms, which is 30 minutes.
        assertEquals("[AlarmService 12h 86400000, AlarmService 18h 86400000, AlarmService 6h 86400000, "
                + "NotificationService 1800000]", alarms.toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void aLaterStartSkipsTheSettingsAndOpensMainOnTheWidgetsPlace() {
        // KEY_REMEMBER "true" marks the settings as done, so the settings screen passes through.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", RuntimeEnvironment.getApplication());
        // The widget opens the app through Activity_Setting with the place tapped.
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), Activity_Setting.class)
                .putExtra("KEY_LOCATION_WIDGET", "London, England, United Kingdom");
        Activity setting = Robolectric.buildActivity(Activity_Setting.class, widget).setup().get();
        Intent main = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The widget's place must reach MainActivity unchanged.
        assertEquals("London, England, United Kingdom", main.getStringExtra("KEY_LOCATION_WIDGET"));
        assertTrue(setting.isFinishing());
    }
}
