/*
 * Callbacks the fragment implements to receive a list of prayer times and an ad to show.
 */
package com.welrelix.almoazin.ui.home.view;

import com.welrelix.almoazin.model.dto.CustomAd;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;

import java.util.List;

public interface PrayerTimesView {
    void showPrayerTimes(List<CustomPrayerTime> customPrayerTime);
    void showAds(CustomAd ad);
}
