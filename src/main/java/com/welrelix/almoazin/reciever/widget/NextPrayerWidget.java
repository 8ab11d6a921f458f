/*
 * Shows the next prayer's name and the time left until it, and refreshes the countdown once a
 * minute through a Handler on the calling thread's looper. A broadcast carrying widget ids goes
 * straight to onUpdate, which redraws every instance of this provider, not only the ids passed in.
 * handler and runnable are static, so a new update cancels the countdown that the last one
 * started. countMin belongs to the provider object and limits how many times a runnable posts
 * itself again.
 */
package com.welrelix.almoazin.reciever.widget;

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
import com.welrelix.almoazin.ui.home.view.HomeActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementation of App Widget functionality.
 */
public class NextPrayerWidget extends AppWidgetProvider {

    Timer timer;
    TimerTask timerTask;

    public static Handler handler;
    public static Runnable runnable;
    /**
     * Shared by every runnable made in one onUpdate. With two widgets, the first immediate run
     * sets it to 1 and the second to 2, so the surviving runnable runs at 2..29 and reposts 27
     * times; a single widget reposts 28 times.
     */
    int countMin = 0;
    public static final String WIDGET_IDS_KEY ="AppWidgetNextPrayerH_Ids";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WidgetExample", "onrecive");
        // When the extras carry widget ids, onUpdate runs directly with them; any other broadcast
        // goes to the base class.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            int[] appWidgetIds = intent.getExtras()
                    .getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Log.d("WidgetExample", "ttt");
        PrayerTime prayerTime = new PrayerTime();
        // Read once per update. Every later tick counts down to this same prayer time.
        CustomPrayerTime nextPrayerTime = prayerTime.getNextPrayer();


        for (int widgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, NextPrayerWidget.class))) {
            // The random number is only logged.
            int number = (new Random().nextInt(100));
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_next_prayer);
            Log.d("WidgetExample", String.valueOf(number));
            // Appending "" turns a null name into the text "null".
            remoteViews.setTextViewText(R.id.tv_nextPrayer, nextPrayerTime.getName() + "");
            Intent intent = new Intent(context, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setOnClickPendingIntent(R.id.linNextPrayerWidget, pendingIntent);

            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
            // Each widget replaces the previous handler and runnable, so with several widgets only
            // the last one keeps ticking. Each runnable's first run happens at once, before the
            // next widget removes it, so every widget gets its update.
            handler = new Handler();
            // refresh the remaining time every minute, up to 29 times
            runnable = new Runnable() {
                @Override
                public void run() {
                    countMin++;
                    // Each tick recomputes the text from the clock and pushes the same RemoteViews
                    // again, with the name already set.
                    remoteViews.setTextViewText(R.id.tv_remineTime, "" + getRemindTimeToPrayer(nextPrayerTime.getTime()));
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);
                    Log.d("counterRunable", "" + countMin);

                    if (countMin < 29) {
                        Log.d("counterRunable", "xx " + countMin);
                        handler.postDelayed(this, 60000);
                    }

                }
            };
            // The first run happens at once; later runs come from postDelayed.
            runnable.run();

        }
    }

    void createTask() {
    }

    /**
     * Subtracts the current time from the prayer time and truncates it to whole minutes, then
     * splits that into hours and minutes, padding each part below 10 with a zero. For example, 2 h
     * 5 min 40 s ahead is 7,540,000 ms, which gives 125 minutes and "02:05". Hours are not capped,
     * so 30 h shows "30:00". A time already past gives negative parts, so 5 minutes past shows
     * "00:0-5".
     */
    String getRemindTimeToPrayer(long prayerTimeStamp) {
        // The Calendar round trip returns the same milliseconds that were passed in.
        Calendar nextPrayerTime = Calendar.getInstance();
        nextPrayerTime.setTimeInMillis(prayerTimeStamp);
        Date date = nextPrayerTime.getTime();
        long now = Calendar.getInstance().getTimeInMillis();

        long differenceInMilis = date.getTime() - now;
        long second = differenceInMilis / 1000;
        long minute = second / 60;
        long hourOfDay = minute / 60;
        long minuteOfHour = minute - (hourOfDay * 60);

        String minuteZero = "";
        String hourZero = "";
        if (hourOfDay < 10) {
            hourZero = "0";
        }

        if (minuteOfHour < 10) {
            minuteZero = "0";
        }
        String time = hourZero + hourOfDay + ":" + minuteZero + minuteOfHour;
        return time;
    }

}
