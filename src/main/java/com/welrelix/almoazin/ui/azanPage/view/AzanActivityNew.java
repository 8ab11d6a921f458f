/*
 * Builds the azan screen in a fixed order: showOverLockScreen runs first, readExtras fills the
 * three strings, and initViews puts them into the views. The Stop button and, when the setting is
 * on, the volume keys both lead to stopAzan. stopAzan sends a cancel request to
 * AzanServiceAndroid10 and then closes the screen.
 */
package com.welrelix.almoazin.ui.azanPage.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.service.AzanServiceAndroid10;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.util.Constants;

/**
 * Azan screen, opened by AppReciever at prayer time and by the full-screen intent of the
 * AzanServiceAndroid10 notification. It shows over the lock screen, turns the screen on, shows
 * the prayer name, message and time, and lets the user stop the azan.
 *
 * Extras: "prayerName", "azanMessage" and "azanTime".
 */
public class AzanActivityNew extends BaseActivity {

    TextView tvPrayerName, tvAzanMessage, tvAzanTime;
    Button btnStopAzan;

    /**
     * Empty defaults mean initViews never gets null. An extra that is missing, or is not a string,
     * leaves its default.
     */
    String prayerName = "";
    String azanMessage = "";
    String azanTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOverLockScreen();
        setContentView(R.layout.activity_azan_new);
        Log.d("myTag", "onCreate: AzanActivityNew");

        readExtras(getIntent());
        initViews();
    }

    /**
     * setShowWhenLocked and setTurnScreenOn exist only from API 27; older releases use the window
     * flags. The screen stays on while the azan screen is shown.
     */
    void showOverLockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // The flag holds only while this window is shown, so it ends when finish closes the
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void readExtras(Intent intent) {
        // A launch without extras keeps all three defaults, so the layout title stays and the time
        // and message are blank.
        if (intent == null || intent.getExtras() == null)
            return;
        Bundle extras = intent.getExtras();
        if (extras.getString("prayerName") != null)
            prayerName = extras.getString("prayerName");
        if (extras.getString("azanMessage") != null)
            azanMessage = extras.getString("azanMessage");
        if (extras.getString("azanTime") != null)
            azanTime = extras.getString("azanTime");
    }

    void initViews() {
        tvPrayerName = findViewById(R.id.tvPrayerName);
        tvAzanMessage = findViewById(R.id.tvAzanMessage);
        tvAzanTime = findViewById(R.id.tvAzanTime);
        btnStopAzan = findViewById(R.id.btnStopAzan);

        // Without a prayer name the layout's default title stays.
        if (!prayerName.isEmpty())
            tvPrayerName.setText(prayerName);
        // Time and message are set even when empty, which clears any text from the layout.
        tvAzanTime.setText(azanTime);
        tvAzanMessage.setText(azanMessage);

        btnStopAzan.setOnClickListener(view -> stopAzan());
    }

    /**
     * With the azan settings' "stop the azan with the keys" box on, a volume key stops the azan.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The setting is read on every key press, so a change takes effect without reopening the
        // screen. Other keys, and volume keys with the setting off, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && SharedManager.newInstance().getBoolean(Constants.fastStopAzan, false)) {
            stopAzan();
            // Returning true consumes the key, so that press does not change the volume.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the azan the way the notification's close action does: the service receives
     * action "cancel" and runs closeAzan (stops the player, posts the after-azan notification,
     * leaves the foreground and stops itself). Then the screen closes.
     */
    void stopAzan() {
        Intent cancelIntent = new Intent(this, AzanServiceAndroid10.class).putExtra("action", "cancel");
        try {
            startService(cancelIntent);
        } catch (Exception e) {
            // A start refused by the system (background limits) still stops the service; its
            // onDestroy runs closeAzan.
            stopService(cancelIntent);
        }
        // Runs after both branches, so the screen closes even when startService threw.
        finish();
    }
}
