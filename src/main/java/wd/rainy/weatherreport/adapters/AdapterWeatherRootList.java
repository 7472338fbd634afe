/*
 * Fills a list with detailed weather rows, either hourly or daily, and places ad slots between
 * them. The mode comes from the TAG string, which is compared with two Const tags. getCount and
 * getItem map list positions through Utils helpers: the total count includes ad slots, and data
 * indexes come from Utils.getDataPosition. getView checks the view type first. Type 1 inflates or
 * reuses an empty ad container. Type 0 inflates the detail layout and fills it from a DataHour or
 * a DataDay. Both row types keep the same Viewholder class in the view's tag.
 */
package wd.rainy.weatherreport.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import java.text.DecimalFormat;
import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.models.Weather.DataDay;
import wd.rainy.weatherreport.models.Weather.DataHour;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.Const;

public class AdapterWeatherRootList extends BaseAdapter {
    private Context mContext;
    /**
     * Items are typed Object, and getView casts them to DataHour in hourly mode, so other item
     * types throw ClassCastException there.
     */
    private ArrayList<Object> arrHourly;
    private ArrayList<Object> arrDay;
    private String mTimeZone;
    /**
     * Decides the mode for the adapter's whole life; it is compared with equals, so it must not be
     * null. A tag matching neither constant counts and fetches hourly items, but getView then
     * writes no data into the row.
     */
    private String sTAG;
    private boolean isFahrenheit;
    private boolean isDistance;
    private boolean isTimeFormat;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer1;

    /**
     * arrayList holds DataHour items and arrData holds DataDay items. isFahrenheit keeps stored
     * temperatures when true and converts them to Celsius otherwise. isDistanceTo switches
     * precipitation to mm and wind to km/h.
     */
    public AdapterWeatherRootList(Context context, ArrayList<Object> arrayList, ArrayList<Object> arrData, String timEZone, String TAG, boolean isFahrenheit, boolean isDistanceTo, boolean isTimeFormat) {
        this.mContext = context;
        this.arrHourly = arrayList;
        this.arrDay = arrData;
        this.mTimeZone = timEZone;
        this.sTAG = TAG;
        this.isFahrenheit = isFahrenheit;
        this.isDistance = isDistanceTo;
        this.isTimeFormat = isTimeFormat;
    }

    public int getCount() {
        if (sTAG.equals(Const.TAG_WeatherListDayFragment)) {
            // The data size is turned into the list size with ad slots included.
            return Utils.getCountWithNativeAds(arrDay.size());
        }
        return Utils.getCountWithNativeAds(arrHourly.size());
    }

    public Object getItem(int i) {
        if (sTAG.equals(Const.TAG_WeatherListDayFragment)) {
            // Turns a list position, which counts ad slots, into an index into the data list.
            return arrDay.get(Utils.getDataPosition(i));
        }
        return arrHourly.get(Utils.getDataPosition(i));
    }

    public long getItemId(int i) {
        // The id is just the list position.
        return (long) i;
    }

    // View type 1 marks a native ad slot, 0 a weather row
    @Override
    public int getItemViewType(int position) {
        // Utils.isNativeAds decides from the position and the total count. Positions it marks are
        // ad slots between the weather rows, and getCount counts them too.
        if (Utils.isNativeAds(position, getCount())) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        int type = getItemViewType(i);
        // Ad rows get only an emptied container; they hold no data item.
        if (type == 1) {
            Viewholder viewholder;
            if (view == null) {
                viewholder = new Viewholder();
                view = LayoutInflater.from(mContext).inflate(R.layout.native_ads_layout, viewGroup, false);
                viewholder.adsContainer = (ViewGroup) view.findViewById(R.id.ll_ads_container);

                // Children are cleared only when the row is first inflated; a recycled ad row
                // skips this step.
                viewholder.adsContainer.removeAllViews();
                view.setTag(viewholder);
            } else {
                viewholder = (Viewholder) view.getTag();
            }
            // Runs on both new and recycled ad rows.
            viewholder.adsContainer.setBackgroundDrawable(null);
        } else {

            Viewholder viewholder;
            if (view == null) {
                viewholder = new Viewholder();
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null parent, the layout_ attributes on the layout's root are not applied
                // to the row.
                view = layoutInflater.inflate(R.layout.item_list_details_wethear, null);

                viewholder.tvTimeHour = (TextView) view.findViewById(R.id.tvTimeHour);
                viewholder.tvHumidity = (TextView) view.findViewById(R.id.tvHumidity);
                viewholder.tvPrecipitation = (TextView) view.findViewById(R.id.tvPrecipitation);
                viewholder.tvWindSpeed = (TextView) view.findViewById(R.id.tvWidSpeed);
                viewholder.tvWillChill = (TextView) view.findViewById(R.id.tvWillChill);
                viewholder.tvDewPoit = (TextView) view.findViewById(R.id.tvDewPoint);
                viewholder.tvCloudCover = (TextView) view.findViewById(R.id.tvCloudCover);
                viewholder.tvPressure = (TextView) view.findViewById(R.id.tvPressure);
                viewholder.ivWeather = (ImageView) view.findViewById(R.id.ivWeather);
                viewholder.tvTemperature = (TextView) view.findViewById(R.id.tvTemperature);
                viewholder.tvMinTemperature = (TextView) view.findViewById(R.id.tvMinTemperature);
                viewholder.tvMaxTemperature = (TextView) view.findViewById(R.id.tvMaxTemperature);
                viewholder.tvWindDect = (TextView) view.findViewById(R.id.tvWindDrect);
                viewholder.tvDay = (TextView) view.findViewById(R.id.tvDay);
                viewholder.tvTypeTemperature = (TextView) view.findViewById(R.id.tvTypeTemperature);

                viewholder.llTemperature = (LinearLayout) view.findViewById(R.id.llTemperature);
                viewholder.llMinMaxTemperature = (LinearLayout) view.findViewById(R.id.llMinMaxTemperature);
                // Storing the holder lets a recycled row reach its views through getTag without
                // new lookups.
                view.setTag(viewholder);
            } else {
                viewholder = (Viewholder) view.getTag();
            }

            // Hourly rows show a single temperature with a unit label, and hide the day label and
            // the min/max block.
            if (sTAG.equals(Const.TAG_WeartherListHourFragment)) {
                DataHour object = (DataHour) getItem(i);
                viewholder.tvDay.setVisibility(View.GONE);
                viewholder.llTemperature.setVisibility(View.VISIBLE);
                viewholder.llMinMaxTemperature.setVisibility(View.GONE);
                // In Fahrenheit mode, dew point, feels-like and temperature show as stored with
                // "F". Otherwise each value is converted, then rounded, and labelled "C".
                if (isFahrenheit == true) {
                    viewholder.tvDewPoit.setText(String.valueOf(Math.round(object.getDewPoint())));
                    viewholder.tvWillChill.setText(String.valueOf(Math.round(object.getApparentTemperature())));
                    viewholder.tvTemperature.setText(String.valueOf(Math.round(object.getTemperature())));
                    viewholder.tvTypeTemperature.setText("F");
                } else {
                    viewholder.tvDewPoit.setText(String.valueOf(Math.round(Utils.convertFtoC(object.getDewPoint()))));
                    viewholder.tvWillChill.setText(String.valueOf(Math.round(Utils.convertFtoC(object.getApparentTemperature()))));
                    viewholder.tvTemperature.setText(String.valueOf(Math.round(Utils.convertFtoC(object.getTemperature()))));
                    viewholder.tvTypeTemperature.setText("C");
                }
                if (isDistance == true) {
                    // "0.######" keeps up to six decimals and drops trailing zeros. For example,
                    // 0.01 in becomes 0.254 mm.
                    viewholder.tvPrecipitation.setText(new DecimalFormat("0.######").format(Utils.convertInToMillimet(object.getPrecipIntensity())) + " mm");
                    viewholder.tvWindSpeed.setText(Math.round(Utils.convertMitoKm(object.getWindSpeed())) + " km/h");
                } else {
                    // In inch mode the precipitation double is concatenated as is, so 0.01 shows
                    // as "0.01 in" with no rounding; wind speed is still rounded.
                    viewholder.tvPrecipitation.setText(object.getPrecipIntensity() + " in");
                    viewholder.tvWindSpeed.setText(Math.round(object.getWindSpeed()) + " mi/h");
                }

                // Uses the same single or two-part time text as the hourly strip adapter.
                if (isTimeFormat == true) {
                    String format = Utils.getHourAndMutineFormat(object.getTime(), mTimeZone);
                    String formats = Utils.formatTimeHour(object.getTime(), mTimeZone);
                    viewholder.tvTimeHour.setText(format + " " + formats);
                } else {
                    viewholder.tvTimeHour.setText(Utils.getHourAndMutine(object.getTime(), mTimeZone));
                }

                // Cloud cover and humidity are treated as fractions of one: 0.734 becomes 73.4,
                // rounds to 73 and shows as "73 %".
                viewholder.tvCloudCover.setText(Math.round(object.getCloudCover() * 100) + " %");
                viewholder.tvHumidity.setText(Math.round(object.getHumidity() * 100) + " %");
                // Pressure is rounded, and "mbar" follows without a space.
                viewholder.tvPressure.setText(Math.round(object.getPressure()) + "mbar");
                Log.e("Data hour icon is ", object.getIcon());
                viewholder.ivWeather.setImageResource(Utils.getIconWeatherDay(object.getIcon()));
                viewholder.tvWindDect.setText(Utils.windDirectionFromDegress(object.getWindBearing(), mContext));
            }
            // Daily rows show the weekday label and the min/max block, and hide the
            // single-temperature block.
            if (sTAG.equals(Const.TAG_WeatherListDayFragment)) {
                DataDay object = (DataDay) getItem(i);
                viewholder.tvDay.setVisibility(View.VISIBLE);
                viewholder.llTemperature.setVisibility(View.GONE);
                viewholder.llMinMaxTemperature.setVisibility(View.VISIBLE);

                if (isFahrenheit == true) {
                    // The feels-like field shows the day's maximum apparent temperature; the unit
                    // label is not written in this branch.
                    viewholder.tvWillChill.setText(String.valueOf(Math.round(object.getApparentTemperatureMax())));
                    viewholder.tvDewPoit.setText(String.valueOf(Math.round(object.getDewPoint())));
                    viewholder.tvMaxTemperature.setText(String.valueOf(Math.round(object.getTemperatureMax())));
                    viewholder.tvMinTemperature.setText(String.valueOf(Math.round(object.getTemperatureMin())));
                } else {
                    viewholder.tvWillChill.setText(String.valueOf(Math.round(Utils.convertFtoC(object.getApparentTemperatureMax()))));
                    viewholder.tvDewPoit.setText(String.valueOf(Math.round(Utils.convertFtoC(object.getDewPoint()))));
                    viewholder.tvMaxTemperature.setText(String.valueOf(Math.round(Utils.convertFtoC(object.getTemperatureMax()))));
                    viewholder.tvMinTemperature.setText(String.valueOf(Math.round(Utils.convertFtoC(object.getTemperatureMin()))));
                }

                if (isDistance == true) {
                    // Uses the same mm and km/h conversions and formatting as the hourly branch.
                    viewholder.tvPrecipitation.setText(new DecimalFormat("0.######").format(Utils.convertInToMillimet(object.getPrecipIntensity())) + " mm");
                    viewholder.tvWindSpeed.setText(Math.round(Utils.convertMitoKm(object.getWindSpeed())) + " km/h");
                } else {
                    viewholder.tvPrecipitation.setText((object.getPrecipIntensity()) + " in");
                    viewholder.tvWindSpeed.setText((Math.round(object.getWindSpeed())) + " mi/h");
                }
                viewholder.tvCloudCover.setText(Math.round(object.getCloudCover() * 100) + " %");
                // The weekday text gets a " - " prefix, and the time field shows day and month
                // instead of a clock time.
                viewholder.tvDay.setText(" - " + Utils.getDayOfWeekString(object.getTime(), mTimeZone, mContext));
                viewholder.tvTimeHour.setText(Utils.getDayAndMonth(object.getTime(), mTimeZone));
                viewholder.tvHumidity.setText(Math.round(object.getHumidity() * 100) + " %");
                viewholder.tvPressure.setText(Math.round(object.getPressure()) + "mbar");
                // sTAG never changes for an adapter, so a recycled row stays in one mode, and the
                // hourly branch never has to make this view visible again.
                viewholder.tvTemperature.setVisibility(View.GONE);
                viewholder.ivWeather.setImageResource(Utils.getIconWeatherDay(object.getIcon()));
                viewholder.tvWindDect.setText(Utils.windDirectionFromDegress(object.getWindBearing(), mContext));
            }
        }
        return view;
    }

    /**
     * Shared by both row types: ad rows fill only adsContainer, and weather rows fill the text,
     * image and layout fields and leave adsContainer null.
     */
    public class Viewholder {
        TextView tvTimeHour, tvCloudCover, tvTemperature;
        TextView tvPrecipitation, tvWindSpeed, tvWillChill;
        TextView tvDewPoit, tvHumidity, tvDay, tvTypeTemperature;
        TextView tvWindDect, tvPressure, tvMaxTemperature, tvMinTemperature;
        ImageView ivWeather;
        LinearLayout llad;

        LinearLayout llTemperature, llMinMaxTemperature;
        ViewGroup adsContainer;
    }


}
