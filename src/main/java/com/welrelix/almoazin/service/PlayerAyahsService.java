/*
 * Streams single ayahs from a URL. onStartCommand only reads the extras and returns the default
 * start mode. playAyahOnline replaces any earlier player and builds the address from
 * Constants.QuranUrlByAyah plus a file name. The name is the sura number and the ayah number, each
 * zero-padded to three digits. Playback starts once the asynchronous prepare finishes.
 */
package com.welrelix.almoazin.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;

import com.welrelix.almoazin.util.Constants;

public class PlayerAyahsService extends Service {
    MediaPlayer player;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent!=null){
            Bundle bundle=intent.getExtras();
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Takes zero-based indexes and makes them one-based before padding. For example, suraIndex 1
     * and ayahId 6 become "002" and "007", giving 002007.mp3. Values of 1000 or more after the
     * increment keep four digits.
     */
    public void playAyahOnline(String address,int ayahId,int suraIndex) {

                   ayahId=ayahId+1;
                   suraIndex=suraIndex+1;
                   String suraStr=suraIndex+"";
                   String ayahStr=ayahId+"";
                   if (ayahId<10)
                    ayahStr="00"+ayahId;
                   else if (ayahId<100)
                       ayahStr="0"+ayahId;


                   if (suraIndex<10)
                    suraStr="00"+suraIndex;
                   else if (suraIndex<100)
                       suraStr="0"+suraIndex;

                   String ayahFileName=suraStr+ayahStr+".mp3";
        try {

                // The previous player is released and then replaced by a new instance for the new
                // ayah.
                if (player!=null)
                    player.release();

            // A failure in setDataSource or in the calls around it is printed, and nothing plays.
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(Constants.QuranUrlByAyah+ ayahFileName);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only after prepareAsync completes, and only while the field
                    // still holds a player.
                    if (player!=null) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
