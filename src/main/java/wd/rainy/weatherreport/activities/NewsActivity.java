/*
 * Loads a list of news articles from an HTTP JSON endpoint and shows them in a ListView. onCreate
 * inflates the layout and starts NewsDataFetch. NewsDataFetch shows a non-cancelable progress
 * dialog on the UI thread, runs getNewsData on a background thread, then hands the filled
 * newsArray to a CustomAdapter. newsArray is the only state shared between the background fetch
 * and the UI step, and it is written before onPostExecute reads it.
 */
package wd.rainy.weatherreport.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wd.rainy.weatherreport.R;

public class NewsActivity extends Activity{
    ListView lv;
    /**
     * A fresh list replaces this at the start of each fetch, so the adapter receives an empty list
     * rather than null when the request or the parsing fails.
     */
    ArrayList<NewsData> newsArray;
    ImageView imgnews;
    Context context = this;
    LinearLayout llad;
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        lv = (ListView)findViewById(R.id.lv);
        imgnews = (ImageView)findViewById(R.id.img_news);
        new NewsDataFetch().execute();
    }

    /**
     * Runs on the AsyncTask worker thread, so it must not touch views. The request URL comes from
     * the "news.endpoint" system property, with the built-in default used when that property is
     * unset. Articles are added only when the body is non-empty and its "status" field equals
     * "ok". A ClientProtocolException or IOException leaves the list as it stands.
     */
    private void getNewsData() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(System.getProperty("news.endpoint", "https://newsapi.org/v1/articles?source=google-news&sortBy=top&apiKey=YOUR_NEWSAPI_KEY"));
        newsArray = new ArrayList<>();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            String httpResponseStr = EntityUtils.toString(httpResponse.getEntity());
            Log.e("Response : ", "" + httpResponseStr);
            if (httpResponseStr != null && httpResponseStr.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(httpResponseStr);
                    String status = jsonObject.getString("status");
                    if (status.equals("ok")) {
                        JSONArray innerJsonArray = jsonObject.getJSONArray("articles");
                        // getString throws JSONException when a key is missing, and the outer
                        // catch then ends the loop. Articles parsed before that one stay in the
                        // list and later ones are dropped. Example: with three articles where the
                        // second lacks "author", only the first is kept.
                        for (int i = 0; i < innerJsonArray.length(); i++) {
                            JSONObject jsonObject1 = innerJsonArray.getJSONObject(i);
                            String Auther, Title, Description, Url, UrlToImage, PublishAt;
                            Auther = jsonObject1.getString("author");
                            Title = jsonObject1.getString("title");
                            Description = jsonObject1.getString("description");
                            Url = jsonObject1.getString("url");
                            UrlToImage = jsonObject1.getString("urlToImage");
                            PublishAt = jsonObject1.getString("publishedAt");

                            NewsData newsData = new NewsData();
                            newsData.setAuther(Auther);
                            newsData.setTitle(Title);
                            newsData.setDescription(Description);
                            newsData.setUrl(Url);
                            newsData.setUrlToImage(UrlToImage);
                            newsData.setPublishAt(PublishAt);

                            newsArray.add(newsData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }
    /**
     * The three callbacks run in order: onPreExecute, then doInBackground, then onPostExecute. The
     * first and last run on the UI thread and the middle one on a worker thread.
     */
    private class NewsDataFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(NewsActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            getNewsData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A screen closed while the fetch ran has no window for the dialog or the list.
            if (isFinishing() || isDestroyed()) return;
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The adapter is built only after the fetch, so the list has no adapter while the
            // request is in flight.
            CustomAdapter adapter=new CustomAdapter(NewsActivity.this,newsArray);
            lv.setAdapter(adapter);

        }
    }
}
