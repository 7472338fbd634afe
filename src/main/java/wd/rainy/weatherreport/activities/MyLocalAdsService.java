/*
 * Background service that fetches a list of promoted apps for Zeflur_Const.APP_PACKAGE from the ad
 * endpoint each time it is started, stores them as AdData items, and then stops itself.
 * onStartCommand launches AdDataExitFetch. That task's background step calls getAdDataExit, and
 * its completion may open AdActivityFirst in a new task before calling stopSelf. Parsed items are
 * shared with the rest of the app through the static lists in AdData.
 */
package wd.rainy.weatherreport.activities;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLocalAdsService extends Service {

    /**
     * Uses the same default and system-property override as the splash screen's endpoint;
     * getallads.php is appended to it.
     */
    public static final String HOST_URL = System.getProperty("adservice.endpoint", "http://adservice.example/prank_adservice/");
    public static final String ACTION_CLOSE = "ACTION_CLOSE";
    /**
     * Holds the items appended by each fetch. It is never cleared, so a second fetch on the same
     * service instance adds its items after those from the first.
     */
    ArrayList<AdData> arrAdDataExit = new ArrayList<>();
    int success = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Every start request begins a new fetch. START_NOT_STICKY means the system does not restart
     * the service to redo the fetch if the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        new AdDataExitFetch().execute();
        return Service.START_NOT_STICKY;
    }


    /**
     * Blocking POST run on the AsyncTask thread. It expects JSON with success and, when that is 1,
     * a data array of objects carrying app_name, package_name and app_icon. Every exception is
     * swallowed, so a failure partway through the array keeps the items parsed before it.
     */
    private void getAdDataExit() {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(HOST_URL + "getallads.php");
        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
            nameValuePair.add(new BasicNameValuePair("packagename", Zeflur_Const.APP_PACKAGE));

            post.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse responses = client.execute(post);


            String response = EntityUtils.toString(responses.getEntity());
            Log.i("Response : ", "" + response);

            JSONObject obj = new JSONObject(response);

            success = obj.getInt("success");
            if (success == 1) {
                JSONArray arrObj = obj.getJSONArray("data");
                for (int i = 0; i < arrObj.length(); i++) {
                    JSONObject job = arrObj.getJSONObject(i);

                    String app_name = job.getString("app_name");
                    String package_name = job.getString("package_name");
                    String app_icon = job.getString("app_icon");

                    AdData adData = new AdData();

                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);

                    arrAdDataExit.add(adData);
                    // Points the static exit list at this service's own list, so readers of
                    // AdData.getArrAdDataExit see the same object being appended to. With an empty
                    // data array this never runs, and the static list keeps its previous value.
                    AdData.setArrAdDataExit(arrAdDataExit);
                }
            }
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } catch (JSONException e) {

        }
    }


    /**
     * Holds one promoted app and app-wide static lists. The three strings default to empty, so the
     * getters return null only if a setter stored null.
     */
    public static class AdData {
        public static ArrayList<AdData> arrAdDataStart = new ArrayList<>();
        public static ArrayList<AdData> arrAdDataInterstitial = new ArrayList<>();
        public static ArrayList<AdData> arrAdDataExit = new ArrayList<>();
        String app_name = "", package_name = "", app_icon = "";

        public static ArrayList<AdData> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdDataInterstitial) {
            AdData.arrAdDataInterstitial = arrAdDataInterstitial;
        }

        public static ArrayList<AdData> getArrAdDataStart() {
            return arrAdDataStart;
        }

        public static void setArrAdDataStart(ArrayList<AdData> arrAdDataStart) {
            AdData.arrAdDataStart = arrAdDataStart;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
            AdData.arrAdDataExit = arrAdDataExit;
        }
    }

    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The ad activity opens only when more than 170 items were collected.
                // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no task of its own to
                // start an activity into.
                if (arrAdDataExit != null && arrAdDataExit.size() > 170) {
                    Intent intent = new Intent(MyLocalAdsService.this, AdActivityFirst.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (Exception ex) {

            }
            // The one fetch is done, so the service ends.
            stopSelf();
        }
    }
}
