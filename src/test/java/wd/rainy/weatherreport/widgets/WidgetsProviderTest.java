/*
 * Tests the home screen widget end to end on Robolectric's shadow AppWidgetManager. open stores
 * the place list, taps Done in the first-run settings and opens the MainActivity that Done starts.
 * showWidget then binds the widget's RemoteViewsService, builds one view per page from its factory
 * and puts them into the AdapterViewFlipper. pages reads back each page's place and clock format.
 * One test follows a new device location through LocationService and FetchAddressIntentService to
 * the widget, then a time-format change; the other taps a page and follows the intents into the
 * app on that place. Every activity built is recorded so tearDown can close it.
 */
package wd.rainy.weatherreport.widgets;

import static wd.rainy.weatherreport.TestPlaces.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.RemoteViewsAdapter;
import android.widget.TextClock;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

import wd.rainy.weatherreport.AppRunner;
import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.activities.Activity_Setting;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.GeoPlace;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.service.FetchAddressIntentService;
import wd.rainy.weatherreport.service.LocationService;
import wd.rainy.weatherreport.utils.PlaceUtils;

/**
 * The home screen widget placed through Robolectric's AppWidgetManager; the test plays the home
 * screen's part in showing its flipper's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsProviderTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Each activity the tests build, kept so tearDown can pause, stop and destroy it in that
     * order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ShadowAppWidgetManager widgets;
    /**
     * Kept across showWidget calls, because a flipper that still holds the test's own BaseAdapter
     * no longer exposes the service intent.
     */
    private Intent serviceIntent;

    @Before
    public void setUp() throws Exception {
        AppRunner.start();
        widgets = shadowOf(AppWidgetManager.getInstance(application));
        // Each update builds the widget's views again, in a host view, as a home screen does.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pagesShowThePlacesAndFollowANewCurrentLocationAndTheTimeFormat() throws Exception {
        MainActivity main = open(place("London, United Kingdom", 51.5074, -0.1278));
        // Places a WidgetsProvider widget with this layout and returns its id; the widget's view
        // is then read through getViewFor.
        int widgetId = widgets.createWidget(WidgetsProvider.class, R.layout.widget_layout);
        // One page for the saved London place, with the 24-hour pattern in its clock.
        assertEquals("London, United Kingdom HH:mm", pages(showWidget(widgetId)));

        // The device is in Paris, a place the app has named before.
        GeoPlace paris = new GeoPlace();
        paris.latitude = "48.8566";
        paris.longitude = "2.3522";
        paris.full_address_name = "Paris, France";
        paris.short_address_name = "Paris, France";
        PlaceUtils.savePlace(application, paris);
        // LocationService is expected to read the last known GPS location, so both location
        // permissions are granted first.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.8566);
        location.setLongitude(2.3522);
        shadowOf(application.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Views are rebuilt on every update, so a different view object later shows that the
        // widget was updated.
        View before = widgets.getViewFor(widgetId);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 0);
        // AppRunner.idle gives the main looper time to run what the service posted before the
        // started services are read.
        AppRunner.idle(300);
        Intent fetch;
        // Skips any other services started so far, up to the address lookup that LocationService
        // requested.
        do {
            fetch = shadowOf(application).getNextStartedService();
        } while (!fetch.getComponent().getClassName().equals(FetchAddressIntentService.class.getName()));
        // The recorded intent is handed to a service built by hand, so the address lookup actually
        // runs.
        Robolectric.buildService(FetchAddressIntentService.class, fetch).create().startCommand(0, 0);
        assertTrue(AppRunner.waitFor(() -> widgets.getViewFor(widgetId) != before, 20));
        // The current location's page, Paris, comes first and the saved London page second.
        assertEquals("Paris, France HH:mm; London, United Kingdom HH:mm", pages(showWidget(widgetId)));

        // Tapping the time-format switch in the menu is expected to change both pages to the
        // 12-hour pattern.
        main.findViewById(R.id.tg_time_format_menu).performClick();
        assertEquals("Paris, France hh:mm a; London, United Kingdom hh:mm a", pages(showWidget(widgetId)));
    }

    @Test
    public void aTapOnAPageOpensTheAppOnThatPlace() throws Exception {
        // Hanoi is saved as the current address, separate from the list of London and Tokyo passed
        // to open.
        PreferenceHelper.saveObjectSPR(place("Hanoi, Vietnam", 21.0285, 105.8542), "KEY_OBJECT_ADDRESS", application);
        open(place("London, United Kingdom", 51.5074, -0.1278), place("Tokyo, Japan", 35.6762, 139.6503));
        int widgetId = widgets.createWidget(WidgetsProvider.class, R.layout.widget_layout);
        AdapterViewFlipper flipper = showWidget(widgetId);
        flipper.setDisplayedChild(2);
        // The adapter's ids equal its positions, so position 2 and id 2 name the same page.
        flipper.performItemClick(flipper.getCurrentView(), 2, 2);

        // The tap opens Activity_Setting; setting it up is expected to start MainActivity, which
        // is read next.
        Intent tap = shadowOf(application).getNextStartedActivity();
        assertEquals(Activity_Setting.class.getName(), tap.getComponent().getClassName());
        controllers.add(Robolectric.buildActivity(Activity_Setting.class, tap).setup());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(application).getNextStartedActivity()).setup();
        controllers.add(main);
        // Widget page 2 leads to pager item 3 and the Tokyo title here, so pager positions run one
        // ahead of widget pages.
        assertEquals(3, main.get().getViewpager().getCurrentItem());
        // The toolbar title may be set after setup returns, so the test waits for it.
        assertTrue(AppRunner.waitFor(() -> "Tokyo, Japan".equals(
                ((TextView) main.get().findViewById(R.id.tv_title_toolbar)).getText().toString()), 20));
    }

    /** Saves the places, finishes the first-run settings and opens the MainActivity Done starts. */
    private MainActivity open(Address... places) {
        ArrayList<Address> list = new ArrayList<>();
        for (Address place : places) {
            list.add(place);
        }
        Preference.saveDataBase(application, list);
        ActivityController<Activity_Setting> setting = Robolectric.buildActivity(Activity_Setting.class).setup();
        controllers.add(setting);
        // Done starts MainActivity; the next line builds it from the intent the shadow recorded.
        setting.get().findViewById(R.id.tvDone).performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(application).getNextStartedActivity()).setup();
        controllers.add(main);
        return main.get();
    }


    /**
     * Plays the home screen's part: binds the RemoteViewsService the widget's flipper names, asks it
     * for its data and pages (as collection items) and shows them in the flipper; again after a
     * data change.
     */
    private AdapterViewFlipper showWidget(int widgetId) throws Exception {
        AdapterViewFlipper flipper = widgets.getViewFor(widgetId).findViewById(R.id.adapter_view_flipper);
        // A flipper already shown keeps its binding: the data changed, the views did not.
        if (flipper.getAdapter() instanceof RemoteViewsAdapter) {
            serviceIntent = ((RemoteViewsAdapter) flipper.getAdapter()).getRemoteViewsServiceIntent();
        }
        Intent intent = serviceIntent;
        // The service class comes from the intent's component name; asSubclass fails at once if
        // that class is not a Service.
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // The binder from onBind is wrapped in IRemoteViewsFactory, the same interface
        // RemoteViewsAdapter uses to talk to the service.
        IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(
                Robolectric.buildService(type, intent).create().get().onBind(intent));
        // onDataSetChanged runs before getCount so the factory works from the places as they are
        // stored now.
        factory.onDataSetChanged();
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // Each page's RemoteViews is inflated with the flipper as its parent.
            pages.add(factory.getViewAt(i).apply(application, flipper));
        }
        // Unbound, so the next binding builds a new factory.
        factory.onDestroy(intent);
        // A fixed adapter over the inflated pages. getView ignores convertView and always returns
        // the same view for a position, which pages relies on when it passes null.
        flipper.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object getItem(int position) {
                return pages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return pages.get(position);
            }
        });
        return flipper;
    }

    /** Each page's place name and clock format. */
    private static String pages(AdapterViewFlipper flipper) {
        StringBuilder text = new StringBuilder();
        // Builds strings such as "Paris, France HH:mm; London, United Kingdom HH:mm".
        // getFormat12Hour is read for both clock modes, so the widget is expected to put the
        // chosen pattern there.
        for (int i = 0; i < flipper.getAdapter().getCount(); i++) {
            View page = flipper.getAdapter().getView(i, null, flipper);
            text.append(i > 0 ? "; " : "").append(((TextView) page.findViewById(R.id.tv_widget_address)).getText())
                    .append(' ').append(((TextClock) page.findViewById(R.id.tc_widget_time)).getFormat12Hour());
        }
        return text.toString();
    }
}
