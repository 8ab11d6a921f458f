/*
 * Tests the prayer-times page, page 1 of HomeActivity, on a 400x1000 dp screen. start() opens the
 * home screen, switches the pager and settles. assertShowsDay and hijri recompute the expected
 * times and dates for a day offset with PrayerTime and UmmalquraCalendar. The tests cover day
 * stepping, azan switches saved in SharedManager, the Hijri adjustment dialog, and a sponsor
 * banner whose clicks StandInServer counts in ads.json.
 */
package com.welrelix.almoazin.ui.home.view;

import static com.welrelix.almoazin.HomeScreen.next;
import static com.welrelix.almoazin.HomeScreen.settle;
import static com.welrelix.almoazin.HomeScreen.started;
import static com.welrelix.almoazin.StandInServer.idleUntil;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.gson.*;
import com.welrelix.almoazin.*;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.Calendar;

/** The prayer-times page of the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class PrayerTiemsFragmentTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    private static PrayerTiemsFragment start() throws Exception {
        HomeActivity home = HomeScreen.start().get();
        // The fragment is fetched only after the pager has moved to it and settle() has run.
        home.pager.setCurrentItem(1);
        settle();
        return (PrayerTiemsFragment) home.homePageAdapter.getFragment(1);
    }

    private static View row(PrayerTiemsFragment f, int position) {
        return HomeScreen.row(f.mPrayerTimesRV, position);
    }

    /** The rows and the date are those of the day days from today, by the app's calculator. */
    private static void assertShowsDay(PrayerTiemsFragment f, int days) {
        PrayerTime day = new PrayerTime();
        // Uses the same offset as the fragment: 1 for tomorrow, -1 for yesterday.
        day.updatePrayerTimesToCustomDay(days);
        // Six rows, from fajr to isha, must each show the time text the calculator gives for that
        // slot.
        assertEquals(6, f.mPrayerTimesRV.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++)
            assertEquals(day.getCustomPrayerTimes().get(i).getPrayerTimeText(),
                    ((TextView) row(f, i).findViewById(R.id.mPrayerTimeTV)).getText().toString());
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, days);
        // Month names come from basic_months, indexed by Calendar.MONTH from 0.
        String month = f.getResources().getStringArray(R.array.basic_months)[date.get(Calendar.MONTH)];
        // The spaces around each piece keep, for example, day 1 from matching inside day 21.
        assertTrue(f.customDateTV.getText().toString().contains(" " + date.get(Calendar.DAY_OF_MONTH) + " " + month + " " + date.get(Calendar.YEAR)));
    }

    private static String hijri(PrayerTiemsFragment f, int days) {
        UmmalquraCalendar date = new UmmalquraCalendar();
        date.add(Calendar.DAY_OF_YEAR, days);
        // arabic_months is indexed by the Hijri month from 0, and the day is capped at 30 before
        // comparing.
        return " " + Math.min(30, date.get(Calendar.DAY_OF_MONTH)) + " "
                + f.getResources().getStringArray(R.array.arabic_months)[date.get(Calendar.MONTH)] + " " + date.get(Calendar.YEAR);
    }

    @Test
    public void thePageShowsTheTimesOfTodayAndOfOtherDaysWithTheMethodName() throws Exception {
        // The cached method name must appear verbatim on the page.
        SharedManager.newInstance().CashValue("Azan_Method_name", "Muslim World League");
        PrayerTiemsFragment f = start();
        assertShowsDay(f, 0);
        assertTrue(f.mHijriDateTV.getText().toString().contains(hijri(f, 0)));
        assertEquals("Muslim World League", f.wayCalcPrayerTimeTV.getText().toString());
        f.imAddDay.performClick();
        settle();
        assertShowsDay(f, 1);
        assertTrue(f.mHijriDateTV.getText().toString().contains(hijri(f, 1)));
        // Two minus clicks from +1 land on -1, so each click moves relative to the day currently
        // shown.
        f.imMinusDay.performClick();
        f.imMinusDay.performClick();
        settle();
        assertShowsDay(f, -1);
        assertTrue(f.mHijriDateTV.getText().toString().contains(hijri(f, -1)));
    }

    @Test
    public void eachAzanSwitchIsSavedAndTheRowsAndEditOpenTheirSettings() throws Exception {
        PrayerTiemsFragment f = start();
        assertFalse(((Checkable) row(f, 1).findViewById(R.id.switchPrayer)).isChecked()); // sunrise: off until set
        View fajr = row(f, 0).findViewById(R.id.switchPrayer);
        assertTrue(((Checkable) fajr).isChecked());
        // The click turns fajr off under enableAzanFajr. The true default passed to getBoolean
        // shows that the false was really written.
        fajr.performClick();
        assertFalse(SharedManager.newInstance().getBoolean(Constants.enableAzanFajr, true));
        row(f, 5).findViewById(R.id.switchPrayer).performClick();
        assertFalse(SharedManager.newInstance().getBoolean(Constants.enableAzanIsha, true));

        // A row click opens the azan settings, and edit opens them too with fragmentId 2.
        row(f, 2).performClick();
        assertTrue(started().endsWith(".AzanSettingsActivity"));
        f.editTV.performClick();
        assertEquals(2, next().getIntExtra("fragmentId", 0));
    }

    @Test
    public void theHijriAdjustmentIsAddedToTheStoredOneAndShiftsTheDate() throws Exception {
        PrayerTiemsFragment f = start();
        // Three dialog sessions: +1 +1 -1 agreed adds 1, +1 agreed adds 1, and the -1 is
        // cancelled. Each agreed amount adds to the stored total, so 1 + 1 = 2.
        int[][] answers = {{R.id.tv_plus, R.id.tv_plus, R.id.tv_minus, R.id.agree}, {R.id.tv_plus, R.id.agree}, {R.id.tv_minus, R.id.cancel}};
        for (int[] taps : answers) {
            f.imEditHijriDate.performClick();
            for (int tap : taps) ShadowDialog.getLatestDialog().findViewById(tap).performClick();
            // Both agree and cancel must close the dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(2, SharedManager.newInstance().getInt(Constants.AdjustmentHijriData, 0));
        // The shown Hijri date must move by the stored total of 2 days.
        assertTrue(f.mHijriDateTV.getText().toString().contains(hijri(f, 2)));
    }

    /** The clicks the server counted for ad 1. */
    private static long clicks() {
        try {
            // The ad's counts map is keyed by column number as a string, and missing counts mean
            // 0. A read or parse failure returns -1 instead of throwing out of the polling lambda.
            JsonObject ad = JsonParser.parseString(Files.readString(StandInServer.data().resolve("ads.json"))).getAsJsonArray().get(0).getAsJsonObject();
            return ad.has("counts") ? ad.getAsJsonObject("counts").get("1").getAsLong() : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void theSponsorBannerIsTheAdNearTheSavedPlaceElseTheLatestAndCountsClicks() throws Exception {
        PrayerTiemsFragment f = start(); // Cairo: an active ad 20 km away
        // The banner appears only once the ad request has answered.
        assertTrue(idleUntil(() -> f.linAd.getVisibility() == View.VISIBLE));
        long before = clicks();
        f.linAd.performClick();
        assertEquals("https://www.facebook.com/stand-in-page", next().getDataString());
        // Clicks are counted asynchronously, so the file is polled until the count grows by one.
        assertTrue(idleUntil(() -> clicks() == before + 1));
        f.imCloseAd.performClick();
        assertEquals(View.GONE, f.linAd.getVisibility());

        CustomLocation london = CustomLocation.getCairoLocation(); // no ad near: the latest
        london.setLat(51.5);
        london.setLng(-0.12);
        SharedManager.newInstance().saveObject(london, "Custom_Location");
        // With a place far from every ad, the banner falls back to the latest ad, which has a
        // different link.
        PrayerTiemsFragment far = start();
        assertTrue(idleUntil(() -> far.linAd.getVisibility() == View.VISIBLE));
        far.linAd.performClick();
        assertEquals("market://details?id=com.example.standin", next().getDataString());
    }
}
