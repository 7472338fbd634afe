/*
 * Displays the privacy policy from a fixed address in a JavaScript-enabled WebView, covering it
 * with a progress dialog until the page finishes loading. A custom WebViewClient keeps link clicks
 * inside the same view and closes the progress dialog once a page finishes. It also shows an error
 * alert with the failure description. The alert is created once in onCreate and reused for every
 * error, each time with a new message and button handler.
 */
package wd.rainy.weatherreport.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wd.rainy.weatherreport.R;

public class Activity_PrivacyPolicy extends Activity {
    private static final String TAG = "Main";
    private ProgressDialog progressBar;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy);
        this.webview = (WebView) findViewById(R.id.webview);
        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before the first load starts, so it covers the view until
        // onPageFinished dismisses it.
        this.progressBar = ProgressDialog.show(this, "Please Wait...", "Loading...");
        this.webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(Activity_PrivacyPolicy.TAG, "Processing webview url click...");
                // Loading the clicked address here and returning true keeps navigation inside this
                // WebView instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(Activity_PrivacyPolicy.TAG, "Finished loading URL: " + url);
                // After the first page the dialog is already gone, so later page loads skip the
                // dismiss call.
                if (Activity_PrivacyPolicy.this.progressBar.isShowing()) {
                    Activity_PrivacyPolicy.this.progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(Activity_PrivacyPolicy.TAG, "Error: " + description);
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The button handler is empty, so pressing OK only closes the alert.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });
        this.webview.loadUrl(Zeflur_Const.PRIVACY_POLICY);
    }
}
