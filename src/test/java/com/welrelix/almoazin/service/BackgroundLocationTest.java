/*
 * Checks the background location path from end to end under Robolectric. Ticking the activity's
 * checkbox stores the enableLocationBK switch and starts LocationUpdateService. The service takes
 * one fix, turns it into an address through the PlaceFromFixTest.Geocoding shadow, saves the place
 * and stops itself. The AppReciever broadcast starts the service again only when the switch is on
 * and the last background fix is old enough. All state passes through SharedManager preferences
 * and the shadowed LocationManager, which PlaceFromFixTest.device prepares before each scenario.
 */
package com.welrelix.almoazin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.widget.CheckBox;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.reciever.AppReciever;
import com.welrelix.almoazin.ui.addingLocation.view.AddingNewLocationActivity;
import com.welrelix.almoazin.ui.addingLocation.view.PlaceFromFixTest;
import com.welrelix.almoazin.util.Constants;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Background location updates: switched on in AddingNewLocationActivity, started again by the
 * alarm broadcast (AppReciever), run by LocationUpdateService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceFromFixTest.Geocoding.class)
public class BackgroundLocationTest {

    /**
     * Pulls intents off the application's queue of started services until one names the given
     * class, and returns null when the queue runs dry. Intents for other services are consumed and
     * skipped. Because the queue is drained, a later call only sees services started after this
     * one.
     */
    private static Intent startedService(Application app, Class<?> service) {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; )
            if (next.getComponent().getClassName().equals(service.getName())) return next;
        return null;
    }

    @Test
    public void switchedOnTheServiceTakesAFixAndSavesThePlace() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = PlaceFromFixTest.device("Saudi Arabia", "SA", "Tabuk");
        // Background location is granted here. The pre-Q test below expects fine and coarse
        // location from device() to be enough on their own.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        AddingNewLocationActivity activity = Robolectric.buildActivity(AddingNewLocationActivity.class).setup().get();

        ((CheckBox) activity.findViewById(R.id.mEnableGPSbgBox)).performClick();
        assertTrue(SharedManager.newInstance().getBoolean(Constants.enableLocationBK, false));
        // The start intent is kept because Robolectric does not run a started service by itself;
        // the service is built from this intent further down.
        Intent start = startedService(app, LocationUpdateService.class);
        assertNotNull(start);
        // The service is not built yet, so this fix can only reach the activity's own listener.
        shadowOf(manager).simulateLocation(PlaceFromFixTest.fix(28.38, 36.57)); // the screen's own fix
        shadowOf(Looper.getMainLooper()).idle();

        // One create and one start command make the service register for a fix on the same
        // LocationManager the test drives.
        LocationUpdateService service = Robolectric.buildService(LocationUpdateService.class, start).create().startCommand(0, 1).get();
        // Calling device() again switches the geocoder's answer to Hail. A saved "Hail" therefore
        // proves the place came from the service's fix and not from the screen's Tabuk one.
        PlaceFromFixTest.device("Saudi Arabia", "SA", "Hail");
        shadowOf(manager).simulateLocation(PlaceFromFixTest.fix(27.52, 41.69));
        shadowOf(Looper.getMainLooper()).idle();

        CustomLocation saved = SharedManager.newInstance().getObject("Custom_Location", CustomLocation.class);
        // The service builds the name as "country,locality" with no space after the comma.
        assertEquals("Saudi Arabia,Hail", saved.getName());
        assertEquals(27.52, saved.getLat(), 0);
        // The expected time zone is the default zone's current offset in whole hours. For example,
        // 10_800_000 ms / 3_600_000 = 3. Integer division drops any half hour.
        assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600_000, saved.getTimeZone());
        // A positive timestamp records the refresh, which the alarm check in the last test relies
        // on.
        assertTrue(SharedManager.newInstance().getLong(Constants.lastGetLocationBK, 0) > 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void beforeAndroidQTheLocationPermissionsAreEnough() {
        Application app = RuntimeEnvironment.getApplication();
        PlaceFromFixTest.device("Egypt", "EG", "Aswan");
        AddingNewLocationActivity activity = Robolectric.buildActivity(AddingNewLocationActivity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to P through reflection. The finally block puts the real value back so
        // that later tests in the same run see the true SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            ((CheckBox) activity.findViewById(R.id.mEnableGPSbgBox)).performClick();
            assertNotNull(startedService(app, LocationUpdateService.class));
            // The receiver is called directly, as the alarm broadcast would call it.
            // lastGetLocationBK is still 0 here, so now minus 0 counts as old enough and the
            // service starts again.
            new AppReciever().onReceive(app, new Intent(app, AppReciever.class));
            assertNotNull(startedService(app, LocationUpdateService.class));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aFixTheGeocoderDoesNotKnowSavesNothingButEndsTheService() {
        LocationManager manager = PlaceFromFixTest.device("Egypt", "EG", "Siwa");
        // An empty list makes subList(0, min(max, 0)) empty, so the geocoder finds no address for
        // this fix.
        PlaceFromFixTest.Geocoding.places = List.of();
        LocationUpdateService service = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1).get();
        shadowOf(manager).simulateLocation(PlaceFromFixTest.fix(29.2, 25.5));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(SharedManager.newInstance().getObject("Custom_Location", CustomLocation.class));
        // The timestamp stays at 0, so the next alarm still treats the place as stale.
        assertEquals(0, SharedManager.newInstance().getLong(Constants.lastGetLocationBK, 0));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // No listener is left registered on the LocationManager after the service ends.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theAlarmRefreshesThePlaceOnlyWhenSwitchedOnAndFiveHoursOld() {
        Application app = RuntimeEnvironment.getApplication();
        PlaceFromFixTest.device("Egypt", "EG", "Aswan");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        SharedManager prefs = SharedManager.newInstance();

        // With the switch never set, the broadcast starts nothing.
        new AppReciever().onReceive(app, new Intent(app, AppReciever.class));
        assertNull("switched off", startedService(app, LocationUpdateService.class));

        prefs.setBoolean(Constants.enableLocationBK, true);
        // Four hours ago is under the five-hour limit the test name gives.
        prefs.setLong(Constants.lastGetLocationBK, System.currentTimeMillis() - 4 * 3600_000L);
        new AppReciever().onReceive(app, new Intent(app, AppReciever.class));
        assertNull("four hours old", startedService(app, LocationUpdateService.class));

        // Six hours ago passes the limit, so this broadcast starts the service.
        prefs.setLong(Constants.lastGetLocationBK, System.currentTimeMillis() - 6 * 3600_000L);
        new AppReciever().onReceive(app, new Intent(app, AppReciever.class));
        assertTrue(startedService(app, LocationUpdateService.class) != null);
    }
}
