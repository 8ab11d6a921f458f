/*
 * Drives AdvanceSelectLocationActivity through its option rows, checking what each click stores in
 * SharedManager and which activity it starts next. It then covers the manual city search, whose
 * list holds rows saved in the Room location table alongside rows that arrive after
 * StandInServer.data() is called. firstRun opens the screen with fromSplash set, and on that path
 * a pick goes on to CalculationMethodActivity. The settings test instead opens the screen with the
 * intent AppSettingsActivity built, and there a pick starts nothing and the option rows come back.
 * A separate test walks FirstInstallationActivity's language step, a recreation and the location
 * permission callback.
 */
package com.welrelix.almoazin.ui.advance_select_location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.addingLocation.view.AddingNewLocationActivity;
import com.welrelix.almoazin.ui.appSettings.view.AppSettingsActivity;
import com.welrelix.almoazin.ui.first_installation.FirstInstallationActivity;
import com.welrelix.almoazin.ui.first_installation.fragments.LocationInstallationFragment;
import com.welrelix.almoazin.ui.first_installation.installCalculationMethod.CalculationMethodActivity;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The location options (first run from the splash, or again from the settings) and the city
 * search with its picks; the first installation's language and location steps.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationOptionsTest {

    /**
     * Runs after every test, so background work a test leaves running is waited for before the
     * next test begins.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /**
     * Builds a fully set-up screen with fromSplash set to true. Each call gives a new instance
     * that reads the same stored preferences, which is how the summer-time box is checked to be
     * restored.
     */
    private static AdvanceSelectLocationActivity firstRun() {
        return Robolectric.buildActivity(AdvanceSelectLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvanceSelectLocationActivity.class).putExtra("fromSplash", true))
                .setup().get();
    }

    /**
     * Shortcut used by the assertions to read back what the activity stored.
     */
    private static SharedManager prefs() {
        return SharedManager.newInstance();
    }

    @Test
    public void theOptionsOpenTheSearchTheFixOrSkipToHome() {
        AdvanceSelectLocationActivity activity = firstRun();
        ((CheckBox) activity.findViewById(R.id.mSummerTimeBox)).performClick();
        // The read's default is the opposite of the expected value, so the assertion fails if the
        // click wrote nothing.
        assertTrue(prefs().getBoolean(Constants.enableSummerTime, false));
        assertTrue(((CheckBox) firstRun().findViewById(R.id.mSummerTimeBox)).isChecked()); // shown again as stored

        activity.findViewById(R.id.linSelectAutoLocation).performClick();
        // getNextStartedActivity consumes the intent it returns, so the skip check below sees only
        // the skip's own intent.
        assertEquals(AddingNewLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.linSkipLocation).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK makes home the only activity in the task, so the option screens are not left
        // beneath it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(prefs().getBoolean(Constants.SkipLocation, false));

        activity.findViewById(R.id.linSelectManualLocation).performClick();
        // Idling the main looper runs the posted work of the switch before the search field is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.mLocationET) != null);
    }

    @Test
    public void aCityFoundLocallyOrOnTheServerIsPickedOnFirstRun() throws Exception {
        StandInServer.data();
        CustomLocation saved = new CustomLocation();
        saved.setName("Westerly Oasis");
        saved.setNameAr("Westerly Oasis");
        saved.setCountry("EG");
        saved.setLat(29.2);
        saved.setLng(25.5);
        saved.setTimeZone(2);
        // blockingAwait holds the test until the insert on the io scheduler has finished, so the
        // saved row exists before the screen opens.
        Completable.fromAction(() -> APP.getApp().getDB().locationDao().insertLocation(saved)).subscribeOn(Schedulers.io()).blockingAwait();

        AdvanceSelectLocationActivity activity = firstRun();
        activity.findViewById(R.id.linSelectManualLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.mLocationRV);
        // With no text typed, the list settles at one row. The result of idleUntil is asserted, so
        // a wait that never reaches the count fails the test.
        assertTrue(StandInServer.idleUntil(() -> list.getAdapter().getItemCount() == 1));

        ((EditText) activity.findViewById(R.id.mLocationET)).setText("West");
        // Typing West gives two rows: the locally saved match first, then Westbrook, which the
        // insert above did not add.
        assertTrue(StandInServer.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        // A RecyclerView creates no child views until it is measured and laid out. The 1000 by
        // 2000 bounds give both rows room, so getChildAt can reach each of them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.mLocationNameTV)).getText().toString());
        // Each row joins the name and the country with " , ".
        assertEquals(List.of("Westerly Oasis , EG", "Westbrook , JO"), rows);

        // Picking the second row on first run stores it under Custom_Location with its time zone
        // of 3, sets UsingLocationFromList and starts CalculationMethodActivity.
        list.getChildAt(1).findViewById(R.id.mLocationNameTV).performClick();
        CustomLocation picked = prefs().getObject("Custom_Location", CustomLocation.class);
        assertEquals("Westbrook", picked.getName());
        assertEquals(3, picked.getTimeZone());
        assertTrue(prefs().getBoolean(Constants.UsingLocationFromList, false));
        assertEquals(CalculationMethodActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Two texts are typed back to back, and the reply for the first must not add rows to the list
     * shown for the second.
     */
    @Test
    public void aReplyForEarlierTextAddsNothing() throws Exception {
        StandInServer.data();
        AdvanceSelectLocationActivity activity = firstRun();
        activity.findViewById(R.id.linSelectManualLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = activity.findViewById(R.id.mLocationET);
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline()); // each call ends as it is typed
        try {
            search.setText("West");
            search.setText("Westb"); // the reply for "West" is handled after this
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The reset runs in finally, so later tests get the default schedulers back even when
            // a step above throws.
            RxJavaPlugins.reset();
        }
        // Exactly one row remains: the late reply for West appended nothing to the Westb results.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.mLocationRV)).getAdapter().getItemCount());
    }

    @Test
    public void theFirstInstallationStepsSurviveARecreation() {
        ActivityController<FirstInstallationActivity> controller = Robolectric.buildActivity(FirstInstallationActivity.class).setup();
        controller.get().findViewById(R.id.lang_en).performClick();
        controller.get().findViewById(R.id.saveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing English and saving moves to the location step. recreate then builds a new
        // activity instance, and the assertion shows that the fragment manager restores
        // LocationInstallationFragment instead of going back to the language step.
        controller.recreate();
        FirstInstallationActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.installation_frame) instanceof LocationInstallationFragment);

        // The permission is granted on the shadow application before the callback is called by
        // hand, so a permission check inside the callback agrees with the granted result passed
        // in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // waiting for the fix
    }

    @Test
    public void theSettingsLineReopensTheOptionsAndAPickGoesBack() throws Exception {
        StandInServer.data();
        // A stored custom location together with UsingCustomLocation makes the settings line show
        // that location's Arabic name.
        SharedManager.newInstance().saveObject(CustomLocation.getCairoLocation(), "Custom_Location");
        prefs().setBoolean(Constants.UsingCustomLocation, true);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class)
                        .putExtra("fragmentId", AppSettingsActivity.FRAME_CALCULATE_PRAYER_TIMES)).setup().get();
        TextView line = settings.findViewById(R.id.mLocationTV);
        assertEquals(CustomLocation.getCairoLocation().getNameAr(), line.getText().toString());
        line.performClick();
        Intent options = shadowOf(settings).getNextStartedActivity();
        assertEquals(AdvanceSelectLocationActivity.class.getName(), options.getComponent().getClassName());

        // Building from the captured intent gives the options screen exactly the extras that
        // settings sent, not the first-run extra.
        AdvanceSelectLocationActivity activity = Robolectric.buildActivity(AdvanceSelectLocationActivity.class, options).setup().get();
        activity.findViewById(R.id.linSelectManualLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.mLocationET)).setText("south");
        RecyclerView list = activity.findViewById(R.id.mLocationRV);
        // The text south brings back exactly one row, which is then laid out so it can be clicked.
        assertTrue(StandInServer.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.mLocationNameTV).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Southport Harbour", prefs().getObject("Custom_Location", CustomLocation.class).getName());
        // Opened from settings, a pick replaces Custom_Location but starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.linSkipLocation) != null); // back on the options
    }
}
