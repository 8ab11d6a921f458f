package com.welrelix.almoazin.ui.quran_playSoundQuran.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.Reader;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.model.source.db.entity.ReaderEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.service.PlayerMediaService;
import com.welrelix.almoazin.ui.quran_playSoundQuran.persenter.PlaySoundPersenter;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayQuranActivityTest {

    /**
     * Waits for a transfer thread still running, so it cannot write into the next test.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void aDownloadedSuraPlaysInTheBackgroundWithTheMiniPlayerAndTheNotification() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each sura lasts 120000 ms, which later becomes the seek bar's maximum.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
        PlayQuranActivity screen = open();

        View icon = screen.mSuraRV.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mDownloadIcon);
        icon.performClick();
        // The saved flag marks the download done; the looper is then idled so the dialog and icon
        // updates posted for it have run.
        assertTrue(StandInServer.idleUntil(() -> suraKept(0)));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog keeps its last progress, 100, after it is closed.
        assertEquals(100, ((ProgressBar) screen.downloadDialog.findViewById(R.id.progress_bar)).getProgress());
        assertFalse(screen.downloadDialog.isShowing());
        assertEquals(View.GONE, icon.getVisibility());
        // The file served at files/quran/reciter-one/001.mp3 must land byte for byte in
        // Abdullah/reciterOne/001.mp3.
        assertArrayEquals(Files.readAllBytes(StandInServer.data().resolve("files/quran/reciter-one/001.mp3")),
                Files.readAllBytes(saved(screen, "001.mp3").toPath()));

        // Tapping a downloaded row starts the service instead of a player in the activity.
        screen.mSuraRV.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(PlayerMediaService.class.getName(), start.getComponent().getClassName());
        // create, then startCommand with flags 0 and start id 1, as the system would deliver the
        // start.
        ServiceController<PlayerMediaService> service = Robolectric.buildService(PlayerMediaService.class, start).create().startCommand(0, 1);
        // Two seconds let the player prepare and the screen receive its state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The newest player is the one the service made.
        MediaPlayer player = players.get(players.size() - 1);
        // The service plays the local file by its path, not the server URL.
        assertEquals(DataSource.toDataSource(screen, Uri.parse(saved(screen, "001.mp3").getPath())), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Al-Fatiha"));
        assertEquals(View.VISIBLE, screen.mPlayerLayout.getVisibility());
        assertEquals("Al-Fatiha", screen.suraNameTV.getText().toString());
        assertEquals(120_000, screen.seekBar.getMax());

        // The play button toggles: the first tap pauses, the second plays again.
        screen.mPlayIV.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        screen.mPlayIV.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        screen.seekBar.setProgress(30_000);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly, as at
        // the end of a drag.
        shadowOf(screen.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(screen.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        // At least 30000, because the player keeps running after the seek.
        assertTrue(player.getCurrentPosition() >= 30_000);

        // Next and previous step through the suras, still using local paths under
        // Abdullah/reciterOne, now for 002.mp3.
        screen.mNextIV.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DataSource.toDataSource(screen, Uri.parse(saved(screen, "002.mp3").getPath())),
                shadowOf(players.get(players.size() - 1)).getDataSource());
        assertEquals("Al-Baqara", screen.suraNameTV.getText().toString());
        screen.mPreviousIV.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Al-Fatiha", screen.suraNameTV.getText().toString());

        // Leaving asks whether to stop; "yes" stops the service.
        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stop request is only recorded by the shadow, so the service is destroyed by hand
        // below to check that it released the player and left the foreground.
        assertEquals(PlayerMediaService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        MediaPlayer last = players.get(players.size() - 1);
        service.destroy();
        assertFalse(last.isPlaying());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void cancellingADownloadLeavesTheSuraToDownload() throws Exception {
        // A sura long enough to report its progress several times (the stand-in's is one tone).
        Files.write(StandInServer.data().resolve("files/quran/reciter-one/002.mp3"), new byte[1 << 20]);
        // Row 1 is sura 2, whose file is now 1 MiB of zero bytes.
        PlayQuranActivity screen = open();

        View icon = screen.mSuraRV.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mDownloadIcon);
        icon.performClick();
        // One task at a time, so that the cancel comes as the first progress shows the dialog.
        long end = System.currentTimeMillis() + StandInServer.HANG_GUARD_MILLIS;
        // Runs main-looper tasks one at a time until the dialog shows, sleeping 10 ms when none is
        // queued yet; HANG_GUARD_MILLIS bounds the wait.
        while (!screen.downloadDialog.isShowing() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The cancel arrives while the transfer is still under way.
        screen.downloadDialog.findViewById(R.id.mCancelBtn).performClick();
        StandInServer.awaitBackgroundWork(); // the transfer ends on its thread, then reports to the main looper

        assertFalse(screen.downloadDialog.isShowing());
        // The sura stays unmarked and its icon visible, so it can be downloaded again.
        assertFalse(suraKept(1));
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void aGrantStartsTheDownloadThatAskedForItOnce() throws Exception {
        PlayQuranActivity screen = open();
        // open granted the audio permission, so it is denied here to make the tap ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        List<Integer> started = new ArrayList<>();
        // The replacement presenter only records the requested row, so nothing is downloaded.
        screen.playSoundPersenter = new PlaySoundPersenter(screen) {
            @Override
            public void downloadSura(Activity activity, Reader reader, int positionOfFile) {
                started.add(positionOfFile);
            }
        };

        screen.mSuraRV.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mDownloadIcon).performClick();
        assertTrue(started.isEmpty()); // asks for the permission first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        screen.onRequestPermissionsResult(Constants.requestReadFiles, new String[]{Manifest.permission.READ_MEDIA_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Exactly one start, and it is for row 2, the row that asked.
        assertEquals(Arrays.asList(2), started);
    }

    private static PlayQuranActivity open() throws Exception {
        StandInServer.data();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // pathOfSound names the local folder, keyName the preference key of the sura list and
        // uriSound the server folder, as the paths in this test show.
        ReaderEntity reader = new ReaderEntity();
        reader.setName("Reciter One");
        reader.setPathOfSound("reciterOne");
        reader.setKeyName("reciterOneSuras");
        reader.setUriSound("reciter-one");
        // As ReaderRVAdapter opens it.
        return Robolectric.buildActivity(PlayQuranActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlayQuranActivity.class).putExtra(Constants.readerKey, new Gson().toJson(reader))).setup().get();
    }

    /**
     * Reads the sura list stored under the reader's keyName and returns one row's downloaded flag.
     */
    private static boolean suraKept(int row) {
        return SharedManager.newInstance().<Sura>getTypedList("reciterOneSuras", new TypeToken<List<Sura>>() {
        }.getType()).get(row).isDownload();
    }

    /**
     * Local copies live under Abdullah/reciterOne, named after the reader's pathOfSound.
     */
    private static File saved(PlayQuranActivity screen, String file) {
        return new File(screen.getExternalFilesDir(null), "Abdullah/reciterOne/" + file);
    }
}
