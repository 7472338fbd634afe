/*
 * Supplies the widget's flipper with one RemoteViews page per address. The service hands the host
 * a new WidgetsFactory. The factory rebuilds its address list in onDataSetChanged. getViewAt then
 * turns each entry into a page whose tap carries that address's formatted text.
 */
package wd.rainy.weatherreport.widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.database.PreferenceHelper;
import wd.rainy.weatherreport.models.Location.Address;

/**
 * The pages of the widget's flipper: the current location (when it is on), then the saved
 * places, each with its name and a clock in the chosen time format.
 */
public class WidgetsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The incoming intent, with the widget id WidgetsProvider puts in it, is not read here, so
        // every widget gets the same list of places.
        return new WidgetsFactory(getApplicationContext());
    }

    static class WidgetsFactory implements RemoteViewsFactory {
        private Context context;
        private ArrayList<Address> arrAddress = new ArrayList<>();

        WidgetsFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Cleared first so each refresh rebuilds the list instead of appending the same places
            // again.
            arrAddress.clear();
            if (PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", context)) {
                Address address = (Address) PreferenceHelper.getObjectSPR("KEY_OBJECT_ADDRESS", Address.class, context);
                if (address != null) {
                    arrAddress.add(address);
                }
            }
            // A null result adds nothing, so the list can hold only the current location or
            // nothing at all; with nothing, getCount gives zero pages.
            if (Preference.getAndress(context) != null) {
                arrAddress.addAll(Preference.getAndress(context));
            }
        }

        @Override
        public void onDestroy() {
            arrAddress.clear();
        }

        @Override
        public int getCount() {
            return arrAddress.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // The same pattern for both modes, so the clock follows the app's setting, not the
            // system's.
            String pattern = Boolean.parseBoolean(PreferenceHelper.getStringKey("KEY_TIME_FORMAT", context))
                    ? "hh:mm a" : "HH:mm";
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_item);
            views.setTextViewText(R.id.tv_widget_address, arrAddress.get(position).getFormatted_address());
            views.setCharSequence(R.id.tc_widget_time, "setFormat12Hour", pattern);
            views.setCharSequence(R.id.tc_widget_time, "setFormat24Hour", pattern);
            Intent fillInIntent = new Intent();
            // This extra is merged into the Activity_Setting template intent that WidgetsProvider
            // sets, so a tap tells the app which place was tapped.
            fillInIntent.putExtra("KEY_LOCATION_WIDGET", arrAddress.get(position).getFormatted_address());
            views.setOnClickFillInIntent(R.id.ll_widget_item, fillInIntent);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and are not declared stable, because the list is rebuilt on
            // every data change and a place's position can shift.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
