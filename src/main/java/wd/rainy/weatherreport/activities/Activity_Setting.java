/*
 * Collects the user's display and notification choices from toggle buttons into a Settings object.
 * When Done is pressed, it saves them to preferences, schedules or cancels alarms, and notifies
 * the temperature, distance and time-format publishers. Once a setup has been remembered, onResume
 * skips this screen and forwards straight to MainActivity, passing on any widget location extra.
 * The activity registers with the three publishers in onCreate and removes itself in onDestroy;
 * its own update callbacks do nothing. Turning on the lock screen toggle asks for overlay
 * permission, and onActivityResult switches the toggle back off if the permission is still
 * missing.
 */
package wd.rainy.weatherreport.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Calendar;

import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Settings;
import wd.rainy.weatherreport.service.AlarmService;
import wd.rainy.weatherreport.service.NotificationService;
import wd.rainy.weatherreport.utils.NotificationUtils;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.Const;
import wd.rainy.weatherreport.weather.observer.distance.UpdateDistance;
import wd.rainy.weatherreport.weather.observer.formattime.UpdateTime;
import wd.rainy.weatherreport.weather.observer.temp.UpdateTemperature;

public class Activity_Setting extends BaseActivity implements UpdateTemperature, UpdateDistance, UpdateTime {
    private NotificationUtils notificationsUtils;
    private ToggleButton tgLockScreenSettings;
    /**
     * Mirrors the toggles through their listeners, and is written to preferences only by the Done
     * handler.
     */
    private Settings settings = new Settings();

    @Override
    protected void onResume() {
        super.onResume();
        // The Done handler stores KEY_REMEMBER as the string "true", so after the first completed
        // setup every resume forwards to MainActivity.
        if (Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_REMEMBER", this))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // KEY_HAS_WIDGET is set to true only when the widget location extra is present, and
            // both are passed on together.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("KEY_LOCATION_WIDGET")) {
                intent.putExtra("KEY_LOCATION_WIDGET", getIntent().getExtras().getString("KEY_LOCATION_WIDGET"));
                intent.putExtra("KEY_HAS_WIDGET", true);
            }
            // Together with overridePendingTransition(0, 0) it makes the switch instant.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Each removal matches a registration in onCreate, so the shared publishers in Const stop
        // holding this activity once it is destroyed.
        Const.publisherTemPerature.removeObserver(this);
        Const.publisherDistance.removeObserver(this);
        Const.publisherTimeFormat.removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Const.publisherTemPerature.registerObserver(this);
        Const.publisherDistance.registerObserver(this);
        Const.publisherTimeFormat.registerObserver(this);
        this.notificationsUtils = new NotificationUtils(getContext());
        TextView tvDone = (TextView) findViewById(R.id.tvDone);
        ToggleButton tgDistance = (ToggleButton) findViewById(R.id.tgDistance_setting);
        ToggleButton tgTemperature = (ToggleButton) findViewById(R.id.tgTemperature_setting);
        ToggleButton tgFormatTime = (ToggleButton) findViewById(R.id.tg_format_time_setting);
        this.tgLockScreenSettings = (ToggleButton) findViewById(R.id.tgLock_settings);
        ToggleButton tgNotifi = (ToggleButton) findViewById(R.id.tgNotifi_settings);
        ToggleButton tgNotifiSecond = (ToggleButton) findViewById(R.id.tg_notifi_second_settings);
        tgTemperature.setOnCheckedChangeListener(new TemperatureChangeListener());
        tgDistance.setOnCheckedChangeListener(new DistanceChangeListener());
        tgFormatTime.setOnCheckedChangeListener(new TimeFormatChangeListener());
        this.tgLockScreenSettings.setOnCheckedChangeListener(new LockScreenChangeListener());
        tgNotifi.setOnCheckedChangeListener(new NotifiChangeListener());
        tgNotifiSecond.setOnCheckedChangeListener(new NotifiSecondChangeListener());
        // When the app may not post notifications, both notification toggles are made unclickable.
        // The Done handler checks the same condition again and shows a toast.
        if (this.notificationsUtils.isNotificationEnabled()) {
            tgNotifi.setClickable(true);
            tgNotifiSecond.setClickable(true);
        } else {
            tgNotifi.setClickable(false);
            tgNotifiSecond.setClickable(false);
        }
        tvDone.setOnClickListener(new DoneClickListener());
    }

    class LockScreenChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Lock screen needs overlay permission; if the user refuses, onActivityResult
            // switches the toggle off.
            if (isChecked && !Utils.checkOverlayPermission(Activity_Setting.this)) {
                Utils.requestOverlayPermission(Activity_Setting.this);
            }
            // The choice is recorded as checked even while the permission request is pending. If
            // the permission is refused, onActivityResult unchecks the toggle, which calls this
            // listener again with false.
            Activity_Setting.this.settings.isLockScreen = isChecked;
        }
    }

    class TemperatureChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isTemperature = isChecked;
        }
    }

    class DistanceChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isDistance = isChecked;
        }
    }

    class TimeFormatChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isTimeFormat = isChecked;
        }
    }

    class NotifiChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isNotifi = isChecked;
        }
    }

    class NotifiSecondChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Activity_Setting.this.settings.isNotifiSecond = isChecked;
        }
    }

    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Activity_Setting.this.startActivity(new Intent(Activity_Setting.this.getContext(), MainActivity.class));
            Activity_Setting.this.overridePendingTransition(R.animator.slidein_left, R.animator.slideout_left);
            // Settings are saved twice: once as one object under KEY_SETTINGS and again as
            // separate keys. Some of those keys hold booleans built into the strings "true" or
            // "false" by concatenation, while others hold real booleans, so each reader must use
            // the matching getter.
            PreferenceHelper.saveBooleanSPR("KEY_FIRT_SETTINGS", true, Activity_Setting.this.getContext());
            PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", BaseActivity.getInstances());
            PreferenceHelper.saveObjectSPR(Activity_Setting.this.settings, "KEY_SETTINGS", Activity_Setting.this.getContext());
            PreferenceHelper.saveStringSPR("KEY_TIME_FORMAT", "" + Activity_Setting.this.settings.isTimeFormat, BaseActivity.getInstances());
            PreferenceHelper.saveStringSPR("KEY_DISTANCE", "" + Activity_Setting.this.settings.isDistance, BaseActivity.getInstances());
            PreferenceHelper.saveStringSPR("KEY_TEMPERATURE", "" + Activity_Setting.this.settings.isTemperature, BaseActivity.getInstances());
            PreferenceHelper.saveBooleanSPR("KEY_LOCK_SCREEN", Activity_Setting.this.settings.isLockScreen, Activity_Setting.this.getContext());
            PreferenceHelper.saveStringSPR("KEY_NOTIFICATION", "" + Activity_Setting.this.settings.isNotifi, Activity_Setting.this.getContext());
            PreferenceHelper.saveBooleanSPR("KEY_NOTIFICATION_SECOND", Activity_Setting.this.settings.isNotifiSecond, Activity_Setting.this.getContext());
            // KEY_CURRENT_LOCATION is set to true whatever the toggles say.
            PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, Activity_Setting.this.getContext());
            // Each notification kind is scheduled or cancelled only when the app may post
            // notifications. Otherwise each of the two checks shows its own toast, so the message
            // appears twice.
            if (!Activity_Setting.this.notificationsUtils.isNotificationEnabled()) {
                Toast.makeText(Activity_Setting.this.getContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
            } else if (Activity_Setting.this.settings.isNotifi) {
                Activity_Setting.this.startNotification();
            } else {
                Activity_Setting.this.cancelNotification();
            }
            if (!Activity_Setting.this.notificationsUtils.isNotificationEnabled()) {
                Toast.makeText(Activity_Setting.this.getContext(), R.string.txt_enable_notification, Toast.LENGTH_LONG).show();
            } else if (Activity_Setting.this.settings.isNotifiSecond) {
                Activity_Setting.this.startNotificationSecond();
            } else {
                Activity_Setting.this.cancelNotificationSecond();
            }
            // Publishers are notified after the values are saved, so any observer that reads
            // preferences sees the new choices.
            Const.publisherDistance.notifyObservers();
            Const.publisherTemPerature.notifyObservers();
            Const.publisherTimeFormat.notifyObservers();
            Activity_Setting.this.finish();
        }
    }

    private void startNotificationSecond() {
        // It repeats every 30 minutes starting now; request code 0 must match the one in
        // cancelNotificationSecond.
        AlarmManager manager = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, PendingIntent.getService(getContext(), 0, new Intent(getContext(), NotificationService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    private void cancelNotificationSecond() {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getService(getContext(), 0, new Intent(getContext(), NotificationService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Sets three daily alarms at 6:00, 12:00 and 18:00 with request codes 111, 112 and 113. The
     * distinct codes keep them as separate PendingIntents, and cancelNotification refers to the
     * same three codes.
     */
    private void startNotification() {
        startANotif(111, 6, 0, 0);
        startANotif(112, 12, 0, 0);
        startANotif(113, 18, 0, 0);
    }

    /**
     * Schedules a daily alarm at h:m:s today. If that time has already passed, the alarm fires
     * right away; for example, 6:00 set at 9:00 fires now and then every 24 hours.
     */
    private void startANotif(int id, int h, int m, int s) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(this, id, new Intent(getContext(), AlarmService.class), PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // Milliseconds are not reset, so the trigger time keeps the current millisecond offset.
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        calendar.set(Calendar.SECOND, s);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void cancelNotification() {
        Intent intentAlarm = new Intent(this, AlarmService.class);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(ALARM_SERVICE);
        alarmManager.cancel(PendingIntent.getService(this, 111, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmManager.cancel(PendingIntent.getService(this, 112, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT));
        alarmManager.cancel(PendingIntent.getService(this, 113, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The toggle is unchecked only when the overlay request returns without the permission;
        // results for any other request go straight to the superclass.
        if (requestCode == Utils.REQUEST_CODE_OVERLAY_PERMISSION && !Utils.checkOverlayPermission(this)) {
            this.tgLockScreenSettings.setChecked(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected synchronized void back() {
        super.back();
        finish();
    }

    /**
     * This screen ignores publisher updates, including the ones it sends itself from the Done
     * handler.
     */
    @Override
    public void updateTemperature() {
    }

    @Override
    public void updateDistance() {
    }

    @Override
    public void updateTimeFormat() {
    }
}
