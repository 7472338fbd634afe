/*
 * Static helpers that read and write single values in Android shared preferences, each taking the
 * Context to use. Booleans go to a preferences file named after the key itself, while strings,
 * ints, Gson-serialized objects and the location API key go to the app's default preferences file.
 * Each save gets an editor, puts one value and commits it before returning.
 */
package wd.rainy.weatherreport.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class PreferenceHelper {

    private static Context context;
    private static String TAG = "PreferenceHelper";
    private static final String PREFERENCE_NAME = "preference";

    private PreferenceHelper() {
    }

    private static SharedPreferences getPreference() {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each boolean key gets its own file of the same name, so getBooleanSPR must be given the same
     * key to find it.
     */
    public static void saveBooleanSPR(String key, boolean value, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanSPR(String key, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // A missing value reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public static void saveStringSPR(String key, String value, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The object is stored as its Gson JSON string; getObjectSPR reverses this using a Type.
     */
    public static void saveObjectSPR(Object object, String key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString(key, gson.toJson(object));
        editor.commit();
    }

    public static Object getObjectSPR(String key, Type type, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // When the key is absent, the default empty string is handed to Gson, which reads it as
        // null.
        return gson.fromJson(sharedPreferences.getString(key, ""), type);
    }

    /**
     * An absent key comes back as the string "fail", which callers that parse a boolean read as
     * false.
     */
    public static String getStringKey(String key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        /*
        - 2 params
        + param 1: key save shared preferences
        + param 2: return value if key isn't exist in shared preferences
         */
        return sharedPreferences.getString(key, "fail");
    }

    public static void saveIntSPR(String key, int value, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntSPR(String key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing int reads as 0.
        return sharedPreferences.getInt(key, 0);
    }

    //save api key for finding location
    public static void saveApiKeyFindLocation(Context context, String access_token){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored under the fixed key "API_KEY" in the default file, apart from the per-key boolean
        // files; a missing key reads back as an empty string.
        editor.putString("API_KEY", access_token);
        editor.commit();
    }

    public static String getApiKeyFindLocation(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("API_KEY","");
    }

}
