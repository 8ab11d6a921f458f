/*
 * Keeps one app-wide player for sura recitations stored as files, identified by a reciter folder
 * and a zero-based sura position. setContext must be called before playback, next or previous,
 * because file paths and sura names come from the static context. setPathOfSoundAndPosition stores
 * the track details and starts it, and next and previous step through positions 0 to 113.
 * startListenToPlayerUI starts a one-second loop that reports progress to the listener;
 * stopListenToPlayer ends it and drops the listener.
 */
package com.welrelix.almoazin.util.mediaUtils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.util.GeneralUtils;

import java.io.IOException;

public class MyMediaPlayer {
    private static MyMediaPlayer ourInstance = new MyMediaPlayer();
    MediaPlayer player;
    /**
     * Static and shared by every caller, so the context set last is used for all paths and
     * resources.
     */
    static Context context;
    MediaPlayerListner mediaPlayerListner;
    String pathOfSound;
    int position;
    String suraName;
    String imageUrl;
    /**
     * Sura names from R.array.soar_quran, loaded on first use by next or previous and indexed by
     * position.
     */
    String[] fahres;
    Handler handler;
    // Reports playback progress to the listener every second
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A report is sent only when a listener is attached and the player has a positive
            // duration.
            if (mediaPlayerListner != null && player != null && player.getDuration() > 0) {
                mediaPlayerListner.onDataChanged(position, player.getDuration(), player.getCurrentPosition(), suraName, imageUrl, player.isPlaying());
            }
            if (handler != null){

            // The runnable reschedules itself, so the loop keeps running until stopListenToPlayer
            // removes it.
            handler.postDelayed(this, 1000);
            }
        }
    };

    private MyMediaPlayer() {
        player = new MediaPlayer();
        handler = new Handler();
    }

    public static MyMediaPlayer getInstance() {
        if (ourInstance == null) {
            ourInstance = new MyMediaPlayer();
        }
        return ourInstance;
    }

    public static void setContext(Context context) {
        MyMediaPlayer.context = context;
    }

    public void setMediaPlayerListner(MediaPlayerListner mediaPlayerListner) {
        this.mediaPlayerListner = mediaPlayerListner;
        // When nothing is playing, the new listener at once gets an empty state: position 0, zero
        // durations, blank names and not playing.
        if (player == null || (player != null && !player.isPlaying())) {
            mediaPlayerListner.onDataChanged(0, 0, 0, "", "", false);
        }
    }

    void startMedia(int position) {
        // PlaySoundPersenter saves a reciter's suras under Abdullah/<pathOfSound>/.
        String pathOfFile = context.getExternalFilesDir(null).toString() + "/Abdullah/" +
                pathOfSound + "/" + GeneralUtils.getFileName(position);
        // The previous player is stopped and released before a new one is built for the file.
        if (player != null) {
            player.stop();
            player.release();
        }

        player = new MediaPlayer();
        Uri myUri = Uri.parse(pathOfFile);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(context, myUri);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (mediaPlayerListner != null) {
                        // The first report after preparing carries the full duration with current
                        // position 0.
                        mediaPlayerListner.onDataChanged(position, mp.getDuration(), 0, suraName, imageUrl, player.isPlaying());
                    }

                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void setPathOfSoundAndPosition(String path, int position, String suraName, String imageUrl) {
        this.pathOfSound = path;
        this.position = position;
        this.suraName = suraName;
        this.imageUrl = imageUrl;

        startMedia(position);
    }

    public void stopMedia() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void pauseMedia() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void reasumMedia() {
        if (player != null) {
            player.start();
        }
    }

    public boolean isPlaying() {
        if (player != null && player.isPlaying()) {
            return true;
        }
        return false;
    }

    public void seekTo(int pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    public void startListenToPlayerUI() {
        // Removing first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    public void stopListenToPlayer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // With the listener cleared, the runnable sends nothing even if it is posted again.
        mediaPlayerListner = null;
    }

    public void next() {
        if (fahres == null)
            fahres = context.getResources().getStringArray(R.array.soar_quran);
        // Positions run 0 to 113. At 112, next plays 113; at 113 it does nothing, just as previous
        // does nothing at 0.
        if (position >= 0 && position < 113) {
            position++;
            suraName = fahres[position];
            startMedia(position);
        }
    }

    public void previous() {
        if (fahres == null)
            fahres = context.getResources().getStringArray(R.array.soar_quran);

        if (position > 0) {
            position--;
            suraName = fahres[position];
            startMedia(position);
        }
    }

    public String getSuraName() {
        return suraName;
    }

    public interface MediaPlayerListner {
        void onDataChanged(int position, int mediaPlayerDuration, int current, String suraName, String imageUrl, boolean isPlaying);
    }

}
