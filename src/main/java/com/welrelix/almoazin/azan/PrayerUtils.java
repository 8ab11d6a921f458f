/*
 * Declares an empty class in the azan package, with no fields or methods.
 */
package com.welrelix.almoazin.azan;

public class PrayerUtils {
}
