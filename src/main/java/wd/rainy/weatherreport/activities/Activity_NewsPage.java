/*
 * Shows a web page in a WebView, loading the address passed in the launching intent's "url" extra.
 * When the intent carries no extras, nothing is loaded and the view stays blank.
 */
package wd.rainy.weatherreport.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.ads.AdView;

import wd.rainy.weatherreport.R;

public class Activity_NewsPage extends Activity {
    private AdView adView;
    WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_news);
        mWebview = (WebView) findViewById(R.id.newswebview);
        Log.e("Url: ", "Hello");
        Bundle data = getIntent().getExtras();
        if (data != null) {
            String url = (String) data.get("url");
            Log.e("Url: ", url);
            mWebview.loadUrl(url);
        }
    }
}
