/*
 * Plays a bundled audio clip on a morning or evening azkar screen, chosen by the "azkarIndex"
 * extra. One button toggles between playing and stopping. While a clip plays, a Handler runnable
 * updates the elapsed time and the seek bar once per second. The close button stops playback and
 * opens SplashActivity with the azkar type key. The mediaPlayer, handler and runnable fields are
 * shared by startAzkar, both tap handlers, the completion listener and onDestroy.
 */
package com.welrelix.almoazin.ui.azkar.azkarPlayer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.splash.SplashActivity;

public class PlayerAzkarAcativity extends BaseActivity {
    Button btnCloseAzkar, btnPlayAzkar;
    TextView tv_azkarName, azkarFileName, counterTime;
    SeekBar soundSeekBar, seekBar;
    MediaPlayer mediaPlayer;
    Handler handler;
    Runnable runnable;

    /**
     * Both stay empty unless the index is 12 or 17, so the title is blank and the splash screen
     * gets an empty type.
     */
    String azkarName = "";
    String azkarType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_azkar);
        tv_azkarName = findViewById(R.id.tv_azkarName);
        azkarFileName = findViewById(R.id.azkarFileName);
        btnPlayAzkar = findViewById(R.id.btnPlayAzkar);
        btnCloseAzkar = findViewById(R.id.btnCloseAzkar);
        counterTime = findViewById(R.id.counterTime);
        seekBar = findViewById(R.id.mediaSeekbar);


        if (getIntent().getExtras() != null) {
            int index = getIntent().getExtras().getInt("azkarIndex");

            if (index == 12) {
                azkarName = "الصباح";
                azkarType = "amAzkarKey";
            } else if (index == 17) {
                azkarName = "المساء";
                azkarType = "pmAzkarKey";
            }
        }

        tv_azkarName.setText(azkarName);

        btnCloseAzkar.setOnClickListener(v -> {
            if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                // When the player is playing, startAzkar has already run, so handler and runnable
                // are set.
                handler.removeCallbacks(runnable);
            }

            startActivity(new Intent(PlayerAzkarAcativity.this, SplashActivity.class).putExtra("azkarType", azkarType));
        });


        btnPlayAzkar.setOnClickListener(v -> {
            // While a clip plays the button reads stop: a tap stops it and offers play again.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                handler.removeCallbacks(runnable);
                Drawable img = getResources().getDrawable(R.drawable.ic_white_play);
                // setCompoundDrawablesRelative draws using the drawable's own bounds, so they are
                // set to 60 by 60 pixels first.
                img.setBounds(0, 0, 60, 60);
                btnPlayAzkar.setCompoundDrawablesRelative(img, null, null, null);
                btnPlayAzkar.setText(R.string.misc_play);
                return;
            }

            startAzkar();

            Drawable img = getResources().getDrawable(R.drawable.ic_white_pause);
            img.setBounds(0, 0, 60, 60);
            btnPlayAzkar.setCompoundDrawablesRelative(img, null, null, null);
            btnPlayAzkar.setText("ايقاف");
        });


    }



    void startAzkar() {
        // The clip played before is let go before a new one is made.
        if (mediaPlayer != null)
            mediaPlayer.release();
        // Both azkar types play the same raw clip.
        mediaPlayer = MediaPlayer.create(this, R.raw.azan5);
        mediaPlayer.setVolume(getMediaPlayerVolum(), getMediaPlayerVolum());
        mediaPlayer.start();

        // The maximum is in milliseconds, so the current position can be used directly as
        // progress.
        seekBar.setMax(mediaPlayer.getDuration());

        // A new Handler and runnable are made on every start, replacing the ones stopped earlier.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {

                // The runnable reschedules itself every 1000 ms while handler is set. The
                // completion listener, the stop and close taps and onDestroy remove it.
                if (mediaPlayer!=null && mediaPlayer.getDuration()>0){
                    counterTime.setText(getTime(mediaPlayer.getCurrentPosition()) + "");
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }

                if (handler!=null) {
                    handler.postDelayed(this, 1000);
                }

            }
        };
        handler.postDelayed(runnable, 1000);

        // At the end of the clip, the refresh stops and the button goes back to its play state.
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(runnable);
            Drawable img = getResources().getDrawable(R.drawable.ic_white_play);
            img.setBounds(0, 0, 60, 60);
            btnPlayAzkar.setCompoundDrawablesRelative(img, null, null, null);
            btnPlayAzkar.setText("تشغيل");

        });

    }



    @Override
    protected void onDestroy() {
        // The refresh and the clip end with the screen.
        if (handler != null)
            handler.removeCallbacks(runnable);
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    // Logarithmic volume curve for a level of 80 out of 100
    float getMediaPlayerVolum() {
        // ln 20 / ln 100 is about 2.996 / 4.605, or 0.65, so the returned volume is about 0.35.
        double volume = 1 - (Math.log(100 - 80) / Math.log(100));
        return (float) volume;
    }

    /**
     * Splits milliseconds into fields with no zero padding. For example, 3725000 gives hour 1,
     * minute 62 - 60 = 2, second 3725 - 3600 - 120 = 5, and returns "1:2:5".
     */
    public String getTime(int duration) {

        int hour = duration / 3600000;
        int minute = duration / 60000 - hour * 60;
        int second = duration / 1000 - hour * 3600 - minute * 60;
        return (hour + ":" + minute + ":" + second);
    }
}
