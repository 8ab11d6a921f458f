package com.welrelix.almoazin.azan;

import com.welrelix.almoazin.azan.util.MathUtil;

/**
 * Class created for calculating the Qibla direction
 */
public class QiblaUtils {


    /**
     * @param latitude  user location latitude
     * @param longitude user location longitude
     * @return the direction of the qibla in degrees
     */
    public static double qibla(double latitude, double longitude) {

        double locationLatitude = latitude;

        double latitudeMakkah = 21.42250833;
        double longitudeMakkah = 39.82616111;

        // Initial great-circle bearing from the location toward Makkah: atan2(sin Δlon, cos
        // lat·tan latMakkah − sin lat·cos Δlon).
        double y2 = MathUtil.sinDeg(longitudeMakkah - longitude);
        double x2 = (MathUtil.cosDeg(locationLatitude) * MathUtil.tanDeg(latitudeMakkah)) - (MathUtil.sinDeg(locationLatitude) * MathUtil.cosDeg(longitudeMakkah - longitude));

        double result = MathUtil.atan2Deg(y2, x2);

        // atan2 gives −180 to 180, so negatives are shifted into 0 to 360, e.g. −45 becomes 315.
        if (!(result >= 0))
            result = 360 + result;


        return result;
    }


}
