/*
 * Fills an app widget with six prayer times and highlights the row of the next prayer. A broadcast
 * carrying widget ids is sent straight to onUpdate, and onUpdate ignores the ids passed in and
 * redraws every instance of this provider. Prayer times come from a new PrayerTime on each update.
 * They are read once and then applied to each widget's new RemoteViews. setPrayerBk edits those
 * views through the shared remoteViews field, so it must run after the loop sets that field for
 * the current widget.
 */
package com.welrelix.almoazin.reciever.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;
import com.welrelix.almoazin.ui.home.view.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class AllPlayersWidget extends AppWidgetProvider {
    /**
     * Holds the views of the widget being built in the loop; setPrayerBk reads this field instead
     * of taking a parameter.
     */
    RemoteViews remoteViews;
    List<CustomPrayerTime> customPrayerTimes = new ArrayList<>();


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // When the extras carry widget ids, onUpdate runs directly with them.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            int[] appWidgetIds = intent.getExtras()
                    .getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
        }else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d("WidgetExample", ""+"ttt");
        ComponentName thisWidget = new ComponentName(context, AllPlayersWidget.class);
        // These ids, not the appWidgetIds argument, drive the loop, so every placed instance is
        // redrawn.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);


        PrayerTime prayerTime=new PrayerTime();
        customPrayerTimes=prayerTime.getCustomPrayerTimes();
        CustomPrayerTime nextPrayerTime=prayerTime.getNextPrayer();

        // Each widget gets its own RemoteViews, so the highlight set for one does not carry into
        // the next.
        for (int widgetId : allWidgetIds) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_all_prayer);

            Intent intent = new Intent(context, HomeActivity.class);
            // Request code 0 with no extras gives every widget the same PendingIntent, which opens
            // HomeActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setOnClickPendingIntent(R.id.container, pendingIntent);
            // This reads index 0 outside the try, so an empty list throws here and ends the whole
            // update.
            Log.d("mytag", "onUpdate: all prayer times + "+customPrayerTimes.get(0).getPrayerTimeText());

            // Indexes 0..5 map to fajr, sunrise, zohr, asr, maghrib and isha. Any exception, such
            // as fewer than six entries or a null next prayer, skips updateAppWidget, and that
            // widget keeps its old content.
            try {
                remoteViews.setTextViewText(R.id.w_fajarTime,customPrayerTimes.get(0).getPrayerTimeText());
                remoteViews.setTextViewText(R.id.w_sunrizeTime,customPrayerTimes.get(1).getPrayerTimeText());
                remoteViews.setTextViewText(R.id.w_zohrTime,customPrayerTimes.get(2).getPrayerTimeText());
                remoteViews.setTextViewText(R.id.w_asrTime,customPrayerTimes.get(3).getPrayerTimeText());
                remoteViews.setTextViewText(R.id.w_maghribTime,customPrayerTimes.get(4).getPrayerTimeText());
                remoteViews.setTextViewText(R.id.w_ishaTime,customPrayerTimes.get(5).getPrayerTimeText());
                setPrayerBk(nextPrayerTime.getPrayerIndex());
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears all six rows to transparent before highlighting one, so an earlier highlight never
     * stays. For example, prayerId 13 turns only rlZohr gray. A value outside 11..16 leaves every
     * row transparent.
     */
    void setPrayerBk(int prayerId) {


        remoteViews.setInt(R.id.rlFajar, "setBackgroundResource", android.R.color.transparent);
        remoteViews.setInt(R.id.rlSunrize, "setBackgroundResource", android.R.color.transparent);
        remoteViews.setInt(R.id.rlZohr, "setBackgroundResource", android.R.color.transparent);
        remoteViews.setInt(R.id.rlAsr, "setBackgroundResource", android.R.color.transparent);
        remoteViews.setInt(R.id.rlMaghrib, "setBackgroundResource", android.R.color.transparent);
        remoteViews.setInt(R.id.rlIsha, "setBackgroundResource", android.R.color.transparent);


        Log.d("myTag", "setPrayerBk: "+prayerId);
        // highlight the row of the next prayer (indexes 11..16, fajr to isha)
        switch (prayerId) {
            case 11:
                remoteViews.setInt(R.id.rlFajar, "setBackgroundResource", R.color.bk_gray2);

                break;
            case 12:
                remoteViews.setInt(R.id.rlSunrize, "setBackgroundResource", R.color.bk_gray2);

                break;
            case 13:
                remoteViews.setInt(R.id.rlZohr, "setBackgroundResource", R.color.bk_gray2);

                break;
            case 14:
                remoteViews.setInt(R.id.rlAsr, "setBackgroundResource", R.color.bk_gray2);

                break;
            case 15:
                remoteViews.setInt(R.id.rlMaghrib, "setBackgroundResource", R.color.bk_gray2);

                break;
            case 16:
                remoteViews.setInt(R.id.rlIsha, "setBackgroundResource", R.color.bk_gray2);

                break;

        }
    }


}
