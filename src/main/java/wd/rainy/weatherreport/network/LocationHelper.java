/*
 * Detects the current location by IP address. getAddressFromNetwork appends the stored API key to
 * the IP lookup URL and passes the raw, undecoded response to the callback under
 * CURRENT_LOCATION_IP. When no key is stored, it first fetches one through getNewApiKey. The
 * AsyncTask handler saves a new key and calls getAddressFromNetwork again, or reports onError -101
 * if the key is empty or unchanged. The getNewApiKey flag allows at most one key fetch per
 * instance, so a later call with an empty key goes straight to the lookup.
 */
package wd.rainy.weatherreport.network;

import android.content.Context;
import android.os.AsyncTask;

import wd.rainy.weatherreport.database.PreferenceHelper;

public class LocationHelper {
    private RequestCallback requestCallback;
    private static final String REQUEST_TAG = "GET_ADDRESS_FROM_NETWORK";
    /**
     * Set by the first key fetch and never cleared here.
     */
    private boolean getNewApiKey = false;
    private TaskType taskType = TaskType.CURRENT_LOCATION_IP;

    public LocationHelper(RequestCallback requestCallback){
        this.requestCallback = requestCallback;
    }

    public void getAddressFromNetwork(final Context context){
        String apiKey = PreferenceHelper.getApiKeyFindLocation(context);
        // Example: the first call with an empty key fetches a key; a second call with a
        // still-empty key runs the lookup with nothing appended.
        if (apiKey.isEmpty() && !getNewApiKey){
            getNewApiKey(context);
        }else {
            VolleyNetworkService instanceRequest = new VolleyNetworkService();
            instanceRequest.getResponseNoDecodeFromRequestGet(NetworkServices.getAddressFromNetwork(apiKey),
                    REQUEST_TAG,true, requestCallback, taskType);
        }
    }

    private void getNewApiKey(final Context context){
        getNewApiKey = true;
        VolleyNetworkService instanceRequest = new VolleyNetworkService();
        instanceRequest.getResponseFromRequestGet(NetworkServices.getApiKey(),
                REQUEST_TAG,true, new AsyncTask<Object, Object, Object[]>() {
                    @Override
                    protected Object[] doInBackground(Object... args) {
                        try {
                            // args[0] is the decoded response body, or an empty string when the
                            // request failed.
                            String apiKey = String.valueOf(args[0]);
                            if (!apiKey.isEmpty()){
                                // Only a key that differs from the stored one is saved and
                                // followed by a new lookup; an equal key ends in onError.
                                if (!apiKey.equals(PreferenceHelper.getApiKeyFindLocation(context))){
                                    PreferenceHelper.saveApiKeyFindLocation(context,apiKey);
                                    // Runs on the AsyncTask background thread, so the second
                                    // lookup is queued from there.
                                    getAddressFromNetwork(context);
                                }else {
                                    if (requestCallback != null){
                                        requestCallback.onError(taskType, -101,"Detect current location failed.");
                                    }
                                }

                            }else {
                                if (requestCallback != null){
                                    requestCallback.onError(taskType, -101,"Detect current location failed.");
                                }
                            }
                        }catch (Exception ex){

                        }
                        return new Object[0];
                    }
                });
    }

}
