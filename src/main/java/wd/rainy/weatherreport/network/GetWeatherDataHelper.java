/*
 * Throttles and guards weather fetches for one coordinate pair before handing them to
 * VolleyNetworkService. The two public entry points differ only in the minimum age of lastTime: 5
 * minutes for getWeatherData, 30 minutes for getWeatherDataOutsideApplication, and a lastTime of 0
 * or less skips that check. Both then go through getData, which refuses a new call while the
 * requesting flag is set. Each refusal reports onError with code -101 and the configured TaskType,
 * and the result of a sent request reaches the same RequestCallback.
 */
package wd.rainy.weatherreport.network;

import android.util.Log;

import wd.rainy.weatherreport.utils.Utils;

public class GetWeatherDataHelper {
    /**
     * Set by getData and cleared only through setRequesting.
     */
    private boolean requesting = false;
    private RequestCallback requestCallback;
    private static final String REQUEST_TAG = "GET_WEATHER_DATA";
    /**
     * WEATHER_REQUEST unless the two-argument constructor sets another type; also appended to the
     * request tag.
     */
    private TaskType taskType = TaskType.WEATHER_REQUEST;

    public GetWeatherDataHelper(RequestCallback requestCallback){
        this.requestCallback = requestCallback;
    }

    public GetWeatherDataHelper(TaskType taskType, RequestCallback requestCallback){
        this.requestCallback = requestCallback;
        this.taskType = taskType;
    }

    public void setRequesting(boolean requesting){
        this.requesting = requesting;
    }

    public void getWeatherData(double latitude, double longitude, long lastTime){
        // Example: a lastTime 3 minutes old gives 180000 ms, below 300000 ms, so no request is
        // sent.
        if (lastTime > 0 && System.currentTimeMillis() - lastTime < 5 * 60 * 1000){
            Log.e(getClass().getSimpleName(),"\nRETURN WHEN request lower 5 minutes:: \nCurrent Time: "+ Utils.getDateTime(System.currentTimeMillis(),"HH:mm:ss") +"\nUpdated Time: "+Utils.getDateTime(lastTime,"HH:mm:ss"));
            if (requestCallback != null){
                requestCallback.onError(taskType, -101,"");
            }
            return;
        }

        getData(latitude,longitude);
    }

    public void getWeatherDataOutsideApplication(double latitude, double longitude, long lastTime){
        if (lastTime > 0 && System.currentTimeMillis() - lastTime < 30 * 60 * 1000){
            Log.e(getClass().getSimpleName(),"\nRETURN WHEN request lower 30 minutes:: \nCurrent Time: "+ Utils.getDateTime(System.currentTimeMillis(),"HH:mm:ss") +"\nUpdated Time: "+Utils.getDateTime(lastTime,"HH:mm:ss"));
            if (requestCallback != null){
                requestCallback.onError(taskType, -101,"");
            }
            return;
        }

        getData(latitude,longitude);
    }

    private void getData(double latitude, double longitude){
        if (!requesting){
            requesting = true;
            VolleyNetworkService instanceRequest = new VolleyNetworkService();
            // The tag includes the task type, so cancelAll cancels only pending requests of the
            // same type.
            instanceRequest.getResponseFromRequestGet(NetworkServices.getWeatherData(latitude,longitude),
                    REQUEST_TAG + taskType.toString(),true, requestCallback, taskType);
        }else {
            if (requestCallback != null){
                requestCallback.onError(taskType, -101,"");
            }
        }
    }

}
