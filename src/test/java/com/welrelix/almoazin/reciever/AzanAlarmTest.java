/*
 * Drives the azan alarm and the pre-prayer reminder through broadcasts and scheduled alarms, using
 * the PrayerClock helpers to set the clock and read the alarms. Each test sets the clock, sends
 * boot or another system event, then reads the alarm that was scheduled. A fired alarm is expected
 * to schedule the next one. The assertions pair list position p with prayer index 11 + p: position
 * 2 with 13, position 3 with 14.
 */
package com.welrelix.almoazin.reciever;

import static com.welrelix.almoazin.PrayerClock.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.welrelix.almoazin.PrayerClock;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The azan alarm and the reminder before a prayer, as the alarms and system events start them. */
@RunWith(RobolectricTestRunner.class)
public class AzanAlarmTest {

    /**
     * The clock is put back after each test so the next test does not see it.
     */
    @After
    public void restore() { PrayerClock.restore(); }

    private static void boot() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The main looper runs so that whatever the receiver posts has finished before the alarms
        // are read.
        idle();
    }

    @Test
    public void afterABootTheNextPrayerIsArmedAndEachAzanArmsTheOneAfter() {
        PrayerClock.before(2, 90);
        long zuhr = new PrayerTime().getNextPrayer().getTime();
        boot();
        var azan = alarm(10);
        // A tolerance of 1000 ms allows for the time that passes between reading the prayer time
        // and arming the alarm.
        assertEquals(zuhr, azan.triggerAtTime, 1000);
        assertEquals(13, intentOf(azan).getIntExtra(Constants.prayerIndex, 0));

        // After the clock moves past zuhr, firing the azan alarm must arm the next one, at list
        // position 3.
        PrayerClock.before(2, -1);
        fire(azan);
        azan = alarm(10);
        assertEquals(new PrayerTime().getCustomPrayerTimes().get(3).getTime(), azan.triggerAtTime, 1000);
        assertEquals(14, intentOf(azan).getIntExtra(Constants.prayerIndex, 0));
    }

    @Test
    public void powerAndPhoneStateArmTheAlarmAgain() {
        PrayerClock.before(4, 60);
        for (Intent event : new Intent[]{new Intent(Intent.ACTION_POWER_CONNECTED),
                new Intent("android.intent.action.PHONE_STATE").putExtra("state", "IDLE")}) {
            // Alarms are cleared before each event, so the alarm read afterwards can only have
            // come from that event.
            alarms().getScheduledAlarms().clear();
            app().sendBroadcast(event);
            idle();
            assertEquals(event.getAction(), 15, intentOf(alarm(10)).getIntExtra(Constants.prayerIndex, 0));
        }
    }

    @Test
    public void theReminderComes15MinutesBeforeWithTheToneChosen() {
        PrayerClock.before(0, 40);
        boot();
        var reminder = alarm(11);
        // With before(0, 40), the reminder is expected 25 minutes out, which is 40 − 15.
        assertEquals(25, minutesTo(reminder.triggerAtTime), 1);
        assertEquals(11, intentOf(reminder).getIntExtra(Constants.alarmBeforePrayer, 0));

        fire(reminder);
        assertEquals(app().getString(R.string.fajar_soon), text(notifications().getNotification(1)));
        assertEquals("salaty_new", notifications().getNotification(1).getChannelId());

        // Choosing tone 1 moves the reminder onto the "salaty" channel instead of "salaty_new".
        SharedManager.newInstance().setInt(Constants.ToneBeforeAzanId, 1);
        fire(alarm(11));
        assertEquals("salaty", notifications().getNotification(1).getChannelId());
    }

    @Test
    public void noReminderWhenTheAzanIsTooNearOrForSunriseOrTurnedOff() {
        // Three cases with no reminder: an azan only 10 minutes away, which is inside the
        // 15-minute lead; list position 1; and the reminder turned off in settings.
        PrayerClock.before(2, 10);
        boot();
        assertNull(alarm(11));

        PrayerClock.before(1, 40);
        boot();
        assertNull(alarm(11));

        SharedManager.newInstance().setBoolean(Constants.enableAlarmBeforeAzan, false);
        PrayerClock.before(3, 40);
        boot();
        assertNull(alarm(11));
    }
}
