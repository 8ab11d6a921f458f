/*
 * Declares an empty class with no fields or methods.
 */
package com.welrelix.almoazin.azan.calculatePrayerTimes;

public class NotificationWorker {
    }
