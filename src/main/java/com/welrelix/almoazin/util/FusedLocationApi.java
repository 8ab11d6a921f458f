/*
 * Wraps FusedLocationProviderClient for one-shot locations. start requests high-accuracy updates;
 * the shared callback takes the first non-null location, removes itself and forwards that location
 * to the listener. The address helpers pass the geocoding and formatting to LocationUtils. Set the
 * listener before start, since a location that arrives with none set is dropped. Call stop from
 * the host's teardown if no location has come yet.
 */
package com.welrelix.almoazin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welrelix.almoazin.model.dto.CustomLocation;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * One high-accuracy fix from the fused location client per start(), handed to the listener set
 * with setOnTLocationChanged, plus reverse geocoding of that fix.
 */
public class FusedLocationApi {

    /**
     * The update interval asked of the client, 3000 ms, until the first location removes the
     * request.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 3000;

    private final Activity activity;
    private final FusedLocationProviderClient fusedLocationClient;
    /**
     * Read in the callback on the main looper; replacing it while a request is pending changes who
     * gets the location.
     */
    private OnTLocationChanged onTLocationChanged;

    public interface OnTLocationChanged {
        void onLocationChanged(Location location);
    }

    /**
     * One callback instance is both registered and removed, so stop() and the self-removal act on
     * the same request.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location lastLocation = locationResult.getLastLocation();
            // A result can carry no location; the request then stays active and waits for the next
            // one.
            if (lastLocation == null)
                return;
            // Updates end with the first usable fix; the next start() asks again.
            fusedLocationClient.removeLocationUpdates(this);
            if (onTLocationChanged != null)
                onTLocationChanged.onLocationChanged(lastLocation);
        }
    };

    public FusedLocationApi(Activity activity) {
        this.activity = activity;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
    }

    public void setOnTLocationChanged(OnTLocationChanged onTLocationChanged) {
        this.onTLocationChanged = onTLocationChanged;
    }

    /**
     * Requests updates on the main thread. Without a location permission nothing happens.
     */
    public void start() {
        // Requesting updates without a location permission throws SecurityException, so this
        // returns first.
        if (!new LocationUtils(activity).checkLocationPermission())
            return;
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The main looper delivers the callback on the UI thread, so the listener can touch views
        // directly.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * Ends the updates of start() when no fix has ended them yet.
     */
    public void stop() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * "Country[,Locality]", or null when the geocoder finds nothing.
     */
    public String getAddressFromLocation(Location location) {
        Address address = LocationUtils.lookupAddress(activity, location);
        // The same text that getNewAddressFromLocation stores as the name.
        return address == null ? null : LocationUtils.describe(address);
    }

    /**
     * Never null: name "Country[,Locality]" and the ISO country code, both left null when the
     * geocoder finds nothing.
     */
    public CustomLocation getNewAddressFromLocation(Location location) {
        CustomLocation customLocation = new CustomLocation();
        Address address = LocationUtils.lookupAddress(activity, location);
        if (address != null) {
            customLocation.setName(LocationUtils.describe(address));
            // getCountryCode can be null even when an address is found, so country may stay null
            // while the name is set.
            customLocation.setCountry(address.getCountryCode());
        }
        return customLocation;
    }

    /**
     * Asks the user to turn location on and opens the location settings.
     */
    public static class LocationSettingDialog extends DialogFragment {

        public static LocationSettingDialog newInstance() {
            return new LocationSettingDialog();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The message and button texts are fixed strings, not resources. The positive button
            // opens the system location settings; the negative one only closes the dialog.
            return new AlertDialog.Builder(requireContext())
                    .setMessage("من فضلك افتح ال GPS لتحديد المدينة.")
                    .setPositiveButton("موافق", (dialog, which) ->
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton("الغاء", null)
                    .create();
        }
    }
}
