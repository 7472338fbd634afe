/*
 * Base activity that gives subclasses empty network-callback and Volley-error methods to override.
 * It keeps the most recently created or resumed instance in a static field and routes the back key
 * through a finish that runs only once.
 */
package wd.rainy.weatherreport.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import wd.rainy.weatherreport.network.RequestCallback;
import wd.rainy.weatherreport.network.TaskType;

public class BaseActivity extends AppCompatActivity implements RequestCallback, Response.ErrorListener {
    private boolean transitting = false;
    /**
     * Set in both onCreate and onResume, so it holds the latest such activity; it is not cleared
     * when that activity is destroyed.
     */
    private static BaseActivity instances = null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the superclass restores no saved state
        // after the activity is recreated.
        super.onCreate(null);
        instances  = this;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        
    }

    @Override
    public void onSuccess(TaskType type, String data) {

    }

    @Override
    public void onProgress(TaskType type, long bytesRead, int totalSize) {

    }

    @Override
    public void onError(TaskType type, int code, String message) {

    }

    @Override
    public void onFailure(TaskType type, int code, String message) {

    }

    
    @Override
    protected void onResume() {
        super.onResume();
        instances  = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        transitting = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return super.onKeyDown(keyCode, event);
        }

        // The back key is handled by back() and reported as not consumed. All other keys go to the
        // default handling above.
        back();
        return false;
    }

    public static BaseActivity getInstances() {
        return instances;
    }

    /**
     * transitting lets only the first call finish the activity. It stays true until onStop resets
     * it, so repeated back presses before then do nothing.
     */
    protected synchronized void back() {
        if (!transitting) {
            transitting = true;
            super.finish();
        }
    }

    public Context getContext() {
        return this;
    }

}
