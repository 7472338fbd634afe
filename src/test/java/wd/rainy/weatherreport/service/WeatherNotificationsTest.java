/*
 * Drives the app's daily-alarm and ongoing weather notifications, and the drawer switches that
 * control them, under Robolectric. setUp seeds shared preferences with a saved London address and
 * the notification keys, so each test starts with both notifications switched on. run starts a
 * notification service and waits on the shadow NotificationManager until its id is posted or gone.
 * The tests then read the title and text extras, or inflate the custom RemoteViews through texts.
 * The drawer test opens MainActivity and checks that each toggle stores its key and sets or
 * cancels alarms on the shadow AlarmManager.
 */
package wd.rainy.weatherreport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import wd.rainy.weatherreport.AppRunner;
import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Location.Geometry;
import wd.rainy.weatherreport.models.Location.Location;

@RunWith(RobolectricTestRunner.class)
public class WeatherNotificationsTest {
    /**
     * The formatted address saved in setUp; both notifications are expected to show it verbatim as
     * the place.
     */
    private static final String PLACE = "London, England, United Kingdom";
    private Application application;
    private NotificationManager notificationManager;
    private AlarmManager alarmManager;

    @Before
    public void setUp() throws IOException {
        AppRunner.start();
        application = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // The current location as LocationService stores it, and the keys Done saves.
        Address address = new Address();
        address.setFormatted_address(PLACE);
        address.setGeometry(new Geometry(new Location(51.5074, -0.1278)));
        PreferenceHelper.saveObjectSPR(address, "KEY_OBJECT_ADDRESS", application);
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, application);
        // KEY_REMEMBER and KEY_NOTIFICATION are stored as strings and KEY_NOTIFICATION_SECOND as a
        // boolean. The drawer test reads them back with getStringKey and getBooleanSPR, so each
        // key must keep the type it has here.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", application);
        PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "true", application);
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", true, application);
    }

    /** Starts the service as its alarm would and waits for the notification to be posted anew or gone. */
    private Notification run(Class<? extends Service> service, int id, boolean posted) {
        if (posted) {
            // When a post is expected, the old notification is cancelled first, so the wait sees a
            // fresh post. Without this, the second run in the ongoing test would return the first
            // run's notification at once.
            notificationManager.cancel(id);
        }
        // The service gets one start command with an explicit intent to itself; its result may
        // come after startCommand returns, hence the wait below.
        Robolectric.buildService(service, new Intent(application, service)).create().startCommand(0, 0);
        // Comparing presence with posted lets one helper wait either for a post or for a removal.
        // The boolean waitFor returns is ignored, so a timeout shows up in the later asserts as a
        // null or stale notification.
        AppRunner.waitFor(() -> (shadowOf(notificationManager).getNotification(id) != null) == posted, 15);
        return shadowOf(notificationManager).getNotification(id);
    }

    @Test
    public void dailyAlarmPostsThePlacesWeatherAndRemovesItWithoutAPlace() {
        Notification daily = run(AlarmService.class, AlarmService.NOTIFICATION_ID_ALARM, true);
        assertEquals(PLACE, daily.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = daily.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Matches texts such as "12°C (Clouds)" or "-3°C (Rain)": an optional minus, digits, the
        // unit, then non-empty text in parentheses.
        assertTrue(text, text.matches("-?\\d+°C \\(.+\\)"));

        // Clearing the preferences file named KEY_CURRENT_LOCATION leaves the service without a
        // place, so it is expected to take its notification down rather than post one.
        application.getSharedPreferences("KEY_CURRENT_LOCATION", Context.MODE_PRIVATE).edit().clear().commit();
        assertNull(run(AlarmService.class, AlarmService.NOTIFICATION_ID_ALARM, false));
    }

    @Test
    public void ongoingNotificationShowsTheChosenUnitAndTimeFormatAndGoesWhenSwitchedOff() {
        // "true" for both keys selects Fahrenheit and the 12-hour clock, and "false" selects
        // Celsius and 24 hours, as the patterns below check.
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "true", application);
        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "true", application);
        String[] fahrenheit = texts(run(NotificationService.class, NotificationService.NOTIFICATION_ID, true));
        PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "false", application);
        PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "false", application);
        String[] celsius = texts(run(NotificationService.class, NotificationService.NOTIFICATION_ID, true));

        assertTrue(fahrenheit[0], fahrenheit[0].matches("-?\\d+°F \\(.+\\)"));
        assertTrue(celsius[0], celsius[0].matches("-?\\d+°C \\(.+\\)"));
        // Parses the number in front of the degree sign, for example 59 from "59°F (Clear)".
        double degreesF = Double.parseDouble(fahrenheit[0].substring(0, fahrenheit[0].indexOf('°')));
        double degreesC = Double.parseDouble(celsius[0].substring(0, celsius[0].indexOf('°')));
        // The two readings come from separate runs, so they need only agree within 1.5. For
        // example, 59°F converts to (59 - 32) * 5 / 9 = 15, so any Celsius reading from 13.5 to
        // 16.5 passes.
        assertEquals((degreesF - 32) * 5 / 9, degreesC, 1.5);
        assertEquals(PLACE, fahrenheit[1]);
        // The 12-hour form has a two-digit hour and AM or PM, such as "09:05 PM"; the 24-hour form
        // below looks like "21:05".
        assertTrue(fahrenheit[2], fahrenheit[2].matches("(0\\d|1[0-2]):\\d\\d [AP]M"));
        assertTrue(celsius[2], celsius[2].matches("[0-2]\\d:\\d\\d"));

        // With the ongoing switch off, the service is expected to remove its notification instead
        // of refreshing it.
        PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", false, application);
        assertNull(run(NotificationService.class, NotificationService.NOTIFICATION_ID, false));
    }

    /** The temperature, place and time the notification's layout shows. */
    private String[] texts(Notification notification) {
        // contentView is the notification's custom layout; applying it with a FrameLayout parent
        // inflates real views that findViewById can search.
        View shown = notification.contentView.apply(application, new FrameLayout(application));
        String[] texts = new String[3];
        // The order of these ids sets the indices the test uses: 0 is the temperature, 1 the
        // place, 2 the time.
        int[] ids = {R.id.tv_temperature_second, R.id.tv_address_second, R.id.tv_time_system};
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) shown.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    @Test
    public void drawerTogglesCancelAndScheduleTheAlarmsAndSaveTheirKeys() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the app shows the saved switches and leaves the alarms as they were.
        assertTrue(((ToggleButton) main.findViewById(R.id.tg_alarm)).isChecked());
        assertTrue(((ToggleButton) main.findViewById(R.id.tg_notifi_second)).isChecked());
        // No alarms are set on start, so the counts further down come only from the clicks.
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());

        // Both switches start checked, so this first pair of clicks turns them off.
        main.findViewById(R.id.tg_alarm).performClick();
        main.findViewById(R.id.tg_notifi_second).performClick();
        assertEquals("false", PreferenceHelper.getStringKey("KEY_NOTIFICATION", application));
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", application));

        main.findViewById(R.id.tg_alarm).performClick();
        main.findViewById(R.id.tg_notifi_second).performClick();
        assertEquals("true", PreferenceHelper.getStringKey("KEY_NOTIFICATION", application));
        assertTrue(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", application));
        // Turning both back on sets four alarms between them.
        assertEquals(4, shadowOf(alarmManager).getScheduledAlarms().size());

        main.findViewById(R.id.tg_alarm).performClick();
        main.findViewById(R.id.tg_notifi_second).performClick();
        // Turning both off again cancels all four.
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());

        // With notifications blocked for the app, turning the ongoing switch on is refused. A
        // toast asks the user to enable notifications, the key stays false and no alarm is set.
        shadowOf(notificationManager).setNotificationsEnabled(false);
        main.findViewById(R.id.tg_notifi_second).performClick();
        assertEquals(application.getString(R.string.txt_enable_notification), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", application));
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
    }
}
