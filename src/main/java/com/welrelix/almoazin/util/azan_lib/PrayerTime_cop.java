/*
 * Turns a date and a place into seven formatted clock times. The setters store integer codes, and
 * every getPrayerTimes call rebuilds the adhan CalculationParameters from them through
 * parameters(), so settings must be set before the call. calculate runs adhan and moves toward the
 * equator where the sun never rises or sets. getPrayerTimes then derives sunset and the Jafari
 * maghrib, adds each per-time offset, and formats the result in a fixed UTC offset.
 */
package com.welrelix.almoazin.util.azan_lib;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Prayer-time calculator with the PrayTime settings (method, Asr juristic, high-latitude rule,
 * per-time offsets, time format). The astronomy is done by the adhan library; this class maps the
 * settings onto it and formats the seven times [fajr, sunrise, dhuhr, asr, sunset, maghrib, isha]
 * in the requested time zone.
 */
public class PrayerTime_cop {

    // calculation methods
    private static final int JAFARI = 0;
    private static final int KARACHI = 1;
    private static final int ISNA = 2;
    private static final int MWL = 3;
    private static final int MAKKAH = 4;
    private static final int EGYPT = 5;

    // high-latitude rules
    private static final int ONE_SEVENTH = 2;
    private static final int ANGLE_BASED = 3;

    /**
     * Jafari: fajr and isha angles, and maghrib when the sun is 4 degrees below the horizon.
     */
    private static final double JAFARI_FAJR_ANGLE = 16;
    private static final double JAFARI_ISHA_ANGLE = 14;
    private static final double JAFARI_MAGHRIB_ANGLE = 4;

    // the PrayTime defaults
    private int calcMethod = JAFARI;
    private int asrJuristic = 0;
    private int adjustHighLats = 1;
    private int timeFormat = 0;
    /**
     * Indexed by output position in getPrayerTimes, so an array given to setOffsets must hold at
     * least seven entries.
     */
    private int[] offsets = new int[7];

    /**
     * 0 = 24-hour "HH:mm", 1 = 12-hour "hh:mm AM", 2 = 12-hour without suffix "hh:mm".
     */
    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * 0 Jafari, 1 Karachi, 2 ISNA, 3 MWL, 4 Makkah (Umm al-Qura), 5 Egypt.
     */
    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    /**
     * 0 Shafii, 1 Hanafi.
     */
    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    /**
     * 0 None, 1 MidNight, 2 OneSeventh, 3 AngleBased.
     */
    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    /**
     * Minutes added to [fajr, sunrise, dhuhr, asr, sunset, maghrib, isha].
     */
    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * The seven times of the calendar's day at the given place, in the order of setOffsets,
     * formatted in the fixed zone timeZone (hours from UTC), whatever the device zone is.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        // Calendar months start at 0 while DateComponents expects 1 to 12, hence the +1. The
        // calendar's own zone decides which day it is.
        DateComponents day = new DateComponents(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH));
        CalculationParameters parameters = parameters();
        // Example for the sunset step below: with a method that adds 3 minutes to maghrib, an
        // adhan maghrib of 18:03 gives a sunset of 18:00.
        PrayerTimes times = calculate(latitude, longitude, day, parameters);

        // adhan's maghrib is sunset plus the method's own maghrib minutes.
        Date sunset = plusMinutes(times.maghrib, -parameters.methodAdjustments.maghrib);
        Date maghrib = times.maghrib;
        if (calcMethod == JAFARI) {
            // The evening time at 4 degrees is adhan's isha for a 4-degree isha angle.
            CalculationParameters jafariMaghrib = new CalculationParameters(JAFARI_FAJR_ANGLE, JAFARI_MAGHRIB_ANGLE);
            // Copies the high-latitude rule, so the 4-degree time is adjusted the same way as the
            // main times.
            jafariMaghrib.highLatitudeRule = parameters.highLatitudeRule;
            // Only isha is read from this result. The 16-degree fajr angle just fills the
            // constructor.
            maghrib = calculate(latitude, longitude, day, jafariMaghrib).isha;
        }
        Date[] instants = {times.fajr, times.sunrise, times.dhuhr, times.asr, sunset, maghrib, times.isha};

        SimpleDateFormat format = new SimpleDateFormat(
                timeFormat == 1 ? "hh:mm a" : timeFormat == 2 ? "hh:mm" : "HH:mm", Locale.US);
        // Example: timeZone 2 gives 7,200,000 ms, and 5.5 gives 19,800,000 ms, so half-hour zones
        // work. SimpleTimeZone has no daylight saving here, so the offset applies all year.
        format.setTimeZone(new SimpleTimeZone((int) Math.round(timeZone * 60 * 60 * 1000), "UTC"));
        ArrayList<String> result = new ArrayList<>();
        // Offsets move the instant before it is formatted, so they can carry a time across
        // midnight. For example, isha at 23:50 plus 15 prints 00:05.
        for (int i = 0; i < instants.length; i++)
            result.add(format.format(plusMinutes(instants[i], offsets[i])));
        return result;
    }

    private CalculationParameters parameters() {
        CalculationParameters parameters;
        switch (calcMethod) {
            case KARACHI:
                parameters = CalculationMethod.KARACHI.getParameters();
                break;
            case ISNA:
                parameters = CalculationMethod.NORTH_AMERICA.getParameters();
                break;
            case MWL:
                parameters = CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
                break;
            case MAKKAH:
                parameters = CalculationMethod.UMM_AL_QURA.getParameters();
                break;
            case EGYPT:
                parameters = CalculationMethod.EGYPTIAN.getParameters();
                break;
            default:
                // Any code outside 1 to 5, not just 0, falls back to the Jafari angles.
                parameters = new CalculationParameters(JAFARI_FAJR_ANGLE, JAFARI_ISHA_ANGLE);
                break;
        }
        // Any asrJuristic other than 1 counts as Shafii.
        parameters.madhab = asrJuristic == 1 ? Madhab.HANAFI : Madhab.SHAFI;
        // adhan always applies some rule; for None the middle of the night is the loosest one.
        if (adjustHighLats == ANGLE_BASED)
            parameters.highLatitudeRule = HighLatitudeRule.TWILIGHT_ANGLE;
        else if (adjustHighLats == ONE_SEVENTH)
            parameters.highLatitudeRule = HighLatitudeRule.SEVENTH_OF_THE_NIGHT;
        else
            parameters.highLatitudeRule = HighLatitudeRule.MIDDLE_OF_THE_NIGHT;
        return parameters;
    }

    /**
     * On a day when the sun does not rise or set at the place, adhan gives no times; the nearest
     * latitude toward the equator where it does stands in.
     */
    private static PrayerTimes calculate(double latitude, double longitude, DateComponents day,
                                         CalculationParameters parameters) {
        PrayerTimes times = new PrayerTimes(new Coordinates(latitude, longitude), day, parameters);
        // Only fajr is checked as the sign that adhan produced times. Example: at latitude 70.3
        // the loop tries 69.3, then 68.3 and so on until fajr exists, and it stops once the
        // absolute latitude is 1 or less.
        while (times.fajr == null && Math.abs(latitude) > 1) {
            latitude -= Math.signum(latitude);
            times = new PrayerTimes(new Coordinates(latitude, longitude), day, parameters);
        }
        return times;
    }

    private static Date plusMinutes(Date date, int minutes) {
        // The long literal keeps the product in long. Negative minutes move the time earlier,
        // which the sunset step relies on.
        return new Date(date.getTime() + minutes * 60 * 1000L);
    }
}
