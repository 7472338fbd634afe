package wd.rainy.weatherreport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Plays the system's part in a run under Robolectric: starts the replacement servers, carries out
 * the activities the app starts, lets time pass and shows what a screen holds.
 */
public final class AppRunner {
    private AppRunner() {
    }

    /**
     * Starts the replacement servers once and points the app's settings at them, and installs the
     * content provider the manifest declares (Robolectric does not create it).
     */
    public static StubServer start() throws IOException {
        StubServer server = StubServer.shared();
        server.setSettings();
        // Picasso.get() takes its Context from this provider, so it must be installed before any
        // screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class, "wd.liverainy.weather.com.squareup.picasso");
        return server;
    }

    /** Lets the app's time pass, and its background threads answer, for about the given time. */
    public static void idle(long millis) {
        // Looper time moves in 100 ms steps, each followed by 20 ms of real time so background
        // threads can post their answers. The total is rounded up to whole steps: idle(250) runs 3
        // steps, which is 300 ms of looper time and about 60 ms of real time.
        long step = 100;
        for (long passed = 0; passed < millis; passed += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            sleep(20);
        }
        // Runs what the last step posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass until the condition holds or the real seconds run out; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) {
        // The limit is real time, not looper time. The 1000L keeps the multiplication in long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(50);
        }
        // Runs what is due now before the last check, so a result posted during the last sleep
        // still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Carries out the next activity the app started, or returns null when it started none. */
    public static Activity startNext() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(application).getNextStartedActivity();
        // An intent without a component, such as a web link, ends the chain the same way as no
        // intent at all.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start an activity and carries it out. */
    public static Activity waitForNext(int seconds) {
        Activity[] next = new Activity[1];
        // The array keeps the found activity between checks. Once next[0] is set, startNext is not
        // called again, so no later intent is taken. The result is null if nothing starts in time.
        waitFor(() -> next[0] != null || (next[0] = startNext()) != null, seconds);
        return next[0];
    }

    /** The visible texts and toggle states of a screen, one a line. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void describe(View view, StringBuilder text) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText());
            if (view instanceof CompoundButton) {
                text.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
            }
            text.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Draws the screen into a PNG file (needs native graphics). */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws when the width or height is 0, as it is before the decor view
        // has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file's path must have a parent folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can see it. The loops in idle and
            // waitFor keep running.
            Thread.currentThread().interrupt();
        }
    }
}
