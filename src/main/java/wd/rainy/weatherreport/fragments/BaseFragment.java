/*
 * Common base for the app's fragments. It ties each fragment to three app-wide publishers in Const
 * so it hears when the temperature, distance or time-format setting changes, and it gives empty
 * defaults for those updates and for the network and Volley callbacks, which subclasses override
 * as needed. It also reads the three display settings from default preferences as booleans, routes
 * back presses through a BackPressListener and shows long toasts. Registration in onCreate is
 * undone in onDestroy.
 */
package wd.rainy.weatherreport.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import wd.rainy.weatherreport.MainActivity;
import wd.rainy.weatherreport.activities.BaseActivity;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.network.RequestCallback;
import wd.rainy.weatherreport.network.TaskType;
import wd.rainy.weatherreport.weather.BackPressListener;
import wd.rainy.weatherreport.weather.Const;
import wd.rainy.weatherreport.weather.OnBackPressListener;
import wd.rainy.weatherreport.weather.observer.distance.UpdateDistance;
import wd.rainy.weatherreport.weather.observer.formattime.UpdateTime;
import wd.rainy.weatherreport.weather.observer.temp.UpdateTemperature;

public class BaseFragment extends Fragment implements OnBackPressListener, RequestCallback, Response.ErrorListener, UpdateTemperature, UpdateDistance, UpdateTime {

    private BackPressListener backPressListener;

    /**
     * Taken once, when the fragment object is constructed, not looked up on each use.
     */
    public MainActivity mainActivity = MainActivity.getIntances();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, so onBackPressed relies on onCreate having run first.
        this.backPressListener = new BackPressListener(this);
        // Each registration is matched by a removeObserver in onDestroy; without that the
        // publishers would keep calling into a destroyed fragment.
        Const.publisherTemPerature.registerObserver(this);
        Const.publisherDistance.registerObserver(this);
        Const.publisherTimeFormat.registerObserver(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onFailure(TaskType taskType, int code, String resultString) {

    }

    @Override
    public void onError(TaskType serviceType, int code, String resultString) {

    }

    @Override
    public void onSuccess(TaskType taskType, String resultString) {

    }

    @Override
    public void onProgress(TaskType taskType, long bytesWritten, int totalSize) {

    }

        @Override
    public void onDestroy() {
        Const.publisherTemPerature.removeObserver(this);
        Const.publisherDistance.removeObserver(this);
        Const.publisherTimeFormat.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        // Overridden so that the preference reads below take their Context from
        // BaseActivity.getInstances() rather than from the attached host.
        return BaseActivity.getInstances();
    }
    /**
     * get status of time format
     */
    public boolean isStatusTimeFormat(){
        String statusTimeFormat = PreferenceHelper.getStringKey("KEY_TIME_FORMAT", getContext());
        // The value is saved as text; parseBoolean gives true only for "true" in any letter case,
        // so the "fail" default for a missing key, as before any choice is saved, yields false.
        return Boolean.parseBoolean(statusTimeFormat);
    }

    /**
     * get status of temperature
     */
    public boolean isStatusTemperature(){
        String temperatureStatus = PreferenceHelper.getStringKey("KEY_TEMPERATURE", getContext());
        return Boolean.parseBoolean(temperatureStatus);
    }

    /**
     * get status of distance
     */
    public boolean isStatusDistance(){
       String distanceStatus = PreferenceHelper.getStringKey("KEY_DISTANCE", getContext());

        return Boolean.parseBoolean(distanceStatus);
    }

    @Override
    public boolean onBackPressed() {
        return backPressListener.onBackPressed();
    }

    @Override
    public void updateTemperature() {

    }


    @Override
    public void updateDistance() {

    }

    @Override
    public void updateTimeFormat() {

    }

    /**
     * show toast message
     *
     * @param message message of toast
     */
    public void showToast(String message) {
        // Joining with "" turns a null message into the text "null" instead of passing null.
        Toast.makeText(MainActivity.getIntances(), "" + message, Toast.LENGTH_LONG).show();
    }
}
