/*
 * Starts OngoingPrayerTimeService with a plain intent. It then reads the service's foreground
 * notification by inflating its custom content view, checking the next prayer's name and the time
 * left. Further checks cover a refresh on the main looper and a stop through the "stop" extra.
 * PrayerClock sets the clock relative to a prayer, and expected values come from a fresh
 * PrayerTime built under that same clock. A separate test compares the foreground service type
 * given at run time with the type declared in the manifest.
 */
package com.welrelix.almoazin.service;

import static com.welrelix.almoazin.PrayerClock.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrelix.almoazin.PrayerClock;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The ongoing next-prayer notification (started, refreshed, stopped by its stop extra); the time left. */
@RunWith(RobolectricTestRunner.class)
public class OngoingPrayerTimeServiceTest {

    /**
     * Runs after every test, pass or fail, so whatever PrayerClock.before set is handed back to
     * PrayerClock.restore.
     */
    @After
    public void restore() { PrayerClock.restore(); }

    /**
     * Returns the controller rather than the service so that tests can send more start commands to
     * the same instance.
     */
    private static ServiceController<OngoingPrayerTimeService> start() {
        return Robolectric.buildService(OngoingPrayerTimeService.class,
                new Intent(app(), OngoingPrayerTimeService.class)).create().startCommand(0, 1);
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway FrameLayout and reads a TextView by
     * id. This checks the text the user would see, not notification extras.
     */
    private static String shown(ServiceController<OngoingPrayerTimeService> service, int id) {
        var ongoing = shadowOf(service.get()).getLastForegroundNotification();
        return ((TextView) ongoing.contentView.apply(app(), new FrameLayout(app())).findViewById(id)).getText().toString();
    }

    @Test
    public void itShowsTheNextPrayerAndTimeLeftRefreshesAndStops() {
        PrayerClock.before(3, 125);
        // Index 3 of the list is the prayer expected next under this clock.
        var asr = new PrayerTime().getCustomPrayerTimes().get(3);
        var service = start();
        // Notification id 5 is also the id checked for removal after the stop command.
        assertEquals(5, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(asr.getName(), shown(service, R.id.tv_nextPrayer));
        assertTimeLeft(asr.getTime(), shown(service, R.id.tv_remineTime));

        PrayerClock.before(3, 30);
        // One second of looper time is enough for the service's refresh to run against the moved
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTimeLeft(new PrayerTime().getCustomPrayerTimes().get(3).getTime(), shown(service, R.id.tv_remineTime));

        // The stop extra arrives as a second start command, with startId 2, on the same instance.
        service.withIntent(new Intent(app(), OngoingPrayerTimeService.class).putExtra("stop", true)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(notifications().getNotification(5));
    }

    /** It stays all day, so it runs as a foreground service with no time limit, the type its manifest declares. */
    @Test
    public void itRunsAsAForegroundServiceWithNoTimeLimit() throws Exception {
        PrayerClock.before(3, 125);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, start().get().getForegroundServiceType());
        // The type is also read from the package manager's ServiceInfo, so the manifest must
        // declare the same value.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, app().getPackageManager().getServiceInfo(
                new ComponentName(app(), OngoingPrayerTimeService.class), 0).getForegroundServiceType());
    }

    @Test
    public void afterIshaItShowsTomorrowsFajr() {
        // The negative second argument puts the clock after the last prayer of the day, so the
        // next prayer wraps to index 0.
        PrayerClock.before(5, -60);
        var fajr = new PrayerTime().getCustomPrayerTimes().get(0);
        var service = start();
        assertEquals(fajr.getName(), shown(service, R.id.tv_nextPrayer));
        // Tomorrow's Fajr is taken as today's Fajr plus 86_400_000 ms, exactly 24 hours. For
        // example, 04:30 today becomes 04:30 tomorrow.
        assertTimeLeft(fajr.getTime() + 86_400_000L, shown(service, R.id.tv_remineTime));
    }
}
