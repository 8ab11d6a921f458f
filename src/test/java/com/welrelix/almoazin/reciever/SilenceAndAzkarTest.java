/*
 * Tests the silence that follows the azan, and the morning and evening azkar notifications, with
 * the clock set to noon before each test. prayer(n) stands for the azan alarm of index n firing.
 * Later alarms are read and fired in turn. A tap on a notification starts a real AzkarActivity,
 * whose toolbar title shows which azkar opened.
 */
package com.welrelix.almoazin.reciever;

import static com.welrelix.almoazin.PrayerClock.*;
import static org.junit.Assert.*;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import androidx.appcompat.widget.Toolbar;

import com.welrelix.almoazin.PrayerClock;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azkar.view.AzkarActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Silence after the azan and the sound back; the morning and evening azkar reminders. */
@RunWith(RobolectricTestRunner.class)
public class SilenceAndAzkarTest {

    @Before
    public void clock() {
        PrayerClock.at(12, 0);
    }

    @After
    public void restore() { PrayerClock.restore(); }

    @Test
    public void thePhoneIsSilencedAfterTheAzanAndItsSoundComesBack() {
        var audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Notification-policy access is granted so that changing the ringer mode is not refused.
        notifications().setNotificationPolicyAccessGranted(true);
        prayer(13);
        // Silence is off by default, so the prayer must not arm the silence alarm.
        assertNull(alarm(110));

        SharedManager.newInstance().setBoolean(Constants.enableSilent, true);
        prayer(13);
        var silence = alarm(110);
        assertEquals(15, minutesTo(silence.triggerAtTime));
        fire(silence);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        var back = alarm(111);
        // The ringer comes back 15 minutes after the silence starts.
        assertEquals(15, minutesTo(back.triggerAtTime));
        fire(back);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        prayer(15);
        // For index 15, silence is expected to start 5 minutes after the azan instead of 15.
        assertEquals(5, minutesTo(alarm(110).triggerAtTime));
    }

    private static CharSequence azkarShownByTap() {
        Intent opens = tap(notifications().getNotification(1));
        assertEquals(AzkarActivity.class.getName(), opens.getComponent().getClassName());
        var azkar = Robolectric.buildActivity(AzkarActivity.class, opens).setup().get();
        // The toolbar title names which azkar the tap opened.
        return ((Toolbar) azkar.findViewById(R.id.toolbar)).getTitle();
    }

    @Test
    public void theMorningAndEveningAzkarNotificationsOpenTheirAzkar() {
        // Index 12 shows the morning azkar notification right away, whereas index 14 arms an alarm
        // that fires an hour later.
        prayer(12);
        assertEquals(app().getString(R.string.am_azkar), azkarShownByTap());

        prayer(14);
        var evening = alarm(12);
        assertEquals(60, minutesTo(evening.triggerAtTime));
        fire(evening);
        assertEquals(app().getString(R.string.sunset_now), text(notifications().getNotification(1)));
        assertEquals(app().getString(R.string.pm_azkar), azkarShownByTap());
    }

    @Test
    public void theAzkarRemindersStayOffWhenTurnedOff() {
        SharedManager.newInstance().setBoolean(Constants.enable_amAzkar, false);
        SharedManager.newInstance().setBoolean(Constants.enable_pmAzkar, false);
        prayer(12);
        assertEquals(0, notifications().size());
        prayer(14);
        assertNull(alarm(12));
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        prayer(17);
        assertEquals(0, notifications().size());
    }
}
