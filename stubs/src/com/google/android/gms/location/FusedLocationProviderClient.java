// Stand-in for Play services' FusedLocationProviderClient: hands on to the platform
// LocationManager (GPS / network / fused providers, whichever is enabled), which Robolectric's
// ShadowLocationManager can feed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final String TAG = "FusedLocationStandIn";
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};
    /** Active requests by callback, so that any client can remove them. */
    private static final Map<LocationCallback, Registration> REGISTRATIONS = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The GPS / network / fused providers the manager has; only the enabled ones when asked. */
    private static List<String> providers(LocationManager manager, boolean enabledOnly) {
        List<String> all = manager.getAllProviders();
        List<String> result = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (all.contains(provider) && (!enabledOnly || manager.isProviderEnabled(provider))) {
                result.add(provider);
            }
        }
        return result;
    }

    /** The newest last-known fix of any provider; the Task holds null when there is none. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            LocationManager manager = manager();
            Location best = null;
            // Every platform provider is read, enabled or not, and the newest fix wins, whereas
            // Play services returns its own fused estimate.
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
            source.setResult(best);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /**
     * Listens on every enabled GPS / network / fused provider (on all of them when none is enabled
     * yet; GPS only for high accuracy or when it is the only one). Each fix reaches the callback on
     * the looper given (the caller's, or the main one).
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationManager manager = manager();
        List<String> providers = providers(manager, true);
        if (providers.isEmpty()) providers = providers(manager, false);
        // Only a high-accuracy request turns on GPS, unless nothing else is there.
        if (request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY && providers.size() > 1) {
            providers.remove(LocationManager.GPS_PROVIDER);
        }
        if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();

        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each fix arrives alone in a one-element result, whereas Play services can batch
                // several fixes into one LocationResult.
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            }
        } catch (SecurityException e) {
            manager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        if (providers.isEmpty()) Log.w(TAG, "no location provider to listen on");
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(callback, new Registration(manager, listener));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Registration registration;
        synchronized (REGISTRATIONS) {
            registration = REGISTRATIONS.remove(callback);
        }
        if (registration != null) registration.manager.removeUpdates(registration.listener);
        return Tasks.forResult(null);
    }

    private static final class Registration {
        final LocationManager manager;
        final LocationListener listener;

        Registration(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }
    }
}
