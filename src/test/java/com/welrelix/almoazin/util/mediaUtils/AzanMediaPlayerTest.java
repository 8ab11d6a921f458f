/*
 * Checks which source AzanMediaPlayer loads for a prayer code and at what volume. choose stores an
 * AzanFileEntity under a settings key through SharedManager. played runs playAzan and returns the
 * shadow of the player it created, which the create listener records in players. The first test
 * goes from a shared chosen file to prayer-specific choices and then to a missing file and a
 * denied audio permission. It expects either the downloaded file's data source or one of the two
 * bundled raw resources.
 */
package com.welrelix.almoazin.util.mediaUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Which sound AzanMediaPlayer plays for a prayer, from the sounds chosen in the azan settings. */
@RunWith(RobolectricTestRunner.class)
public class AzanMediaPlayerTest {
    /**
     * The application that Robolectric creates for the test, which is passed to each
     * AzanMediaPlayer.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The create listener appends a shadow for every MediaPlayer made, so the last entry belongs
     * to the newest playAzan call.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * Marks the entity as downloaded and saves it under the given key, the form in which a chosen
     * sound is stored.
     */
    private static void choose(String key, int id, String fileName) {
        AzanFileEntity file = new AzanFileEntity();
        file.setId(id);
        file.setFileName(fileName);
        file.setDownload(true);
        SharedManager.newInstance().saveObject(file, key);
    }

    /**
     * Each call builds a new AzanMediaPlayer, so each call adds exactly one player to the list.
     */
    private ShadowMediaPlayer played(int prayer) {
        new AzanMediaPlayer(app).playAzan(prayer);
        return players.get(players.size() - 1);
    }

    @Test
    public void aChosenSoundPlaysFromItsFileAndTheBundledAzanOtherwise() throws Exception {
        // Sources report 60000 ms and no preparation delay, so preparing completes without
        // waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        File downloaded = new File(app.getExternalFilesDir(null), "Abdullah/AzanFiles/plain-tone.mp3");
        downloaded.getParentFile().mkdirs();
        downloaded.createNewFile();
        // The expected data source is built from the file's path as a Uri, which is how the player
        // must load the chosen file.
        DataSource file = DataSource.toDataSource(app, Uri.parse(downloaded.getPath()));

        // The sound chosen for the other prayers plays where a prayer has none of its own; not at Fajr.
        choose("allPrayerAzanName", 3, "plain-tone.mp3");
        // Code 13 has no sound of its own and takes the file chosen under allPrayerAzanName. Code
        // 11 still gets R.raw.azan_fajar_elafasy.
        assertEquals(file, played(13).getDataSource());
        assertEquals(R.raw.azan_fajar_elafasy, played(11).getSourceResId());
        // A prayer's own sound comes first: here the bundled azan (id 1, no file name).
        choose("asrAzanName", 1, "");
        assertEquals(R.raw.azan_elafasy, played(14).getSourceResId());
        choose("fajrAzanName", 1, "");
        assertEquals(R.raw.azan_fajar_elafasy, played(11).getSourceResId());

        // A chosen file no longer on the device, or no right to read audio: the bundled azan.
        choose("maghribeAzanName", 4, "missing-tone.mp3");
        assertEquals(R.raw.azan_elafasy, played(15).getSourceResId());
        // With the read right denied, even the file that exists is not used, and codes 13 and 11
        // fall back to their bundled sounds.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        assertEquals(R.raw.azan_elafasy, played(13).getSourceResId());
        assertEquals(R.raw.azan_fajar_elafasy, played(11).getSourceResId());
    }

    @Test
    public void theTopOfTheVolumeBarPlaysAtFullVolume() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A setting of 100, the top of the bar, must give a left volume of 1.0, the MediaPlayer
        // maximum, within 0.001.
        SharedManager.newInstance().setInt("FajarVoulum", 100);
        assertEquals(1, played(11).getLeftVolume(), 0.001);
    }
}
