package com.welrelix.almoazin.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.welrelix.almoazin.service.AzanServiceAndroid10;
import com.welrelix.almoazin.service.LocationUpdateService;
import com.welrelix.almoazin.service.OngoingPrayerTimeService;
import com.welrelix.almoazin.service.PlayerMediaService;
import com.welrelix.almoazin.ui.addingLocation.view.AddingNewLocationActivity;
import com.welrelix.almoazin.ui.azanPage.view.AzanActivityNew;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSettingsActivity;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.ui.quran_playSoundQuran.view.PlayQuranActivity;

/**
 * Static forwarders for platform methods added in newer API levels. Each takes the receiver object
 * first and calls the method on it. Callers must check SDK_INT before calling, because these
 * methods are absent on older releases.
 */
public final class NewerApiForwarders {
    /**
     * NotificationChannel exists from API 26 only.
     */
    public static /* synthetic */ NotificationChannel createNotificationChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    /**
     * startForegroundService exists from API 26. Once started this way, the service must call
     * startForeground soon after.
     */
    public static /* synthetic */ ComponentName startForegroundService(AddingNewLocationActivity addingNewLocationActivity, Intent intent) {
        return addingNewLocationActivity.startForegroundService(intent);
    }

    public static /* synthetic */ ComponentName startForegroundService(AzanSettingsActivity azanSettingsActivity, Intent intent) {
        return azanSettingsActivity.startForegroundService(intent);
    }

    public static /* synthetic */ ComponentName startForegroundService(HomeActivity homeActivity, Intent intent) {
        return homeActivity.startForegroundService(intent);
    }

    public static /* synthetic */ ComponentName startForegroundService(PlayQuranActivity playQuranActivity, Intent intent) {
        return playQuranActivity.startForegroundService(intent);
    }

    /**
     * The trailing int is the receiver flags argument of the API 26 overload.
     */
    public static /* synthetic */ Intent registerReceiver(PlayerMediaService playerMediaService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return playerMediaService.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static /* synthetic */ Intent registerReceiver(PlayQuranActivity playQuranActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return playQuranActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    /**
     * The Class-based getSystemService overload exists from API 23.
     */
    public static /* synthetic */ Object getSystemService(OngoingPrayerTimeService ongoingPrayerTimeService, Class cls) {
        return ongoingPrayerTimeService.getSystemService(cls);
    }

    /**
     * The trailing int is the foreground service type argument of the API 29 overload.
     */
    public static /* synthetic */ void startForeground(AzanServiceAndroid10 azanServiceAndroid10, int i, Notification notification, int i2) {
        azanServiceAndroid10.startForeground(i, notification, i2);
    }

    public static /* synthetic */ void startForeground(LocationUpdateService locationUpdateService, int i, Notification notification, int i2) {
        locationUpdateService.startForeground(i, notification, i2);
    }

    public static /* synthetic */ void startForeground(OngoingPrayerTimeService ongoingPrayerTimeService, int i, Notification notification, int i2) {
        ongoingPrayerTimeService.startForeground(i, notification, i2);
    }

    public static /* synthetic */ void startForeground(PlayerMediaService playerMediaService, int i, Notification notification, int i2) {
        playerMediaService.startForeground(i, notification, i2);
    }

    /**
     * setShowWhenLocked and setTurnScreenOn exist from API 27.
     */
    public static /* synthetic */ void setShowWhenLocked(TestActivity testActivity, boolean z) {
        testActivity.setShowWhenLocked(z);
    }

    public static /* synthetic */ void setShowWhenLocked(AzanActivityNew azanActivityNew, boolean z) {
        azanActivityNew.setShowWhenLocked(z);
    }

    public static /* synthetic */ void setTurnScreenOn(TestActivity testActivity, boolean z) {
        testActivity.setTurnScreenOn(z);
    }

    public static /* synthetic */ void setTurnScreenOn(AzanActivityNew azanActivityNew, boolean z) {
        azanActivityNew.setTurnScreenOn(z);
    }
}
