/*
 * Checks the six daily times from PrayerTime against reference times, allowing two minutes either
 * way. Each test first saves a place and method, then builds PrayerTime and moves it to a fixed
 * date by passing a day offset from today. The offset is negative for dates in the past. A
 * setUp/tearDown pair puts back the JVM's default time zone, which one test changes.
 */
package com.welrelix.almoazin.azan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Today's (and another day's) prayer times from azan/PrayerTime, for the saved place and method,
 * against published reference times (within two minutes).
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimeTest {
    /**
     * This is the zone the JVM had before the test; restoreZone puts it back.
     */
    private TimeZone deviceZone;

    @Before
    public void keepZone() {
        deviceZone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        // The default zone is shared by the whole JVM, so leaving GMT+2 in place would shift every
        // later test.
        TimeZone.setDefault(deviceZone);
    }

    /**
     * Saves the place and method before PrayerTime is created, and the tests build PrayerTime only
     * afterwards.
     */
    private static void savePlace(double lat, double lng, int timeZone, int method) {
        CustomLocation place = new CustomLocation();
        place.setLat(lat);
        place.setLng(lng);
        place.setTimeZone(timeZone);
        SharedManager.newInstance().saveObject(place, "Custom_Location");
        SharedManager.newInstance().setInt("Azan_Method", method);
    }

    /** The days from today to the given date, for updatePrayerTimesToCustomDay. */
    private static int daysUntil(int year, int month, int day) {
        // target keeps the current time of day and changes only the date, so the difference is
        // close to a whole number of days.
        Calendar target = Calendar.getInstance();
        target.set(year, month, day);
        long diff = target.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        // Rounding absorbs a clock change between the two dates: 71 hours gives 71/24 ≈ 2.96,
        // which rounds to 3. Dates in the past give negative offsets.
        return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** Minutes of the day of an "hh:mm AM" text. */
    private static int minutes(String text) {
        // The text must start with "hh:mm" using two digits each. The % 12 step maps 12 to 0, so
        // "12:05 PM" becomes 0 + 12 hours, which is 725 minutes, and "12:30 AM" becomes 30.
        int hour = Integer.parseInt(text.substring(0, 2)) % 12;
        if (text.endsWith("PM"))
            hour += 12;
        return hour * 60 + Integer.parseInt(text.substring(3, 5));
    }

    private static void assertTimes(List<CustomPrayerTime> times, String... expected) {
        // There must always be six times; only as many as the test expected are then compared.
        assertEquals(6, times.size());
        for (int i = 0; i < expected.length; i++) {
            // There is no wrap around midnight, so "11:59 PM" against "12:00 AM" fails even though
            // the two are one minute apart.
            int diff = Math.abs(minutes(times.get(i).getPrayerTimeText()) - minutes(expected[i]));
            assertTrue(times.get(i).getName() + " " + times.get(i).getPrayerTimeText() + " vs " + expected[i], diff <= 2);
        }
    }

    @Test
    public void cairoWithTheEgyptianMethod() {
        savePlace(30.0444, 31.2357, 2, 0);
        PrayerTime prayerTime = new PrayerTime();
        prayerTime.updatePrayerTimesToCustomDay(daysUntil(2024, Calendar.JANUARY, 15));
        assertTimes(prayerTime.getCustomPrayerTimes(),
                "05:20 AM", "06:51 AM", "12:05 PM", "02:58 PM", "05:18 PM", "06:39 PM");
    }

    @Test
    public void makkahWithUmmAlQuraAndTheRamadanBox() {
        savePlace(21.4225, 39.8262, 3, 1);
        PrayerTime prayerTime = new PrayerTime();
        prayerTime.updatePrayerTimesToCustomDay(daysUntil(2024, Calendar.JUNE, 21));
        assertTimes(prayerTime.getCustomPrayerTimes(),
                "04:12 AM", "05:38 AM", "12:22 PM", "03:42 PM", "07:06 PM", "08:36 PM");

        // In Ramadan, Umm al-Qura's isha comes 30 minutes later.
        SharedManager.newInstance().setBoolean("makka_ramadan", true);
        // Only isha is checked again here; it moves from 08:36 PM to 09:06 PM.
        prayerTime.updatePrayerTimesToCustomDay(daysUntil(2024, Calendar.JUNE, 21));
        assertEquals("09:06 PM", prayerTime.getCustomPrayerTimes().get(5).getPrayerTimeText());
    }

    @Test
    public void summerTimeAndAPrayerOffsetMoveTheTimes() {
        savePlace(30.0444, 31.2357, 2, 0);
        // Against the plain Cairo run, every expected time is one hour later, and fajr gains a
        // further 5 minutes: 05:20 becomes 06:25.
        SharedManager.newInstance().setBoolean(Constants.enableSummerTime, true);
        SharedManager.newInstance().setInt(Constants.fajar_update, 5);
        PrayerTime prayerTime = new PrayerTime();
        prayerTime.updatePrayerTimesToCustomDay(daysUntil(2024, Calendar.JANUARY, 15));
        assertTimes(prayerTime.getCustomPrayerTimes(),
                "06:25 AM", "07:51 AM", "01:05 PM", "03:58 PM", "06:18 PM", "07:39 PM");
    }

    @Test
    public void theNextPrayerIsTheFirstTimeStillToCome() {
        savePlace(30.0444, 31.2357, 2, 0);
        // The default zone is set to match the saved offset of 2, so that "now" and the prayer
        // times are compared on the same clock.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        PrayerTime prayerTime = new PrayerTime();
        CustomPrayerTime next = prayerTime.getNextPrayer();
        long now = System.currentTimeMillis();
        assertTrue(next.getTime() > now);
        // Prayer indexes run from 11 to 16 for the six times.
        assertTrue(next.getPrayerIndex() >= 11 && next.getPrayerIndex() <= 16);
        // Besides next, no time may lie strictly between now and next, so next must be the first
        // time still to come.
        for (CustomPrayerTime time : prayerTime.getCustomPrayerTimes())
            assertTrue(time == next || time.getTime() <= now || time.getTime() >= next.getTime());
    }
}
