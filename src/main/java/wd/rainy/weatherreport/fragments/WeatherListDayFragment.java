/*
 * Shows a list of daily forecasts handed in through the fragment arguments and sets the toolbar
 * title and back icon on the main activity. The DataDay list is copied into an Object list and
 * given to the shared root-list adapter, along with the time zone and the three display settings.
 * When the temperature or distance setting changes, the adapter is rebuilt so it sees the new
 * values. An empty list hides the ListView and puts the default background on the activity.
 */
package wd.rainy.weatherreport.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.adapters.AdapterWeatherRootList;
import wd.rainy.weatherreport.models.Weather.DataDay;
import wd.rainy.weatherreport.weather.Const;

public class WeatherListDayFragment extends BaseFragment {

    private AdapterWeatherRootList adapter;
    private ListView lvDay;
    private View view;
    private ArrayList<Object> arrDataDay = new ArrayList<>();
    private ArrayList<DataDay> arrDataDayWeather = new ArrayList<>();
    private String mTimeZone;

    private LinearLayout llBannerBottom;


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_day, container, false);
        // Sets a flag and bumps a counter held in Const; each view creation adds one to countAds.
        Const.isDay = true;


        Const.countAds++;
        init();
        return view;
    }

    /**
     * Copies into arrDataDay, the list the adapter holds; clearing it first keeps repeated calls
     * from stacking duplicates.
     */
    private void addAdsToList() {
        arrDataDay.clear();
        arrDataDay.addAll(arrDataDayWeather);
    }


    private void init() {
        lvDay = view.findViewById(R.id.lvDay);


        mainActivity.changeTitleToolbar(getResources().getString(R.string.title_daily_weather));
        mainActivity.changeToobarIcon(getResources().getDrawable(R.drawable.ic_back));
        // The arguments must be present and hold "KEY_DAY"; a missing list makes addAll throw.
        Bundle bd = getArguments();
        arrDataDayWeather = (ArrayList<DataDay>) bd.getSerializable("KEY_DAY");

        addAdsToList();
        mTimeZone = bd.getString("KEY_TIMEZONE");

        // Null goes in the hourly slot; the settings are passed in now, so later setting changes
        // need a new adapter.
        adapter = new AdapterWeatherRootList(getActivity(), null, arrDataDay, mTimeZone, Const.TAG_WeatherListDayFragment,
                isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvDay.setAdapter(adapter);


        //hide the list and show the default background if there is no data
        if (arrDataDay.size() == 0) {
            lvDay.setVisibility(View.GONE);

            mainActivity.setBackground(R.drawable.bg1);

        } else {
            lvDay.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateTemperature() {
        super.updateTemperature();

        // The settings are fixed when the adapter is built, so a fresh adapter is built and set to
        // pick up the changed temperature setting.
        adapter = new AdapterWeatherRootList(getActivity(), null, arrDataDay, mTimeZone, Const.TAG_WeatherListDayFragment,
                isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvDay.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateDistance() {
        super.updateDistance();
        adapter = new AdapterWeatherRootList(getActivity(), null, arrDataDay, mTimeZone, Const.TAG_WeatherListDayFragment,
                isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvDay.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
