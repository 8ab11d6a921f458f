/*
 * Calculates today's prayer times for a chosen location and calculation method, then works out the
 * next upcoming prayer and, on request, a list of formatted display times. The one shared instance
 * comes from newInstance, whose constructor runs loadPrayerTimes; that method fills prayerTimes
 * and accordingCairo, and both getNextPrayer and getPrayerTimeText read them. Each prayer time
 * used is first shifted by its own minute offset read from SharedManager. getNextPrayer writes
 * into the reused customPrayerTime object, which getNextPrayerTime hands out.
 */
package com.welrelix.almoazin.azan.calculatePrayerTimes;

import android.content.Context;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.azan.PrayerTimes;
import com.welrelix.almoazin.azan.TimeCalculator;
import com.welrelix.almoazin.azan.types.AngleCalculationType;
import com.welrelix.almoazin.azan.types.PrayersType;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.CalculationUtils;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalculatePrayerTiems {
    /**
     * Created once and never rebuilt, so later changes to location or settings take effect only
     * when loadPrayerTimes is called again.
     */
    public static CalculatePrayerTiems calculatePrayerTiems;
    Context context;
    PrayerTimes prayerTimes;
    /**
     * A single mutable object reused for every next-prayer result, so a caller holding it sees its
     * index and time change after the next load.
     */
    CustomPrayerTime customPrayerTime;
    List<CustomPrayerTime> customPrayerTimes, remainedPrayerTiems;
    List<String> prayerTimeText;
    /**
     * Set by loadPrayerTimes and passed to every getPrayTimeOfLocation call.
     */
    public boolean accordingCairo = false;

    private CalculatePrayerTiems(Context context) {
        this.context = context;
        customPrayerTime = new CustomPrayerTime();
        remainedPrayerTiems = new ArrayList<>();
        customPrayerTimes = new ArrayList<>();

        prayerTimeText = new ArrayList<>();
        loadPrayerTimes();
    }

    public static CalculatePrayerTiems newInstance() {
        if (calculatePrayerTiems == null) {
            calculatePrayerTiems = new CalculatePrayerTiems(APP.context);
        }
        return calculatePrayerTiems;
    }

    /**
     * Chooses the coordinates and the method, calculates the times for the current day, and then
     * recomputes the next prayer. Call it again to refresh after the date, location or settings
     * change.
     */
    public void loadPrayerTimes() {
        CustomLocation roadLocation = null;
        CustomLocation location = CustomLocation.getCairoLocation();
        roadLocation = CalculationUtils.getLocation(context);
        // Keeps the Cairo coordinates when GeneralUtils reports that the location name follows
        // Cairo, and otherwise switches to the location from CalculationUtils. accordingCairo
        // records which branch was taken.
        if (!GeneralUtils.isLocationAccordingCairo(context, roadLocation.getName())) {
            location = roadLocation;
            accordingCairo = false;
        } else {
            accordingCairo = true;
        }

        // The stored Azan_Method maps 0 to Egypt, 1 to Umm al-Qura, 2 to Karachi, 3 to ISNA and 4
        // to MWL, and defaults to 0. Any other value leaves angleCalculationType null when it
        // reaches timeCalculationMethod.
        int angleCal = SharedManager.newInstance().getInt("Azan_Method", 0);
        AngleCalculationType angleCalculationType = null;
        switch (angleCal) {
            case 0:
                angleCalculationType = AngleCalculationType.EGYPT;
                break;
            case 1:
                angleCalculationType = AngleCalculationType.UMM_AL_QURA;
                break;
            case 2:
                angleCalculationType = AngleCalculationType.KARACHI;
                break;
            case 3:
                angleCalculationType = AngleCalculationType.ISNA;
                break;
            case 4:
                angleCalculationType = AngleCalculationType.MWL;
                break;


        }


        GregorianCalendar calendar = new GregorianCalendar();
        System.out.println(calendar.getTimeInMillis());
        TimeCalculator timeCalculator = new TimeCalculator();
        prayerTimes = timeCalculator.date(calendar)
                .location(location.getLat(), location.getLng(), 0, 0)
                .timeCalculationMethod(angleCalculationType).umElQuraRamadanAdjustment(false)
                .calculateTimes();
        prayerTimes.setUseSecond(true);

        customPrayerTime = getNextPrayer();


    }


    /**
     * Walks the day's prayers in order and picks the first whose adjusted time is still ahead of
     * now. It stores that prayer's index (11 Fajr, 12 sunrise, 13 Zuhr, 14 Asr, 15 Maghrib, 16
     * Isha) and its time. An adjusted time is the calculated time plus the stored minute offset
     * times 60000; for example, an offset of 2 moves Fajr 120000 ms later.
     */
    CustomPrayerTime getNextPrayer() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int addHour = SharedManager.newInstance().getInt("Add_Hour", 0);
        if (currentTime < prayerTimes.getPrayTimeOfLocation(PrayersType.FAJR, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.fajar_update, 0) * 60 * 1000) {
            customPrayerTime.setPrayerIndex(11);
            customPrayerTime.setTime(prayerTimes.getPrayTimeOfLocation(PrayersType.FAJR, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.fajar_update, 0) * 60 * 1000);
        }

        else if (currentTime < prayerTimes.getPrayTimeOfLocation(PrayersType.SUNRISE, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.sunrize_update, 0) * 60 * 1000 && SharedManager.newInstance().getBoolean(Constants.enable_amAzkar, true)) {

            // Sunrise is chosen only while enable_amAzkar is true, which is its default; when it
            // is false, a time between Fajr and sunrise falls through to Zuhr.
            customPrayerTime.setPrayerIndex(12);
            customPrayerTime.setTime(prayerTimes.getPrayTimeOfLocation(PrayersType.SUNRISE, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.sunrize_update, 0) * 60 * 1000);
        }

        else if (currentTime < prayerTimes.getPrayTimeOfLocation(PrayersType.ZUHR, context, accordingCairo, addHour).getTime() - 80 * 1000 + SharedManager.newInstance().getInt(Constants.zuhr_update, 0) * 60 * 1000) {
            // Zuhr is tested 80 s before its adjusted time but stored 75 s before it. For a Zuhr
            // of 12:00:00 with no offset, Zuhr stays selected until 11:58:40 and the stored time
            // is 11:58:45.
            customPrayerTime.setPrayerIndex(13);
            customPrayerTime.setTime(prayerTimes.getPrayTimeOfLocation(PrayersType.ZUHR, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.zuhr_update, 0) * 60 * 1000);
            long newTime = customPrayerTime.getTime() - 75000L;
            customPrayerTime.setTime(newTime);

        }

        else if (currentTime < prayerTimes.getPrayTimeOfLocation(PrayersType.ASR, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.asr_update, 0) * 60 * 1000) {
            customPrayerTime.setPrayerIndex(14);
            customPrayerTime.setTime(prayerTimes.getPrayTimeOfLocation(PrayersType.ASR, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.asr_update, 0) * 60 * 1000);

        }
        else if (currentTime < prayerTimes.getPrayTimeOfLocation(PrayersType.MAGHRIB, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.maghrib_update, 0) * 60 * 1000) {
            customPrayerTime.setPrayerIndex(15);
            customPrayerTime.setTime(prayerTimes.getPrayTimeOfLocation(PrayersType.MAGHRIB, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.maghrib_update, 0) * 60 * 1000);


        }
        else if (currentTime < prayerTimes.getPrayTimeOfLocation(PrayersType.ISHA, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.isah_update, 0) * 60 * 1000) {
            customPrayerTime.setPrayerIndex(16);
            customPrayerTime.setTime(prayerTimes.getPrayTimeOfLocation(PrayersType.ISHA, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.isah_update, 0) * 60 * 1000);

        }
        else {
            // Past Isha: the next prayer is tomorrow's Fajr
            customPrayerTime.setPrayerIndex(11);
            // Tomorrow's Fajr is taken as today's adjusted Fajr moved forward one calendar day; no
            // new calculation is made for the next date.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(prayerTimes.getPrayTimeOfLocation(PrayersType.FAJR, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.fajar_update, 0) * 60 * 1000
            );
            cal.add(Calendar.DAY_OF_YEAR, 1);
            customPrayerTime.setTime(cal.getTimeInMillis());
        }


        return customPrayerTime;
    }

    /**
     * Formats the six adjusted times in the order Fajr, sunrise, Zuhr, Asr, Maghrib, Isha and
     * appends them. The list is not cleared first, so a second call leaves twelve entries.
     */
    public void getPrayerTimeText() {
        int addHour = SharedManager.newInstance().getInt("Add_Hour", 0);
        prayerTimes.getPrayTimeOfLocation(PrayersType.FAJR, context, accordingCairo, addHour);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(prayerTimes.getPrayTimeOfLocation(PrayersType.FAJR, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.fajar_update, 0) * 60 * 1000
        );
        prayerTimeText.add(getTimeFromString(cal.get(Calendar.HOUR_OF_DAY) + "", cal.get(Calendar.MINUTE) + "", cal.get(Calendar.SECOND)));

        cal.setTimeInMillis(prayerTimes.getPrayTimeOfLocation(PrayersType.SUNRISE, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.sunrize_update, 0) * 60 * 1000
        );
        prayerTimeText.add(getTimeFromString(cal.get(Calendar.HOUR_OF_DAY) + "", cal.get(Calendar.MINUTE) + "", cal.get(Calendar.SECOND)));

        cal.setTimeInMillis(prayerTimes.getPrayTimeOfLocation(PrayersType.ZUHR, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.zuhr_update, 0) * 60 * 1000
        );
        prayerTimeText.add(getTimeFromString(cal.get(Calendar.HOUR_OF_DAY) + "", cal.get(Calendar.MINUTE) + "", cal.get(Calendar.SECOND)));

        cal.setTimeInMillis(prayerTimes.getPrayTimeOfLocation(PrayersType.ASR, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.asr_update, 0) * 60 * 1000
        );
        prayerTimeText.add(getTimeFromString(cal.get(Calendar.HOUR_OF_DAY) + "", cal.get(Calendar.MINUTE) + "", cal.get(Calendar.SECOND)));

        cal.setTimeInMillis(prayerTimes.getPrayTimeOfLocation(PrayersType.MAGHRIB, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.maghrib_update, 0) * 60 * 1000
        );
        prayerTimeText.add(getTimeFromString(cal.get(Calendar.HOUR_OF_DAY) + "", cal.get(Calendar.MINUTE) + "", cal.get(Calendar.SECOND)));

        cal.setTimeInMillis(prayerTimes.getPrayTimeOfLocation(PrayersType.ISHA, context, accordingCairo, addHour).getTime() + SharedManager.newInstance().getInt(Constants.isah_update, 0) * 60 * 1000
        );
        prayerTimeText.add(getTimeFromString(cal.get(Calendar.HOUR_OF_DAY) + "", cal.get(Calendar.MINUTE) + "", cal.get(Calendar.SECOND)));
    }

    /**
     * The minute rounds up only when the seconds exceed 30, and a minute of 60 carries into the
     * hour. For 13, 59, 45 the result is 02:00 with the evening suffix.
     */
    String getTimeFromString(String hour, String minutes, int second) {
        // hour is in 24-hour format; the result is a 12-hour label rounded to the nearest minute
        int hourInt = Integer.parseInt(hour);
        int minuteInt = Integer.parseInt(minutes);
        if(second> 30)
            minuteInt+=1;
        // For 23:59:45 the hour becomes 24, which the branch below turns into 12 with the evening
        // suffix. An hour of 0 is shown as 00 with the morning suffix.
        if (minuteInt >= 60) {
            hourInt++;
            minuteInt = 0;
        }
        String minuteString;
        if (minuteInt < 10) {
            minuteString = "0" + minuteInt;
        } else {
            minuteString = "" + minuteInt;
        }


        String time;
        if (hourInt >12) {
            if ((hourInt-12) < 10) {
                hourInt -=12;
                hour = "0" + (hourInt);
            } else {
                hourInt -=12;
                hour = (hourInt) + "";
            }
            time = hour + ":" + minuteString + " مساء";


        } else if (hourInt == 12) {
            time = hourInt + ":" + minuteString + " مساء";
        } else {
            if (hourInt < 10) {
                hour = "0" + hourInt;
            } else {
                hour = hourInt + "";
            }
            time = hour + ":" + minuteString + " صباحا ";
        }
        return time;
    }


    /**
     * Returns the result of the last loadPrayerTimes without recomputing it.
     */
    public CustomPrayerTime getNextPrayerTime() {
        return customPrayerTime;
    }


    /**
     * Returns the live list itself, which stays empty until getPrayerTimeText runs.
     */
    public List<String> getPrayerTimesText() {
        return prayerTimeText;
    }


}
