package wd.rainy.weatherreport;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import wd.rainy.weatherreport.activities.Ads_SplashActivity;

/**
 * The start command (mvn test -Pstart): opens the app from its launcher activity as a user would,
 * follows each screen it opens, prints what the screen shows and saves a screenshot of it under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // This runs before the first activity is built, so that activity's requests go to the
        // replacement servers.
        AppRunner.start();
        Activity screen = Robolectric.buildActivity(Ads_SplashActivity.class).setup().get();
        // The loop ends when a screen starts no other activity within 10 real seconds.
        for (int n = 1; screen != null; n++) {
            // This gives the screen time to load before its text and picture are taken.
            AppRunner.idle(500);
            System.out.println(AppRunner.describe(screen));
            // The number n keeps the files in screen order, for example 1-Ads_SplashActivity.png.
            File file = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
            AppRunner.screenshot(screen, file);
            System.out.println("  screenshot: " + file);
            screen = AppRunner.waitForNext(10);
        }
    }
}
