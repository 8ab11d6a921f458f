/*
 * Test helpers for azan scheduling. at saves a fixed Cairo location and moves the JVM default zone
 * so that the real current instant reads as a chosen local time; the system clock is left
 * untouched. restore must be called afterwards to put the original zone back. The other helpers
 * wrap Robolectric shadows to send prayer broadcasts, find and fire alarms by request code, and
 * read posted notifications.
 */
package com.welrelix.almoazin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.reciever.AppReciever;
import com.welrelix.almoazin.util.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.TimeZone;

/** For the azan tests: Cairo as the saved place, a device zone that makes "now" a chosen time. */
public final class PrayerClock {
    /**
     * Captured once when the class loads, before any at call changes the default.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    private PrayerClock() {
    }

    /** Cairo as the saved place, the local time now hour:minute, exact alarms allowed. */
    public static void at(int hour, int minute) {
        CustomLocation place = new CustomLocation();
        place.setLat(30.0444);
        place.setLng(31.2357);
        place.setTimeZone(2);
        SharedManager.newInstance().saveObject(place, "Custom_Location");
        // Stored explicitly, so a method left by another test does not change the times.
        SharedManager.newInstance().setInt("Azan_Method", 0);
        // Minutes since UTC midnight at this moment.
        long utcMinutes = (System.currentTimeMillis() / 60000) % (24 * 60);
        // Example: at UTC 22:00 (1320) with 01:00 wanted (60), 60 - 1320 + 720 = -540. floorMod by
        // 1440 gives 900, and minus 720 gives +180, so the zone is GMT+03:00. Centering keeps the
        // offset between -12:00 and +11:59.
        long offset = Math.floorMod(hour * 60 + minute - utcMinutes + 12 * 60, 24 * 60) - 12 * 60;
        // Example: an offset of -90 gives "GMT-01:30".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        // Lets the app schedule exact alarms without the permission check failing.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** As at, the given minutes before today's prayer at that position (0 fajr .. 5 isha). */
    public static void before(int position, int minutes) {
        // Stores Cairo and the method first, so the prayer times below are computed for that place
        // in a known zone.
        at(12, 0);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(new PrayerTime().getCustomPrayerTimes().get(position).getTime());
        // The result can go negative. Example: fajr at 04:10 minus 300 gives -50, which becomes
        // at(0, -50), and at wraps that to 23:10.
        int at = time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE) - minutes;
        at(at / 60, at % 60);
    }

    public static void restore() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The prayer alarm's broadcast (11 fajr .. 16 isha, 17 evening azkar). */
    public static void prayer(int index) {
        // Running the main looper afterwards lets the receiver's work finish before the test
        // checks.
        app().sendBroadcast(new Intent(app(), AppReciever.class).putExtra(Constants.prayerIndex, index));
        idle();
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    public static ShadowAlarmManager.ScheduledAlarm alarm(int requestCode) {
        // Matches on the PendingIntent request code. Returns null below when no scheduled alarm
        // has it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == requestCode)
                return alarm;
        return null;
    }

    public static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        idle();
    }

    public static Intent intentOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    public static long minutesTo(long time) {
        // Rounds to the nearest minute, so 29.6 minutes away counts as 30.
        return Math.round((time - System.currentTimeMillis()) / 60000.0);
    }

    public static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public static String text(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEXT);
    }

    public static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Time left, as hh:mm. */
    public static String timeLeft(long time) {
        long minutes = (time - System.currentTimeMillis()) / 60000;
        // Integer division truncates, so 59.9 minutes left shows as 00:59.
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * The time left shown, as counted now or a moment ago, when the app counted it. A prayer time
     * keeps the milliseconds of the moment it was worked out (PrayerTime.getTimeOfPrayer), so the
     * app's may lie up to a second before the one given here.
     */
    public static void assertTimeLeft(long time, String shown) {
        // Accepts the value one minute larger, as counted a moment earlier across a minute
        // boundary, and the value for a time one second earlier. Otherwise it asserts the plain
        // count, so a failure reports that value.
        if (!shown.equals(timeLeft(time + 60000)) && !shown.equals(timeLeft(time - 1000)))
            org.junit.Assert.assertEquals(timeLeft(time), shown);
    }
}
