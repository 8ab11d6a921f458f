/*
 * Schedules and cancels AlarmManager broadcasts to AppReciever for the next prayer, a reminder 15
 * minutes before it, evening azkar, and two timed broadcasts under the enableSilent key. Each kind
 * of alarm owns a fixed PendingIntent request code (10 prayer, 11 reminder, 12 evening azkar, 110
 * and 111 enableSilent). The cancel methods rebuild the same code to match it. All scheduling goes
 * through fireAlarmForVersion, and the prayer index and time come from the PrayerTime made with
 * each instance.
 */
package com.welrelix.almoazin.azan.calculatePrayerTimes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.reciever.AppReciever;
import com.welrelix.almoazin.util.Constants;

import java.util.Calendar;

public class MyAlarmManager {
    /**
     * Replaced on every newInstance call, so each call gets a fresh PrayerTime and the given
     * context.
     */
    public static MyAlarmManager mInstance = null;
    Context context;
    PrayerTime prayerTime;


    private MyAlarmManager(Context context) {
        this.context = context;
        prayerTime = new PrayerTime();
    }

    public static MyAlarmManager newInstance(Context context) {
        mInstance = null;
        return mInstance = new MyAlarmManager(context);
    }

    /**
     * Also replaces the stored context. PendingIntent matching ignores extras, so this cancels the
     * code-10 prayer alarm whatever index it carries.
     */
    public void cancelAlarm(Context context) {
        this.context = context;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AppReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                10, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);

    }

    public void cancelAlarmBeforePrayer() {
        AlarmManager alarmManager = (AlarmManager) APP.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(APP.context, AppReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(APP.context,
                11, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Scheduling under an existing PendingIntent replaces the earlier alarm, and
     * FLAG_UPDATE_CURRENT swaps in the new index extra.
     */
    public void startAlarmForAzan() {
        Log.d("myTag", "startAlarmForAzan: " + prayerTime.getNextPrayer().getPrayerIndex());
        Intent intent = new Intent(context, AppReciever.class).putExtra(Constants.prayerIndex, prayerTime.getNextPrayer().getPrayerIndex());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                10, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        fireAlarmForVersion(alarmManager,pendingIntent,prayerTime.getNextPrayer().getTime());

        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The reminder is skipped for indexes 12 and 17, when enableAlarmBeforeAzan is false (it
        // defaults to true), or when the prayer is 16 minutes away or less. For a prayer at 12:00,
        // 11:50 schedules nothing, while 11:40 schedules a reminder at 11:45.
        if(SharedManager.newInstance().getBoolean(Constants.enableAlarmBeforeAzan,true)) {
            if (prayerTime.getNextPrayer().getPrayerIndex() != 12
                    && prayerTime.getNextPrayer().getPrayerIndex() != 17) {
                if (currentTime < prayerTime.getNextPrayer().getTime()-16*60000) {
                    cancelAlarmBeforePrayer();
                    fireAlarmBeforePrayer();
                }
            }
        }


    }


    /**
     * Fires 15 minutes before the next prayer and carries the index under alarmBeforePrayer rather
     * than prayerIndex.
     */
    public void fireAlarmBeforePrayer() {
        Log.d("myTag", "fireAlarmBeforePrayer: " + prayerTime.getNextPrayer().getPrayerIndex());

        Intent intent = new Intent(context, AppReciever.class).putExtra(Constants.alarmBeforePrayer, prayerTime.getNextPrayer().getPrayerIndex());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                11, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        fireAlarmForVersion(alarmManager,pendingIntent,prayerTime.getNextPrayer().getTime()-15*60000);

    }

    /**
     * Android 5.1 and older use setExact with RTC_WAKEUP, and 6.0 through 11 use setAlarmClock.
     * From 12 on, setAlarmClock is used only when canScheduleExactAlarms is true; otherwise
     * nothing is scheduled and nothing is reported.
     */
    void fireAlarmForVersion(AlarmManager alarmManager, PendingIntent pendingIntent, Long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        if (Build.VERSION.SDK_INT<= Build.VERSION_CODES.LOLLIPOP_MR1)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time , pendingIntent);
        else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.P)
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, pendingIntent), pendingIntent);
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // exact alarms need the user's permission from Android 12 on
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, pendingIntent), pendingIntent);
                }
            } else {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, pendingIntent), pendingIntent);
            }
        }
    }


    /**
     * Sends value 111 fifteen minutes from now under its own request code, so it does not replace
     * the 110 broadcast.
     */
    public void normalMobileAfterSilent() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 15);
        final Intent intent = new Intent(APP.context, AppReciever.class).putExtra(Constants.enableSilent, 111);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(APP.context,
                111, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) APP.context.getSystemService(Context.ALARM_SERVICE);
        fireAlarmForVersion(alarmManager,pendingIntent,calendar.getTimeInMillis());

    }

    /**
     * Sends value 110 five minutes from now for index 15 and fifteen minutes from now otherwise.
     * This happens only when enableSilent is true (it defaults to false).
     */
    public void silentMobileAfterAzan(int prayerIndex) {
        if (SharedManager.newInstance().getBoolean(Constants.enableSilent, false)) {
            if (prayerIndex != 12 && prayerIndex != 17) {

                Calendar calendar = Calendar.getInstance();
                if (prayerIndex == 15)
                    calendar.add(Calendar.MINUTE, 5);
                else
                    calendar.add(Calendar.MINUTE, 15);
                Intent intent = new Intent(context, AppReciever.class).putExtra(Constants.enableSilent, 110);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                        110, intent, PendingIntent.FLAG_UPDATE_CURRENT
                                | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                fireAlarmForVersion(alarmManager,pendingIntent,calendar.getTimeInMillis());

            }
        }
    }

    public void schduleNextPrayer() {

    }


    /**
     * Extras play no part in matching, so the extra 18 does not narrow this; it cancels whatever
     * holds request code 11, including the fireAlarmBeforePrayer reminder.
     */
    public void cancelMoringAlarm() {
        AlarmManager alarmManager = (AlarmManager) APP.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(APP.context, AppReciever.class).putExtra(Constants.prayerIndex, 18);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(APP.context,
                11, intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }


    /**
     * Schedules index 17 one hour from now, and only while enable_pmAzkar is true (its default).
     */
    public void startAlarmForEveningAzkar() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        if (SharedManager.newInstance().getBoolean(Constants.enable_pmAzkar, true)) {
            Intent intent = new Intent(APP.context, AppReciever.class).putExtra(Constants.prayerIndex, 17);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(APP.context,
                    12, intent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) APP.context.getSystemService(Context.ALARM_SERVICE);
           fireAlarmForVersion(alarmManager,pendingIntent,calendar.getTimeInMillis());
        }
    }
   /**
    * Matches the startAlarmForEveningAzkar alarm by its request code 12.
    */
   public void cancelEveningAlarm(){
       AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
       Intent intent = new Intent(APP.context, AppReciever.class).putExtra(Constants.prayerIndex, 17);
       PendingIntent pendingIntent = PendingIntent.getBroadcast(APP.context,
               12, intent, PendingIntent.FLAG_UPDATE_CURRENT
                       | PendingIntent.FLAG_IMMUTABLE);

       alarmManager.cancel(pendingIntent);
   }

}
