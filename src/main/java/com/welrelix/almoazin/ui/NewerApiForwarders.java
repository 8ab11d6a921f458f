/*
 * Wraps platform calls that exist only on newer Android releases in static methods, with one
 * overload per caller type, so each call site passes its own activity or service as the first
 * argument. Each method makes one delegating call and returns the platform's result unchanged. No
 * state is kept. Beyond the caller's SDK check, the only order the code needs is that a service
 * started through startForegroundService later promotes itself with one of the startForeground
 * forwarders.
 */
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
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        // Only builds the channel object; the system does not know about it until it is passed to
        // a NotificationManager.
        return new NotificationChannel(id, name, importance);
    }

    /**
     * startForegroundService exists from API 26. Once started this way, the service must call
     * startForeground soon after.
     */
    public static ComponentName startForegroundService(AddingNewLocationActivity addingNewLocationActivity, Intent intent) {
        // The platform method returns the started service's ComponentName, or null when no such
        // service exists, and that value is passed straight back.
        return addingNewLocationActivity.startForegroundService(intent);
    }

    /**
     * Same delegation for the other activities. Only the receiver type differs, so each new caller
     * type needs its own overload here.
     */
    public static ComponentName startForegroundService(AzanSettingsActivity azanSettingsActivity, Intent intent) {
        return azanSettingsActivity.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(HomeActivity homeActivity, Intent intent) {
        return homeActivity.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(PlayQuranActivity playQuranActivity, Intent intent) {
        return playQuranActivity.startForegroundService(intent);
    }

    /**
     * The trailing int is the receiver flags argument of the API 26 overload.
     */
    public static Intent registerReceiver(PlayerMediaService playerMediaService, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        // Returns the first sticky intent matching the filter, or null. The receiver stays
        // registered on this service until it is unregistered from the same service.
        return playerMediaService.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    /**
     * The receiver is registered on the activity, so it must be unregistered before the activity
     * is destroyed, or the platform reports a leaked receiver.
     */
    public static Intent registerReceiver(PlayQuranActivity playQuranActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return playQuranActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    /**
     * The Class-based getSystemService overload exists from API 23.
     */
    public static Object getSystemService(OngoingPrayerTimeService ongoingPrayerTimeService, Class serviceClass) {
        // The raw Class parameter accepts any class. The caller casts the result, which is null
        // when the class is not a system service.
        return ongoingPrayerTimeService.getSystemService(serviceClass);
    }

    /**
     * The trailing int is the foreground service type argument of the API 29 overload.
     */
    public static void startForeground(AzanServiceAndroid10 azanServiceAndroid10, int id, Notification notification, int foregroundServiceType) {
        // Posts the notification under the given id and promotes the service to the foreground.
        // The type must be one the service declares in its manifest, or the platform throws.
        azanServiceAndroid10.startForeground(id, notification, foregroundServiceType);
    }

    /**
     * The same delegation, repeated for each foreground service in the app.
     */
    public static void startForeground(LocationUpdateService locationUpdateService, int id, Notification notification, int foregroundServiceType) {
        locationUpdateService.startForeground(id, notification, foregroundServiceType);
    }

    public static void startForeground(OngoingPrayerTimeService ongoingPrayerTimeService, int id, Notification notification, int foregroundServiceType) {
        ongoingPrayerTimeService.startForeground(id, notification, foregroundServiceType);
    }

    public static void startForeground(PlayerMediaService playerMediaService, int id, Notification notification, int foregroundServiceType) {
        playerMediaService.startForeground(id, notification, foregroundServiceType);
    }

    /**
     * setShowWhenLocked and setTurnScreenOn exist from API 27.
     */
    public static void setShowWhenLocked(TestActivity testActivity, boolean showWhenLocked) {
        // Applies to this activity only: while it is on top, it appears above the keyguard.
        testActivity.setShowWhenLocked(showWhenLocked);
    }

    public static void setShowWhenLocked(AzanActivityNew azanActivityNew, boolean showWhenLocked) {
        azanActivityNew.setShowWhenLocked(showWhenLocked);
    }

    /**
     * Asks the system to turn the screen on when this activity resumes.
     */
    public static void setTurnScreenOn(TestActivity testActivity, boolean turnScreenOn) {
        testActivity.setTurnScreenOn(turnScreenOn);
    }

    public static void setTurnScreenOn(AzanActivityNew azanActivityNew, boolean turnScreenOn) {
        azanActivityNew.setTurnScreenOn(turnScreenOn);
    }
}
