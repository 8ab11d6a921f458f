/*
 * Tests the two home-screen widgets through Robolectric's AppWidgetManager shadow. The all-prayers
 * widget must show the six times from PrayerTime and highlight the next one, and a prayer alarm
 * must move that highlight. The next-prayer widget must show the coming prayer and the time left.
 * A tap on either widget must start HomeActivity.
 */
package com.welrelix.almoazin.reciever.widget;

import static com.welrelix.almoazin.PrayerClock.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.welrelix.almoazin.PrayerClock;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.ui.home.view.HomeActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widgets: filled on update and by AppReciever; a tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PrayerWidgetsTest {
    /**
     * ROWS and TIMES follow the order of the six times, so index i in each refers to the same
     * prayer.
     */
    private static final int[] ROWS = {R.id.rlFajar, R.id.rlSunrize, R.id.rlZohr, R.id.rlAsr, R.id.rlMaghrib, R.id.rlIsha};
    private static final int[] TIMES = {R.id.w_fajarTime, R.id.w_sunrizeTime, R.id.w_zohrTime, R.id.w_asrTime, R.id.w_maghribTime, R.id.w_ishaTime};

    @After
    public void restore() { PrayerClock.restore(); }

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    private static String shown(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** The one row marked as the next prayer; the others clear. */
    private static int marked(View widget) {
        // Returns the first row drawn in bk_gray2, or -1 if there is none. Every other row must be
        // fully transparent, so a second gray row fails the check. The background must be a
        // ColorDrawable, or the cast throws.
        int found = -1;
        for (int i = 0; i < ROWS.length; i++) {
            ColorDrawable background = (ColorDrawable) widget.findViewById(ROWS[i]).getBackground();
            if (background.getColor() == app().getColor(R.color.bk_gray2) && found == -1)
                found = i;
            else
                assertEquals(0, background.getAlpha());
        }
        return found;
    }

    private static void assertTapOpensTheApp(View root) {
        root.performClick();
        idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAllPrayersWidgetShowsSixTimesAndMarksTheNextOne() {
        PrayerClock.before(2, 30);
        int id = widgets().createWidget(AllPlayersWidget.class, R.layout.widget_all_prayer);
        var times = new PrayerTime().getCustomPrayerTimes();
        for (int i = 0; i < TIMES.length; i++)
            assertEquals(times.get(i).getPrayerTimeText(), shown(widgets().getViewFor(id), TIMES[i]));
        // With before(2, 30), the highlight is on row 2.
        assertEquals(2, marked(widgets().getViewFor(id)));

        // Once zuhr has passed and its alarm has fired, the highlight moves to row 3.
        PrayerClock.before(2, -1);
        prayer(13);
        assertEquals(3, marked(widgets().getViewFor(id)));
        assertTapOpensTheApp(widgets().getViewFor(id).findViewById(R.id.container));
    }

    @Test
    public void theNextPrayerWidgetShowsTheNextPrayerAndTheTimeLeft() {
        PrayerClock.before(4, 75);
        int id = widgets().createWidget(NextPrayerWidget.class, R.layout.widget_next_prayer);
        // The main looper runs so the widget can fill in its views before they are read.
        idle();
        var maghrib = new PrayerTime().getCustomPrayerTimes().get(4);
        assertEquals(maghrib.getName(), shown(widgets().getViewFor(id), R.id.tv_nextPrayer));
        assertTimeLeft(maghrib.getTime(), shown(widgets().getViewFor(id), R.id.tv_remineTime));
        assertTapOpensTheApp(widgets().getViewFor(id));
    }
}
