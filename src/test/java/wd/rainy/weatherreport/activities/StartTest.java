package wd.rainy.weatherreport.activities;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import wd.rainy.weatherreport.AppRunner;
import wd.rainy.weatherreport.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws IOException {
        AppRunner.start();
    }

    @Test
    public void splashOpensSettingsWithItsTogglesWhenTheAdServiceIsUnreachable() {
        String host = Ads_SplashActivity.HOST_URL;
        Ads_SplashActivity.HOST_URL = "http://127.0.0.1:9/";
        try {
            Robolectric.buildActivity(Ads_SplashActivity.class).setup();
            assertNull(AppRunner.startNext());
            Activity next = AppRunner.waitForNext(10);
            assertTrue(next instanceof Activity_Setting);
            for (int id : new int[]{R.id.tgTemperature_setting, R.id.tgDistance_setting,
                    R.id.tg_format_time_setting, R.id.tgLock_settings, R.id.tgNotifi_settings,
                    R.id.tg_notifi_second_settings}) {
                assertTrue(next.findViewById(id) instanceof ToggleButton);
            }
        } finally {
            Ads_SplashActivity.HOST_URL = host;
        }
    }
}
