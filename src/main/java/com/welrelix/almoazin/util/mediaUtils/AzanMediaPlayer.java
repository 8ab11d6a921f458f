/*
 * Plays the adhan for one prayer and, on request, the supplication after it. A downloaded sound
 * file is used when storage access allows it; otherwise a bundled raw recording plays. playAzan
 * sets the music stream to its maximum and scales the player itself by the prayer's saved 0-100
 * volume, so cureentVolum is set before any player starts. Each start method replaces mediaPlayer
 * and attaches a completion listener that calls onCompletedListener, so that listener must be set
 * before playback ends. stop, mute, setVolume and destory act on the player started last.
 */
package com.welrelix.almoazin.util.mediaUtils;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.GeneralUtils;

import java.io.File;

public class AzanMediaPlayer {
    MediaPlayer mediaPlayer;
    Context context;
    OnCompletedListener onCompletedListener;
    /**
     * The saved 0-100 volume for the prayer being played, read by getMediaPlayerVolum. It is 80
     * until playAzan loads a saved value.
     */
    int cureentVolum = 80;

    public AzanMediaPlayer(Context context) {
        this.context = context;
    }

    public void playAzan(int id) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The stream goes to full volume; the per-prayer level is applied on the player through
        // setVolume instead.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        // Id 11 takes the Fajr branch with its own volume key and the Fajr fallback recording.
        if (id == 11) {
            cureentVolum = SharedManager.newInstance().getInt("FajarVoulum", 80);
            // Downloaded files are only used when the storage/audio permission for this Android version is granted
            if ((GeneralUtils.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) &&
                    (GeneralUtils.checkPermission(context, Manifest.permission.READ_MEDIA_AUDIO)
                            || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
                AzanFileEntity fajrAzanFile = SharedManager.newInstance(context).getObject("fajrAzanName", AzanFileEntity.class);
                if (fajrAzanFile != null) {
                    if (fajrAzanFile.isDownload()) {
                        // A stored path wins. Otherwise the file is looked up by name under the
                        // app's external files directory in Abdullah/AzanFiles/.
                        String path = fajrAzanFile.getPath() != null ?
                                fajrAzanFile.getPath() :
                                (context.getExternalFilesDir(null).toString() + "/Abdullah/AzanFiles/" + fajrAzanFile.getFileName());
                        File file = new File(path);
                        // Entity id 2 always plays the bundled Fajr recording even when marked
                        // downloaded. So does a path that is not an existing regular file.
                        if (fajrAzanFile.getId() != 2 && file.isFile()) {
                            prepareAndStart(path);
                        } else {
                            startFajrRaw();
                        }
                    } else {
                        startFajrRaw();
                    }
                } else {
                    startFajrRaw();
                }

            } else {
                startFajrRaw();
            }
        } else {
            // Ids other than 13 to 16 keep this empty key and the volume already in cureentVolum.
            String key = "";
            if (id == 13) {
                cureentVolum = SharedManager.newInstance().getInt("ZuhrVoulum", 80);
                key = "zuhrAzanName";
            } else if (id == 14) {
                cureentVolum = SharedManager.newInstance().getInt("AsrVoulum", 80);
                key = "asrAzanName";
            } else if (id == 15) {
                cureentVolum = SharedManager.newInstance().getInt("MaghribVoulum", 80);
                key = "maghribeAzanName";
            } else if (id == 16) {
                cureentVolum = SharedManager.newInstance().getInt("IshaVoulum", 80);
                key = "ishaAzanName";
            }
            if ((GeneralUtils.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) &&
                    (GeneralUtils.checkPermission(context, Manifest.permission.READ_MEDIA_AUDIO)
                            || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
                AzanFileEntity azanFile = SharedManager.newInstance(context).getObject(key, AzanFileEntity.class);
                // A prayer with no sound of its own plays the one chosen for the other prayers.
                if (azanFile == null) azanFile = SharedManager.newInstance(context).getObject("allPrayerAzanName", AzanFileEntity.class);
                if (azanFile != null) {
                    if (azanFile.isDownload()) {
                        String path = azanFile.getPath() != null ? azanFile.getPath() :
                                (context.getExternalFilesDir(null).toString() + "/Abdullah/AzanFiles/" + azanFile.getFileName());
                        File file = new File(path);
                        // Here entity id 1 always plays the bundled recording, as does a missing
                        // file.
                        if (azanFile.getId() != 1 && file.isFile()) {
                            prepareAndStart(path);
                        } else {
                            startOtherPlayers();
                        }
                    } else {
                        startOtherPlayers();
                    }
                } else {
                    startOtherPlayers();
                }

            } else {
                startOtherPlayers();
            }

        }

    }

    /**
     * Preparation is asynchronous, so playback and the completion listener start only in
     * onPrepared. A failure while setting the source is printed, and nothing plays.
     */
    void prepareAndStart(String path) {
        try {
            mediaPlayer = new MediaPlayer();
            Uri myUri = Uri.parse(path);
            mediaPlayer.setDataSource(context, myUri);
            mediaPlayer.setVolume(getMediaPlayerVolum(), getMediaPlayerVolum());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    setCompletedListeter();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void startFajrRaw() {
        // create() returns an already prepared player, so start can follow straight away.
        mediaPlayer = MediaPlayer.create(context, R.raw.azan_fajar_elafasy);
        mediaPlayer.setVolume(getMediaPlayerVolum(), getMediaPlayerVolum());
        mediaPlayer.start();
        setCompletedListeter();
    }

    void startOtherPlayers() {
        mediaPlayer = MediaPlayer.create(context, R.raw.azan_elafasy);
        mediaPlayer.setVolume(getMediaPlayerVolum(), getMediaPlayerVolum());
        mediaPlayer.start();
        setCompletedListeter();
    }

    void setCompletedListeter() {
        if (mediaPlayer != null) {
            // onCompletedListener is called directly here, so setOnCompletedListener must run
            // before playback ends.
            mediaPlayer.setOnCompletionListener(mp -> {
                onCompletedListener.onCompleted();
            });
        }
    }

    public void startDoaaAfterAzan() {
        if (mediaPlayer != null) {
            // The adhan player is released before the supplication player replaces it.
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, R.raw.doaa_after_azan);
        mediaPlayer.setVolume(getMediaPlayerVolum(), getMediaPlayerVolum());
        mediaPlayer.start();
        if (mediaPlayer != null)
            mediaPlayer.setOnCompletionListener(mp -> {
                onCompletedListener.onDoaaCompleted();
            });
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void setVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(getMediaPlayerVolum(), getMediaPlayerVolum());
        }
    }

    public void mute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }

    // Maps the 0-100 volume setting onto a logarithmic player volume
    float getMediaPlayerVolum() {
        // Examples: 0 gives 0, 80 gives 1 - ln20/ln100 ≈ 0.35, and 99 already gives 1.0, as does 100.
        return (float) (1 - (Math.log(Math.max(1, 100 - cureentVolum)) / Math.log(100)));
    }

    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    /**
     * Like stop(), this halts playback but keeps the player object.
     */
    public void destory() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * onCompleted fires when an adhan started by playAzan ends. onDoaaCompleted fires when the
     * supplication from startDoaaAfterAzan ends.
     */
    public interface OnCompletedListener {
        void onCompleted();

        void onDoaaCompleted();
    }
}
