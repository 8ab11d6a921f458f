/*
 * Runs a show-then-hide cycle on a main-thread Handler. showZekr adds an overlay window and posts
 * removeRunnable after DISPLAY_MILLIS. removeRunnable takes the window away, then
 * scheduleNextOrStop either posts showRunnable after SHOW_INTERVAL_MILLIS (900000 ms, 15 minutes)
 * or stops the service. zekrView is the single window owned by the cycle, and every path that adds
 * a new one first finds the old one removed. onStartCommand restarts the cycle, and onDestroy
 * cancels both runnables so no callback touches the window after the service is gone.
 */
package com.welrelix.almoazin.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import java.util.Random;

/**
 * Shows a short zekr in a small window over other apps, then removes it. Started from
 * AzkarSettingsFragment with no extras once the overlay permission is granted. While
 * Constants.enableAzkarOutApp stays on, another zekr is shown every SHOW_INTERVAL_MILLIS for as
 * long as the service lives; when the flag is off or the permission is gone it stops itself.
 */
public class DrawZekrService extends Service {

    /**
     * How long one zekr stays on screen.
     */
    public static final long DISPLAY_MILLIS = 10000;
    /**
     * Pause between two azkar.
     */
    public static final long SHOW_INTERVAL_MILLIS = 15 * 60000;

    WindowManager windowManager;
    View zekrView;
    /**
     * Bound to the main looper so both runnables, and the window changes they make, run on the
     * main thread like the service callbacks.
     */
    Handler handler;
    Random random = new Random();

    Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            // The window is removed before deciding whether to go on, so a stop never leaves it on
            // screen.
            removeZekr();
            scheduleNextOrStop();
        }
    };

    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // A failed show ends the cycle instead of retrying later.
            if (!showZekr())
                stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces whatever is pending and shows a zekr at once.
        handler.removeCallbacks(showRunnable);
        // Both are cleared so a callback still pending from an earlier cycle cannot remove the new
        // window early or post a second show.
        handler.removeCallbacks(removeRunnable);
        removeZekr();
        if (!showZekr())
            stopSelf();
        // START_NOT_STICKY: the system does not recreate the service after killing it, so the
        // cycle resumes only when the settings screen starts it again.
        return START_NOT_STICKY;
    }

    boolean canDraw() {
        // Below API 23 the overlay permission comes with installation, so no runtime check is
        // made.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    /**
     * Adds the zekr window. Returns false when it cannot be shown (no permission or the window
     * manager refused it).
     */
    boolean showZekr() {
        if (!canDraw() || windowManager == null)
            return false;

        zekrView = LayoutInflater.from(this).inflate(R.layout.overlay_zekr, null);
        TextView zekrTV = zekrView.findViewById(R.id.zekrTV);
        zekrTV.setText(pickZekr());
        // A tap anywhere on the window closes it early.
        zekrView.setOnClickListener(v -> {
            // The pending timed removal is cancelled first. Otherwise removeRunnable would run
            // twice, and each run's scheduleNextOrStop would post its own showRunnable, giving two
            // shows per interval.
            handler.removeCallbacks(removeRunnable);
            removeRunnable.run();
        });

        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used only on older
        // releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                // The window never takes the keyboard focus, so the app underneath keeps working.
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With TOP gravity, y is the offset in pixels down from the top of the screen.
        params.y = 120;

        try {
            windowManager.addView(zekrView, params);
        } catch (Exception e) {
            Log.e("myTag", "DrawZekrService: cannot add the zekr window", e);
            // Cleared so removeZekr does not try to remove a view that was never added.
            zekrView = null;
            return false;
        }
        // The removal is scheduled only after addView succeeded, so a failed show posts nothing.
        handler.postDelayed(removeRunnable, DISPLAY_MILLIS);
        return true;
    }

    /**
     * A random entry of the tasbeeh phrases, or the fixed default when that array is empty.
     */
    String pickZekr() {
        String[] azkar = getResources().getStringArray(R.array.list_azker);
        if (azkar.length == 0)
            return getString(R.string.zekr_default);
        // nextInt(length) gives 0 to length - 1. For example, with 5 phrases the index is 0 to 4,
        // each equally likely.
        return azkar[random.nextInt(azkar.length)];
    }

    void removeZekr() {
        if (zekrView != null && windowManager != null) {
            try {
                windowManager.removeView(zekrView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when removeView threw, so the next show starts from no window.
        zekrView = null;
    }

    void scheduleNextOrStop() {
        // The setting and the permission are re-read on every removal, so turning the option off
        // or revoking the permission ends the service after the zekr on screen goes away.
        if (SharedManager.newInstance().getBoolean(Constants.enableAzkarOutApp, false) && canDraw())
            handler.postDelayed(showRunnable, SHOW_INTERVAL_MILLIS);
        else
            stopSelf();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(removeRunnable);
        removeZekr();
        super.onDestroy();
    }
}
