/*
 * Builds request URLs. getAddressFromNetwork appends a key directly to the IP lookup URL. The
 * other three methods build a query string of version=1, a type number and an app id, then add a
 * request parameter that holds a full target URL. They encode the whole string with
 * Utils.encodeBase64 and append it to ENDPOINT after param=. VolleyNetworkService's decoding
 * methods pass responses through Utils.decodeBase64 before they reach callbacks.
 */
package wd.rainy.weatherreport.network;

import wd.rainy.weatherreport.utility.DebugLog;
import wd.rainy.weatherreport.utils.Utils;

public class NetworkServices {

    private static final String API_VERSION = "version=1&";
    /**
     * Both base URLs can be replaced through the weather.endpoint and ipfind.endpoint system
     * properties; otherwise the shown defaults apply.
     */
    private static final String ENDPOINT = System.getProperty("weather.endpoint",
            "https://weatherapi.example/public/api.php?param=");
    private static final String IP_FIND = System.getProperty("ipfind.endpoint", "https://ipfind.co/me?auth=");

    public static String getAddressFromNetwork(String apiKey){
        return IP_FIND + apiKey;
    }

    public static String getApiKey(){
        StringBuilder builder = new StringBuilder();
        builder.append(API_VERSION);
        builder.append("type=1");
        builder.append("&app_id=");
        builder.append("YOUR_APP_ID");
        // The wrapped target is the IP lookup URL with a fixed auth value.
        builder.append("&request=" + IP_FIND + "TOH_KEY");
        // Encoding keeps the nested URL's ? and & separators from being read as ENDPOINT
        // parameters.
        String url = Utils.encodeBase64(builder.toString());
        // Logs the query string before encoding.
        DebugLog.loge("URL: "+builder.toString());
        return (ENDPOINT + url).trim();
    }

    public static String getAddressFromLocation(double latitute, double longitute){
        StringBuilder builder = new StringBuilder();
        builder.append(API_VERSION);
        builder.append("type=4");
        builder.append("&app_id=");
        builder.append("YOUR_APP_ID");
        // Shares type=4 with searchAddress; only the latlng versus address parameter differs.
        builder.append("&request=https://maps.googleapis.com/maps/api/geocode/json?");
        builder.append("latlng=");
        // Example: 10.5 and 20.25 give latlng=10.5,20.25 through StringBuilder's double
        // formatting.
        builder.append(latitute);
        builder.append(",");
        builder.append(longitute);
        builder.append("&key=");
        builder.append("TOH_KEY");
        String url = Utils.encodeBase64(builder.toString());
        DebugLog.loge("URL: "+builder.toString());
        return (ENDPOINT + url).trim();
    }

    public static String searchAddress(String search){
        StringBuilder builder = new StringBuilder();
        builder.append(API_VERSION);
        builder.append("type=4");
        builder.append("&app_id=");
        builder.append("YOUR_APP_ID");
        builder.append("&request=https://maps.googleapis.com/maps/api/geocode/json?");
        builder.append("address=");
        // The search text is URL-encoded first, so spaces or & in it stay inside the address
        // value.
        builder.append(Utils.urlEncodeString(search));
        builder.append("&key=");
        builder.append("TOH_KEY");
        String url = Utils.encodeBase64(builder.toString());
        DebugLog.loge("URL: "+builder.toString());
        return (ENDPOINT + url).trim();
    }

    public static String getWeatherData(double latitude, double longitude){
        StringBuilder builder = new StringBuilder();
        builder.append(API_VERSION);
        builder.append("type=2");
        builder.append("&app_id=");
        builder.append("YOUR_APP_ID");
        // Uses type=2; the coordinates follow the key as latitude,longitude in the path.
        builder.append("&request=https://api.forecast.io/forecast/");
        builder.append("TOH_KEY");
        builder.append("/");
        builder.append(latitude);
        builder.append(",");
        builder.append(longitude);
        String url = Utils.encodeBase64(builder.toString());
        DebugLog.loge("URL: "+builder.toString());
        return (ENDPOINT + url).trim();
    }
}
