/*
 * Binds a list of hourly forecast entries to RecyclerView rows, each showing an icon, a rounded
 * temperature and a time text. The constructor fixes the unit choice, the time format and the time
 * zone, and onBindViewHolder reads them on every bind. Each row's container gets a click listener
 * that forwards to the menu click listener with false. It also gets a touch listener that reports
 * the bound position and leaves the touch unconsumed, so the click can still fire.
 */
package wd.rainy.weatherreport.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.models.Weather.DataHour;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.OnMenuClickListener;
import wd.rainy.weatherreport.weather.OnMenuTouchListener;

public class AdapterWeatherHour extends RecyclerView.Adapter<AdapterWeatherHour.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied; rows are read from it by position, and
     * its size is the item count.
     */
    private ArrayList<DataHour> arrData;
    private boolean isFormatHour;
    private String mTimeZone;
    private boolean isCheckTemperature;
    private OnMenuClickListener onMenuClickListener;
    private OnMenuTouchListener onMenuTouchListener;

    /**
     * isFahrenheit sets whether temperatures show as stored (true) or pass through
     * Utils.convertFtoC (false). isFormatTime picks the two-part time text over the single one.
     */
    public AdapterWeatherHour(Context mContext, ArrayList<DataHour> arrData, String timEZone, boolean isFahrenheit, boolean isFormatTime, OnMenuClickListener onMenuClickListener, OnMenuTouchListener onMenuTouchListener) {
        this.mContext = mContext;
        this.mTimeZone = timEZone;
        this.arrData = arrData;
        this.isFormatHour = isFormatTime;
        this.isCheckTemperature = isFahrenheit;
        this.onMenuClickListener = onMenuClickListener;
        this.onMenuTouchListener = onMenuTouchListener;
    }

    protected Context mContext;

    /**
     * Looks up the row's child views once, when the row is inflated, so later rebinds skip
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvHour;
        public TextView tvTemperature;

        public ImageView ivIconHourly;

        private LinearLayout llHour;

        public ViewHolder(View v) {
            super(v);

            tvHour = (TextView) v.findViewById(R.id.tvHourItem);
            tvTemperature = (TextView) v.findViewById(R.id.tvTemperature);
            ivIconHourly = (ImageView) v.findViewById(R.id.ivIconHourly);

            llHour = (LinearLayout) v.findViewById(R.id.ll_hour);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hour_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DataHour object = arrData.get(position);
        holder.ivIconHourly.setImageResource(Utils.getIconWeatherMin(object.getIcon()));

        // Math.round goes to the nearest whole number, so 71.5 shows as 72; in the converting
        // branch the conversion happens before rounding.
        if (isCheckTemperature == true) {
            holder.tvTemperature.setText(String.valueOf(Math.round(object.getTemperature())));
        } else {
            holder.tvTemperature.setText(String.valueOf(Math.round(Utils.convertFtoC(object.getTemperature()))));
        }

        // The two-part text is the two Utils results joined by a single space.
        if (isFormatHour == true) {
            String format = Utils.getHourAndMutineFormat(object.getTime(), mTimeZone);
            String formats = Utils.formatTimeHour(object.getTime(), mTimeZone);
            holder.tvHour.setText(format + " " + formats);
        } else {
            holder.tvHour.setText(Utils.getHourAndMutine(object.getTime(), mTimeZone));
        }

        // A new listener is made on each bind; it carries no row data, so every row makes the same
        // call.
        holder.llHour.setOnClickListener(new OnHourClickListener());

        holder.llHour.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onMenuTouchListener.onTouch(view, position);
                // Returning false leaves the event unconsumed, so the click listener set above
                // still receives it.
                return false;
            }
        });
    }

    /**
     * Being an inner class, it reads the adapter's current onMenuClickListener and makes no call
     * when that is null.
     */
    class OnHourClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (onMenuClickListener != null) {
                onMenuClickListener.onClick(view, false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }
}
