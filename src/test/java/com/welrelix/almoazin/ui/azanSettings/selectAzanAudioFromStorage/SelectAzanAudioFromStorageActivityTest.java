/*
 * Runs the path from AzanSettingsActivity's Fajr sound row to an audio file on the device. A
 * dialog choice asks for READ_MEDIA_AUDIO; the granted result starts
 * SelectAzanAudioFromStorageActivity for a result; tapping its first row stores the file under
 * fajrAzanName and finishes the picker. Tracks is registered under MediaStore.AUTHORITY and
 * answers audio queries with one row pointing at an empty file the test creates in the cache
 * directory. When the result returns, the settings screen shows the file name, and AzanMediaPlayer
 * then plays that same path.
 */
package com.welrelix.almoazin.ui.azanSettings.selectAzanAudioFromStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSettingsActivity;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSoundsTest;
import com.welrelix.almoazin.util.mediaUtils.AzanMediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** An audio file of the device as the Fajr azan, picked through AudioPicker's MediaStore list. */
@RunWith(RobolectricTestRunner.class)
public class SelectAzanAudioFromStorageActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /**
     * Static so that the provider, which Robolectric instantiates itself, can read the path the
     * test sets.
     */
    static File track;

    /** The device's MediaStore, holding one audio file. */
    public static class Tracks extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            // add(column, value) fills only the columns named in the caller's projection, so the
            // name and path appear only when they are requested. Any URI other than external audio
            // gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI))
                cursor.newRow().add(MediaStore.Audio.Media.DISPLAY_NAME, "my-azan.mp3").add(MediaStore.Audio.Media.DATA, track.getPath());
            return cursor;
        }
        /**
         * The other operations return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aFileFromTheDeviceBecomesTheFajrAzan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty file is created at the path the provider reports, with mkdirs making its Music
        // folder first.
        track = new File(app.getCacheDir(), "Music/my-azan.mp3");
        track.getParentFile().mkdirs();
        track.createNewFile();
        Robolectric.buildContentProvider(Tracks.class).create(MediaStore.AUTHORITY);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source reports a 60000 ms duration, so setting these sources on players does
        // not throw. Each player's shadow is kept, so the last one can be checked after playAzan.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        AzanSettingsActivity a = Robolectric.buildActivity(AzanSettingsActivity.class).setup().get();
        a.findViewById(R.id.linSoundOfElfajarTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.soundfromExternalTV).performClick();
        // The audio permission is asked first; once given, the picker opens for the Fajr sound.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectAzanAudioFromStorageActivity.class.getName(), picker.intent.getComponent().getClassName());

        SelectAzanAudioFromStorageActivity s = Robolectric.buildActivity(SelectAzanAudioFromStorageActivity.class, picker.intent).setup().get();
        RecyclerView list = s.findViewById(R.id.azanFilesRV);
        AzanSoundsTest.row(list, 0).performClick();
        // A row tap stores the choice and closes the picker at once. isDownload is true for a file
        // taken from storage.
        assertTrue(s.isFinishing());
        AzanFileEntity chosen = SharedManager.newInstance().getObject("fajrAzanName", AzanFileEntity.class);
        assertEquals(track.getPath(), chosen.getPath());
        assertTrue(chosen.isDownload());

        // The result is delivered as RESULT_CANCELED and the label still changes, so the update
        // does not depend on RESULT_OK.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("my-azan.mp3", ((TextView) a.findViewById(R.id.mSoundOfElfajarTV)).getText().toString());
        new AzanMediaPlayer(app).playAzan(11);
        // The newest player, the one created by playAzan, must have the stored path as its data
        // source.
        ShadowMediaPlayer azan = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, Uri.parse(track.getPath())), azan.getDataSource());
    }
}
