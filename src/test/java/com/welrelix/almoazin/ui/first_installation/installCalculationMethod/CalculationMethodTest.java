/*
 * Checks the calculation-method screen shown on a first run. It saves a place and method 0 in
 * SharedManager, computes PrayerTime's times, picks method 1 on the screen, and then checks the
 * saved method, the cached method name and the HomeActivity launch. It finally recomputes the
 * times to see the new method in effect. minutes() turns each time's displayed text into minutes
 * after midnight so that two times can be compared.
 */
package com.welrelix.almoazin.ui.first_installation.installCalculationMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.home.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The calculation method picked after the place on a first run. */
@RunWith(RobolectricTestRunner.class)
public class CalculationMethodTest {

    /**
     * Expects text in the form "hh:mm AM" or "hh:mm PM": e.g. "07:15 PM" gives 7 % 12 + 12 = 19
     * hours and 19 * 60 + 15 = 1155, while "12:05 AM" gives 0 hours and 5.
     */
    private static int minutes(CustomPrayerTime time) {
        String text = time.getPrayerTimeText();
        int hour = Integer.parseInt(text.substring(0, 2)) % 12 + (text.endsWith("PM") ? 12 : 0);
        return hour * 60 + Integer.parseInt(text.substring(3, 5));
    }

    @Test
    public void thePickedMethodIsSavedAndTheTimesFollowIt() {
        CustomLocation makkah = new CustomLocation();
        makkah.setName("Makkah");
        makkah.setLat(21.4225);
        makkah.setLng(39.8262);
        makkah.setTimeZone(3);
        // The place is stored under "Custom_Location" before PrayerTime is used, because the times
        // are computed for the saved place.
        SharedManager.newInstance().saveObject(makkah, "Custom_Location");
        SharedManager.newInstance().setInt("Azan_Method", 0);
        // Times computed with method 0, kept as the baseline for the last assertion.
        List<CustomPrayerTime> before = new PrayerTime().getCustomPrayerTimes();

        CalculationMethodActivity activity = Robolectric.buildActivity(CalculationMethodActivity.class).setup().get();
        // Idling lets the list bind its holders, so the holder for position 1 exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView methods = activity.findViewById(R.id.mMethodsPrayerRV);
        assertEquals(6, methods.getAdapter().getItemCount());
        methods.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(1, SharedManager.newInstance().getInt("Azan_Method", -1));
        assertEquals(activity.getResources().getStringArray(R.array.azan_method)[1],
                SharedManager.newInstance().getCashValue("Azan_Method_name", null));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flag test uses a bitwise AND, so other flags may also be set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Umm al-Qura: isha 90 minutes after maghrib, at the saved place.
        List<CustomPrayerTime> after = new PrayerTime().getCustomPrayerTimes();
        assertEquals(90, minutes(after.get(5)) - minutes(after.get(4)));
        // The baseline gap differs from 90, so the 90-minute gap comes from the newly saved
        // method.
        assertTrue(minutes(before.get(5)) - minutes(before.get(4)) != 90);
    }
}
