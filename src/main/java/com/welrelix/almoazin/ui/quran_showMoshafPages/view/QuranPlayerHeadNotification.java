/*
 * Shows a floating overlay window that streams single ayahs from Constants.QuranUrlByAyah and lets
 * the user step between them. The constructor inflates the popup layout, wires the play/pause,
 * next, previous, close and drag listeners, and sets the starting window position. open() then
 * attaches the view and plays the first ayah, and close() releases the player and detaches the
 * view. The current ayah lives in a one-element array that the next and previous buttons change
 * before each call to playAyahOnline, which replaces the single MediaPlayer held in player.
 */
package com.welrelix.almoazin.ui.quran_showMoshafPages.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.util.Constants;

public class QuranPlayerHeadNotification {
    LayoutInflater layoutInflater;
    /**
     * The one active player: playAyahOnline replaces it, close() releases it and sets it to null,
     * and the play button does nothing while it is null.
     */
    MediaPlayer player;
    private WindowManager mWindowManager;
    private Context context;
    private View mView;
    private WindowManager.LayoutParams mParams;

    /**
     * Zero-based sura position read by open(); playAyahOnline adds 1 to get the sura number.
     */
    final int[] suraPostion = new int[1];
    /**
     * Current ayah within the sura, starting at the constructor value; the next and previous
     * buttons change it in place before playing.
     */
    final int[] ayahNumber = new int[1];
    String suraName;

    public QuranPlayerHeadNotification(Context context, String suraName, int suraPostion, int ayahNumber) {
        this.context = context;
        this.suraName = suraName;
        this.suraPostion[0] = suraPostion;
        this.ayahNumber[0] = ayahNumber;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Overlay window that wraps its content and does not take focus, so key input keeps
            // going to the app behind it.
            mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = layoutInflater.inflate(R.layout.popup_window, null);
        mView.findViewById(R.id.imCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        TextView ayahNumberTV = mView.findViewById(R.id.ayahNumTV);
        TextView suraNameTV = mView.findViewById(R.id.suraNameTV);

        ImageView previousIV = mView.findViewById(R.id.mPreviousIV);
        ImageView nextIV = mView.findViewById(R.id.mNextIV);
        ImageView playIV = mView.findViewById(R.id.mPlayIV);

        suraNameTV.setText(suraName);
        ayahNumberTV.setText(ayahNumber + "");

        // Toggles pause and resume on the existing player and swaps the icon; it never creates a
        // player, so it acts only after open() or a next/previous tap has started one.
        playIV.setOnClickListener(v -> {
            if (player != null && player.isPlaying()) {
                player.pause();
                playIV.setImageResource(R.drawable.baseline_play_arrow_black_24);
            } else if (player != null && !player.isPlaying()) {
                player.start();
                playIV.setImageResource(R.drawable.baseline_pause_black_24);
            }
        });

        nextIV.setOnClickListener(v -> {
            // Inside the lambda suraPostion is the constructor's int argument, so the sura stays
            // fixed and only the ayah advances, e.g. ayah 5 becomes 6 and the file ending in
            // 006.mp3 is requested.
            playAyahOnline(suraPostion, ++this.ayahNumber[0]);
            ayahNumberTV.setText(this.ayahNumber[0] + "");
        });

        previousIV.setOnClickListener(v -> {
            // Stops at ayah 1, so the number never drops to zero.
            if (this.ayahNumber[0] > 1) {
                playAyahOnline(suraPostion, --this.ayahNumber[0]);
                ayahNumberTV.setText(this.ayahNumber[0] + "");
            }
        });

        // drag the floating view around the screen
        mView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("AD", "Action E" + event);

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        Log.d("AD", "Action Down");

                        // Remembers the window position and the raw screen touch point at the
                        // start of the gesture; ACTION_MOVE measures its offset from these.
                        initialX = mParams.x;
                        initialY = mParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Returning true claims the gesture, so the following move and up events
                        // reach this listener.
                        return true;

                    case MotionEvent.ACTION_UP:
                        Log.d("AD", "Action Up");

                        float finalX = event.getRawX();
                        float finalY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("AD", "Action Move");

                        // New position is the start position plus how far the finger has moved,
                        // e.g. a start x of 0 and a drag from raw x 300 to 350 puts the window at
                        // x 50.
                        mParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        mParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                        mWindowManager.updateViewLayout(mView, mParams);
                        return true;
                }
                return false;
            }
        });

        //Specify the mView position
        mParams.gravity = Gravity.CENTER;
        // With CENTER gravity x and y are offsets from the screen centre, so the popup starts
        // centred horizontally and 100 pixels below the middle.
        mParams.x = 0;
        mParams.y = 100;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    // executes code  to show mView
    public void open() {
        try {
            /* add the mView only if it isn't already attached to the window manager */
            if (mView.getWindowToken() == null && mView.getParent() == null) {
                mWindowManager.addView(mView, mParams);
                // Playback starts only when the view is newly added, so a second open() does not
                // restart the ayah.
                playAyahOnline(suraPostion[0], ayahNumber[0]);
            }
        } catch (Exception e) {
            // Failures while adding the window are only logged, and the popup then stays hidden.
            Log.d("Error1", e.toString());
        }
    }

    /**
     * used to close mView; the ayah stops with it
     */
    public void close() {
        // The player is released first so the audio stops even if removing the view below throws.
        if (player != null) {
            player.release();
            player = null;
        }
        try {
            // remove the mView from window manager
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mView);
            // invalidate the mView
            mView.invalidate();
            // remove all views
            ((ViewGroup) mView.getParent()).removeAllViews();
        } catch (Exception e) {
            // Errors from removing the view are logged and ignored.
            Log.d("Error2", e.toString());
        }
    }

    /**
     * Builds a file name from a three-digit sura number and a three-digit ayah number and streams
     * it; for positionSura 1 and numberInSura 7 the sura is 2 and the name is 002007.mp3.
     */
    public void playAyahOnline(int positionSura, int numberInSura) {
        int suraNumber = positionSura + 1;
        String numInSuraStr, suraStr, fileName;
        if (numberInSura < 10)
            numInSuraStr = "00" + numberInSura;
        else if (numberInSura < 100)
            numInSuraStr = "0" + numberInSura;
        else numInSuraStr = numberInSura + "";
        if (suraNumber < 10)
            suraStr = "00" + suraNumber;
        else if (suraNumber < 100)
            suraStr = "0" + suraNumber;
        else suraStr = suraNumber + "";
        fileName = suraStr + numInSuraStr + ".mp3";
        try {
            // The previous player is released before it is replaced, so two ayahs do not sound
            // together.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The URL is the base in Constants.QuranUrlByAyah followed by the file name.
            player.setDataSource(Constants.QuranUrlByAyah + fileName);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins only when preparation finishes and player is still set, so
                    // nothing starts after close() has cleared it.
                    if (player != null)
                        player.start();
                }
            });

            // prepareAsync returns at once, so the network fetch does not block the UI thread;
            // errors from setDataSource or prepareAsync are printed and leave no sound.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
