/*
 * Shows a splash screen that fetches ad settings for this app's package from a remote endpoint,
 * copies them into the shared Zeflur_Const fields, and then opens either the ad screen or the
 * settings screen. onCreate starts the AdIDExitFetch task, and that task's onPostExecute calls
 * nextActivity, so navigation waits for the fetch to finish or fail and then for a further
 * two-second delay. On the first launch only, a second background task posts a download count to
 * the same endpoint. The fetched values live in static fields, so later screens read whatever this
 * fetch left there.
 */
package wd.rainy.weatherreport.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import wd.rainy.weatherreport.R;

public class Ads_SplashActivity extends AppCompatActivity {
    private Ads_SplashActivity mContext;
    /**
     * Base endpoint for both POST requests. A JVM system property named adservice.endpoint
     * overrides the built-in default. The PHP script names are appended directly, so the value
     * must end with a slash.
     */
    public static String HOST_URL = System.getProperty("adservice.endpoint", "http://adservice.example/prank_adservice/");
    private int theme;
    private SharedPreferences sharedPreferences;
    /**
     * Key of the boolean, stored in the preferences file named after the package, that marks every
     * launch after the first.
     */
    private static String INSTALL_PREF = "install_pref_infius";
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Success code from the last ad settings response; only the value 1 makes the fetch apply the
     * ad data.
     */
    private int success = 0;

    /**
     * Raw body of the last download-counter response, written on the background thread.
     */
    String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_splash);

        OneSignal.startInit(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = Ads_SplashActivity.this;
        // Turns off StartApp's own splash ad, so this activity is the only splash shown.
        StartAppAd.disableSplash();
        // Runs on a background thread. Its completion, not onCreate, triggers navigation through
        // nextActivity.
        new AdIDExitFetch().execute();

        // Uses the ADMOB_APP_ID value present when this line runs; the fetch started above may
        // replace that field later on its own thread.
        MobileAds.initialize(this, Zeflur_Const.ADMOB_APP_ID);

        // checkNewInstall returns true on every launch after the first, so the download counter is
        // posted only on the first launch.
        if (checkNewInstall())
            return;
        new UpdateDownloadCounter().execute();
    }

    /**
     * Reads the flag and, if it is absent, writes true synchronously with commit before returning
     * the old value. For example, the first launch reads false, stores true and returns false; the
     * next launch reads true and returns it.
     */
    private boolean checkNewInstall() {
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        boolean wasInstalled = preferences.getBoolean(INSTALL_PREF, false);
        if (!wasInstalled)
            preferences.edit().putBoolean(INSTALL_PREF, true).commit();
        return wasInstalled;
    }

    /**
     * Called from AdIDExitFetch.onPostExecute on the main thread, so the new Handler uses the main
     * looper and the runnable runs there 2000 ms later.
     */
    public void nextActivity() {
        // Wait 2 seconds before moving on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The comparison ignores case, so YES or yes opens AdActivityFirst. Any other
                // value, including one left unchanged by a failed fetch, opens Activity_Setting.
                // Both branches call finish(), which takes the splash off the back stack.
                if (Zeflur_Const.AD_SCREEN_VISIBLE.equalsIgnoreCase("YES")) {
                    Intent intent = new Intent(Ads_SplashActivity.this, AdActivityFirst.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(Ads_SplashActivity.this, Activity_Setting.class);
                    startActivity(intent);
                    finish();
                }

            }
            //Set the duration of the splash here
        }, 2000);

    }

    //For Exit Ads

    public class AdIDExitFetch extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts the package name as a form field called packagename to getalladswithadid.php. It
         * expects JSON with an integer success, a top-level is_ad_screen_active string and an
         * ad_data object.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            String link = Ads_SplashActivity.HOST_URL + "getalladswithadid.php";

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(link);

            try {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
                nameValuePair.add(new BasicNameValuePair("packagename", getPackageName().toString()));

                post.setEntity(new UrlEncodedFormEntity(nameValuePair));
                HttpResponse responses = client.execute(post);

                String response = EntityUtils.toString(responses.getEntity());
                Log.i("getAdDataExit:", "" + mContext.getPackageName());
                Log.i("Response AdPopup: ", "" + response);

                JSONObject obj = new JSONObject(response);
                // getInt throws JSONException if success is missing. That skips every assignment
                // below and leaves the constants as they were.
                success = obj.getInt("success");

                if (success == 1) {
                    JSONObject job = obj.getJSONObject("ad_data");
                    // This flag is read from the top-level object, not from ad_data.
                    Zeflur_Const.AD_SCREEN_VISIBLE = obj.getString("is_ad_screen_active");

                    // Each ID is copied from ad_data in order. getString throws on the first
                    // missing key, so fields assigned before it keep their new values and the
                    // later ones stay unchanged.
                    if (Zeflur_Const.AD_SCREEN_VISIBLE.equalsIgnoreCase("YES")) {
                        Zeflur_Const.FB_NATIVE_PUB_ID1 = job.getString("f_native_ad_id1");
                        Zeflur_Const.FB_NATIVE_PUB_ID2 = job.getString("f_native_ad_id2");
                        Zeflur_Const.FB_INTRESTITIAL_AD_PUB_ID1 = job.getString("f_interstial_ad_id1");
                        Zeflur_Const.FB_INTRESTITIAL_AD_PUB_ID2 = job.getString("f_interstial_ad_id2");
                        Zeflur_Const.FB_BANNER_PUB_ID = job.getString("f_banner_ad_id");
                        Zeflur_Const.REWARD_VIDEO = job.getString("g_reward_ad_id");

                        /*Admob*/
                        Zeflur_Const.ADMOB_NATIVE_PUB_ID1 = job.getString("g_native_ad_id1");
                        Zeflur_Const.ADMOB_NATIVE_PUB_ID2 = job.getString("g_native_ad_id2");
                        Zeflur_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1 = job.getString("g_interstial_ad_id1");
                        Zeflur_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2 = job.getString("g_interstial_ad_id2");
                        Zeflur_Const.ADMOB_APP_ID = job.getString("g_banner_ad_id");
                        Zeflur_Const.START_APP_ID = job.getString("start_app_id");
                        // START_APP_ID is assigned on the previous line and passed here, so that
                        // assignment must come before this call.
                        StartAppSDK.init(mContext, Zeflur_Const.START_APP_ID, true);
                    } else {
                        // When the ad screen is off, every ad ID field is reset to an empty
                        // string, which replaces any value it held before.
                        Zeflur_Const.FB_NATIVE_PUB_ID1 = "";
                        Zeflur_Const.FB_NATIVE_PUB_ID2 = "";
                        Zeflur_Const.FB_INTRESTITIAL_AD_PUB_ID1 = "";
                        Zeflur_Const.FB_INTRESTITIAL_AD_PUB_ID2 = "";
                        Zeflur_Const.FB_BANNER_PUB_ID = "";
                        Zeflur_Const.REWARD_VIDEO = "";

                    /*Admob*/
                        Zeflur_Const.ADMOB_NATIVE_PUB_ID1 = "";
                        Zeflur_Const.ADMOB_NATIVE_PUB_ID2 = "";
                        Zeflur_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1 = "";
                        Zeflur_Const.ADMOB_INTRESTITIAL_AD_PUB_ID2 = "";
                        Zeflur_Const.ADMOB_APP_ID = "";
                        Zeflur_Const.START_APP_ID = "";

                        StartAppSDK.init(mContext, Zeflur_Const.START_APP_ID, false);
                    }
                }
            } catch (ClientProtocolException e) {
                Log.e("getAdDataExit:", "ad settings not fetched", e);
            } catch (IOException e) {
                Log.e("getAdDataExit:", "ad settings not fetched", e);
            } catch (JSONException e) {
                Log.e("getAdDataExit:", "ad settings not read", e);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, whether the fetch succeeded or failed.
            // This is the only path in this class that leaves the splash screen.
            nextActivity();
        }
    }


    /**
     * Blocking HTTP POST of the package name to updatedownloadcount.php. It must run off the main
     * thread, which UpdateDownloadCounter provides. Protocol and I/O errors are swallowed, leaving
     * result unchanged.
     */
    private void updateDownloadCounter() {

        String link = HOST_URL + "updatedownloadcount.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(link);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();

            nameValuePairs.add(new BasicNameValuePair("packagename", this.getPackageName()));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);

            result = EntityUtils.toString(response.getEntity());
            Log.i("updateDownloadCounter: ", "" + getPackageName());

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
    }

    /**
     * Runs updateDownloadCounter in the background and does nothing on completion, so the splash
     * flow never waits for it.
     */
    private class UpdateDownloadCounter extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            updateDownloadCounter();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);

        super.onPause();
    }


}
