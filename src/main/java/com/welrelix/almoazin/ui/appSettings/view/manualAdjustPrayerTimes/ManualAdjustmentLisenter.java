/*
 * Callback through which an adjustment dialog hands its confirmed total to a listener.
 */
package com.welrelix.almoazin.ui.appSettings.view.manualAdjustPrayerTimes;

/**
 * Called when the user confirms a manual adjustment. The value is the stored total after the
 * change (days for the hijri date dialog).
 */
public interface ManualAdjustmentLisenter {
    void adjustDate(int adjustMinute);
}
