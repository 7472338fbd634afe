/*
 * Fills one RecyclerView row per forecast day with the weekday name in the given timezone, a small
 * weather icon and the day's minimum and maximum temperatures. The temperatures arrive as
 * Fahrenheit values. Depending on the flag fixed at construction, they are shown rounded as they
 * are or after Utils.convertFtoC. Tapping a row calls OnMenuClickListener with false when a
 * listener was supplied. The day list is used directly, so getItemCount follows its current size.
 */
package wd.rainy.weatherreport.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.models.Weather.DataDay;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.OnMenuClickListener;
import wd.rainy.weatherreport.weather.OnMenuTouchListener;

/**
 * Daily forecast rows. isFahrenheit true shows Fahrenheit, otherwise Celsius. Temperatures 0..9 are
 * zero-padded to two digits.
 */
public class AdapterWeatherDay extends RecyclerView.Adapter<AdapterWeatherDay.ViewHolder> {
    protected Context mContext;
    private ArrayList<DataDay> arrDataDay;
    private String mTimeZone;
    private boolean isFahrenheit;
    /**
     * Package-visible, unlike the other fields. The click listener reads it at tap time, so a
     * later assignment changes what taps call.
     */
    OnMenuClickListener onMenuClickListener;
    private OnMenuTouchListener onMenuTouchListener;

    public AdapterWeatherDay(Context context, ArrayList<DataDay> arrDataDay, String mTimeZone, boolean isFahrenheit, OnMenuClickListener onMenuClickListener, OnMenuTouchListener onMenuTouchListener) {
        this.mContext = context;
        this.arrDataDay = arrDataDay;
        this.mTimeZone = mTimeZone;
        this.isFahrenheit = isFahrenheit;
        this.onMenuClickListener = onMenuClickListener;
        this.onMenuTouchListener = onMenuTouchListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DataDay dataDay = arrDataDay.get(position);
        holder.tvDay.setText(Utils.getDayOfWeekString(dataDay.getTime(), mTimeZone, mContext));
        holder.ivIcon.setImageResource(Utils.getIconWeatherMin(dataDay.getIcon()));

        // Both units are rounded up front for the padding test. The text is then built from the
        // same Math.round of the same value, so the test and the text always agree.
        final long temperatureMax = Math.round(dataDay.getTemperatureMax());
        final long temperatureMin = Math.round(dataDay.getTemperatureMin());
        final long temperatureconvertMax = Math.round(Utils.convertFtoC(dataDay.getTemperatureMax()));
        final long temperatureconvertMin = Math.round(Utils.convertFtoC(dataDay.getTemperatureMin()));
        if (isFahrenheit) {
            // Padding applies only to rounded values from 0 to 9. Example: 7.4 rounds to 7 and
            // shows "07", and 10.2 shows "10". -3.6 rounds to -4 and shows "-4" without padding.
            if (temperatureMin < 10 && temperatureMin >= 0) {
                holder.tvMinTemperature.setText("0" + Math.round(dataDay.getTemperatureMin()));
            } else {
                holder.tvMinTemperature.setText("" + Math.round(dataDay.getTemperatureMin()));
            }
            if (temperatureMax < 10 && temperatureMax >= 0) {
                holder.tvMaxTemperature.setText("0" + Math.round(dataDay.getTemperatureMax()));
            } else {
                holder.tvMaxTemperature.setText("" + Math.round(dataDay.getTemperatureMax()));
            }
        } else {
            // Padding is decided on the converted value, so a day padded in Fahrenheit may be
            // unpadded here, and the reverse.
            if (temperatureconvertMax < 10 && temperatureconvertMax >= 0) {
                holder.tvMaxTemperature.setText("0" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())));
            } else {
                holder.tvMaxTemperature.setText("" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMax())));
            }
            if (temperatureconvertMin < 10 && temperatureconvertMin >= 0) {
                holder.tvMinTemperature.setText("0" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())));
            } else {
                holder.tvMinTemperature.setText("" + Math.round(Utils.convertFtoC(dataDay.getTemperatureMin())));
            }
        }

        holder.llDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; without one, taps do nothing. Only the view and false
                // are passed, so the day's position is not reported.
                if (onMenuClickListener != null) {
                    onMenuClickListener.onClick(view, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrDataDay.size();
    }

    /**
     * Looks up the row's views once, when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDay, tvMinTemperature, tvMaxTemperature;
        public ImageView ivIcon;
        public RelativeLayout llDay;

        public ViewHolder(View view) {
            super(view);
            tvDay = (TextView) view.findViewById(R.id.tvDayItem);
            tvMinTemperature = (TextView) view.findViewById(R.id.tvMinTemperature);
            tvMaxTemperature = (TextView) view.findViewById(R.id.tvMaxTemperature);
            ivIcon = (ImageView) view.findViewById(R.id.ivIconDay);
            llDay = (RelativeLayout) view.findViewById(R.id.ll_day);

        }

    }
}
