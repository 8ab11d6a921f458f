/*
 * Tests the tasbeeh counter screen and its home-screen widget. open builds Seb7aActivity step by
 * step, so that the endless fade on the zekr text can be cleared before the activity starts. The
 * counter test checks that the session count resets on clear while the lifetime total persists
 * into a second launch. The widget test runs the widget through ShadowAppWidgetManager and
 * rebuilds its views on every update. After each click it checks the prayer name, the time left,
 * the counter and the launch of HomeActivity.
 */
package com.welrelix.almoazin.ui.seb7a;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.ui.home.view.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class Seb7aTest {

    static Seb7aActivity open() {
        ActivityController<Seb7aActivity> c = Robolectric.buildActivity(Seb7aActivity.class).create();
        c.get().txtZekar.clearAnimation(); // the fade restarts itself forever
        // The lifecycle is stepped by hand instead of with setup(), so that the animation is
        // cleared between create and start.
        return c.start().postCreate(null).resume().visible().get();
    }

    /** The tasbeeh: choose a zekr, count, clear; the lifetime total survives a new launch. */
    @Test
    public void countingKeepsTheLifetimeTotal() {
        Seb7aActivity a = open();
        String[] azkar = a.getResources().getStringArray(R.array.list_azker);
        // Choosing index 2 must copy that zekr into both the large text and the selected-item
        // label.
        a.spnZekar.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(azkar[2], a.txtZekar.getText().toString());
        assertEquals(azkar[2], a.tv_selectedItem.getText().toString());
        for (int i = 0; i < 3; i++) a.rlCounter.performClick();
        assertEquals("3", a.txtNum.getText().toString());
        assertEquals("3", a.tvMyCounter.getText().toString());
        // txtNum holds the session count and tvMyCounter the lifetime total. Clear resets only the
        // first, so after three taps the values are 0 and 3.
        a.clearTV.performClick();
        assertEquals("0", a.txtNum.getText().toString());
        assertEquals("3", a.tvMyCounter.getText().toString());

        // A second launch in the same test reads the stored total, so it shows 3. One more tap
        // gives a session of 1 and a total of 4.
        Seb7aActivity again = open();
        assertEquals("3", again.tvMyCounter.getText().toString());
        again.rlCounter.performClick();
        assertEquals("1", again.txtNum.getText().toString());
        assertEquals("4", again.tvMyCounter.getText().toString());
    }

    /** The widget: next prayer and time left, +1 and clear (the widget stays whole), open the app. */
    @Test
    public void theWidgetCountsAndStaysWhole() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true); // each update rebuilds the widget from what was sent
        // createWidget triggers the widget's first update, and the looper idle lets the posted
        // work finish before any label is read.
        int id = widgets.createWidget(Seb7aWidget.class, R.layout.widget_seb7a);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected name comes from PrayerTime, the same source the widget uses, so the check
        // holds at any time of day.
        String prayer = new PrayerTime().getNextPrayer().getName();
        assertEquals(prayer, text(widgets, id, R.id.mPrayerTV));
        // The time left must be two digits, a colon and two digits, for example "01:07".
        assertTrue(text(widgets, id, R.id.tv_remineTime).matches("\\d\\d:\\d\\d"));

        for (int i = 0; i < 2; i++) {
            // Each click is followed by an idle, because the click's update is handled through the
            // main looper before the view is rebuilt.
            widgets.getViewFor(id).findViewById(R.id.ivCounter).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2", text(widgets, id, R.id.tvCounter));
        // The prayer name is checked again after counting, because every update rebuilds the whole
        // widget from what was sent.
        assertEquals(prayer, text(widgets, id, R.id.mPrayerTV));

        widgets.getViewFor(id).findViewById(R.id.tvClear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(widgets, id, R.id.tvCounter));

        widgets.getViewFor(id).findViewById(R.id.tvOpenApp).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Once the prayer's time has passed, the time left reads 00:00, not a negative count. */
    @Test
    public void aPassedPrayerLeavesNoTime() {
        // A prayer time five minutes (300000 ms) in the past must give "00:00".
        assertEquals("00:00", new Seb7aWidget().getRemindTimeToPrayer(System.currentTimeMillis() - 5 * 60_000));
    }

    /**
     * Reads a label from the widget's current view, which is rebuilt after each update.
     */
    static String text(ShadowAppWidgetManager widgets, int id, int view) {
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }
}
