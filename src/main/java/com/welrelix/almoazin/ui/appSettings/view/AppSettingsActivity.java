/*
 * Hosts the settings screens in one frame and forwards the azan and Quran entries to their own
 * activities. onCreate either adds the menu or, when the fragmentId extra names a sub-screen,
 * calls showFrame without a back stack entry. The menu later calls replaceFrame, which goes
 * through the same showFrame but with a back stack entry. RESULT_OK is set at creation, so every
 * way of leaving reports it. When the activity really finishes, onDestroy reschedules the azan
 * alarm through MyAlarmManager.
 */
package com.welrelix.almoazin.ui.appSettings.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.calculatePrayerTimes.MyAlarmManager;
import com.welrelix.almoazin.ui.appSettings.view.fragments.AzkarSettingsFragment;
import com.welrelix.almoazin.ui.appSettings.view.fragments.CalculatePrayerTimesFragment;
import com.welrelix.almoazin.ui.appSettings.view.fragments.MainListSettingsFragment;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSettingsActivity;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.quran_pack.settingQuran.SettingsQuranActivity;

/**
 * Settings host. It starts on the settings menu (MainListSettingsFragment), whose entries call
 * replaceFrame. The int extra "fragmentId" opens one sub-screen directly instead of the menu.
 */
public class AppSettingsActivity extends BaseActivity {

    /**
     * Frame codes for replaceFrame and the "fragmentId" extra.
     */
    public static final int FRAME_MAIN_LIST = 1;
    public static final int FRAME_CALCULATE_PRAYER_TIMES = 2;
    public static final int FRAME_AZAN_SETTINGS = 3;
    public static final int FRAME_AZKAR_SETTINGS = 4;
    public static final int FRAME_QURAN_SETTINGS = 5;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // HomeActivity opens this screen with request code 10.
        setResult(RESULT_OK);

        // After a configuration change the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            // A missing extra gives 1, the menu. Example: 4 opens the azkar fragment as the root.
            // 3 starts AzanSettingsActivity and finishes this activity at once. 0 or 9 fall
            // through to the menu.
            int fragmentId = getIntent().getIntExtra("fragmentId", FRAME_MAIN_LIST);
            // Only the codes 2 to 5 count as direct sub-screens.
            if (fragmentId >= FRAME_CALCULATE_PRAYER_TIMES && fragmentId <= FRAME_QURAN_SETTINGS) {
                // Opened directly: the sub-screen is the root, so Back closes the activity. The
                // azan and Quran settings are activities of their own; this screen only forwards.
                if (!showFrame(fragmentId, false))
                    finish();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.settingsFrame, new MainListSettingsFragment())
                        .commit();
            }
        }
    }

    /**
     * Shows a settings sub-screen from the menu: 2 calculation of prayer times, 3 azan settings
     * (AzanSettingsActivity), 4 azkar settings, 5 Quran settings
     * (SettingsQuranActivity). The sub-screen goes on the back
     * stack, so Back returns to the menu.
     */
    public void replaceFrame(int frame) {
        // For codes 3 and 5 another activity opens on top and the menu stays in place under it.
        // Unknown codes do nothing.
        showFrame(frame, true);
    }

    /**
     * False when the frame is an activity of its own (or unknown), so nothing was shown here.
     */
    boolean showFrame(int frame, boolean addToBackStack) {
        // Returns true only for codes 2 and 4, the ones that put a fragment in the frame and set
        // the toolbar title.
        Fragment fragment;
        int title;
        switch (frame) {
            case FRAME_CALCULATE_PRAYER_TIMES:
                fragment = new CalculatePrayerTimesFragment();
                title = R.string.settings_calculate_prayer_times;
                break;
            case FRAME_AZAN_SETTINGS:
                startActivity(new Intent(this, AzanSettingsActivity.class));
                return false;
            case FRAME_AZKAR_SETTINGS:
                fragment = new AzkarSettingsFragment();
                title = R.string.settings_azkar;
                break;
            case FRAME_QURAN_SETTINGS:
                startActivity(new Intent(this, SettingsQuranActivity.class));
                return false;
            default:
                return false;
        }
        // The title is a string resource id, resolved to text here.
        setTitle(getString(title));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settingsFrame, fragment);
        // Without the entry the sub-screen becomes the root of the frame, as on the direct-open
        // path.
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back: it pops a sub-screen if one is stacked, otherwise it
        // finishes.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // The calculation method and the minute offsets may have changed, so the next azan alarm
        // is set again from the new times when the user leaves the settings.
        if (isFinishing()) {
            // Reached only on a real finish. A rotation destroys the activity without isFinishing,
            // so the alarm is not rescheduled on every configuration change.
            try {
                // The application context, because MyAlarmManager keeps its instance statically.
                MyAlarmManager myAlarmManager = MyAlarmManager.newInstance(getApplicationContext());
                // The pending alarm is cancelled first, then the next one is scheduled from the
                // current settings.
                myAlarmManager.cancelAlarm(getApplicationContext());
                myAlarmManager.startAlarmForAzan();
            } catch (Exception e) {
                // A failure only prints the stack trace; super.onDestroy still runs below.
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
