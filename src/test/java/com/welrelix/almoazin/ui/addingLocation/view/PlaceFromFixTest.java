/*
 * Holds helpers that BackgroundLocationTest also uses, and the tests for the two add-place
 * screens. The Geocoding shadow answers every Geocoder from one static list. device() grants fine
 * and coarse location, turns GPS on and sets that list to one address. fix() builds a GPS Location
 * dated now. The tests follow a fix through the shown name and an adjustable time zone to saving:
 * in preferences, in the Room database and in StandInServer's places.json. Other tests cover
 * waiting for permission and GPS, rejecting a typed place with a bad number, and the Cairo topic.
 */
package com.welrelix.almoazin.ui.addingLocation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.first_installation.installCalculationMethod.CalculationMethodActivity;
import com.welrelix.almoazin.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.schedulers.Schedulers;

/**
 * AddingNewLocationActivity: a fix from the location client, its address from the geocoder, the
 * time zone, and the place saved on the device and on the server; AddingLocationActivity's typed
 * place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceFromFixTest.Geocoding.class)
public class PlaceFromFixTest {

    /**
     * Saving starts background work, which must finish before the next test begins.
     */
    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    /** The geocoder of every Geocoder the app makes (ShadowGeocoder keeps its answer per instance). */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * A static field, so every Geocoder sees the same answer. A value set by one test stays in
         * place until device() or another assignment replaces it.
         */
        public static List<Address> places = List.of();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Returns at most max addresses from the shared list, or an empty list when the list
            // is empty.
            return places.subList(0, Math.min(max, places.size()));
        }
    }

    /** A device with location allowed, GPS on, and a geocoder that knows the place. */
    public static LocationManager device(String country, String code, String locality) {
        Application app = RuntimeEnvironment.getApplication();
        // Fine and coarse location are granted here; background location is left to each caller.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The locality may be null. In that case the screen's name falls back to the country
        // alone, as the last test shows with "Egypt".
        Address address = new Address(Locale.getDefault());
        address.setCountryName(country);
        address.setCountryCode(code);
        address.setLocality(locality);
        Geocoding.places = List.of(address);
        return manager;
    }

    public static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The time is set to now so the fix carries a current timestamp.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aFixBecomesTheSavedPlaceWithTheChosenTimeZone() throws Exception {
        Path data = StandInServer.data();
        LocationManager manager = device("Egypt", "EG", "Qena");
        AddingNewLocationActivity activity = Robolectric.buildActivity(AddingNewLocationActivity.class).setup().get();

        shadowOf(manager).simulateLocation(fix(26.16, 32.72));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen joins the parts as "locality,country", the reverse of the service's
        // "country,locality" order.
        assertEquals("Qena,Egypt", ((TextView) activity.findViewById(R.id.locationNameTV)).getText().toString());
        TextView timeZone = activity.findViewById(R.id.timeZoneTV);
        assertEquals("2", timeZone.getText().toString());
        // Two plus taps and one minus tap move the zone from 2 to 2 + 1 + 1 - 1 = 3.
        activity.findViewById(R.id.tv_plus).performClick();
        activity.findViewById(R.id.tv_plus).performClick();
        activity.findViewById(R.id.tv_minus).performClick();
        assertEquals("3", timeZone.getText().toString());

        View save = activity.findViewById(R.id.saveBtn);
        // The save button is visible only once a fix has arrived, as the permission test checks
        // for the opposite case.
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();

        CustomLocation saved = SharedManager.newInstance().getObject("Custom_Location", CustomLocation.class);
        assertEquals("Qena,Egypt", saved.getName());
        assertEquals(26.16, saved.getLat(), 0);
        assertEquals(3, saved.getTimeZone());
        assertTrue(SharedManager.newInstance().getBoolean(Constants.UsingCustomLocation, false));
        // Qena is far from Cairo, so saving does not join the "loc_cairo" topic.
        assertFalse(topics().contains("loc_cairo"));
        assertEquals(CalculationMethodActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Polls until the server's places.json holds the new name. A read that fails, for example
        // because the file is not written yet, counts as not yet.
        assertTrue(StandInServer.idleUntil(() -> {
            try {
                return Files.readString(data.resolve("places.json")).contains("Qena,Egypt");
            } catch (Exception e) {
                return false;
            }
        }));
        // CopyOnWriteArrayList lets the io-thread subscriber add rows while the test thread reads
        // them.
        List<List<CustomLocation>> rows = new CopyOnWriteArrayList<>();
        APP.getApp().getDB().locationDao().getObservableLocations().subscribeOn(Schedulers.io()).subscribe(rows::add);
        // Waits for an emission that holds exactly one row, since earlier emissions may come
        // before the insert.
        assertTrue(StandInServer.idleUntil(() -> !rows.isEmpty() && rows.get(rows.size() - 1).size() == 1));
        assertEquals("Qena,Egypt", rows.get(rows.size() - 1).get(0).getName());
    }

    /**
     * Reads the "topics" set from the "firebase_messaging_stub" preferences and returns an empty
     * set when none is stored.
     */
    static Set<String> topics() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("firebase_messaging_stub", Context.MODE_PRIVATE)
                .getStringSet("topics", Set.of());
    }

    @Test
    public void theFixWaitsForThePermissionAndTheGps() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AddingNewLocationActivity> controller = Robolectric.buildActivity(AddingNewLocationActivity.class).setup();
        AddingNewLocationActivity activity = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The fix screen asks for permission with request code 30.
        assertEquals(30, asked.requestCode);
        // Pausing and resuming reruns the resume path. The same request object proves no second
        // request was made after the refusal.
        controller.pause().resume(); // refused: not asked again
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        LocationManager manager = device("Egypt", "EG", "Luxor");
        // The permission is granted now, but GPS is off, so resuming must not register for
        // updates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        controller.pause().resume();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        while (shadowOf(app).getNextStartedActivity() != null) ; // the permission request
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button is expected to open the location source settings.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // With no fix yet, the save button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.saveBtn).getVisibility());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.pause().resume();
        // With GPS back on, the next resume registers a listener.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        // Closing the screen before any fix arrives must remove the listener again.
        controller.pause().stop().destroy(); // closed before a fix: the lookup ends with it
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theTypedPlaceAsksOnceForAnyLocationAndRefusesAFieldWithNoNumber() {
        ActivityController<AddingLocationActivity> controller = Robolectric.buildActivity(AddingLocationActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        // The typed-place screen uses request code 2000.
        assertEquals(2000, asked.requestCode);
        controller.pause().resume(); // refused: not asked again
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        AddingLocationActivity activity = Robolectric.buildActivity(AddingLocationActivity.class).setup().get();
        // Coarse location alone is enough, so no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission()); // approximate is enough
        ((EditText) activity.findViewById(R.id.locationNameET)).setText("Siwa");
        ((EditText) activity.findViewById(R.id.latET)).setText("-");
        ((EditText) activity.findViewById(R.id.lngET)).setText("25.5");
        // "-" is not a number, so the save is refused and nothing reaches preferences.
        activity.findViewById(R.id.saveBtn).performClick();
        assertNull(SharedManager.newInstance().getObject("Custom_Location", CustomLocation.class));
        assertFalse(SharedManager.newInstance().getBoolean(Constants.UsingCustomLocation, false));
    }

    @Test
    public void aPlaceChangedLaterNearCairoGoesBackAndJoinsTheCairoTopic() throws Exception {
        StandInServer.data();
        // Marking the place as chosen from the list first makes this a later change and not a
        // first install.
        SharedManager.newInstance().setBoolean(Constants.UsingLocationFromList, true);
        // A null locality leaves only the country as the saved name.
        LocationManager manager = device("Egypt", "EG", null);
        AddingNewLocationActivity activity = Robolectric.buildActivity(AddingNewLocationActivity.class).setup().get();
        // This fix lies close to Cairo, which is what joins the "loc_cairo" topic on save.
        shadowOf(manager).simulateLocation(fix(30.01, 31.21));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.saveBtn).performClick();

        assertEquals("Egypt", SharedManager.newInstance().getObject("Custom_Location", CustomLocation.class).getName());
        assertTrue(SharedManager.newInstance().getBoolean(Constants.UsingCustomLocation, false));
        assertTrue(topics().contains("loc_cairo"));
        // On a later change the screen finishes without starting CalculationMethodActivity.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
