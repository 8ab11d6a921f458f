package com.welrelix.almoazin.azan;

import android.content.Context;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.LocationUtils;
import com.welrelix.almoazin.util.azan_lib.PrayerTime_cop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calculates prayer times for the saved location, using the calculation settings stored in the preferences.
 */
public class PrayerTime {

    /**
     * Both are minute offsets added into the offsets array and reassigned on every update;
     * makkaRamadanTime is 30 only when the stored method is 1 and the makka_ramadan flag is on.
     */
    int summerTime = 0;
    int makkaRamadanTime = 0;
    CustomLocation location;
    Context context;

    /**
     * With no context, names and AM/PM labels come from APP.context, and getLocation_new receives
     * null.
     */
    public PrayerTime() {
        updatePrayerTimes();
    }

    public PrayerTime(Context context) {
        this.context = context;
        updatePrayerTimes();
    }

    private List<CustomPrayerTime> customPrayerTimes;
    private ArrayList<String> prayerTimes;

    /**
     * this function to update the prayer times object
     */
    public void updatePrayerTimes() {

        // get the location from the location utils
        location = LocationUtils.getLocation_new(context);
        // Each update builds a new list, so a list already handed out by getCustomPrayerTimes
        // keeps its old entries.
        customPrayerTimes = new ArrayList<>();

        // used to read the device time zone
        Calendar deviceCalendar = Calendar.getInstance();
        // Create an instance of the object
        PrayerTime_cop calculator = new PrayerTime_cop();

        // The loop below expects each result to be "hh:mm AM" or "hh:mm PM", with the marker at
        // characters 6 to 8. Its parsing depends on this format setting.
        calculator.setTimeFormat(1);

        // calculation method
        //0: Jafari (Shia Ithna Ashari),
        //1: Karachi (University of Islamic Science, Karachi),
        //2: ISNA (Islamic Society of North America),
        //3: MWL (Muslim World League)
        //4: Makkah (Umm al-Qura, Makkah)
        //5: Egypt (Egyptian General Authority of Survey)

        makkaRamadanTime = 0;
        switch (SharedManager.newInstance().getInt("Azan_Method", 5)) {
            // The stored choice is not passed through. Each case maps it to a different
            // PrayerTime_cop method number, e.g. stored 2 selects 1 and stored 0 selects 5. A
            // missing preference defaults to 5, and values outside 0 to 5 match no case, so no
            // method is set here.
            case 0:
                calculator.setCalcMethod(5);
                break;
            case 1:
                calculator.setCalcMethod(4);
                if (SharedManager.newInstance().getBoolean("makka_ramadan", false) == true)
                    makkaRamadanTime = 30;
                break;
            case 2:
                calculator.setCalcMethod(1);
                break;
            case 3:
                calculator.setCalcMethod(2);
                break;
            case 4:
                calculator.setCalcMethod(3);
                break;
            case 5:
                // Automatic choice uses the device time zone id, not the saved location. Cairo
                // gives 5; Riyadh, Kuwait and Aden give 4; anything else, or a null zone or id,
                // gives 5.
                if (deviceCalendar.getTimeZone() != null)
                    if (deviceCalendar.getTimeZone().getID() != null) {
                        if (deviceCalendar.getTimeZone().getID().toLowerCase().contains("cairo")) {
                            calculator.setCalcMethod(5);
                        } else if (deviceCalendar.getTimeZone().getID().toLowerCase().contains("riyadh")
                                || deviceCalendar.getTimeZone().getID().toLowerCase().contains("kuwait") ||
                                deviceCalendar.getTimeZone().getID().toLowerCase().contains("aden")) {
                            calculator.setCalcMethod(4);

                        } else
                            calculator.setCalcMethod(5);
                    } else
                        calculator.setCalcMethod(5);
                else
                    calculator.setCalcMethod(5);
                break;
        }
        // summerTime is added to every offset and makkaRamadanTime to isha only. Sunset and
        // maghrib both read maghrib_update, so they move together. E.g. fajr_update 2 with summer
        // time on gives a fajr offset of 62 minutes.
        if (SharedManager.newInstance().
                getBoolean(Constants.enableSummerTime, false) == true)
            summerTime = 60;
        else
            summerTime = 0;


        calculator.setAsrJuristic(0);

        // adjusting method
        // 0=None, 1=MidNight, 2=OneSeventh, 3=AngleBased
        calculator.setAdjustHighLats(3);


        // set time offsets
        //  [fajr, sunrise, dhuhr, asr, sunset, maghrib, isha]
        //  A time offset in minutes to add to each calculated time.

        calculator.setOffsets(new int[]{
                SharedManager.newInstance().getInt(Constants.fajar_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.sunrize_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.zuhr_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.asr_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.maghrib_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.maghrib_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.isah_update, 0) + summerTime+ makkaRamadanTime
        });

        // The offset in hours comes from the saved location, so results follow that place rather
        // than the device zone.
        int timeZone = location.getTimeZone();

        // Get the prayer times according to the location and the current date
        ArrayList<String> prayerTimes = calculator.getPrayerTimes(Calendar.getInstance(), location.getLat(), location.getLng(), timeZone);


        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < prayerTimes.size(); i++) {
            CustomPrayerTime prayerTime = new CustomPrayerTime();
            // get the short string to know AM or PM
            String am_px = prayerTimes.get(i).substring(6, 8);
            // Text shorter than 8 characters throws here. Any marker other than "AM" is treated as
            // PM.
            if (am_px.equals("AM")) {

                // change the am_px Arabic format
                if (context != null)
                    am_px = context.getString(R.string.am);
                else
                    am_px = APP.context.getString(R.string.am);

            } else {
                // change the pm_px Arabic format
                if (context != null)
                    am_px = context.getString(R.string.pm);
                else
                    am_px = APP.context.getString(R.string.pm);
            }

            // prayer_list is indexed by the same position, so it needs at least as many entries as
            // there are results.
            if (context != null)
                prayerTime.setName(context.getResources().getStringArray(R.array.prayer_list)[i]);
            else
                prayerTime.setName(APP.context.getResources().getStringArray(R.array.prayer_list)[i]);

            // Parsing must happen before the next line replaces the English AM/PM with the
            // localized label, because getTimeOfPrayer only recognizes "AM".
            prayerTime.setTime(getTimeOfPrayer(prayerTimes.get(i)));
            prayerTimes.set(i, prayerTimes.get(i).substring(0, 6) + am_px);
            prayerTime.setPrayerTimeText(prayerTimes.get(i));
            prayerTime.setPrayerIndex(i);
            calendar.setTimeInMillis(prayerTime.getTime());
            customPrayerTimes.add(prayerTime);
        }

        // drop the entry at index 5
        if (customPrayerTimes!=null)
        if (customPrayerTimes.size()>5) {
            // Entries keep the prayerIndex of their original position, so after this removal list
            // positions and indexes differ from 5 on. getNextPrayer reads positions 0 to 5, so at
            // least seven results are needed.
            customPrayerTimes.remove(5);
        }

    }


    /**
     * Whole hours of the device offset, including daylight saving. Integer division truncates
     * toward zero, e.g. +5:30 gives 5 and -3:30 gives -3.
     */
    public static int getNewTimeZone() {
        Calendar cl = Calendar.getInstance();
        TimeZone tz = cl.getTimeZone();
        return tz.getOffset(cl.getTimeInMillis()) / (60 * 60 * 1000);
    }
    /**
     * this function to calculate prayer times in custom day
     */
    public void updatePrayerTimesToCustomDay(int daysToAdd) {

        // get the location from the location utils
        location = LocationUtils.getLocation_new(context);
        // Same steps as updatePrayerTimes, but for today plus daysToAdd; a negative value goes
        // back in time.
        customPrayerTimes = new ArrayList<>();

        // used to read the device time zone
        Calendar deviceCalendar = Calendar.getInstance();
        // Create an instance of the object
        PrayerTime_cop calculator = new PrayerTime_cop();

        calculator.setTimeFormat(1);

        // calculation method
        //0: Jafari (Shia Ithna Ashari),
        //1: Karachi (University of Islamic Science, Karachi),
        //2: ISNA (Islamic Society of North America),
        //3: MWL (Muslim World League)
        //4: Makkah (Umm al-Qura, Makkah)
        //5: Egypt (Egyptian General Authority of Survey)

        makkaRamadanTime = 0;
        switch (SharedManager.newInstance().getInt("Azan_Method", 5)) {
            case 0:
                calculator.setCalcMethod(5);
                break;
            case 1:
                calculator.setCalcMethod(4);
                if (SharedManager.newInstance().getBoolean("makka_ramadan", false) == true)
                    makkaRamadanTime = 30;
                break;
            case 2:
                calculator.setCalcMethod(1);
                break;
            case 3:
                calculator.setCalcMethod(2);
                break;
            case 4:
                calculator.setCalcMethod(3);
                break;
            case 5:
                if (deviceCalendar.getTimeZone() != null)
                    if (deviceCalendar.getTimeZone().getID() != null) {
                        if (deviceCalendar.getTimeZone().getID().toLowerCase().contains("cairo")) {
                            calculator.setCalcMethod(5);
                        } else if (deviceCalendar.getTimeZone().getID().toLowerCase().contains("riyadh")
                                || deviceCalendar.getTimeZone().getID().toLowerCase().contains("kuwait") ||
                                deviceCalendar.getTimeZone().getID().toLowerCase().contains("aden")) {
                            calculator.setCalcMethod(4);

                        } else
                            calculator.setCalcMethod(5);
                    } else
                        calculator.setCalcMethod(5);
                else
                    calculator.setCalcMethod(5);
                break;
        }
        if (SharedManager.newInstance().
                getBoolean(Constants.enableSummerTime, false) == true)
            summerTime = 60;
        else
            summerTime = 0;


        calculator.setAsrJuristic(0);

        // adjusting method
        // 0=None, 1=MidNight, 2=OneSeventh, 3=AngleBased
        calculator.setAdjustHighLats(3);


        // set time offsets
        //  [fajr, sunrise, dhuhr, asr, sunset, maghrib, isha]
        //  A time offset in minutes to add to each calculated time.

        calculator.setOffsets(new int[]{
                SharedManager.newInstance().getInt(Constants.fajar_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.sunrize_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.zuhr_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.asr_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.maghrib_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.maghrib_update, 0) + summerTime,
                SharedManager.newInstance().getInt(Constants.isah_update, 0) + summerTime+ makkaRamadanTime
        });

        int timeZone = location.getTimeZone();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, e.g. 31 December plus 1 gives 1 January.
        day.add(Calendar.DAY_OF_YEAR, daysToAdd);

        // Get the prayer times according to the location and the requested day
        ArrayList<String> prayerTimes = calculator.getPrayerTimes(day, location.getLat(), location.getLng(), timeZone);


        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < prayerTimes.size(); i++) {
            CustomPrayerTime prayerTime = new CustomPrayerTime();
            // get the short string to know AM or PM
            String am_px = prayerTimes.get(i).substring(6, 8);
            if (am_px.equals("AM")) {

                // change the am_px Arabic format
                if (context != null)
                    am_px = context.getString(R.string.am);
                else
                    am_px = APP.context.getString(R.string.am);

            } else {
                // change the pm_px Arabic format
                if (context != null)
                    am_px = context.getString(R.string.pm);
                else
                    am_px = APP.context.getString(R.string.pm);
            }

            if (context != null)
                prayerTime.setName(context.getResources().getStringArray(R.array.prayer_list)[i]);
            else
                prayerTime.setName(APP.context.getResources().getStringArray(R.array.prayer_list)[i]);

            // getTimeOfPrayer stamps today's date, so the time is moved on to the requested day.
            calendar.setTimeInMillis(getTimeOfPrayer(prayerTimes.get(i)));
            calendar.add(Calendar.DAY_OF_YEAR, daysToAdd);
            prayerTime.setTime(calendar.getTimeInMillis());
            prayerTimes.set(i, prayerTimes.get(i).substring(0, 6) + am_px);
            prayerTime.setPrayerTimeText(prayerTimes.get(i));
            prayerTime.setPrayerIndex(i);
            calendar.setTimeInMillis(prayerTime.getTime());
            customPrayerTimes.add(prayerTime);
        }

        // drop the entry at index 5
        if (customPrayerTimes!=null)
            if (customPrayerTimes.size()>5) {
                customPrayerTimes.remove(5);
            }


    }

    /**
     * SimpleDateFormat formats in the default zone, not the Calendar's GMT zone. The sign and
     * minutes are dropped, e.g. "+0530" gives "05" and "-0500" gives "05".
     */
    public static String getTimeZone() {

        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
                Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        String localTime = sdf.format(now.getTime());
        return localTime.substring(1,3);


    }


    /**
     * get the time of the prayer from the string value
     *
     * @param pTime prayer time text in the form "hh:mm AM" or "hh:mm PM"
     * @return the prayer time of today in milliseconds
     */
    public long getTimeOfPrayer(String pTime) {

        // create new calendar for today
        Calendar calendar = Calendar.getInstance();

        // Expects "hh:mm AM" or "hh:mm PM" with two-digit fields. Hour 12 is set on HOUR_OF_DAY;
        // 01 to 11 are set on HOUR and paired with AM_PM below.
        String hour;
        hour = pTime.substring(0, 2);

        String min = pTime.substring(3, 5);


        // set correct hour
        if (hour.equals("12"))
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        else
            calendar.set(Calendar.HOUR, Integer.parseInt(hour));

        // set the correct minutes
        calendar.set(Calendar.MINUTE, Integer.parseInt(min));

        // set the secound to fixed value
        calendar.set(Calendar.SECOND, 10);

        // check if i should add PM or AM
        String am_pm = pTime.substring(6, 8);
        // For "12 ... PM" the HOUR_OF_DAY of 12 is kept, i.e. noon. Other PM hours get PM, e.g.
        // "05:30 PM" gives 17:30:10.
        if (am_pm.equals("AM"))
            calendar.set(Calendar.AM_PM, Calendar.AM);
        else if (hour.equals("12"))
            return calendar.getTimeInMillis();
        else
            calendar.set(Calendar.AM_PM, Calendar.PM);


        // Milliseconds are not reset, so they carry over from the current time.
        return calendar.getTimeInMillis();
    }


    /**
     * the following functions to get the times
     */


    public CustomPrayerTime getNextPrayer() {

        // to be sure we has the correct data befor calculation
        updatePrayerTimes();

        // Get the current time and check each prayer time in the list to get the next prayer object
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

        // updatePrayerTimes ran first, so these are freshly computed times. The returned entry's
        // prayerIndex is overwritten with 11 plus its position, e.g. position 3 becomes 14.
        if (currentTimeMillis < customPrayerTimes.get(0).getTime()) {
            customPrayerTimes.get(0).setPrayerIndex(11);
            return customPrayerTimes.get(0);
        } else if (currentTimeMillis < customPrayerTimes.get(1).getTime()) {
            customPrayerTimes.get(1).setPrayerIndex(12);
            return customPrayerTimes.get(1);
        } else if (currentTimeMillis < customPrayerTimes.get(2).getTime()) {
            customPrayerTimes.get(2).setPrayerIndex(13);
            return customPrayerTimes.get(2);
        } else if (currentTimeMillis < customPrayerTimes.get(3).getTime()) {
            customPrayerTimes.get(3).setPrayerIndex(14);
            return customPrayerTimes.get(3);
        } else if (currentTimeMillis < customPrayerTimes.get(4).getTime()) {
            customPrayerTimes.get(4).setPrayerIndex(15);
            return customPrayerTimes.get(4);
        } else if (currentTimeMillis < customPrayerTimes.get(5).getTime()) {
            customPrayerTimes.get(5).setPrayerIndex(16);
            return customPrayerTimes.get(5);
        }

        // all prayers of today have passed: the next one is tomorrow's first prayer
        customPrayerTimes.get(0).setPrayerIndex(11);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(customPrayerTimes.get(0).getTime());

        // Tomorrow's first prayer is approximated by today's time one day later, not recalculated
        // for tomorrow.
        currentCalendar.add(Calendar.DAY_OF_YEAR, 1);

        customPrayerTimes.get(0).setTime(currentCalendar.getTimeInMillis());

        return customPrayerTimes.get(0);
    }
    /**
     * Returns the internal list itself, not a copy.
     */
    public List<CustomPrayerTime> getCustomPrayerTimes() {
        return customPrayerTimes;
    }
    public void setCustomPrayerTimes(List<CustomPrayerTime> customPrayerTimes) {
        this.customPrayerTimes = customPrayerTimes;
    }

}
