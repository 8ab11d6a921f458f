/*
 * Drives AzanSettingsActivity and its SelectSoundAzanDialog under Robolectric, against a catalogue
 * that setUp seeds with two downloaded rows and that the activity fills out with the server's two.
 * Every test starts with open(), which waits until all four rows are loaded. Rows are reached
 * either through tabDialog for a prayer tab or through the main screen's sound rows, and each is
 * laid out with row() before it is clicked. Choices are checked in SharedManager under per-prayer
 * keys, previews through the shadow of the activity's player field, and downloads through the
 * download dialog closing and the bytes written under the external files directory. The
 * media-player hooks in setUp must be installed before any player exists, because the last shadow
 * collected is taken to be the newest player.
 */
package com.welrelix.almoazin.ui.azanSettings.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azanSettings.view.advancedPrayerAzanSettings.PrayerSettingsFragment;
import com.welrelix.almoazin.util.mediaUtils.AzanMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The azan catalogue, choosing and previewing its rows, and downloading one (AzanSettingsActivity). */
@RunWith(RobolectricTestRunner.class)
public class AzanSoundsTest {

    /**
     * JUnit runs this after every test, failed ones included, so StandInServer.awaitBackgroundWork
     * is always reached before the next test starts.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /**
     * Filled by the create listener in creation order, so its last element is the most recently
     * created player; this covers players made outside the activity's player field, such as the
     * one AzanMediaPlayer makes.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Root returned by StandInServer.data(); the download test compares the saved file against
     * files/azanFiles/plain-tone.mp3 under it.
     */
    private Path server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.data();
        // Every data source reports a 60000 ms duration and no preparation delay, so prepared
        // players can start playing without a timed wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Granted up front so download clicks go straight to the download; the permission test
        // denies it again to reach the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // The two bundled azans, as SplashActivity.configRoom stores them.
        AzanFileEntity other = bundled(1), fajr = bundled(2);
        // Row 1 gets an empty file name while row 2 keeps none set, matching how the two bundled
        // rows differ.
        other.setFileName("");
        // Runs on the io scheduler and blocks until the insert completes, so both rows are in the
        // database before any activity queries it.
        Completable.fromAction(() -> APP.getApp().getDB().azanFileDao().insertAzanFiles(Arrays.asList(other, fajr)))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    /**
     * Builds a row marked as downloaded, with the given id as its id and inside its name, e.g. id
     * 2 gives "bundled 2".
     */
    private static AzanFileEntity bundled(int id) {
        AzanFileEntity file = new AzanFileEntity();
        file.setId(id);
        file.setName("bundled " + id);
        file.setDownload(true);
        return file;
    }

    /** The settings screen once the catalogue holds the bundled rows and the server's two. */
    private static AzanSettingsActivity open() throws Exception {
        AzanSettingsActivity a = Robolectric.buildActivity(AzanSettingsActivity.class).setup().get();
        // Four is the two seeded rows plus the two the server adds; the assertion fails if
        // idleUntil reports the condition unmet.
        assertTrue(StandInServer.idleUntil(() -> a.azanFiles != null && a.azanFiles.size() == 4));
        return a;
    }

    /** The dialog of a prayer's tab (0 is Fajr), opened as the user taps its sound row. */
    private static SelectSoundAzanDialog tabDialog(AzanSettingsActivity a, int prayer) throws Exception {
        a.prayerSettingsPager.setCurrentItem(prayer);
        // Idling the main looper lets the pager create the tab's view, which the next lines depend
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        PrayerSettingsFragment tab = (PrayerSettingsFragment) a.prayerSettingsPagerAdapter.getItem(prayer);
        tab.getView().findViewById(R.id.linSoundPrayer).performClick();
        // The sound row's click is expected to show the dialog, so the most recent dialog
        // Robolectric recorded is taken to be this tab's.
        SelectSoundAzanDialog dialog = (SelectSoundAzanDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(StandInServer.idleUntil(() -> dialog.azanFiles.size() == 4));
        return dialog;
    }

    private static View row(SelectSoundAzanDialog dialog, int position) {
        return row((RecyclerView) dialog.findViewById(R.id.mSoundAzanRV), position);
    }

    /** A row of a list, laid out as on a screen. */
    public static View row(RecyclerView list, int position) {
        // An exact 1000 px width and up to 4000 px of height give the list room to bind all four
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        // findViewByPosition only returns children that were laid out; a position outside the
        // laid-out range gives null.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String label(AzanSettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCatalogueIsChosenFromAndPreviewed() throws Exception {
        AzanSettingsActivity a = open();
        // Position 2 is the first server row, so the server's rows follow the two bundled ones.
        assertEquals("plain-tone.mp3", a.azanFiles.get(2).getFileName());

        // This opens the main screen's dialog, which stays in selectSoundAzanDialog and is reused
        // below for the Fajr row.
        a.findViewById(R.id.linSountOtherPrayer).performClick();
        SelectSoundAzanDialog dialog = a.selectSoundAzanDialog;
        assertTrue(dialog.isShowing());
        row(dialog, 0).performClick();
        assertEquals(1, SharedManager.newInstance().getObject("allPrayerAzanName", AzanFileEntity.class).getId());
        assertEquals("bundled 1", label(a, R.id.mSoundOtherPrayerTV));
        // The same dialog instance now serves Fajr, so the next click is saved under fajrAzanName
        // and not allPrayerAzanName.
        a.findViewById(R.id.linSoundOfElfajarTV).performClick();
        row(dialog, 1).performClick();
        assertEquals(2, SharedManager.newInstance().getObject("fajrAzanName", AzanFileEntity.class).getId());
        assertEquals("bundled 2", label(a, R.id.mSoundOfElfajarTV));

        // A bundled row plays its raw sound; a row not downloaded streams from the storage.
        row(dialog, 0).findViewById(R.id.mPlayIV).performClick();
        assertEquals(R.raw.azan_elafasy, shadowOf(a.player).getSourceResId());
        assertTrue(shadowOf(a.player).isReallyPlaying());
        // Each play click can replace a.player, so the shadows are captured before that to check
        // their release afterwards.
        ShadowMediaPlayer first = shadowOf(a.player);
        row(dialog, 1).findViewById(R.id.mPlayIV).performClick();
        ShadowMediaPlayer second = shadowOf(a.player);
        row(dialog, 2).findViewById(R.id.mPlayIV).performClick();
        // The stream address is the almoazin.server system property followed by the row's path,
        // and it must match the player's source exactly.
        DataSource stream = DataSource.toDataSource(System.getProperty("almoazin.server") + "azanFiles/plain-tone.mp3");
        assertTrue(StandInServer.idleUntil(() -> stream.equals(shadowOf(a.player).getDataSource())
                && shadowOf(a.player).isReallyPlaying()));
        // Each player that another replaced is released.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(ShadowMediaPlayer.State.END, second.getState());
    }

    @Test
    public void aDownloadedAzanIsKeptPreviewsAndPlaysAtPrayerTime() throws Exception {
        AzanSettingsActivity first = open();
        // The download icon of the first server row in the Fajr tab's dialog starts the download
        // and shows downloadDialog.
        row(tabDialog(first, 0), 2).findViewById(R.id.mDownloadIV).performClick();
        assertTrue(first.downloadDialog.isShowing());
        assertTrue(StandInServer.idleUntil(() -> !first.downloadDialog.isShowing()));
        // The file is written under the app's external files directory, in the subfolder and under
        // the row's file name.
        File saved = new File(first.getExternalFilesDir(null), "Abdullah/AzanFiles/plain-tone.mp3");
        assertArrayEquals(Files.readAllBytes(server.resolve("files/azanFiles/plain-tone.mp3")), Files.readAllBytes(saved.toPath()));

        // Opened again, the row is still downloaded: no download icon, and it plays from the file.
        AzanSettingsActivity a = open();
        SelectSoundAzanDialog dialog = tabDialog(a, 0);
        // The new activity reads the row's downloaded flag again, so the test waits for it to
        // become true before using the row.
        assertTrue(StandInServer.idleUntil(() -> dialog.azanFiles.get(2).isDownload()));
        assertEquals(View.GONE, row(dialog, 2).findViewById(R.id.mDownloadIV).getVisibility());
        row(dialog, 2).performClick();
        assertTrue(SharedManager.newInstance().getObject("fajrAzanName", AzanFileEntity.class).isDownload());
        // The expected source is built from the saved file's path parsed as a Uri, the same form
        // the preview and playAzan are compared against.
        DataSource file = DataSource.toDataSource(a, Uri.parse(saved.getPath()));
        row(dialog, 2).findViewById(R.id.mPlayIV).performClick();
        assertTrue(StandInServer.idleUntil(() -> shadowOf(a.player).isReallyPlaying()));
        assertEquals(file, shadowOf(a.player).getDataSource());

        // AzanMediaPlayer creates its own player, so the player has to come from the
        // create-listener list and not from a.player.
        new AzanMediaPlayer(a).playAzan(11);
        ShadowMediaPlayer azan = players.get(players.size() - 1);
        assertTrue(StandInServer.idleUntil(azan::isReallyPlaying));
        assertEquals(file, azan.getDataSource());
    }

    @Test
    public void theDownloadWaitsForThePermissionAndItsDialogCloses() throws Exception {
        AzanSettingsActivity a = open();
        SelectSoundAzanDialog dialog = tabDialog(a, 0);
        // With the permission denied, clicking the download icon of row 3 must only request the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        row(dialog, 3).findViewById(R.id.mDownloadIV).performClick();
        // The dialog may not have been created yet, so null also counts as not shown.
        assertTrue(a.downloadDialog == null || !a.downloadDialog.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, asked.requestedPermissions[0]);

        // Allowed: the download starts; the server has no such file, so the dialog closes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Robolectric records permission requests but does not answer them, so the result is
        // delivered by hand with the recorded request code.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(a.downloadDialog.isShowing());
        assertTrue(StandInServer.idleUntil(() -> !a.downloadDialog.isShowing()));
        // The server has no missing-tone.mp3, so the failed download must leave no file behind.
        assertFalse(new File(a.getExternalFilesDir(null), "Abdullah/AzanFiles/missing-tone.mp3").exists());

        // The cancel button closes the dialog at once and stops the download: nothing is selected.
        row(dialog, 2).findViewById(R.id.mDownloadIV).performClick();
        assertTrue(a.downloadDialog.isShowing());
        a.downloadDialog.findViewById(R.id.mCancelBtn).performClick();
        assertFalse(a.downloadDialog.isShowing());
        // Waits for the cancelled download's background work to settle before checking that it
        // saved nothing.
        StandInServer.awaitBackgroundWork();
        assertTrue(dialog.isShowing());
        // A cancelled download selects nothing, so the Fajr key is still unset.
        assertNull(SharedManager.newInstance().getObject("fajrAzanName", AzanFileEntity.class));
    }

    @Test
    public void aDownloadThatCannotReachTheServerClosesItsDialog() throws Exception {
        AzanSettingsActivity a = open();
        SelectSoundAzanDialog dialog = tabDialog(a, 0);
        // No way to the server: the call fails before any answer.
        Field field = ApiFactory.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit retrofit = (Retrofit) field.get(ApiFactory.getApiFactory());
        field.set(ApiFactory.getApiFactory(), retrofit.newBuilder().baseUrl("http://127.0.0.1:1/").build());
        try {
            row(dialog, 2).findViewById(R.id.mDownloadIV).performClick();
            assertTrue(a.downloadDialog.isShowing());
            assertTrue(StandInServer.idleUntil(() -> !a.downloadDialog.isShowing()));
        } finally {
            // Restored in finally because ApiFactory.getApiFactory() returns a shared instance
            // that later tests would otherwise inherit with the broken URL.
            field.set(ApiFactory.getApiFactory(), retrofit);
        }
    }

    @Test
    public void theMainScreensDialogDownloadsARowThatBecomesTheFajrAzan() throws Exception {
        AzanSettingsActivity a = open();
        a.findViewById(R.id.linSoundOfElfajarTV).performClick();
        // Clicking the whole row, rather than its download icon, also starts a download when the
        // row is not downloaded yet.
        row(a.selectSoundAzanDialog, 2).performClick(); // not downloaded yet: it is downloaded first
        assertTrue(a.downloadDialog.isShowing());
        assertTrue(StandInServer.idleUntil(() -> !a.downloadDialog.isShowing()));

        AzanFileEntity fajr = SharedManager.newInstance().getObject("fajrAzanName", AzanFileEntity.class);
        assertEquals("plain-tone.mp3", fajr.getFileName());
        assertTrue(fajr.isDownload());
        assertEquals(fajr.getName(), label(a, R.id.mSoundOfElfajarTV));
    }

    @Test
    public void aTabsDownloadBecomesItsPrayersAzanOnly() throws Exception {
        AzanSettingsActivity a = open();
        // Creates the main screen's dialog first, so the test can show that the tab's download
        // result is not routed to it.
        a.findViewById(R.id.linSountOtherPrayer).performClick(); // the main screen's dialog, opened before
        a.selectSoundAzanDialog.dismiss();
        SelectSoundAzanDialog maghrib = tabDialog(a, 3);
        row(maghrib, 2).findViewById(R.id.mDownloadIV).performClick();
        assertTrue(StandInServer.idleUntil(() -> !a.downloadDialog.isShowing()));

        assertEquals("plain-tone.mp3", SharedManager.newInstance().getObject("maghribeAzanName", AzanFileEntity.class).getFileName());
        // The main screen's key stays unset, so the download went to the Maghrib tab only.
        assertNull(SharedManager.newInstance().getObject("allPrayerAzanName", AzanFileEntity.class));
        assertFalse(maghrib.isShowing());
    }
}
