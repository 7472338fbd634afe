/*
 * Stores and reads one int under the key "POSITION" through PreferenceHelper; both methods need a
 * Context to reach the stored preferences.
 */
package wd.rainy.weatherreport.models;

import android.content.Context;

import wd.rainy.weatherreport.database.PreferenceHelper;

public class LocationPrefereceHelper {
    public void setLocationPosition(int position, Context context){
        PreferenceHelper.saveIntSPR("POSITION",position,context);
    }

    public int getLocationPosition(Context context){
        return PreferenceHelper.getIntSPR("POSITION",context);
    }
}
