/*
 * Keeps the user's saved addresses as one JSON array string under a single key in a private
 * preferences file, using Gson to turn the list into a string and back. Every change reads the
 * whole list, edits it in memory and writes the whole list back through saveDataBase.
 */
package wd.rainy.weatherreport.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wd.rainy.weatherreport.models.Location.Address;

public class Preference {
    // name of preferences
    public static final  String PREFS_NAME = "com.droidteam.weather.WEATHER_APP";
    // name of list
    public static final String WEATHER_LIST ="WEATHER_LIST";

    /**
     * Replaces whatever was stored before; commit writes the change before returning.
     */
    public static void saveDataBase(Context context, List<Address> addressList){
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        Gson gson = new Gson();
        String addressGson = gson.toJson(addressList);
        editor.putString(WEATHER_LIST, addressGson);
        editor.commit();
    }

    public static void addDataBase(Context context, Address address){
        List<Address> addressList = getAndress(context);
        // getAndress returns null when nothing has been saved yet, so the first add starts a fresh
        // list.
        if(addressList == null){
            addressList = new ArrayList<>();
        }

        addressList.add(address);
        saveDataBase(context, addressList);
    }

    public static void removeDataBase(Context context, int pos){
        List<Address> addressList = getAndress(context);
        if(addressList != null){
            // pos must be from 0 to size minus 1 or remove throws; when nothing has been saved the
            // call does nothing.
            addressList.remove(pos);
            saveDataBase(context,addressList);
        }
    }


    /**
     * Returns null, not an empty list, when the key has never been written.
     */
    public static ArrayList<Address> getAndress(Context context){
         SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        ArrayList<Address> arrData = null;
        if(preferences.contains(WEATHER_LIST)){

            String addressGson = preferences.getString(WEATHER_LIST, null);
             Gson gson = new Gson();
            Address[] addressArray = gson.fromJson(addressGson , Address[].class);

                      arrData  = new ArrayList<Address>(Arrays.asList(addressArray));


        }
        return arrData;
    }


}
