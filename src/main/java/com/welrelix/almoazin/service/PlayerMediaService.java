/*
 * Keeps Quran audio playing in the foreground and routes every control to the shared
 * MyMediaPlayer. Commands come as start intents to onStartCommand and as broadcasts to
 * manageAudioReceiver, and both reach the same handleAction, so the notification and the mini
 * player behave alike. MyMediaPlayer calls back onDataChanged with the progress, which is
 * rebroadcast to the screen and rebuilds the notification only when something visible changed. The
 * flags inForeground and receiverRegistered, and the shown state fields, record what was already
 * done, so stopPlayer, onDestroy and the notification code each act only once.
 */
package com.welrelix.almoazin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.quran_playSoundQuran.view.PlayQuranActivity;
import com.welrelix.almoazin.util.NotificationUtils;
import com.welrelix.almoazin.util.mediaUtils.MyMediaPlayer;

/**
 * Foreground service that plays a reciter's downloaded sura through MyMediaPlayer.
 *
 * Started by PlayQuranActivity with the extras "position", "pathOfSound", "suraName",
 * "readerImage" and action "start", and by the media notification with action "next", "play",
 * "previous" or "cancel". While it runs it takes the "com.example.audioplayer.PlayNewAudio"
 * broadcasts of the mini player (action next, previous or playORpause, or seekTo in ms), and it
 * reports the player state every second with the "Broadcast_Listen_To_Service" broadcast
 * (duration, postion, current, suraName, imageUrl, isPlaying).
 */
public class PlayerMediaService extends Service implements MyMediaPlayer.MediaPlayerListner {

    /**
     * The action PlayQuranActivity listens to.
     */
    public static final String Broadcast_Listen_To_Service = "Broadcast_Listen_To_Service";
    /**
     * Channel of NotificationUtils.showMediaPlayerNotification; SplashActivity creates it too,
     * and this service makes sure it exists when it starts without the splash.
     */
    public static final String MEDIA_CHANNEL_ID = "media_ch";

    MyMediaPlayer myMediaPlayer;
    boolean receiverRegistered = false;
    /**
     * Becomes true only after startForeground succeeds, and it guards every stopForeground call.
     */
    boolean inForeground = false;
    /**
     * Last state shown in the notification, so it is rebuilt only when the sura or the play
     * state changes, not on every one-second tick.
     */
    String shownSuraName;
    boolean shownIsPlaying;
    /**
     * Starts empty so the notification always has a non-null title, even before a sura name is
     * known.
     */
    String suraName = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createMediaChannel();
        // setContext is static, so it is given the application context, which outlives this
        // service.
        MyMediaPlayer.setContext(getApplicationContext());
        myMediaPlayer = MyMediaPlayer.getInstance();
        registerManageAudioReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = "";
        // A null intent, missing extras or no "action" leave action empty. The default branch then
        // treats the start as having nothing to play unless the service is already in the
        // foreground.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.getString("action") != null) {
            action = extras.getString("action");
        }

        switch (action) {
            case "start":
                // startForegroundService needs startForeground soon, so it comes before the
                // player is prepared.
                suraName = extras.getString("suraName", "");
                showNotification(true);
                // The listener is set before the path, so the callback made when the sura is
                // prepared already reaches this service.
                myMediaPlayer.setMediaPlayerListner(this);
                myMediaPlayer.setPathOfSoundAndPosition(extras.getString("pathOfSound"),
                        extras.getInt("position"), suraName, extras.getString("readerImage"));
                // Starts the one-second progress loop that drives onDataChanged.
                myMediaPlayer.startListenToPlayerUI();
                break;
            case "cancel":
                // cancel tears everything down and calls stopSelf, so it returns at once without
                // falling through to other handling.
                stopPlayer();
                return START_NOT_STICKY;
            default:
                if (handleAction(action))
                    break;
                // A start without a known action (e.g. a restart without its intent) has
                // nothing to play.
                if (!inForeground) {
                    stopPlayer();
                    return START_NOT_STICKY;
                }
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * The player actions of the media notification and of PlayQuranActivity's mini player;
     * false for any other action.
     */
    boolean handleAction(String action) {
        // "play" comes from the notification and "playORpause" from the mini player, and both
        // toggle in the same way.
        switch (action) {
            case "next":
                myMediaPlayer.next();
                afterTrackChange();
                return true;
            case "previous":
                myMediaPlayer.previous();
                afterTrackChange();
                return true;
            case "play":
            case "playORpause":
                playOrPause();
                return true;
            default:
                return false;
        }
    }

    void afterTrackChange() {
        // When the player reports no name, the previous title is kept.
        if (myMediaPlayer.getSuraName() != null) {
            suraName = myMediaPlayer.getSuraName();
        }
        // next and previous start playing the new sura.
        showNotification(true);
    }

    void playOrPause() {
        // Example: while playing, the toggle pauses and rebuilds the notification as paused; while
        // paused, it resumes and rebuilds it as playing.
        if (myMediaPlayer.isPlaying()) {
            myMediaPlayer.pauseMedia();
            showNotification(false);
        } else {
            myMediaPlayer.reasumMedia();
            showNotification(true);
        }
        // Tell the screen at once instead of waiting for the next tick.
        myMediaPlayer.startListenToPlayerUI();
    }

    /**
     * Stops the audio, the progress loop and the foreground state, then the service itself.
     */
    void stopPlayer() {
        // The progress loop stops before the media, so no more ticks are broadcast for audio that
        // has stopped.
        myMediaPlayer.stopListenToPlayer();
        myMediaPlayer.stopMedia();
        if (inForeground) {
            stopForeground(true);
            inForeground = false;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The notification is cancelled even when inForeground is false, because it can
            // already be posted when startForeground failed.
            notificationManager.cancel(NotificationUtils.ongoningId);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // flag avoids the call, and the catch covers any remaining case.
        if (receiverRegistered) {
            try {
                unregisterReceiver(manageAudioReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiverRegistered = false;
        }
        // Repeats the stop steps of stopPlayer, so a stop that does not go through stopPlayer also
        // silences the audio.
        myMediaPlayer.stopListenToPlayer();
        myMediaPlayer.stopMedia();
        if (inForeground) {
            stopForeground(true);
            inForeground = false;
        }
        super.onDestroy();
    }

    /**
     * Called by MyMediaPlayer once a second while it plays, and when a sura is prepared.
     * The extras are those PlayQuranActivity reads, "postion" spelling included.
     */
    @Override
    public void onDataChanged(int position, int mediaPlayerDuration, int current, String suraName, String imageUrl, boolean isPlaying) {
        Intent intent = new Intent(Broadcast_Listen_To_Service);
        // setPackage keeps this broadcast inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("duration", mediaPlayerDuration);
        intent.putExtra("postion", position);
        intent.putExtra("current", current);
        intent.putExtra("suraName", suraName);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("isPlaying", isPlaying);
        sendBroadcast(intent);

        // Ticks before preparation (duration 0) or without a name leave the notification alone.
        // With the same sura and play state, the ticks each second rebuild nothing; a pause flips
        // isPlaying and causes exactly one rebuild.
        if (mediaPlayerDuration > 0 && suraName != null && !suraName.isEmpty()) {
            this.suraName = suraName;
            if (!suraName.equals(shownSuraName) || isPlaying != shownIsPlaying) {
                showNotification(isPlaying);
            }
        }
    }

    /**
     * Shows the media notification of NotificationUtils and keeps the service in the foreground
     * with it (type mediaPlayback from API 29).
     */
    void showNotification(boolean isPlaying) {
        // Recorded before building, so a failed build is not retried on every tick; the next
        // change of sura or play state tries again.
        shownSuraName = suraName;
        shownIsPlaying = isPlaying;
        Notification notification = NotificationUtils.showMediaPlayerNotification(this, suraName, isPlaying);
        if (notification == null) {
            // Below API 26 the notification was already posted and is kept in the static field.
            notification = NotificationUtils.notification;
        }
        if (notification == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NotificationUtils.ongoningId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NotificationUtils.ongoningId, notification);
            }
            // Set only when startForeground returned normally, so after a failure stopPlayer and
            // onDestroy skip stopForeground.
            inForeground = true;
        } catch (Exception e) {
            Log.d("myTag", "PlayerMediaService: startForeground failed " + e);
        }
    }

    void createMediaChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Created only when absent, so a channel already made by SplashActivity is left as it
            // is.
            if (notificationManager != null && notificationManager.getNotificationChannel(MEDIA_CHANNEL_ID) == null) {
                // Low importance: the notification updates often and should not make a sound.
                NotificationChannel channel = new NotificationChannel(MEDIA_CHANNEL_ID,
                        getString(R.string.quran_player_channel), NotificationManager.IMPORTANCE_LOW);
                // No sound, so the frequent updates of the notification stay silent.
                channel.setSound(null, null);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    void registerManageAudioReceiver() {
        IntentFilter filter = new IntentFilter(PlayQuranActivity.Broadcast_Mange_Audio);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only this app sends these commands.
            registerReceiver(manageAudioReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(manageAudioReceiver, filter);
        }
        // Set only after registerReceiver returned, so onDestroy unregisters only a receiver that
        // was really registered.
        receiverRegistered = true;
    }

    /**
     * Commands from the mini player of PlayQuranActivity.
     */
    private final BroadcastReceiver manageAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) return;
            Bundle extras = intent.getExtras();
            // A seek is checked first and returns, so a broadcast carrying both seekTo and an
            // action only seeks.
            if (extras.containsKey("seekTo")) {
                myMediaPlayer.seekTo(extras.getInt("seekTo"));
                return;
            }
            // An unknown or empty action makes handleAction return false and is ignored; unlike
            // onStartCommand, the service is not stopped.
            handleAction(extras.getString("action", ""));
        }
    };
}
