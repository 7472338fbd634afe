/*
 * Resolves the device's current position into an address, saves it under KEY_OBJECT_ADDRESS
 * through PreferenceHelper, then broadcasts BROADCAST_ACTION and asks WidgetsProvider to update.
 * Each start command reconnects a GoogleApiClient; onConnected asks the fused provider for one
 * high-accuracy fix, and onLocationChanged stores it in mLastLocation and starts
 * FetchAddressIntentService. Its answer reaches AddressResultReceiver, which saves a usable
 * address or falls back to a network lookup via sendRequest. onSuccess saves that reply, while
 * onFailure, onError and onErrorResponse save a placeholder text with the same coordinates. A
 * receiver for location provider changes reconnects when GPS comes on and re-resolves the last fix
 * when it goes off.
 */
package wd.rainy.weatherreport.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.CurrentLocation.AddressLocation;
import wd.rainy.weatherreport.models.CurrentLocation.Components;
import wd.rainy.weatherreport.models.CurrentLocation.CurrentLocation;
import wd.rainy.weatherreport.models.GeoPlace;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Location.Geometry;
import wd.rainy.weatherreport.network.NetworkServices;
import wd.rainy.weatherreport.network.RequestCallback;
import wd.rainy.weatherreport.network.TaskType;
import wd.rainy.weatherreport.network.VolleyNetworkService;
import wd.rainy.weatherreport.utility.DebugLog;
import wd.rainy.weatherreport.utils.PlaceUtils;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.widgets.WidgetsProvider;

public class LocationService extends Service
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationSource.OnLocationChangedListener, LocationListener, RequestCallback, Response.ErrorListener {

    /**
     * Sent after every save, and also when the network reply has no results, so listeners reload
     * KEY_OBJECT_ADDRESS.
     */
    public static final String BROADCAST_ACTION = "com.droidteam.weather.location.service";
    /**
     * Tag passed with the Volley request in sendRequest.
     */
    private static final String REQUEST_TAG = "GET_ADDRESS_FROM_LAT_LNG";
    private Context context;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiverLocation = new LocationProvidersReceiver();
    /**
     * Set by fetchAddressHandler and cleared when AddressResultReceiver gets a result; while it is
     * still set, onConnected starts the lookup again.
     */
    protected boolean mAddressRequested = false;
    /**
     * Latest fix. The address callbacks and updateLocation take the saved coordinates from it, not
     * from the address replies.
     */
    protected Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationService.AddressResultReceiver mResultReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; the service works only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The Handler is created on the thread running onCreate, so onReceiveResult is delivered
        // on that thread.
        mResultReceiver = new LocationService.AddressResultReceiver(new Handler());
        buildGoogleApiClient();
        // Fires when location providers are toggled; see LocationProvidersReceiver.
        registerReceiver(receiverLocation, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void connectGoogleApiClient() {
        // Drops any live connection first, so each call starts a fresh connect and a fresh
        // location request in onConnected.
        disconnectGoogleApiClient();
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }
        // connect() returns at once; the outcome arrives later in onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();
    }

    private void disconnectGoogleApiClient() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command reconnects, so each start yields a new fix.
        connectGoogleApiClient();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the client is disconnected, so a provider change during
        // teardown cannot reconnect it.
        unregisterReceiver(receiverLocation);
        disconnectGoogleApiClient();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Both fine and coarse permissions must be granted; without them no fix is requested and
        // only a log line is written.
        if (checkAccessLocationPermission(context)) {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(10000); // Update location every 10 seconds
            mLocationRequest.setFastestInterval(1000);
            // With one update allowed, the request ends after a single fix whatever the 10 s and 1
            // s intervals, and the next fix needs a new connect.
            mLocationRequest.setNumUpdates(1);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } else DebugLog.loge("Location permission not granted");
        // A lookup that never reported back is started again with the current mLastLocation.
        if (mAddressRequested) {
            fetchAddressHandler();
        }
    }


    /**
     * True only when both permissions are granted; either one missing counts as denied.
     */
    public boolean checkAccessLocationPermission(Context context) {
        int hasFineLocationPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return hasFineLocationPermission == PackageManager.PERMISSION_GRANTED &&
                hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // The connection to Google Play services was lost. We call connect() to
        // attempt to re-establish the connection.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // No retry here; the next start command or provider change connects again.
        disconnectGoogleApiClient();
    }


    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Stored before fetchAddressHandler because startIntentService sends mLastLocation as
            // the intent extra.
            mLastLocation = location;
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            fetchAddressHandler();
        }
    }

    private void updateWidget() {

        // Explicit broadcast to WidgetsProvider with its update action.
        Intent intent = new Intent(this, WidgetsProvider.class);
        intent.setAction(WidgetsProvider.ACTION_UPDATE);
        this.sendBroadcast(intent);
    }

    private void getAddressNameWhenOffGPS() {
        // With GPS off the last fix is resolved again, so the name is chosen anew under the
        // changed location setting.
        if (mLastLocation != null) {
            fetchAddressHandler();
        }
    }

    public boolean isLocationEnable() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True only when the GPS provider is on; the network provider is not checked.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void sendRequest(double lat, double lng) {
        // Offline, nothing is sent, so nothing is saved or broadcast.
        if (Utils.isNetworkConnected(this)) {
            DebugLog.loge("sendRequest sendRequest sendRequest");
            VolleyNetworkService volleyNetworkService = new VolleyNetworkService();
            volleyNetworkService.getResponseFromRequestGet(
                    NetworkServices.getAddressFromLocation(lat, lng), REQUEST_TAG, true, this, TaskType.ADDRESS_DETAILS);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A Volley error saves the placeholder address so listeners still get coordinates.
        updateLocation();
    }

    class CurrentLocationTypeToken extends TypeToken<CurrentLocation> {
    }

    @Override
    public void onSuccess(TaskType type, String data) {
        // Null or empty data is ignored, so nothing is saved or broadcast.
        if (type == TaskType.ADDRESS_DETAILS && data != null && !data.isEmpty()) {
            CurrentLocation location = parseJsonLocationNetwork(data);
            // For unparseable JSON or no results, a broadcast goes out but KEY_OBJECT_ADDRESS
            // keeps its previous value.
            if (location == null || location.getResults().isEmpty()) {
                Intent intentLocation = new Intent(BROADCAST_ACTION);
                sendBroadcast(intentLocation);
                return;
            }
            String address = location.getResults().get(0).getFormatted_address();
            String shortName = getShortAddressName(location.getResults().get(0));
            // With location off, the short name replaces the formatted address, so both name
            // fields of the GeoPlace below hold the short name.
            if (!Utils.isLocationEnable(context)) {
                address = shortName;
            }
            Address addressInfo = new Address();
            // Coordinates come from mLastLocation, not from the reply.
            Geometry geometry = new Geometry(new wd.rainy.weatherreport.models.Location.Location(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
            addressInfo.setFormatted_address(address);
            addressInfo.setGeometry(geometry);
            // Saved before the broadcast and widget update so their readers see the new address.
            PreferenceHelper.saveObjectSPR(addressInfo, "KEY_OBJECT_ADDRESS", context);
            Intent intentLocation = new Intent(BROADCAST_ACTION);
            sendBroadcast(intentLocation);
            updateWidget();
            // Same four-decimal pattern as FetchAddressIntentService, so PlaceUtils can match this
            // place there later.
            DecimalFormat mDecimalFormat = new DecimalFormat("#.####");
            GeoPlace newGeoPlace = new GeoPlace();
            newGeoPlace.latitude = "" + mDecimalFormat.format(mLastLocation.getLatitude());
            newGeoPlace.longitude = "" + mDecimalFormat.format(mLastLocation.getLongitude());
            newGeoPlace.full_address_name = "" + address;
            newGeoPlace.short_address_name = "" + shortName;
            PlaceUtils.savePlace(this, newGeoPlace);
        }
    }

    /**
     * Appends the long_name of the administrative_area_level_1 component and of the country
     * component in list order, with ", " before the country when text is already present. For
     * example, a region "X" followed by country "Y" gives "X, Y". With neither type present the
     * result is empty, and any exception returns the formatted address instead.
     */
    private String getShortAddressName(AddressLocation addressLocation) {
        try {
            StringBuilder shortAddress = new StringBuilder();
            ArrayList<Components> array = addressLocation.address_components;
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).types.contains("administrative_area_level_1")) {
                    shortAddress.append(array.get(i).long_name);
                }
                if (array.get(i).types.contains("country")) {
                    if (shortAddress.length() > 0) shortAddress.append(", ");
                    shortAddress.append(array.get(i).long_name);
                }
            }
            return shortAddress.toString().trim();
        } catch (Exception e) {
            DebugLog.loge(e);
            return addressLocation.getFormatted_address();
        }

    }

    @Override
    public void onFailure(TaskType type, int respondCode, String data) {
        // Only the address lookup falls back to the placeholder.
        if (type == TaskType.ADDRESS_DETAILS) updateLocation();
    }

    @Override
    public void onError(TaskType type, int respondCode, String data) {
        if (type == TaskType.ADDRESS_DETAILS) updateLocation();
    }

    @Override
    public void onProgress(TaskType type, long bytesRead, int totalSize) {
    }


    /**
     * Saves the text of R.string.txt_advertisement as the address with the last fix's coordinates,
     * then broadcasts and updates the widget like a normal save.
     */
    private void updateLocation() {
        Address addressInfo = new Address();
        Geometry geometry = new Geometry(new wd.rainy.weatherreport.models.Location.Location(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
        String address = getString(R.string.txt_advertisement);
        addressInfo.setFormatted_address(address);
        addressInfo.setGeometry(geometry);
        PreferenceHelper.saveObjectSPR(addressInfo, "KEY_OBJECT_ADDRESS", context);
        Intent intent = new Intent(BROADCAST_ACTION);
        sendBroadcast(intent);
        updateWidget();
    }

    private CurrentLocation parseJsonLocationNetwork(String serverResponse) {

        try {
            Gson gson = new Gson();
            // Read as a JsonObject first, then mapped to CurrentLocation. Any parse exception
            // yields null, which onSuccess treats like an empty result.
            JsonObject jsonObject = gson.fromJson(serverResponse, JsonObject.class);
            return gson.fromJson(jsonObject, new CurrentLocationTypeToken().getType());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gets FetchAddressIntentService's reply on the Handler from onCreate: code 0 carries an
     * address, and any other code carries an error message.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Cleared before anything else so onConnected does not start the same lookup again.
            mAddressRequested = false;
            String address = resultData.getString("com.dailyforecast.weather.RESULT_DATA_KEY");
            // Without a fix there are no coordinates to save or send.
            if (mLastLocation == null) return;
            // Fall back to the network lookup when the geocoder gave no usable address.
            if (resultCode != 0) {
                DebugLog.loge("ERROR: " + address);
                sendRequest(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            } else {
                // An empty address also goes to the network, e.g. the empty short form
                // FetchAddressIntentService sends when fewer than two address lines were read.
                if (address != null && !address.isEmpty()) {
                    Address addressInfo = new Address();
                    addressInfo.setFormatted_address(address);
                    addressInfo.setGeometry(new Geometry(new wd.rainy.weatherreport.models.Location.Location(mLastLocation.getLatitude(), mLastLocation.getLongitude())));
                    PreferenceHelper.saveObjectSPR(addressInfo, "KEY_OBJECT_ADDRESS", context);
                    Intent intent = new Intent(BROADCAST_ACTION);
                    sendBroadcast(intent);
                    updateWidget();
                } else sendRequest(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            }
        }
    }

    public void fetchAddressHandler() {
        // Marks a lookup as pending until AddressResultReceiver answers.
        mAddressRequested = true;
        startIntentService();
    }

    protected void startIntentService() {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // Both extras use the keys FetchAddressIntentService reads in onHandleIntent.
        intent.putExtra("com.dailyforecast.weather.RECEIVER", mResultReceiver);
        intent.putExtra("com.dailyforecast.weather.LOCATION_DATA_EXTRA", mLastLocation);
        startService(intent);
    }

    class LocationProvidersReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When GPS is switched on, reconnect for a fresh fix; when it is switched off, rename
            // the last known fix.
            if (isLocationEnable()) {
                connectGoogleApiClient();
            } else {
                getAddressNameWhenOffGPS();
            }
        }
    }
}
