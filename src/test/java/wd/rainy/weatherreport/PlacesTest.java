/*
 * Robolectric tests of search, the saved-places screen and the current location. AppRunner returns
 * a stub server whose proxy status some tests set to 503 so the lookup replacement fails; tearDown
 * clears it. A Geocoder shadow answers from a static list that setUp empties. findCurrentLocation
 * grants both location permissions and sets a last known GPS fix. It then opens the main screen
 * and runs LocationService and FetchAddressIntentService by hand, since Robolectric only records
 * started services.
 */
package wd.rainy.weatherreport;

import static wd.rainy.weatherreport.TestPlaces.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;
import wd.rainy.weatherreport.activities.Activity_MyLocation;
import wd.rainy.weatherreport.activities.Activity_SearchLocation;
import wd.rainy.weatherreport.activities.Activity_Setting;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.service.FetchAddressIntentService;
import wd.rainy.weatherreport.service.LocationService;
import wd.rainy.weatherreport.utils.PlaceUtils;
import wd.rainy.weatherreport.widgets.WidgetsProvider;

/**
 * Places: search and add, the saved places screen, the current location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesTest.DeviceGeocoder.class)
public class PlacesTest {
    private Application application;
    private StubServer server;

    /** The device's geocoder: answers with the addresses a test sets, none by default. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static because Robolectric creates the shadow itself; setUp replaces the list so each
         * test starts with no addresses.
         */
        static List<android.location.Address> addresses = new ArrayList<>();

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns the same list whatever the coordinates and maxResults.
            return addresses;
        }
    }

    @Before
    public void setUp() throws IOException {
        server = AppRunner.start();
        application = RuntimeEnvironment.getApplication();
        DeviceGeocoder.addresses = new ArrayList<>();
    }

    @After
    public void tearDown() {
        // Clears the status that some tests set to 503, for the proxy keyed "4".
        server.setProxyStatus("4", null);
    }

    @Test
    public void searchSavesTheTappedPlaceOnceAndReturnsIt() {
        // Two runs of one search: the first saves London and returns it with RESULT_OK; the second
        // finds it saved, cancels, and still one place is stored.
        for (int run = 0; run < 2; run++) {
            Activity search = searchFor("Lo", 0);
            Intent result = shadowOf(search).getResultIntent();
            assertTrue(search.isFinishing());
            if (run == 0) {
                assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
                assertEquals("London, England, United Kingdom",
                        ((Address) result.getSerializableExtra("KEY_ADD_ADDRESS_SEARCH")).getFormatted_address());
            } else {
                assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
            }
            assertEquals(1, Preference.getAndress(application).size());
            assertEquals(51.5074, Preference.getAndress(application).get(0).getGeometry().getLocation().getLat(), 1e-6);
        }
    }

    @Test
    public void closeIconClearsThenClosesAndOfflineTypingShowsTheNetworkToast() {
        Activity search = Robolectric.buildActivity(Activity_SearchLocation.class).setup().get();
        EditText text = search.findViewById(R.id.et_search_location);
        // The first tap of the close icon empties the field and keeps the screen; the second tap
        // closes it.
        text.append("Zzq");
        search.findViewById(R.id.iv_close).performClick();
        assertEquals("", text.getText().toString());
        assertFalse(search.isFinishing());
        search.findViewById(R.id.iv_close).performClick();
        assertTrue(search.isFinishing());

        // With the network gone, typing a single letter is enough to show the network toast.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((EditText) Robolectric.buildActivity(Activity_SearchLocation.class).setup().get()
                .findViewById(R.id.et_search_location)).append("P");
        assertEquals(application.getString(R.string.network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPlacesDeleteAndTapReachTheMainPages() {
        ArrayList<Address> places = new ArrayList<>();
        places.add(place("London, England, United Kingdom", 51.5074, -0.1278));
        places.add(place("Tokyo, Japan", 35.6762, 139.6503));
        places.add(place("Paris, Île-de-France, France", 48.8566, 2.3522));
        Preference.saveDataBase(application, places);
        MainActivity main = openMain();
        // Three saved places and two wrap copies make five pages; no current location is stored
        // here.
        assertEquals(5, main.getViewpager().getAdapter().getCount());
        // ll_click_location starts Activity_MyLocation directly; llLocation starts it for a
        // result, whose request is kept for receiveResult later.
        main.findViewById(R.id.ll_click_location).performClick();
        assertEquals(Activity_MyLocation.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.llLocation).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity myLocation = AppRunner.startNext();

        RecyclerView list = myLocation.findViewById(R.id.rv_my_location);
        // The delete icon switches the list to delete mode, so each row shows its delete button.
        myLocation.findViewById(R.id.iv_delete_my_location).performClick();
        AppRunner.idle(200);
        // Two dialogs for the same place, both confirmed: the place goes once.
        View delete = list.getChildAt(1).findViewById(R.id.ivDelete);
        delete.performClick();
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        delete.performClick();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(200);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tokyo is gone and Paris moved up to index 1.
        assertEquals(places.get(2).getFormatted_address(), Preference.getAndress(application).get(1).getFormatted_address());

        // A tap finishes the screen with a result, which is handed to main by hand because
        // Robolectric does not deliver it.
        list.getChildAt(1).performClick();
        assertTrue(myLocation.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(myLocation).getResultCode(), shadowOf(myLocation).getResultIntent());
        AppRunner.idle(500);
        assertEquals(4, main.getViewpager().getAdapter().getCount());
        // Item 2: Paris is the second real page, after the leading copy at 0 and London at 1.
        assertEquals(2, main.getViewpager().getCurrentItem());
        assertEquals(places.get(2).getFormatted_address(), title(main));
    }

    @Test
    public void currentLocationFromTheGeocoderIsSavedCachedAndShown() {
        android.location.Address address = new android.location.Address(Locale.UK);
        // From three lines the saved name becomes London, United Kingdom, taken from the last two.
        String[] lines = {"10 Downing St", "London", "United Kingdom"};
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        DeviceGeocoder.addresses.add(address);
        MainActivity main = findCurrentLocation(51.503396, -0.12764);
        assertEquals("London, United Kingdom", currentAddress().getFormatted_address());
        assertEquals(-0.12764, currentAddress().getGeometry().getLocation().getLng(), 1e-6);
        // The cached place is found under coordinates cut to four decimals: 51.503396 as 51.5034
        // and -0.12764 as -0.1276.
        assertEquals("London, United Kingdom", PlaceUtils.getPlace(application, "51.5034", "-0.1276").short_address_name);
        assertTrue(broadcastSent(LocationService.BROADCAST_ACTION));
        assertTrue(broadcastSent(WidgetsProvider.ACTION_UPDATE));
        assertEquals("London, United Kingdom", title(main));
    }

    @Test
    public void aGeocoderAddressOnASingleLineIsSavedWhole() {
        android.location.Address address = new android.location.Address(Locale.UK);
        // A single line is saved whole, not split.
        address.setAddressLine(0, "Westminster, London SW1A 2AA, UK");
        DeviceGeocoder.addresses.add(address);
        findCurrentLocation(51.503396, -0.12764);
        assertEquals("Westminster, London SW1A 2AA, UK", currentAddress().getFormatted_address());
    }

    @Test
    public void aGeocoderAddressWithNoLineLeavesTheNameToTheReplacement() {
        android.location.Address address = new android.location.Address(Locale.UK);
        // With only a country and no address line, the name comes from the replacement lookup
        // instead.
        address.setCountryName("Australia");
        DeviceGeocoder.addresses.add(address);
        MainActivity main = findCurrentLocation(-33.87, 151.21);
        assertEquals("Sydney, New South Wales, Australia", currentAddress().getFormatted_address());
        assertEquals("Sydney, New South Wales, Australia", title(main));
    }

    @Test
    public void whenTheGeocoderFindsNothingTheReplacementAnswersThenTheCachedPlace() {
        MainActivity main = findCurrentLocation(48.8566, 2.3522);
        assertEquals("Paris, Île-de-France, France", currentAddress().getFormatted_address());
        // The cached short name drops the first part of the full name.
        assertEquals("Île-de-France, France", PlaceUtils.getPlace(application, "48.8566", "2.3522").short_address_name);
        assertTrue(broadcastSent(WidgetsProvider.ACTION_UPDATE));
        assertEquals("Paris, Île-de-France, France", title(main));

        // GPS off: the same fix is looked up again and, with the replacement down, the cached
        // place gives the short name.
        server.setProxyStatus("4", 503);
        shadowOf(application.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppRunner.idle(200);
        runNextService(FetchAddressIntentService.class);
        // The title turns to the cached short name once the failing lookup falls back on the
        // cache.
        assertTrue(AppRunner.waitFor(() -> title(main).equals("Île-de-France, France"), 20));
        assertEquals(2.3522, currentAddress().getGeometry().getLocation().getLng(), 1e-6);
    }

    @Test
    public void whenTheLookupFailsTheCoordinatesAreSavedUnderTheFixedLabel() {
        // With the replacement failing and the geocoder empty, the fix is saved under the
        // txt_advertisement string, its coordinates kept.
        server.setProxyStatus("4", 503);
        MainActivity main = findCurrentLocation(35.6895, 139.6917);
        assertEquals(application.getString(R.string.txt_advertisement), currentAddress().getFormatted_address());
        assertEquals(35.6895, currentAddress().getGeometry().getLocation().getLat(), 1e-6);
        assertTrue(broadcastSent(WidgetsProvider.ACTION_UPDATE));
        assertEquals(application.getString(R.string.txt_advertisement), title(main));
    }

    /** Types the text a letter at a time, waits for the replacement's answer and taps a row. */
    private Activity searchFor(String text, int row) {
        Activity search = Robolectric.buildActivity(Activity_SearchLocation.class).setup().get();
        EditText field = search.findViewById(R.id.et_search_location);
        ListView results = search.findViewById(R.id.lv_search_location);
        for (char letter : text.toCharArray()) {
            field.append(String.valueOf(letter));
        }
        // Waits until the results list has a row at the index to tap.
        assertTrue(AppRunner.waitFor(() -> results.getChildCount() > row, 20));
        results.getChildAt(row).findViewById(R.id.ll_item_search).performClick();
        return search;
    }


    /** The settings screen's done button opens the main screen, as on a first start. */
    private MainActivity openMain() {
        Activity setting = Robolectric.buildActivity(Activity_Setting.class).setup().get();
        setting.findViewById(R.id.tvDone).performClick();
        MainActivity main = (MainActivity) AppRunner.startNext();
        AppRunner.idle(500);
        return main;
    }

    /** The device knows its place; the main screen starts LocationService, which asks for it. */
    private MainActivity findCurrentLocation(double latitude, double longitude) {
        // Granting both permissions and setting a last known fix lets LocationService read a
        // location at once.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager locationManager = application.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        MainActivity main = openMain();
        // Robolectric only records started services, so LocationService is run first, then the
        // FetchAddressIntentService it starts.
        runNextService(LocationService.class);
        AppRunner.idle(300);
        runNextService(FetchAddressIntentService.class);
        // Waits both for the saved address and for the location broadcast.
        assertTrue(AppRunner.waitFor(() -> currentAddress() != null && broadcastSent(LocationService.BROADCAST_ACTION), 20));
        AppRunner.idle(500);
        return main;
    }

    private void runNextService(Class<? extends android.app.Service> type) {
        Intent intent;
        // Takes started services in order and drops others until the wanted class; throws if none
        // is left.
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                // create and then startCommand with flags 0 and start id 1, the order the system
                // calls them in.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private Address currentAddress() {
        return (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, application);
    }

    private boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_title_toolbar)).getText().toString();
    }
}
