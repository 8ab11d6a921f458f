/*
 * Tests PlayerMediaService and PlayerAyahsService against Robolectric's ShadowMediaPlayer. Each
 * test collects every MediaPlayer the service creates through a create listener. A media info
 * provider gives every source a fixed duration with no preparation delay. The first test presses
 * the foreground notification's buttons by replaying their PendingIntents as start commands. The
 * second checks that starting a new ayah releases the player of the one before.
 */
package com.welrelix.almoazin.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.welrelix.almoazin.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerMediaServiceTest {

    @Test
    public void theNotificationsButtonsDriveThePlayer() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every player the service creates is recorded in order, so the newest one is the player
        // in use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // MediaInfo takes a 120_000 ms duration and a 0 ms preparation delay, so preparing
        // completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
        // As PlayQuranActivity.playSura starts it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PlayerMediaService.class).putExtra("position", 0)
                .putExtra("pathOfSound", "reciterOne").putExtra("suraName", "Al-Fatiha").putExtra("action", "start");
        ServiceController<PlayerMediaService> service = Robolectric.buildService(PlayerMediaService.class, start).create().startCommand(0, 1);
        // Two seconds of looper time let the asynchronous prepare finish and playback start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Action index 2 moves from position 0 to position 1. The expected file is 002.mp3 under
        // getExternalFilesDir, then the reciter folder taken from pathOfSound.
        tap(service, 2); // next
        assertEquals(DataSource.toDataSource(service.get(), Uri.parse(service.get().getExternalFilesDir(null)
                + "/Abdullah/reciterOne/002.mp3")), shadowOf(last(players)).getDataSource());
        // The notification's text ends with the new sura's name, so the notification is rebuilt on
        // next.
        assertTrue(text(service).endsWith("Al-Baqara"));
        assertTrue(last(players).isPlaying());
        tap(service, 1); // play or pause
        assertFalse(last(players).isPlaying());
        // Cancel both stops the service and removes it from the foreground.
        tap(service, 3); // cancel
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void anAyahReleasesThePlayerOfTheOneBefore() {
        List<MediaPlayer> players = new ArrayList<>();
        // As a device does, a call in the wrong state (such as a pause while preparing) fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // ASSERT turns a call made in the wrong player state into a test failure, not a silent
            // no-op.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        PlayerAyahsService service = Robolectric.setupService(PlayerAyahsService.class);

        service.playAyahOnline("", 0, 1);
        // The second call comes before the looper has run, so the first player is still preparing
        // when it is replaced.
        service.playAyahOnline("", 1, 1); // while the first still prepares
        // Idling runs the pending prepare completions; without this the second player would not be
        // playing yet.
        shadowOf(Looper.getMainLooper()).idle();

        // END is the state a MediaPlayer enters after release(), so the first player was released
        // and not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // The second call is expected to stream QuranUrlByAyah followed by "002002.mp3".
        assertEquals(DataSource.toDataSource(Constants.QuranUrlByAyah + "002002.mp3"), shadowOf(players.get(1)).getDataSource());
        assertTrue(players.get(1).isPlaying());
    }

    /**
     * Robolectric does not fire a notification's PendingIntents by itself. This helper takes the
     * saved Intent behind the chosen action and delivers it to the same service as start command
     * 2. Two seconds of looper time then let any new prepare complete.
     */
    private static void tap(ServiceController<PlayerMediaService> service, int action) {
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        service.withIntent(shadowOf(shown.actions[action].actionIntent).getSavedIntent()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(ServiceController<PlayerMediaService> service) {
        // Reads EXTRA_TEXT from the latest foreground notification; it throws if the notification
        // sets no text.
        return shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static MediaPlayer last(List<MediaPlayer> players) {
        // Each new track creates a new MediaPlayer, so the last one recorded is the current
        // player. This throws if none was created.
        return players.get(players.size() - 1);
    }
}
