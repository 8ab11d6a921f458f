/*
 * Home-screen widget provider that shows the next prayer, a countdown to it, and a tasbeeh counter
 * stored under the "seb7a" key through SharedManager. Taps on the counter and clear buttons come
 * back as broadcasts with custom actions. onReceive updates the stored count and calls
 * updateWidget, which rebuilds every instance through onUpdate. onUpdate builds the views for each
 * widget id and starts a per-minute loop on a static Handler that re-pushes the views with a fresh
 * countdown.
 */
package com.welrelix.almoazin.ui.seb7a;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.home.view.HomeActivity;

import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Seb7aWidget extends AppWidgetProvider {

    public final static String WIDGET_IDS_KEY = "AppWidgetNextPrayerH_Ids";
    public static Handler handler ;
    public static Runnable runnable;
    Timer timer;
    TimerTask timerTask;
    int countMin = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WidgetExample", "onrecive");
        // These actions come from the widget's own buttons; the count action adds one to the
        // stored value, so 7 becomes 8, then redraws all instances.
        if (intent.getAction().equals("seb7a.count")) {
            int seb7aCounter = SharedManager.newInstance(context).getInt("seb7a", 0);
            seb7aCounter += 1;
            SharedManager.newInstance(context).setInt("seb7a", seb7aCounter);
            updateWidget(context);
        } else if (intent.getAction().equals("seb7a.clear")) {
            SharedManager.newInstance(context).setInt("seb7a", 0);
            updateWidget(context);
        } else if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            int[] appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(final Context context,
                         final AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Log.d("WidgetExample", "ttt");

        // The next prayer is computed once per call, so the countdown started below aims at that
        // prayer until onUpdate runs again.
        final CustomPrayerTime nextPrayerTime = new PrayerTime().getNextPrayer();

        // Ids come from the manager for this provider, not from the appWidgetIds argument, so
        // every placed instance is redrawn on each call.
        for (int widgetId: appWidgetManager.getAppWidgetIds(new ComponentName(context, Seb7aWidget.class))){
            int  number=(new Random().nextInt(100));
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_seb7a);
            remoteViews.setTextViewText(R.id.mPrayerTV,nextPrayerTime.getName() + "");
            remoteViews.setTextViewText(R.id.mPrayerTimeTV,nextPrayerTime.getPrayerTimeText() + "");
            Log.d("WidgetExample",number+"");
            remoteViews.setTextViewText(R.id.tv_nextPrayer,nextPrayerTime.getName() + "");
            // The counter value is read when the views are built; each count or clear rebuilds
            // them through updateWidget.
            remoteViews.setTextViewText(R.id.tvCounter, SharedManager.newInstance(context).getInt("seb7a", 0) + "");



            Intent intent = new Intent(context, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.tvOpenApp, pendingIntent);

            Intent intentCounter = new Intent(context, Seb7aWidget.class);
            intentCounter.setAction("seb7a.count");
            // The count and clear broadcasts share request code 0 yet stay separate pending
            // intents because their actions differ; FLAG_UPDATE_CURRENT reuses a matching one with
            // the new intent data.
            pendingIntent = PendingIntent.getBroadcast(context, 0, intentCounter, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.ivCounter, pendingIntent);

            Intent clearIntentCounter = new Intent(context, Seb7aWidget.class);
            clearIntentCounter.setAction("seb7a.clear");
            pendingIntent = PendingIntent.getBroadcast(context, 0, clearIntentCounter, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.tvClear, pendingIntent);

                    // Refresh the remaining time every minute, up to 29 times
                    if (handler !=null && runnable != null){
                        // handler and runnable are static, so each loop iteration cancels the
                        // previous refresh loop; the last one, which keeps refreshing, updates
                        // every instance (all show the same views).
                        handler.removeCallbacks(runnable);
                    }
                    handler = new Handler();
                    runnable = new Runnable() {
                        public void run() {
                            // countMin is an instance field starting at 0, and updateWidget
                            // creates a new provider object, so each rebuild starts a fresh loop
                            // of up to 29 runs.
                            countMin ++;
                            remoteViews.setTextViewText(R.id.tv_remineTime, "" + getRemindTimeToPrayer(nextPrayerTime.getTime()));
                            // The whole RemoteViews captured from the last loop pass is pushed to
                            // every instance, not just the new countdown text.
                            appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, Seb7aWidget.class)),remoteViews);
                            Log.d("counterRunable",countMin+"");
                            if(countMin < 29) {
                                Log.d("counterRunable", "xx " + countMin);
                                // Each pass reschedules itself 60000 ms later, while the first run
                                // happens at once through handler.post.
                                handler.postDelayed(this, 1000 * 60);
                            }
                        }
                    };
                    handler.post(runnable);

        }

    }

    void createTask() {


    }


    /**
     * Redraws every instance of this widget in full (prayer, buttons and counter), since
     * updateAppWidget replaces the whole widget; static so it can be called with just a Context.
     */
    public static void updateWidget(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        new Seb7aWidget().onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, Seb7aWidget.class)));

    }



    /**
     * Whole minutes until the given epoch-millis time, truncated and formatted "HH:MM". For
     * example, 125 minutes gives "02:05". Hours are not capped, so 100 hours or more prints three
     * digits. A time already passed gives "00:00".
     */
    String getRemindTimeToPrayer(long time) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Milliseconds are cut to whole minutes before splitting, so 90.5 minutes ahead gives 90,
        // which becomes 1 hour and 30 minutes, shown as "01:30".
        long difference = Math.max(0, (time - currentTime) / 1000 / 60);
        long hours = difference / 60;
        long minutes = difference - (hours * 60);

        String min = "" + minutes;
        String hrs = "" + hours;


        // Single digits are zero-padded, so 9 minutes shows as "09".
        if (minutes < 10) {
            min = "0" + minutes;
        }
        if (hours < 10) {
            hrs = "0" + hours;
        }

        return "" + hrs + ":" + min;

    }


}
