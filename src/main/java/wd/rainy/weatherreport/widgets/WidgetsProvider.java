package wd.rainy.weatherreport.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.activities.Activity_Setting;

/**
 * The home screen widget: a flipper with one page per place (WidgetsService). A tap on a page
 * opens the app on that place, through Activity_Setting with KEY_LOCATION_WIDGET.
 */
public class WidgetsProvider extends AppWidgetProvider {
    /**
     * Sent by LocationService once it has stored a new current location.
     */
    public static final String ACTION_UPDATE = "tohsoft.com.widgetsexample.intent.action.ACTION_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive handles the system's widget actions. This custom action has to look up
        // every widget of this provider and refresh them all itself.
        if (ACTION_UPDATE.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // With no widget placed, the id array is empty: the loop does nothing and only the
            // empty notify runs.
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetsProvider.class)));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent serviceIntent = new Intent(context, WidgetsService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data makes each widget's intent distinct, so each gets its own factory.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Each widget gets a fresh RemoteViews, since each carries its own adapter intent.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setRemoteAdapter(R.id.adapter_view_flipper, serviceIntent);
            // Each page fills in its place's name (WidgetsService).
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, Activity_Setting.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // Request code 0 with FLAG_UPDATE_CURRENT gives every widget the same PendingIntent.
            // Each tap's fill-in intent from WidgetsService is the only thing that tells places
            // apart.
            views.setPendingIntentTemplate(R.id.adapter_view_flipper, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // The pages are read again: places and the time format may have changed.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.adapter_view_flipper);
    }
}
