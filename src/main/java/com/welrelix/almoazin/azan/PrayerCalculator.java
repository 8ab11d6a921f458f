/*
 * Computes prayer times as decimal hours. zuhr is found from longitude, time zone and equation of
 * time, and every other time is zuhr plus or minus an hour angle from JulianDayUtil.hourAngle,
 * divided by 15 to turn degrees into hours.
 */
package com.welrelix.almoazin.azan;

import com.welrelix.almoazin.azan.util.JulianDayUtil;
import com.welrelix.almoazin.azan.util.MathUtil;

public class PrayerCalculator {
    public static double asr(double zuhr, double latitude, double tropicalOfCancer, double asrGaithOffset){
        double shadowRatio = asrGaithOffset;
        // Example: when latitude equals tropicalOfCancer and the ratio is 1, tan 0 is 0 and acot(0
        // + 1) gives 45 degrees.
        double shadowAngle = Math.abs(tropicalOfCancer - latitude);
        shadowAngle = MathUtil.tanDeg(shadowAngle);
        shadowAngle = MathUtil.acotDeg(shadowAngle + shadowRatio);
        double hourAngle = JulianDayUtil.hourAngle(latitude, shadowAngle, tropicalOfCancer);
        double shadowTime = hourAngle / 15D;
        return zuhr + shadowTime;
    }
    public static double maghrib(double zuhr, double latitude, double tropicalOfCancer, double p){
        double offset = -0.8333;
        // With p = 0 the altitude stays at -0.8333; with p = 100 it becomes -0.8333 - 0.347 =
        // -1.1803. A negative p makes sqrt return NaN.
        double hourAngle = JulianDayUtil.hourAngle(latitude, offset - 0.0347 * Math.sqrt(p), tropicalOfCancer);
        double hourTime = hourAngle / 15D;
        return zuhr + hourTime;
    }
    public static double isha(double zuhr, double latitude, double tropicalOfCancer, double ishaGaith){
        // The angle is negated so it lies below the horizon; isha adds the hour time to zuhr,
        // while fajr subtracts it.
        double hourAngle = JulianDayUtil.hourAngle(latitude, -ishaGaith, tropicalOfCancer);
        double hourTime = hourAngle / 15D;
        return zuhr + hourTime;
    }
    public static double fajr(double zuhr, double latitude, double tropicalOfCancer, double fajrGaith){
        double hourAngle = JulianDayUtil.hourAngle(latitude, -fajrGaith, tropicalOfCancer);
        double hourTime = hourAngle / 15D;
        return zuhr - hourTime;
    }
    public static double sunrise(double zuhr, double latitude, double tropicalOfCancer, double p){
        double offset = -0.8333;
        double hourAngle = JulianDayUtil.hourAngle(latitude, offset - 0.0347 * Math.sqrt(p), tropicalOfCancer);
        double hourTime = hourAngle / 15D;
        return zuhr - hourTime;
    }
    public static double zuhr(double longitude, double timeZone, double equationOfTime){
        // Example: longitude 45, timeZone 3 and equationOfTime 0 give 12 + 3 - 3 - 0 = 12.0.
        return 12 + timeZone - longitude / 15d - equationOfTime;
    }
}
