/*
 * Shows a list of hourly forecasts from the fragment arguments and sets the main activity's
 * toolbar title and back icon. The DataHour list is copied into an Object list that feeds the
 * shared root-list adapter, together with the time zone and the three display settings read from
 * preferences. Because those settings are passed only when the adapter is built, each temperature,
 * distance or time-format change builds and sets a new adapter. With no hours, the ListView is
 * hidden and the activity gets its default background.
 */
package wd.rainy.weatherreport.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.AdView;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.adapters.AdapterWeatherRootList;
import wd.rainy.weatherreport.models.Weather.DataHour;
import wd.rainy.weatherreport.weather.Const;

public class WeatherListHourFragment extends BaseFragment {

    private AdapterWeatherRootList adapter;
    private ListView lvHourly;
    private View view;
    private ArrayList<DataHour> arrDataHour = new ArrayList<>();
    private ArrayList<Object> arrHourly = new ArrayList<>();
    private String mTimeZone;

    private AdView adView;
    private LinearLayout llBannerBottom;
    private LinearLayout llAdBannerHour;

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_hourly, container, false);
        // Sets the isHour flag in Const and adds one to countAds on every view creation.
        Const.isHour =true;
        Const.countAds++;
        init();
        return view;
    }

    private void addAdsToList() {

        // When the arguments hold no "KEY_HOURLY" list, arrHourly is left as it was, empty on
        // first creation, which leads init to hide the list.
        if(arrDataHour != null){
            arrHourly.clear();
            arrHourly.addAll(arrDataHour);
        }
    }

    private void init() {
        lvHourly = view.findViewById(R.id.lvHour);




        mainActivity.changeTitleToolbar(getResources().getString(R.string.title_hourly_weather));
        mainActivity.changeToobarIcon(getResources().getDrawable(R.drawable.ic_back));
        Bundle bd = getArguments();
        // getArguments must not return null, or this line throws.
        arrDataHour = (ArrayList<DataHour>) bd.getSerializable("KEY_HOURLY");

        addAdsToList();
        mTimeZone = bd.getString("KEY_TIMEZONE");

        // The hourly list fills the first data slot and null the day slot, the reverse of the
        // daily fragment.
        adapter = new AdapterWeatherRootList(getActivity(), arrHourly, null, mTimeZone,Const.TAG_WeartherListHourFragment,
                isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());

        lvHourly.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        //hide the list and show the default background if there is no data
        if (arrHourly.size() == 0) {
            lvHourly.setVisibility(View.GONE);

            mainActivity.setBackground(R.drawable.bg1);
        } else {

            lvHourly.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateTemperature() {
        super.updateTemperature();

        adapter = new AdapterWeatherRootList(getActivity(), arrHourly, null, mTimeZone,Const.TAG_WeartherListHourFragment,
                isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvHourly.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateDistance() {
        super.updateDistance();
        adapter = new AdapterWeatherRootList(getActivity(), arrHourly, null, mTimeZone,Const.TAG_WeartherListHourFragment,
                isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvHourly.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void updateTimeFormat() {
        super.updateTimeFormat();
        // Time-format changes are handled here too, with a rebuilt adapter that reads the current
        // setting.
        adapter = new AdapterWeatherRootList(getActivity(), arrHourly, null, mTimeZone,Const.TAG_WeartherListHourFragment,
                isStatusTemperature(), isStatusDistance(), isStatusTimeFormat());
        lvHourly.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
