/*
 * Tests what happens at prayer time, using Robolectric's media-player, service and activity
 * shadows. azanAt fires a prayer alarm and, if the azan service was started, builds and starts it.
 * playing() checks the last media player that was created. assertClosed checks that the service
 * has stopped and left a notification that opens the prayer azkar. Other tests cover the call
 * receiver, the azan screen's stop button, and the volume key.
 */
package com.welrelix.almoazin.service;

import static com.welrelix.almoazin.PrayerClock.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.welrelix.almoazin.PrayerClock;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azanPage.view.AzanActivityNew;
import com.welrelix.almoazin.ui.azkar.view.AzkarActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** At prayer time: the notification, the azan screen and the azan AzanServiceAndroid10 plays. */
@RunWith(RobolectricTestRunner.class)
public class AzanServiceAndroid10Test {
    /**
     * Every MediaPlayer created during the test is added here in order, so the last one is the
     * most recent sound.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void sounds() {
        PrayerClock.at(12, 0);
        // Every source reports a 60-second length and no preparation delay, so any sound the
        // service plays can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void restore() { PrayerClock.restore(); }

    /** The prayer alarm fires; the azan service it starts, running, or null. */
    private static ServiceController<AzanServiceAndroid10> azanAt(int prayerIndex) {
        // Services started by other receivers are skipped. null means the azan service was not
        // started for this prayer.
        prayer(prayerIndex);
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null)
            if (AzanServiceAndroid10.class.getName().equals(started.getComponent().getClassName()))
                return Robolectric.buildService(AzanServiceAndroid10.class, started).create().startCommand(0, 1);
        return null;
    }

    private ShadowMediaPlayer playing(int sound) {
        var player = players.get(players.size() - 1);
        assertEquals(sound, player.getSourceResId());
        // The test checks both the resource that was set and that it is really playing, not just
        // that it was prepared.
        assertTrue(player.isReallyPlaying());
        return player;
    }

    /** Stopped, with the notification left that opens the prayer azkar. */
    private static void assertClosed(AzanServiceAndroid10 service) {
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The check passes on the first notification whose tap opens AzkarActivity with the prayer
        // azkar type.
        for (Notification n : notifications().getAllNotifications())
            if (AzkarActivity.class.getName().equals(tap(n).getComponent().getClassName())
                    && "prayerAzkarKey".equals(tap(n).getStringExtra("azkarType")))
                return;
        fail("no after-azan notification");
    }

    @Test
    public void atZuhrTheScreenOpensAndTheAzanPlaysAtItsVolumeUntilClosed() {
        SharedManager.newInstance().setInt("ZuhrVoulum", 50);
        var service = azanAt(13);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals(AzanActivityNew.class.getName(), screen.getComponent().getClassName());
        assertEquals(app().getString(R.string.zuhr), screen.getStringExtra("prayerName"));
        var azan = playing(R.raw.azan_elafasy);
        // The expected volume is 1 − ln 50 / ln 100 ≈ 1 − 0.849 = 0.151.
        assertEquals(1 - Math.log(50) / Math.log(100), azan.getLeftVolume(), 0.001);
        var ongoing = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue(text(ongoing).startsWith(app().getString(R.string.zuhr_now)));

        // The intent stored in the notification's first action is sent back to the service as a
        // second start (id 2), as a tap on that action would send it.
        service.withIntent(shadowOf(ongoing.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertFalse(azan.isReallyPlaying());
        assertClosed(service.get());
    }

    @Test
    public void theDuaFollowsTheFajrAzanWhereItIsOn() {
        SharedManager.newInstance().setBoolean(Constants.enableDoaaAfterAzan, true);
        var service = azanAt(11);
        playing(R.raw.azan_fajar_elafasy).invokeCompletionListener();
        var dua = playing(R.raw.doaa_after_azan);
        // The service keeps running while the dua plays and stops only after the dua completes.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        dua.invokeCompletionListener();
        assertClosed(service.get());
    }

    @Test
    public void onlyTheNotificationInShortModeWhenThatAzanIsOffOrDuringACall() {
        SharedManager.newInstance().setBoolean(Constants.enablePrifeAzan, true);
        // In short mode the service is not started and no screen opens; only a notification on
        // "prief_azan" is posted.
        assertNull(azanAt(14));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("prief_azan", notifications().getNotification(1).getChannelId());

        SharedManager.newInstance().setBoolean(Constants.enablePrifeAzan, false);
        SharedManager.newInstance().setBoolean(Constants.enableAzanMaghribe, false);
        assertNull(azanAt(15));
        assertEquals(app().getString(R.string.maghrib_now), text(notifications().getNotification(1)));

        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        assertNull(azanAt(16));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aCallStopsTheAzanWhereThatIsOn() {
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
        app().sendBroadcast(call);
        idle();
        // By default a call does not stop the azan service.
        assertNull(shadowOf(app()).getNextStoppedService());

        SharedManager.newInstance().setBoolean(Constants.enableStopAzanWhenRecieveCall, true);
        app().sendBroadcast(call);
        idle();
        assertEquals(AzanServiceAndroid10.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theAzanScreenShowsThePrayerAndItsButtonStopsTheAzan() {
        Intent screen = new Intent(app(), AzanActivityNew.class).putExtra("prayerName", "P").putExtra("azanTime", "12:01");
        var activity = Robolectric.buildActivity(AzanActivityNew.class, screen).setup().get();
        assertEquals("P", ((TextView) activity.findViewById(R.id.tvPrayerName)).getText().toString());

        activity.findViewById(R.id.btnStopAzan).performClick();
        Intent stop = shadowOf(app()).getNextStartedService();
        assertEquals(AzanServiceAndroid10.class.getName(), stop.getComponent().getClassName());
        assertEquals("cancel", stop.getStringExtra("action"));
        // The stop button sends "cancel" to the service and closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAzanSettingsBoxesForTheScreenAndTheKeysReachThePipeline() {
        SharedManager.newInstance().setBoolean(Constants.enableAzan, false);
        // With the screen turned off, the service still starts but no activity opens.
        assertNotNull(azanAt(13));
        assertNull(shadowOf(app()).getNextStartedActivity());

        var activity = Robolectric.buildActivity(AzanActivityNew.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The volume key does nothing until fastStopAzan is turned on; after that it sends
        // "cancel" and closes the screen.
        assertFalse(activity.isFinishing());
        SharedManager.newInstance().setBoolean(Constants.fastStopAzan, true);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("cancel", shadowOf(app()).getNextStartedService().getStringExtra("action"));
        assertTrue(activity.isFinishing());
    }
}
