/*
 * Turns the Location passed in an intent extra into an address string and sends it back through
 * the ResultReceiver from the same intent. It sends result code 0 with the address, or code 1 with
 * an error message. The platform Geocoder is asked first; when it yields nothing, a place saved
 * earlier through PlaceUtils is looked up by coordinates formatted to four decimal places. A
 * Geocoder hit is joined into full and short forms, sent, and then saved as a GeoPlace so that
 * later lookups can fall back on it. Utils.isLocationEnable decides whether the full or the short
 * form is sent.
 */
package wd.rainy.weatherreport.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import wd.rainy.weatherreport.models.GeoPlace;
import wd.rainy.weatherreport.utils.PlaceUtils;
import wd.rainy.weatherreport.utils.Utils;

public class FetchAddressIntentService extends IntentService {
    private static final String TAG = "FetchAddressIntentService";
    /**
     * Set from each intent; deliverResultToReceiver sends through it, so it must be read before
     * any result goes out.
     */
    protected ResultReceiver mReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // Stays empty unless the Geocoder threw, so "No address found" is only used when the call
        // returned with no match.
        String errorMessage = "";

        // Get the location passed to this service through an extra.
        Location location = intent.getParcelableExtra("com.dailyforecast.weather.LOCATION_DATA_EXTRA");
        mReceiver = intent.getParcelableExtra("com.dailyforecast.weather.RECEIVER");

        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // Get just a single address.
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = "Service not available";
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = "Invalid latitude longitude";
        }
        // Keeps at most four decimals and drops trailing zeros, e.g. 10.123456 becomes "10.1235"
        // and 10.5 stays "10.5". The same pattern is used when saving, so lookup keys match.
        DecimalFormat mDecimalFormat = new DecimalFormat("#.####");
        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            GeoPlace geoPlace = PlaceUtils.getPlace(this, "" + mDecimalFormat.format(location.getLatitude()), "" + mDecimalFormat.format(location.getLongitude()));
            if (geoPlace == null) {
                if (errorMessage.isEmpty()) {
                    errorMessage = "No address found";
                }
                // Neither source had an address, so code 1 goes out with the Geocoder's error or
                // the default message.
                deliverResultToReceiver(1, errorMessage);
            } else {
                // A cached place answers with code 0: the full name when Utils.isLocationEnable is
                // true, the short name otherwise.
                if (Utils.isLocationEnable(this)) {
                    deliverResultToReceiver(0, geoPlace.full_address_name);
                } else {
                    deliverResultToReceiver(0, geoPlace.short_address_name);
                }
            }
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            ArrayList<String> addressShorFragments = new ArrayList<String>();

            // Starts at line 1, so the street in line 0 is left out, unless line 0 is the only
            // line; with no line nothing is read. i only advances when getAddressLine succeeds.
            for (int i = Math.max(0, Math.min(1, address.getMaxAddressLineIndex())); i <= address.getMaxAddressLineIndex(); ) {
                try {
                    addressFragments.add(address.getAddressLine(i));
                    i++;
                } catch (Exception e) {

                }
            }
            // The short form is the last two fragments. With fewer fragments it stays empty, and
            // an empty string is sent.
            if (addressFragments.size() >= 2) {
                // For fragments ["A", "B", "C"] the short form is "B, C".
                addressShorFragments.add(addressFragments.get(addressFragments.size() - 2));
                addressShorFragments.add(addressFragments.get(addressFragments.size() - 1));
            }
            String fullAddress = TextUtils.join(", ", addressFragments);
            String shortAddress = TextUtils.join(", ", addressShorFragments);
            if (Utils.isLocationEnable(this)) {
                deliverResultToReceiver(0, fullAddress);
            } else {
                deliverResultToReceiver(0, shortAddress);
            }
            // Saved only after a Geocoder hit, so the PlaceUtils fallback above can answer a later
            // request for the same rounded coordinates.
            GeoPlace newGeoPlace = new GeoPlace();
            newGeoPlace.latitude = "" + mDecimalFormat.format(location.getLatitude());
            newGeoPlace.longitude = "" + mDecimalFormat.format(location.getLongitude());
            newGeoPlace.full_address_name = "" + fullAddress;
            newGeoPlace.short_address_name = "" + shortAddress;
            PlaceUtils.savePlace(this, newGeoPlace);
        }
    }

    private void deliverResultToReceiver(int resultCode, String message) {
        Bundle bundle = new Bundle();
        // This is the same key that the caller's ResultReceiver reads the message from.
        bundle.putString("com.dailyforecast.weather.RESULT_DATA_KEY", message);
        mReceiver.send(resultCode, bundle);
    }


}
