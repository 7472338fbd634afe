/*
 * Two-page pager with the current conditions for one place. Page 0 shows the icon, humidity,
 * precipitation intensity, apparent temperature and sunrise; page 1 shows the icon, dew point,
 * visibility, pressure and sunset. instantiateItem inflates each page, adds it to the container
 * and returns it as its own key, which isViewFromObject compares and destroyItem removes.
 * Temperatures are shown as given when isStatusTemperature is true and passed through
 * Utils.convertFtoC otherwise; visibility is converted to kilometres when isStatusDistance is
 * true.
 */
package wd.rainy.weatherreport.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.models.Weather.Currently;
import wd.rainy.weatherreport.models.Weather.WeatherEntity;
import wd.rainy.weatherreport.utils.Utils;

public class AdapterSlideHome extends PagerAdapter {

    private WeatherEntity weatherEntity;
    private Context context;
    /**
     * Fixed at two. instantiateItem treats every position other than 0 as the second page.
     */
    private int numberPage = 2;
    private LayoutInflater inflater;
    private Currently currently;

    private boolean isStatusDistance, isStatusTemperature;
    private String timezone;

    public AdapterSlideHome(Context context, WeatherEntity weatherEntity, boolean isStatusTemperature, boolean isStatusDistance, String timezone) {
        this.weatherEntity = weatherEntity;
        this.isStatusDistance = isStatusDistance;
        this.isStatusTemperature = isStatusTemperature;
        this.timezone = timezone;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return numberPage;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup view, int position) {
        View viewLayout = null;
        // Re-read on every call, so a page built later uses the entity's current conditions.
        currently = weatherEntity.getCurrently();
        if (position == 0) {
            ViewHolder mHolder = new ViewHolder();
            viewLayout = inflater.inflate(R.layout.item_home_left, view, false);
            mHolder.ivWeather = (ImageView) viewLayout.findViewById(R.id.iv_Weather_Left);
            mHolder.tvHumidity = (TextView) viewLayout.findViewById(R.id.tvHumidity);
            mHolder.tvPrecipitation = (TextView) viewLayout.findViewById(R.id.tvPrecipitation);
            mHolder.tvWindChill = (TextView) viewLayout.findViewById(R.id.tvWill);
            mHolder.tvSunrise = (TextView) viewLayout.findViewById(R.id.tvSunrise);

            mHolder.ivWeather.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));
            // Humidity is a fraction scaled to a whole percent. Example: 0.634 becomes
            // Math.round(63.4) = 63, shown as "63%".
            mHolder.tvHumidity.setText(Math.round(currently.getHumidity() * 100) + "%");
            mHolder.tvPrecipitation.setText(currently.getPrecipIntensity() + " in");
            // Sunrise and sunset come from the first daily entry, so the daily data list must have
            // at least one element. The time is formatted in the place's timezone.
            mHolder.tvSunrise.setText("" + Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunriseTime(), timezone));

            if (isStatusTemperature) {
                mHolder.tvWindChill.setText("" + Math.round(currently.getApparentTemperature()));
            } else {
                mHolder.tvWindChill.setText("" + Math.round(Utils.convertFtoC(currently.getApparentTemperature())));
            }

            view.addView(viewLayout);
            return viewLayout;
        }
        ViewHolder mHolder = new ViewHolder();
        viewLayout = inflater.inflate(R.layout.item_home_right, view, false);

        mHolder.ivWeather = (ImageView) viewLayout.findViewById(R.id.iv_Weather);
        mHolder.tvDewPoint = (TextView) viewLayout.findViewById(R.id.tvDewPoint);
        mHolder.tvVisibility = (TextView) viewLayout.findViewById(R.id.tvCloudCover);
        mHolder.tvPressure = (TextView) viewLayout.findViewById(R.id.tvPressure);
        mHolder.tvSunset = (TextView) viewLayout.findViewById(R.id.tvSunset);

        mHolder.ivWeather.setImageResource(Utils.getIconWeatherDay(currently.getIcon()));
        mHolder.tvPressure.setText(Math.round(currently.getPressure()) + " mbar");
        mHolder.tvSunset.setText("" + Utils.getHourAndMutine(weatherEntity.getDaily().getData().get(0).getSunsetTime(), timezone));

        if (isStatusTemperature) {
            mHolder.tvDewPoint.setText("" + Math.round(currently.getDewPoint()));
        } else {
            mHolder.tvDewPoint.setText("" + Math.round(Utils.convertFtoC(currently.getDewPoint())));
        }

        if (isStatusDistance) {
            // Kilometres are rounded to a whole number, while miles are shown as the raw,
            // unrounded value.
            mHolder.tvVisibility.setText(Math.round(Utils.convertMitoKm(currently.getVisibility())) + " km");
        } else {
            mHolder.tvVisibility.setText(currently.getVisibility() + " mi");
        }

        view.addView(viewLayout);

        return viewLayout;
    }


    /**
     * Returning null keeps no pager state, so restoreState has nothing to apply.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    /**
     * Both pages share this holder type, and each page fills only the fields its own layout has.
     */
    public class ViewHolder {
        ImageView ivWeather;
        TextView tvHumidity, tvPrecipitation, tvWindChill, tvDewPoint, tvVisibility, tvPressure, tvSunrise, tvSunset;
    }
}
