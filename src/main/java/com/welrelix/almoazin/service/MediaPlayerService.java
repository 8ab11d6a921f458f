package com.welrelix.almoazin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.welrelix.almoazin.util.mediaUtils.MyMediaPlayer;

/**
 * Bound counterpart of PlayerMediaService: a client that binds gets this service through
 * LocalBinder and can drive the shared MyMediaPlayer directly instead of by broadcast.
 * PlayQuranActivity keeps a ServiceConnection for it.
 */
public class MediaPlayerService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyMediaPlayer.setContext(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    MyMediaPlayer player() {
        return MyMediaPlayer.getInstance();
    }

    /**
     * Plays the downloaded sura at the zero-based position from the reciter folder pathOfSound.
     */
    public void play(String pathOfSound, int position, String suraName, String imageUrl) {
        player().setPathOfSoundAndPosition(pathOfSound, position, suraName, imageUrl);
    }

    public void playOrPause() {
        if (player().isPlaying()) {
            player().pauseMedia();
        } else {
            player().reasumMedia();
        }
    }

    public void next() {
        player().next();
    }

    public void previous() {
        player().previous();
    }

    public void seekTo(int milliseconds) {
        player().seekTo(milliseconds);
    }

    public boolean isPlaying() {
        return player().isPlaying();
    }

    public void stop() {
        player().stopMedia();
    }
}
