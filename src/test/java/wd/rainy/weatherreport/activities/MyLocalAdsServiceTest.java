/*
 * Drives the exit-ad flow end to end: the settings screen's Done opens the main screen, whose
 * start request for MyLocalAdsService is caught and run by hand. The test then expects the ad
 * screen with every ad the stub server sent. The static ad list is shared by all tests, so each
 * run empties it first.
 */
package wd.rainy.weatherreport.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;

import stubserver.StubServer;
import wd.rainy.weatherreport.AppRunner;
import wd.rainy.weatherreport.R;

/**
 * The exit ads: the main screen starts MyLocalAdsService, which loads the ad service's list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyLocalAdsServiceTest {
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = AppRunner.start();
        // The list is static and would keep ads from an earlier test, which would break the exact
        // count of 171 checked below.
        MyLocalAdsService.AdData.setArrAdDataExit(new ArrayList<MyLocalAdsService.AdData>());
    }

    @After
    public void tearDown() {
        // Undoes the 171-ad setting so the next test that uses the server does not get it.
        server.setAdCount(-1);
    }

    @Test
    public void theMainScreenStartsTheAdServiceWhichOpensTheAdScreenPast170Ads() {
        // 171 is one more than 170, the count the test name gives for the ad screen to open.
        server.setAdCount(171);
        Application application = RuntimeEnvironment.getApplication();
        Activity setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        setting.findViewById(R.id.tvDone).performClick();
        AppRunner.startNext();
        shadowOf(application).clearNextStartedActivities();
        Intent started;
        // Steps past any other services the main screen started until MyLocalAdsService's intent
        // turns up.
        do {
            started = shadowOf(application).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(MyLocalAdsService.class.getName()));
        // Robolectric only records the service as started and does not run it, so it is built from
        // that intent and given its start command here.
        Robolectric.buildService(MyLocalAdsService.class, started).create().startCommand(0, 1);

        Activity next = AppRunner.waitForNext(20);
        assertTrue(String.valueOf(next), next instanceof AdActivityFirst);
        assertEquals(171, MyLocalAdsService.AdData.getArrAdDataExit().size());
        assertEquals("Sky Calendar", MyLocalAdsService.AdData.getArrAdDataExit().get(0).getApp_name());
        assertEquals(171, ((GridView) next.findViewById(R.id.gv_ads_first)).getAdapter().getCount());
    }
}
