/*
 * Shows search-result addresses in a list and reports taps back by position. getView reuses a
 * recycled row when one is passed in, keeping that row's views in a ViewHolder stored as the view
 * tag. It then rebinds the text and the click listener for the new position.
 */
package wd.rainy.weatherreport.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.weather.ItemClickListener;

public class AdapterSearch extends BaseAdapter {
    private Context context;
    private ArrayList<Address> arrAddress;
    private ItemClickListener itemClickListener;

    public AdapterSearch(Context context, ArrayList<Address> arrAddress, ItemClickListener itemClickListener) {
        this.context = context;
        this.arrAddress = arrAddress;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return arrAddress.size();
    }

    @Override
    public Object getItem(int position) {
        return arrAddress.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so the inflater does not apply the layout
            // params of its root.
            convertView = inflater.inflate(R.layout.item_search_location,
                    null);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_info_location_search);
            holder.llItemSearch = (LinearLayout) convertView.findViewById(R.id.ll_item_search);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAddress.setText(arrAddress.get(position).getFormatted_address());
        // The listener is set on every call, not only when the row is inflated, because a recycled
        // row would otherwise report the position it was first built for.
        holder.llItemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(v, position, false);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView tvAddress;
        LinearLayout llItemSearch;
    }
}
