/*
 * Fills a grid from the ad list held by MyLocalAdsService.AdData, one cell per app with its name
 * and an icon loaded by Picasso. The list is read once in onCreate, and the adapter and the click
 * listener both index it by grid position, so cells and clicks share indices. The next label opens
 * Activity_Setting and finishes this screen.
 */
package wd.rainy.weatherreport.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;

/**
 * Shows the apps the ad service sent (MyLocalAdsService.AdData); a tap opens an app's store page
 * and the button goes on to the settings screen.
 */
public class AdActivityFirst extends AppCompatActivity {
    private ArrayList<MyLocalAdsService.AdData> arrAdData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_first);
        // The grid adapter and the click listener both read this field, so it must be set before
        // setAdapter.
        arrAdData = MyLocalAdsService.AdData.getArrAdDataExit();
        GridView gvAds = (GridView) findViewById(R.id.gv_ads_first);
        gvAds.setAdapter(new AdAdapter());
        gvAds.setOnItemClickListener(new AdClickListener());
        findViewById(R.id.tv_next_ad_first).setOnClickListener(new NextClickListener());
    }

    class AdClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is the grid cell's index, the same index AdAdapter used to draw it.
            String packageName = arrAdData.get(position).getPackage_name();
            // The store app first; without one, the store's web page.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(AdActivityFirst.this, Activity_Setting.class));
            // Finished so that Back from the settings screen does not return to the ads.
            finish();
        }
    }

    class AdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arrAdData.size();
        }

        @Override
        public Object getItem(int position) {
            return arrAdData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused; its name and icon are set again on every call, so it
            // takes on the app at this position.
            if (convertView == null) {
                convertView = LayoutInflater.from(AdActivityFirst.this).inflate(R.layout.item_ad_first, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_name_ad_first)).setText(arrAdData.get(position).getApp_name());
            // Picasso loads the icon URL in the background; a new load into a reused ImageView
            // replaces the earlier request for it.
            Picasso.get().load(arrAdData.get(position).getApp_icon())
                    .into((ImageView) convertView.findViewById(R.id.iv_icon_ad_first));
            return convertView;
        }
    }
}
