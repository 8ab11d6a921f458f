/*
 * Exercises AzanSettingsActivity's settings. Each check box writes a Constants key through
 * SharedManager, the next-prayer box also stops or starts OngoingPrayerTimeService, and the
 * silent, call and azan-screen boxes first ask for Do Not Disturb access, phone state or overlay
 * permission. The volume bar stores its progress under currentVoulum, and the test-sound player's
 * volume follows it on a logarithmic curve. The tone before the azan is chosen in
 * ChangeBeforeAzanToneActivity and read back by the settings screen when the result returns. The
 * @Before hook gives every media source a sixty-second duration so that players accept their
 * sources.
 */
package com.welrelix.almoazin.ui.azanSettings.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.service.OngoingPrayerTimeService;
import com.welrelix.almoazin.ui.azanSettings.changeBeforeAzanTone.ChangeBeforeAzanToneActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The switches, the main volume and the tone before the azan on AzanSettingsActivity. */
@RunWith(RobolectricTestRunner.class)
public class AzanSettingsActivityTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Each call builds a new, fully set-up screen, which reads whatever earlier instances stored.
     */
    private static AzanSettingsActivity open() {
        return Robolectric.buildActivity(AzanSettingsActivity.class).setup().get();
    }

    private static SharedManager prefs() {
        return SharedManager.newInstance();
    }

    @Test
    public void eachSwitchSavesWhatTheAzanPipelineReads() {
        AzanSettingsActivity a = open();
        int[] boxes = {R.id.mEnablePrifeAzanBox, R.id.mSummerTimeBox, R.id.mShowAzanBox, R.id.mAlarmBeforePrayerBox,
                R.id.mStopAzanWihkeysBox, R.id.mDoaaAfterAzanBox};
        // Each box is clicked once. Every read below uses the opposite of the expected value as
        // its default, so a missing write fails.
        for (int box : boxes) a.findViewById(box).performClick();
        assertTrue(prefs().getBoolean(Constants.enablePrifeAzan, false));
        assertTrue(prefs().getBoolean(Constants.enableSummerTime, false));
        assertFalse(prefs().getBoolean(Constants.enableAzan, true));
        assertFalse(prefs().getBoolean(Constants.enableAlarmBeforeAzan, true));
        assertTrue(prefs().getBoolean(Constants.fastStopAzan, false));
        assertTrue(prefs().getBoolean(Constants.enableDoaaAfterAzan, false));

        // The next-prayer notification: off stops the service, on starts it again.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Earlier services are cleared, so getNextStartedService returns this click's intent and
        // not one started while the screen opened.
        app.clearStartedServices();
        a.findViewById(R.id.mNotificationNextPrayerBox).performClick();
        assertFalse(prefs().getBoolean(Constants.enableNextPrayer, true));
        Intent stop = app.getNextStartedService();
        assertEquals(OngoingPrayerTimeService.class.getName(), stop.getComponent().getClassName());
        // The stop request is marked by the stop extra. The start intent carries no such extra at
        // all.
        assertTrue(stop.getBooleanExtra("stop", false));
        a.findViewById(R.id.mNotificationNextPrayerBox).performClick();
        assertTrue(prefs().getBoolean(Constants.enableNextPrayer, false));
        Intent start = app.getNextStartedService();
        assertEquals(OngoingPrayerTimeService.class.getName(), start.getComponent().getClassName());
        assertFalse(start.hasExtra("stop"));

        // The exact-alarm row opens the system page for this app.
        a.findViewById(R.id.linAlamrsAndAlarms).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, page.getAction());
        // The page is scoped to this app through a package: URI.
        assertEquals("package:" + a.getPackageName(), page.getDataString());

    }

    @Test
    public void switchesThatNeedAPermissionSaveOnlyOnceItIsGiven() {
        AzanSettingsActivity a = open();
        ShadowActivity shadow = shadowOf(a);

        // Silence after the azan: without Do Not Disturb access the user is sent to grant it.
        a.findViewById(R.id.mSilentAfterAzanBox).performClick();
        ShadowActivity.IntentForResult dnd = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, dnd.intent.getAction());
        // The box only sends the user to the policy access page and stores nothing yet.
        assertFalse(prefs().getBoolean(Constants.enableSilent, false));
        shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // Once access is granted, even a RESULT_CANCELED return makes the screen check again and
        // store enableSilent.
        shadow.receiveResult(dnd.intent, Activity.RESULT_CANCELED, null);
        assertTrue(prefs().getBoolean(Constants.enableSilent, false));

        // Stopping the azan on a call asks for the phone state, and is saved on the answer.
        a.findViewById(R.id.mStopAzanWhenCallingBox).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Only a GRANTED result is passed in, without granting on the shadow, and that alone is
        // enough for the box to save true.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs().getBoolean(Constants.enableStopAzanWhenRecieveCall, false));
        a.findViewById(R.id.mStopAzanWhenCallingBox).performClick();
        // Clicking the checked box turns it off without any request.
        assertFalse(prefs().getBoolean(Constants.enableStopAzanWhenRecieveCall, true));
        // Refused, the option stays off.
        a.findViewById(R.id.mStopAzanWhenCallingBox).performClick();
        request = shadow.getLastRequestedPermission();
        // The third click asks again. A DENIED answer leaves the value false.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(prefs().getBoolean(Constants.enableStopAzanWhenRecieveCall, false));

        // Showing the azan screen asks for the overlay permission, whose page opens on OK.
        a.findViewById(R.id.mShowAzanBox).performClick();
        // Idling lets the explanation dialog show. OK opens the overlay settings page, after
        // another idle.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void theVolumeIsSavedAndTheTestSoundPlaysAtIt() {
        ActivityController<AzanSettingsActivity> screen = Robolectric.buildActivity(AzanSettingsActivity.class).setup();
        AzanSettingsActivity a = screen.get();
        SeekBar bar = a.findViewById(R.id.mSoundBar);
        // With nothing stored the bar starts at 80, the same default used in the read below.
        assertEquals(80, bar.getProgress());
        bar.setProgress(40);
        // setProgress does not fire onStopTrackingTouch, where the value is saved, so the test
        // calls the listener itself.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(40, prefs().getInt("currentVoulum", 80));

        a.findViewById(R.id.trySoundIcon).performClick();
        ShadowMediaPlayer test = shadowOf(a.player);
        assertEquals(R.raw.mekka2_fajr, test.getSourceResId());
        assertTrue(test.isReallyPlaying());
        // At 40 the expected gain is 1 - ln 60 / ln 100, that is 1 - 4.094 / 4.605, about 0.111.
        assertEquals(1 - Math.log(60) / Math.log(100), test.getLeftVolume(), 0.001);
        a.findViewById(R.id.trySoundIcon).performClick();
        // A second click on the icon stops the playing sound.
        assertFalse(test.isReallyPlaying());

        // A new screen reads the stored 40 back into its bar.
        assertEquals(40, ((SeekBar) open().findViewById(R.id.mSoundBar)).getProgress());

        // The bar's top is the full volume; leaving the screen releases the player.
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(1, test.getLeftVolume(), 0.001);
        screen.pause().stop().destroy();
        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, test.getState());
    }

    @Test
    public void theChosenToneBeforeTheAzanIsShownOnReturn() {
        AzanSettingsActivity a = open();
        TextView label = a.findViewById(R.id.toneBeforeAzanTV);
        String before = label.getText().toString();
        a.findViewById(R.id.imEditBeforeAzanTone).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChangeBeforeAzanToneActivity.class.getName(), opened.intent.getComponent().getClassName());

        ChangeBeforeAzanToneActivity tone = Robolectric.buildActivity(ChangeBeforeAzanToneActivity.class, opened.intent).setup().get();
        ((RadioButton) tone.findViewById(R.id.salatyRB)).setChecked(true);
        // Checking the radio button alone stores tone id 1 and finishes the activity.
        assertTrue(tone.isFinishing());
        assertEquals(1, prefs().getInt(Constants.ToneBeforeAzanId, 0));

        shadowOf(a).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertNotEquals(before, label.getText().toString());
        // The label is read back after a RESULT_CANCELED return, and it equals the cached
        // ToneBeforeAzanName.
        assertEquals(prefs().getCashValue(Constants.ToneBeforeAzanName, null), label.getText().toString());
    }
}
