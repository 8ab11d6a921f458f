/*
 * Reads and writes the user's chosen location as a preference object, falls back to Cairo, and
 * gets fresh device fixes through the platform LocationManager. A caller sets a LocationListener
 * and then calls getCurreentLocation. The first fix from any enabled provider cancels every
 * pending request and is handed to the listener. getAddressFromLocation turns a fix into a short
 * label through a blocking Geocoder lookup. saveCustomLocationLocation stores a fix under the same
 * preference key that getLocation reads back.
 */
package com.welrelix.almoazin.util;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The saved location (preference "Custom_Location", Cairo when none is saved), one-shot fixes
 * from the platform LocationManager, and reverse geocoding.
 */
public class LocationUtils {

    /**
     * Shared by getLocation_new and saveCustomLocationLocation. The PrayerClock test helper also
     * writes this key as a literal, so both must change together.
     */
    private static final String CUSTOM_LOCATION = "Custom_Location";

    private final Context context;
    /**
     * Null when the system offers no location service. The methods that use it check for that
     * first.
     */
    private final LocationManager locationManager;
    /**
     * Read when a fix arrives, not when the requests start, so replacing the listener while a
     * request is pending redirects the result.
     */
    private LocationListener locationListener;

    /**
     * Receives the first fix after getCurreentLocation.
     */
    public interface LocationListener {
        void onLocationResult(Location location);
    }

    public LocationUtils(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Either grant counts, so a coarse-only grant still lets getCurreentLocation start requests.
     */
    public boolean checkLocationPermission() {
        return GeneralUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || GeneralUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * True when the GPS provider is on.
     */
    public boolean isProviderEnabled() {
        // Only GPS counts here. With GPS off and network location on, this returns false even
        // though getCurreentLocation could still get a network fix.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks every enabled provider (GPS, network) for a fix; the first one reaches the listener on
     * the main thread and ends all requests. Without a location permission nothing happens.
     */
    public void getCurreentLocation() {
        // Returns silently and the listener is never called, so a caller waiting on it has to
        // check permission itself.
        if (locationManager == null || !checkLocationPermission())
            return;
        // One platform listener per provider: registering the same listener again would replace
        // the earlier provider's request.
        List<android.location.LocationListener> requests = new ArrayList<>();
        // A disabled provider is skipped. When both providers are off, no request is made and the
        // listener never hears anything.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider))
                continue;
            android.location.LocationListener request = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // An empty list means an earlier fix already ended the requests.
                    if (requests.isEmpty())
                        return;
                    // Removes every provider's request, including the one that delivered this fix,
                    // so the other provider cannot deliver a second result.
                    for (android.location.LocationListener each : requests)
                        locationManager.removeUpdates(each);
                    requests.clear();
                    if (locationListener != null)
                        locationListener.onLocationResult(location);
                }

                // The three below are abstract before Android 11.
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            requests.add(request);
            // Zero minimum time and distance ask for a fix as soon as one is available. The main
            // looper makes onLocationChanged run on the main thread.
            locationManager.requestLocationUpdates(provider, 0, 0, request, Looper.getMainLooper());
        }
    }

    /**
     * "Country[,Locality]" of the first geocoder match, or null when there is none.
     */
    public String getAddressFromLocation(Location location) {
        Address address = lookupAddress(context, location);
        // Example: a match with country Egypt and locality Cairo gives "Egypt,Cairo".
        return address == null ? null : describe(address);
    }

    /**
     * First geocoder match for the fix, or null (no match, no geocoder, or an I/O error). The
     * call is synchronous.
     */
    static Address lookupAddress(Context context, Location location) {
        try {
            // Asks for at most one result. Locale.getDefault() sets the language of the returned
            // place names.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty())
                return addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException is what Geocoder throws for coordinates out of range. Both
            // errors fall through to the null return below.
            e.printStackTrace();
        }
        return null;
    }

    static String describe(Address address) {
        String name = address.getCountryName() + "";
        // The locality is appended only when it is present, so a country-only match gives just the
        // country name with no comma.
        if (address.getLocality() != null)
            name += "," + address.getLocality();
        return name;
    }

    /**
     * The saved location, never null, with a non-null name.
     */
    public static CustomLocation getLocation() {
        return getLocation_new(null);
    }

    /**
     * Same as getLocation, reading the preferences through the given context; null uses
     * APP.context.
     */
    public static CustomLocation getLocation_new(Context context) {
        // A missing entry comes back as null and falls back to Cairo below.
        CustomLocation location = SharedManager.newInstance(context).getObject(CUSTOM_LOCATION, CustomLocation.class);
        if (location == null)
            location = CustomLocation.getCairoLocation();
        // Callers can then use the name in string operations without a null check. An unnamed
        // location shows as an empty name.
        if (location.getName() == null)
            location.setName("");
        return location;
    }

    /**
     * Saves a fix under the given name and UTC offset in hours as the current location, and
     * returns it.
     */
    public static CustomLocation saveCustomLocationLocation(Location location, String name, int timeZone) {
        // Built from scratch, so nothing from the previously saved location carries over.
        CustomLocation customLocation = new CustomLocation();
        customLocation.setLat(location.getLatitude());
        customLocation.setLng(location.getLongitude());
        customLocation.setName(name);
        customLocation.setNameAr(name);
        // Whole hours only, because the int parameter cannot carry a half-hour offset.
        customLocation.setTimeZone(timeZone);
        // Overwrites the single saved entry, so getLocation returns this location from now on.
        SharedManager.newInstance().saveObject(customLocation, CUSTOM_LOCATION);
        return customLocation;
    }

    /**
     * The city list stored in the database.
     */
    public static LiveData<List<CustomLocation>> loadLocations(Context context) {
        // The list comes back as LiveData, so observers receive it when the database query
        // completes rather than on return.
        return APP.getApp().getDB().locationDao().getLocations();
    }
}
