/*
 * Robolectric tests of the main screen; each saves places, passes the settings screen's Done
 * button and builds the MainActivity it starts. swipeTo and pullToRefresh only finish while frames
 * are drawn, so both go through drawUntil. waitForPage polls until the title names the place and
 * the hour has left its dash placeholder. currentPage finds the shown page by scroll offset. The
 * static DataCache is emptied before each test, and every controller open collects is torn down
 * after it, so one test's cached weather or listeners cannot reach the next.
 */
package wd.rainy.weatherreport;

import static wd.rainy.weatherreport.TestPlaces.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wd.rainy.weatherreport.activities.Activity_Setting;
import wd.rainy.weatherreport.database.DataCache;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.fragments.NavigationDrawerFragment;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.WeatherUpdate;

/**
 * The main screen as the app opens it after the first-run settings: one page per place, loaded
 * from the replacement weather proxy, the detail lists and the drawer's unit toggles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    /**
     * Hanoi is treated apart in open: it becomes the stored current location, not a saved place.
     */
    private static final String HANOI = "Hanoi, Vietnam";
    private static final String LONDON = "London, United Kingdom";
    private static final String TOKYO = "Tokyo, Japan";

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Every activity that open builds is added here so tearDown can destroy it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        AppRunner.start();
        // The weather cache is static: each test starts with none.
        if (DataCache.getInstance().getDataKeyMap() != null) {
            DataCache.getInstance().getDataKeyMap().clear();
        }
    }

    @After
    public void tearDown() {
        // Destroyed screens leave the unit observers of Const.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pagesShowTheCurrentLocationFirstThenThePlacesAndWrapAround() {
        MainActivity main = open(HANOI, LONDON, TOKYO);
        ViewPager pager = main.getViewpager();
        // Two saved places plus the current location make three real pages; the two extra pages
        // are copies at each end for wraparound, so item 1 is the first real page.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Waits for Hanoi's data to load before any field is read; each check below tests only the
        // format a field takes, not a value.
        View page = waitForPage(main, HANOI);
        assertTrue(text(page, R.id.tvHour).matches("\\d\\d:\\d\\d"));
        assertTrue(text(page, R.id.tvDate).matches("\\w+, \\w+ \\d+"));
        assertTrue(text(page, R.id.tvTemperature).matches("-?\\d+"));
        // Celsius is the starting unit; the toggle test shows F only after the first click.
        assertEquals("C", text(page, R.id.tvTypeTemperature));
        assertTrue(text(page, R.id.tvMinTemperature).matches("-?\\d+"));
        assertTrue(text(page, R.id.tvMaxTemperature).matches("-?\\d+"));
        assertTrue(text(page, R.id.tvWindSpeed).matches("\\d+"));
        assertTrue(text(page, R.id.tvWind).matches("[NESW]+"));
        assertTrue(text(page, R.id.tvHumidity).matches("\\d+%"));
        assertTrue(text(page, R.id.tvPressure).matches("\\d+ mbar"));
        assertTrue(text(page, R.id.tvDewPoint).matches("-?\\d+"));
        assertTrue(text(page, R.id.tvCloudCover).matches("\\d+%"));
        assertTrue(text(page, R.id.tvPrecipitation).matches("[\\d.]+ in"));
        assertTrue(text(page, R.id.tvSunrise).matches("\\d\\d:\\d\\d"));
        assertTrue(text(page, R.id.tvSunset).matches("\\d\\d:\\d\\d"));
        assertTrue(text(page, R.id.tvSummary).length() > 0);
        // The hourly and daily lists on the page hold 48 and 8 entries from the loaded forecast.
        assertEquals(48, ((RecyclerView) page.findViewById(R.id.rvHour)).getAdapter().getItemCount());
        assertEquals(8, ((RecyclerView) page.findViewById(R.id.rvDay)).getAdapter().getItemCount());

        // Swiping to the leading copy at 0 lands on the last real page, 3 (Tokyo); swiping to the
        // trailing copy at 4 lands on 1 (Hanoi).
        swipeTo(main, 0);
        assertEquals(3, pager.getCurrentItem());
        waitForPage(main, TOKYO);
        swipeTo(main, 4);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(HANOI, title(main));
    }

    @Test
    public void aSinglePlaceLoadsOnItsOnlyPage() {
        MainActivity main = open(TOKYO);
        // With a single place there are no wrap copies, just one page.
        assertEquals(1, main.getViewpager().getAdapter().getCount());
        assertTrue(text(waitForPage(main, TOKYO), R.id.tvHour).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void pullToRefreshAsksAgainAfterFiveMinutesAndPagesComeFromTheCacheForThirty() {
        MainActivity main = open(LONDON, TOKYO);
        waitForPage(main, LONDON);
        // Kept to compare by identity: a refresh that does not fetch leaves this very object in
        // the cache.
        WeatherUpdate first = DataCache.getInstance().get(LONDON);
        pullToRefresh(main);
        // A pull right after loading is inside the five-minute window, so nothing is fetched.
        assertSame(first, DataCache.getInstance().get(LONDON));

        // Backdating the update time by 6 * 60 * 1000 = 360000 ms puts it past five minutes, so
        // the next pull fetches and replaces the cached object.
        first.getWeatherData().setUpdatedTime(first.getWeatherData().getUpdatedTime() - 6 * 60 * 1000);
        pullToRefresh(main);
        WeatherUpdate second = DataCache.getInstance().get(LONDON);
        assertNotSame(first, second);

        // Leaving the page and coming back within thirty minutes reuses the cached object instead
        // of fetching.
        swipeTo(main, 2);
        waitForPage(main, TOKYO);
        swipeTo(main, 1);
        waitForPage(main, LONDON);
        assertSame(second, DataCache.getInstance().get(LONDON));

        // Backdating both times by 31 minutes makes the entry stale, so showing the page again
        // fetches anew; waitFor polls because that result arrives later.
        second.setTime(second.getTime() - 31 * 60 * 1000);
        second.getWeatherData().setUpdatedTime(second.getTime());
        swipeTo(main, 2);
        swipeTo(main, 1);
        assertTrue(AppRunner.waitFor(() -> DataCache.getInstance().get(LONDON) != second, 20));
    }

    @Test
    public void offlineThePageShowsTheNetworkToastAndAsksNothing() {
        // With no active network, the app shows the network toast and skips the request.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = open(LONDON);
        AppRunner.idle(1000);
        assertEquals(application.getString(R.string.network), ShadowToast.getTextOfLatestToast());
        assertNull(DataCache.getInstance().get(LONDON));
        // The hour keeps its placeholder because no data arrived.
        assertEquals("--:--", text(currentPage(main), R.id.tvHour));
    }

    @Test
    public void moreLinksAndRowsOpenTheListsAndBackReturnsToThePages() {
        MainActivity main = open(LONDON);
        View page = waitForPage(main, LONDON);
        page.findViewById(R.id.llMoreHour).performClick();
        assertListShown(main, R.string.title_hourly_weather, R.id.lvHour, 48);
        // Every hour has its row, the ad rows between them: each row is an hour after the last.
        ListView hours = main.findViewById(R.id.lvHour);
        // -1 means no hour row has been seen yet, so the first row is accepted whatever its hour.
        int hour = -1;
        for (int i = 0; i < hours.getAdapter().getCount(); i++) {
            if (hours.getAdapter().getItemViewType(i) == 0) {
                // The first two characters are the hour; the modulo lets 23 be followed by 00.
                int next = Integer.parseInt(text(hours.getAdapter().getView(i, null, hours), R.id.tvTimeHour).substring(0, 2));
                assertTrue(hour < 0 || next == (hour + 1) % 24);
                hour = next;
            }
        }
        main.onBackPressed();
        assertPagesShown(main, LONDON);

        RecyclerView days = page.findViewById(R.id.rvDay);
        // Tapping a day row opens the daily list, just as the more link opens the hourly one.
        days.getChildAt(2).performClick();
        assertListShown(main, R.string.title_daily_weather, R.id.lvDay, 8);
        // The toolbar's navigation button leaves the list the same way Back does.
        navigationButton(main).performClick();
        assertPagesShown(main, LONDON);
    }

    @Test
    public void unitTogglesSaveTheirKeysAndRedrawThePageAndTheList() {
        MainActivity main = open(LONDON);
        View page = waitForPage(main, LONDON);
        WeatherUpdate update = DataCache.getInstance().get(LONDON);
        // The cached values are Fahrenheit. The F display shows them rounded; the C display shows
        // (F - 32) * 5 / 9 rounded, so 68 F shows as 68 or 20.
        double fahrenheit = update.getWeatherData().getCurrently().getTemperature();
        page.findViewById(R.id.llMoreDay).performClick();
        AppRunner.idle(500);
        ListView list = main.findViewById(R.id.lvDay);
        double maxFahrenheit = update.getWeatherData().getDaily().getData().get(0).getTemperatureMax();

        // The first click turns the key on and the open list redraws in Fahrenheit.
        main.findViewById(R.id.tgTemperature).performClick();
        assertEquals("true", PreferenceHelper.getStringKey("KEY_TEMPERATURE", main));
        assertEquals("" + Math.round(maxFahrenheit), text(list.getAdapter().getView(0, null, list), R.id.tvMaxTemperature));
        main.findViewById(R.id.tgTemperature).performClick();
        assertEquals("" + Math.round((maxFahrenheit - 32) * 5 / 9),
                text(list.getAdapter().getView(0, null, list), R.id.tvMaxTemperature));
        // A third click leaves Fahrenheit on, so the page checks after Back expect F.
        main.findViewById(R.id.tgTemperature).performClick();
        main.onBackPressed();
        AppRunner.idle(500);
        assertEquals("" + Math.round(fahrenheit), text(page, R.id.tvTemperature));
        assertEquals("F", text(page, R.id.tvTypeTemperature));
        double dewPoint = update.getWeatherData().getCurrently().getDewPoint();
        assertEquals("" + Math.round(dewPoint), text(page, R.id.tvDewPoint));
        // The dew point follows the same toggle to Celsius, and the next click switches back.
        main.findViewById(R.id.tgTemperature).performClick();
        assertEquals("" + Math.round((dewPoint - 32) * 5 / 9), text(page, R.id.tvDewPoint));
        main.findViewById(R.id.tgTemperature).performClick();

        // The distance toggle switches the speed unit to km and the precipitation to mm.
        main.findViewById(R.id.tgDistance).performClick();
        assertEquals("true", PreferenceHelper.getStringKey("KEY_DISTANCE", main));
        assertEquals(main.getString(R.string.distance_km), text(page, R.id.tvSpeed));
        assertTrue(text(page, R.id.tvPrecipitation).endsWith(" mm"));

        // The time-format toggle turns on 12-hour times, so sunrise gains AM or PM.
        main.findViewById(R.id.tg_time_format_menu).performClick();
        assertEquals("true", PreferenceHelper.getStringKey("KEY_TIME_FORMAT", main));
        assertTrue(text(page, R.id.tvSunrise).matches("\\d\\d:\\d\\d [AP]M"));
    }

    /**
     * Saves the places (a name starting with Hanoi as the current location LocationService found),
     * finishes the first-run settings with Done and opens the MainActivity that Done starts.
     */
    private MainActivity open(String... names) {
        ArrayList<Address> places = new ArrayList<>();
        for (String name : names) {
            // Hanoi is saved only as the current-location object; every other name becomes a saved
            // place.
            if (name.equals(HANOI)) {
                PreferenceHelper.saveObjectSPR(place(name, 21.0285, 105.8542), "KEY_OBJECT_ADDRESS", application);
            } else {
                // Any name other than London gets Tokyo's coordinates.
                places.add(name.equals(LONDON) ? place(name, 51.5074, -0.1278) : place(name, 35.6762, 139.6503));
            }
        }
        Preference.saveDataBase(application, places);
        ActivityController<Activity_Setting> setting = Robolectric.buildActivity(Activity_Setting.class).setup();
        controllers.add(setting);
        // Done only records the MainActivity start; its intent is taken from the shadow to build
        // the activity, since Robolectric does not launch it.
        setting.get().findViewById(R.id.tvDone).performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(application).getNextStartedActivity()).setup();
        controllers.add(main);
        return main.get();
    }


    private static View waitForPage(MainActivity main, String name) {
        // The hour check works because the no-data placeholder, as in "--:--", starts with a dash.
        assertTrue(AppRunner.waitFor(() -> name.equals(title(main))
                && !text(currentPage(main), R.id.tvHour).startsWith("-"), 20));
        return currentPage(main);
    }

    private static View currentPage(MainActivity main) {
        ViewPager pager = main.getViewpager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset; the
            // neighbouring pages kept in memory sit at other offsets.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    private static String title(MainActivity main) {
        return text(main.findViewById(R.id.toolbar), R.id.tv_title_toolbar);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A swipe to the page: the pager scrolls there while the screen draws its frames. */
    private static void swipeTo(MainActivity main, int item) {
        ViewPager pager = main.getViewpager();
        // An array, so the anonymous listener can write the state that the lambda in drawUntil
        // reads.
        int[] state = {-1};
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int newState) {
                state[0] = newState;
            }
        };
        pager.addOnPageChangeListener(listener);
        // A smooth scroll moves only as frames are drawn, hence drawUntil waiting for the idle
        // state.
        pager.setCurrentItem(item, true);
        assertTrue(drawUntil(main, () -> state[0] == ViewPager.SCROLL_STATE_IDLE));
        pager.removeOnPageChangeListener(listener);
        // Gives the app 300 ms after the scroll settles so the new page can start its work.
        AppRunner.idle(300);
    }

    /** A finger pulls the page down from its top, then the refresh runs to its end. */
    private static void pullToRefresh(MainActivity main) {
        SwipeRefreshLayout swipe = currentPage(main).findViewById(R.id.swipe_refresh_layout);
        long down = SystemClock.uptimeMillis();
        // The pull goes down at y 200, then 40 moves in 20-pixel steps from 220 to 1000, then up,
        // 800 pixels of travel.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int y = 220; y <= 1000; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 300, 1000, 0));
        // The layout must be refreshing right after release, otherwise the gesture did not start a
        // refresh.
        assertTrue(swipe.isRefreshing());
        assertTrue(drawUntil(main, () -> !swipe.isRefreshing()));
    }

    private static boolean drawUntil(MainActivity main, BooleanSupplier condition) {
        View decor = main.getWindow().getDecorView();
        // An offscreen bitmap the size of the window receives every drawn frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        return AppRunner.waitFor(() -> {
            // A frame's drawing time, as the window sets it, drives the views' animations.
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(canvas);
            return condition.getAsBoolean();
        }, 20);
    }

    private static void assertListShown(MainActivity main, int title, int list, int rows) {
        AppRunner.idle(500);
        // While a list shows, its container is visible, the title names the list and the drawer is
        // locked closed.
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_main).getVisibility());
        assertEquals(main.getString(title), main.getSupportActionBar().getTitle());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                NavigationDrawerFragment.mDrawerLayout.getDrawerLockMode(NavigationDrawerFragment.mFragmentContainerView));
        ListAdapter adapter = ((ListView) main.findViewById(list)).getAdapter();
        int weatherRows = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only view type 0, a weather row, counts; the ad rows between them do not.
            weatherRows += adapter.getItemViewType(i) == 0 ? 1 : 0;
        }
        assertEquals(rows, weatherRows);
    }

    private static void assertPagesShown(MainActivity main, String name) {
        AppRunner.idle(500);
        // Back on the pages: the container is gone, the pager visible, the drawer unlocked and the
        // title the place's name again.
        assertEquals(View.GONE, main.findViewById(R.id.container_main).getVisibility());
        assertEquals(View.VISIBLE, main.getViewpager().getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED,
                NavigationDrawerFragment.mDrawerLayout.getDrawerLockMode(NavigationDrawerFragment.mFragmentContainerView));
        assertEquals(name, title(main));
    }

    private static View navigationButton(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's first ImageButton child is its navigation button.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
