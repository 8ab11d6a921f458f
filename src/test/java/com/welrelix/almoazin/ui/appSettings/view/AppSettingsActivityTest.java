/*
 * Opens AppSettingsActivity on a chosen screen through the fragmentId extra and checks the menu,
 * the prayer-time calculation screen and the azkar screen. It uses HomeScreen's helpers: settle
 * runs pending work, started and next read the last started activity, and row fetches a list row.
 * The calculation test pauses a running HomeActivity, changes the method and the per-prayer
 * offsets in settings, then resumes home and compares its rows with a PrayerTime built after the
 * changes. The azkar test checks that the saved flags also drive the alarm and the over-other-apps
 * service. Every test runs on the 400 by 1000 dp screen set by @Config.
 */
package com.welrelix.almoazin.ui.appSettings.view;

import static com.welrelix.almoazin.HomeScreen.next;
import static com.welrelix.almoazin.HomeScreen.row;
import static com.welrelix.almoazin.HomeScreen.settle;
import static com.welrelix.almoazin.HomeScreen.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.*;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.azan.calculatePrayerTimes.MyAlarmManager;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class AppSettingsActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    private final SharedManager prefs = SharedManager.newInstance();

    /**
     * Builds and sets up the activity with the given fragmentId, then settles so the first
     * fragment is attached before any view lookup.
     */
    private static ActivityController<AppSettingsActivity> open(int fragmentId) {
        ActivityController<AppSettingsActivity> settings = Robolectric.buildActivity(AppSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class).putExtra("fragmentId", fragmentId)).setup();
        settle();
        return settings;
    }

    /**
     * Returns the simple class name of the fragment now in settingsFrame. It throws if the frame
     * holds no fragment.
     */
    private static String shown(AppSettingsActivity settings) {
        return settings.getSupportFragmentManager().findFragmentById(R.id.settingsFrame).getClass().getSimpleName();
    }

    @Test
    public void theMenuShowsTheAppVersionAndOpensEachSettingsScreen() {
        AppSettingsActivity settings = open(1).get();
        assertEquals(settings.getString(R.string.settings), settings.getTitle().toString());
        assertEquals("1.4.3", ((TextView) settings.findViewById(R.id.tvAppVersion)).getText().toString());
        int[] items = {R.id.mCalculatePrayerTimeTV, R.id.mAzkarSttingsTV};
        String[] screens = {"CalculatePrayerTimesFragment", "AzkarSettingsFragment"};
        // For each item, a click replaces the menu with that screen and back pops it, leaving
        // MainListSettingsFragment. settle after each step lets the fragment transaction complete.
        for (int i = 0; i < 2; i++) {
            settings.findViewById(items[i]).performClick();
            settle();
            assertEquals(screens[i], shown(settings));
            settings.onBackPressed();
            settle();
            assertEquals("MainListSettingsFragment", shown(settings));
        }
        settings.findViewById(R.id.mAzanSettingsTV).performClick();
        // The azan and Quran rows start separate activities instead of swapping fragments, so only
        // the started component name is checked.
        assertTrue(started().endsWith(".AzanSettingsActivity"));
        settings.findViewById(R.id.mQuranSettingsTV).performClick();
        assertTrue(started().endsWith(".SettingsQuranActivity"));
    }

    @Test
    public void calculationChangesReachThePrayerTimesOfTheHome() throws Exception {
        // Home is started and then paused, so resuming it at the end shows whether it picks up
        // settings changed while it was in the background.
        ActivityController<HomeActivity> home = HomeScreen.start().pause();

        ActivityController<AppSettingsActivity> settings = open(2);
        settings.get().findViewById(R.id.mLocationTV).performClick();
        assertTrue(started().endsWith(".AdvanceSelectLocationActivity"));
        TextView method = settings.get().findViewById(R.id.mMethodCalculateTV);
        CheckBox ramadan = settings.get().findViewById(R.id.mRamadanOmQuraBox);
        for (int pick : new int[]{0, 1}) { // Egypt, then Umm al-Qura
            method.performClick();
            settle();
            row(ShadowDialog.getLatestDialog().findViewById(R.id.mMethodsPrayerRV), pick).performClick();
            // The Ramadan box for Umm al-Qura appears only after pick 1.
            assertEquals(pick == 1 ? View.VISIBLE : View.GONE, ramadan.getVisibility());
        }
        // Azan_Method holds the index of the last pick, 1.
        assertEquals(1, prefs.getInt("Azan_Method", 0));
        assertEquals("Umm al-Qura, Makkah", method.getText().toString());
        ramadan.performClick();
        assertTrue(prefs.getBoolean("makka_ramadan", false));

        RecyclerView offsets = settings.get().findViewById(R.id.mAdjustPrayerRV);
        // One press of plus on the first offset row shows +1 and stores fajar_update as 1.
        row(offsets, 0).findViewById(R.id.mPlusBtn).performClick();
        settle();
        assertEquals("+1", ((TextView) row(offsets, 0).findViewById(R.id.mAdjustMinutesTV)).getText().toString());
        assertEquals(1, prefs.getInt(Constants.fajar_update, 0));
        // Minus is pressed one time more than sixty, so the assertion proves the lower bound holds
        // rather than merely counting presses.
        for (int i = 0; i < 61; i++) row(offsets, 1).findViewById(R.id.mMinusBtn).performClick();
        assertEquals(-60, prefs.getInt(Constants.sunrize_update, 0)); // an hour at most

        settings.get().finish();
        // Settings is finished and driven through destroy before home resumes, as when the user
        // leaves the screen.
        settings.pause().stop().destroy();
        home.resume();
        // The prayer-times page is pager item 1. settle lets it build its rows before they are
        // read.
        home.get().pager.setCurrentItem(1);
        settle();
        RecyclerView rows = home.get().findViewById(R.id.mPrayerTimesRV);
        // The calculator is created after the changes, so its six rows reflect the stored method
        // and offsets, and home's texts must match them row for row.
        PrayerTime calculator = new PrayerTime(); // with the new settings
        for (int i = 0; i < 6; i++)
            assertEquals(calculator.getCustomPrayerTimes().get(i).getPrayerTimeText(),
                    ((TextView) row(rows, i).findViewById(R.id.mPrayerTimeTV)).getText().toString());
        assertEquals("Umm al-Qura, Makkah", ((TextView) home.get().findViewById(R.id.wayCalcPrayerTimeTV)).getText().toString());
    }

    @Test
    public void azkarSettingsAreSavedAndAzkarOverOtherAppsStartTheirService() {
        // Exact alarms are allowed, so scheduling the evening azkar alarm succeeds and exactly one
        // alarm exists before the screen opens.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        MyAlarmManager.newInstance(RuntimeEnvironment.getApplication()).startAlarmForEveningAzkar();
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());

        AppSettingsActivity settings = open(4).get();
        CheckBox morning = settings.findViewById(R.id.checkAm_AzkarNotification);
        CheckBox evening = settings.findViewById(R.id.checkPm_AzkarNotification);
        CheckBox outside = settings.findViewById(R.id.check_azkarOutApp);
        // By default both notification boxes are on and the over-other-apps box is off.
        assertTrue(morning.isChecked() && evening.isChecked() && !outside.isChecked());
        evening.performClick();
        assertFalse(prefs.getBoolean(Constants.enable_pmAzkar, true));
        // Unchecking evening stores false and cancels the alarm scheduled above.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        morning.performClick();
        assertFalse(prefs.getBoolean(Constants.enable_amAzkar, true));

        outside.performClick(); // no overlay permission yet: its settings open
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
        // The flag is stored even though the permission has not been given yet.
        assertTrue(prefs.getBoolean(Constants.enableAzkarOutApp, false));
        // The second click turns the box off. Once overlay permission is granted, the third click
        // turns it on and starts DrawZekrService.
        outside.performClick();
        ShadowSettings.setCanDrawOverlays(true);
        outside.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName().endsWith(".DrawZekrService"));

        settings = open(4).get(); // shown again as saved
        assertFalse(((CheckBox) settings.findViewById(R.id.checkAm_AzkarNotification)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.check_azkarOutApp)).isChecked());
    }
}
