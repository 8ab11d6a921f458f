/*
 * Tests the dashboard page, page 0 of HomeActivity, through its views. start() builds the
 * activity, registers shadow sensors before setup and returns the fragment; started() checks the
 * simple class name of the next launched intent. shownSeconds() and needle() read the countdown
 * and a view's final rotation. The tests cover the countdown, the qibla and north needles, tile
 * and link navigation, and posts and videos from StandInServer. They also cover the Friday
 * checklist, whose done marks are kept per day of year in SharedManager.
 */
package com.welrelix.almoazin.ui.home.view;

import static com.welrelix.almoazin.HomeScreen.next;
import static com.welrelix.almoazin.HomeScreen.row;
import static com.welrelix.almoazin.HomeScreen.settle;
import static com.welrelix.almoazin.StandInServer.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.*;
import android.os.Looper;
import android.view.View;
import android.view.animation.*;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.*;
import com.welrelix.almoazin.*;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.dto.*;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.home.view.adapters.SonanFridayRVAdapter;
import com.welrelix.almoazin.util.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import io.reactivex.schedulers.Schedulers;

/** The dashboard page of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    private ActivityController<HomeActivity> controller;

    /**
     * Sensors are added to the shadow SensorManager before HomeScreen.start sets the activity up,
     * so they already exist when the fragment looks for them.
     */
    private HomeFragment start(int... sensors) throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class);
        for (int type : sensors)
            shadowOf(controller.get().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(type));
        return (HomeFragment) HomeScreen.start(controller).get().homePageAdapter.getFragment(0);
    }

    private static Intent started(String screen) {
        Intent next = next();
        // The greedy regex drops everything up to the last dot. For example, a short name ending
        // in .AboutUsActivity becomes AboutUsActivity.
        assertEquals(screen, next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return next;
    }

    /**
     * Converts the three labels to seconds. For example, 01, 02 and 03 give 3600 + 120 + 3 = 3723.
     */
    private static long shownSeconds(HomeFragment f) {
        return Long.parseLong(f.mHourTV.getText().toString()) * 3600
                + Long.parseLong(f.mMinuteTV.getText().toString()) * 60 + Long.parseLong(f.mSecondTV.getText().toString());
    }

    /** The angle a needle's turn ends at. */
    private static float needle(View view) {
        Animation turn = view.getAnimation();
        Transformation end = new Transformation();
        // Start time 0 makes the 60000 ms sample count from the animation's own start.
        turn.setStartTime(0);
        turn.getTransformation(60_000, end); // plays the turn to its end
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // For a rotation θ the matrix holds cos θ at MSCALE_X and sin θ at MSKEW_Y, so atan2
        // returns θ in degrees within (-180, 180].
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    @Test
    public void theCountdownShowsTheTimeLeftToTheNextPrayerWhileShown() throws Exception {
        HomeFragment f = start();
        CustomPrayerTime next = new PrayerTime().getNextPrayer();
        int[] names = {R.string.fajar, R.string.sunrize, R.string.zuhr, R.string.asr, R.string.maghrib, R.string.isha};
        long shown = shownSeconds(f);
        // Prayer indexes run from 11 for fajr to 16 for isha, so subtracting 11 indexes the names
        // array.
        assertEquals(f.getString(names[next.getPrayerIndex() - 11]), f.mNextPrayerTV.getText().toString());
        assertEquals(2, f.mSecondTV.getText().length());
        // A slack of 10 seconds covers the gap between the fragment's computation and this one.
        assertEquals((next.getTime() - System.currentTimeMillis()) / 1000, shown, 10);
        // Five simulated seconds must lower the countdown by exactly five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown - 5, shownSeconds(f)); // ticks every second

        // Once the activity is stopped, ticking must halt, so the value stays put through five
        // more seconds.
        controller.pause().stop();
        long stopped = shownSeconds(f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(stopped, shownSeconds(f));
    }

    @Test
    public void theQiblaNeedleFollowsTheSavedPlaceAndTheCompass() throws Exception {
        CustomLocation north = CustomLocation.getCairoLocation(); // due north of the Kaaba: bearing 180
        north.setLat(30);
        north.setLng(39.83);
        SharedManager.newInstance().saveObject(north, "Custom_Location");
        // abs is taken because 180 and -180 are the same angle and atan2 may yield either sign.
        assertEquals(180, Math.abs(needle(start().imQibla)), 0.5); // no compass: the bearing itself

        int[] types = {Sensor.TYPE_ORIENTATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD};
        HomeFragment f = start(types);
        SensorManager sensors = f.getContext().getSystemService(SensorManager.class);
        // An orientation azimuth of 90 means facing east. The accelerometer reads gravity along z,
        // as for a device lying flat.
        float[][] readings = {{90, 0, 0}, {0, 0, 9.8f}, {20, 5, -40}}; // facing east
        for (int i = 0; i < 3; i++)
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(types[i]), readings[i]).build());
        // Facing east, north lies 90 degrees to the left, hence -90. The qibla bearing of 180 lies
        // 180 - 90 = 90 degrees to the right.
        assertEquals(-90, needle(f.imNorth), 0.5);
        assertEquals(90, needle(f.imQibla), 0.5);

        QiblaFragment qibla = QiblaFragment.newInstance(); // the qibla screen, from the same place
        // Adding the fragment to the same activity makes it read the same saved place.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, qibla).commitNow();
        qibla.mStartBtn.performClick();
        // No sensor events are sent after the start button, so the needle shows the bare bearing
        // again.
        assertEquals(180, Math.abs(needle(qibla.imQibla)), 0.5);
    }

    @Test
    public void eachTileAndLinkOpensItsScreen() throws Exception {
        HomeFragment f = start();
        // Entry 0 stays empty because the first tile switches the pager instead of launching a
        // screen. Tiles 3 to 5 share one screen and differ only by the azkarType extra taken from
        // azkar.
        String[] screens = {"", "MainPageOfQuranActivity", "VariousAzkarActivity", "AzkarActivity", "AzkarActivity",
                "AzkarActivity", "Seb7aActivity", "AboutUsActivity"};
        String[] azkar = {"amAzkarKey", "pmAzkarKey", "prayerAzkarKey"};
        for (int i = 1; i < 8; i++) {
            row(f.mItemsRV, i).findViewById(R.id.mItemIV).performClick();
            Intent next = started(screens[i]);
            if (i >= 3 && i <= 5) assertEquals(azkar[i - 3], next.getStringExtra("azkarType"));
        }
        // The first tile must move the pager to the prayer-times page.
        row(f.mItemsRV, 0).findViewById(R.id.mItemIV).performClick();
        assertEquals(1, controller.get().pager.getCurrentItem());
        f.linBooks.performClick();
        started("BooksActivity");
        f.moreVideos.performClick();
        started("YoutubeVideosActivity");
    }

    @Test
    public void aPostOpensItsDetailsAndAnActionPostTheAzanSettings() throws Exception {
        HomeFragment f = start();
        // Waits for the three posts StandInServer returns, then settles before rows are fetched
        // and clicked.
        assertTrue(idleUntil(() -> f.mHomePostRV.getAdapter().getItemCount() == 3));
        settle();
        row(f.mHomePostRV, 0).performClick();
        // The post travels as JSON in the post extra, and the first row carries id 1.
        assertTrue(started("DetailsPostActivity").getStringExtra("post").startsWith("{\"id\":1,"));
        row(f.mHomePostRV, 1).performClick(); // an action post
        started("AzanSettingsActivity");
    }

    @Test
    public void theVideoStripIsKeptFromTheServerNewestFirstAndOpensThePlayer() throws Exception {
        JsonArray held = JsonParser.parseString(Files.readString(StandInServer.data().resolve("videos.json"))).getAsJsonArray();
        HomeFragment f = start();
        // The strip shows at most four videos, so the wait is for min(4, held).
        assertTrue(idleUntil(() -> f.mHomeVideosRV.getAdapter() != null && f.mHomeVideosRV.getAdapter().getItemCount() == Math.min(4, held.size())));
        settle();
        // Every server video must be stored in the app database, not just the ones shown.
        assertEquals(held.size(), APP.getApp().getDB().youtubeVideoDao().getVideosyoutube().subscribeOn(Schedulers.io()).blockingFirst().size());
        row(f.mHomeVideosRV, 0).performClick();
        // The newest video is last in the file and shown first, so row 0 must open it.
        String newest = held.get(held.size() - 1).getAsJsonObject().get("videoId").getAsString();
        assertTrue(started("YoutubePlayerActivity").getStringExtra("video").contains("\"videoId\":\"" + newest + "\""));

        List<YoutubeVideo> more = new ArrayList<>();
        // Inserts five more videos, ids 1000 to 1004, with no other fields. The strip must still
        // stop at four.
        for (int id = 1000; id < 1005; id++) more.add(new Gson().fromJson("{\"id\":" + id + "}", YoutubeVideo.class));
        f.homePersenter.insertVideos(more);
        assertTrue(idleUntil(() -> f.mHomeVideosRV.getAdapter().getItemCount() == 4)); // four at most
    }

    @Test
    public void theFridaySunnahChecklistIsKeptThroughTheDay() throws Exception {
        HomeFragment f = start();
        // The checklist shows only on Fridays, so the expected visibility depends on the real day
        // the test runs.
        boolean friday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
        assertEquals(friday ? View.VISIBLE : View.GONE, f.LinSonanFriday.getVisibility());

        // friday() sets the checklist up by hand, so the rest of the test runs on any day.
        f = friday(f);
        assertEquals(f.getResources().getStringArray(R.array.sonan_friday).length, f.mSonanFridayRV.getAdapter().getItemCount());
        View kahf = row(f.mSonanFridayRV, 1);
        // Checking row 0 and clicking row 1 both mark items done. Clicking row 1 also opens the
        // mushaf with positionSura 17.
        row(f.mSonanFridayRV, 0).findViewById(R.id.tvCheckSona).performClick();
        kahf.performClick();
        assertEquals(17, started("ShowMoshafActivity").getIntExtra("positionSura", 0));

        f = friday(start()); // a later launch the same day
        for (int i = 0; i < 3; i++)
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row(f.mSonanFridayRV, i).findViewById(R.id.tvDone).getVisibility());
        // Stores a day of year within 1..365 that always differs from today, for example 365 gives
        // 1. The next start must then treat the saved marks as stale.
        SharedManager.newInstance().setInt(Constants.DayOfYear, Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 365 + 1);
        f = friday(start()); // another Friday: a fresh list
        assertEquals(View.GONE, row(f.mSonanFridayRV, 0).findViewById(R.id.tvDone).getVisibility());
    }

    /** The checklist as HomeFragment sets it up on Fridays, whatever today is. */
    private static HomeFragment friday(HomeFragment f) {
        // On a real Friday the fragment has already built the adapter, so it is reused. Otherwise
        // the same setup is done here before getSonanFriday fills the list.
        if (f.sonanFridayRVAdapter == null) {
            f.LinSonanFriday.setVisibility(View.VISIBLE);
            f.sonanFridayRVAdapter = new SonanFridayRVAdapter(f.getActivity());
            f.mSonanFridayRV.setLayoutManager(new LinearLayoutManager(f.getActivity()));
            f.mSonanFridayRV.setAdapter(f.sonanFridayRVAdapter);
            f.getSonanFriday();
        }
        // Settling lets the rows get laid out before the caller reads them.
        settle();
        return f;
    }
}
