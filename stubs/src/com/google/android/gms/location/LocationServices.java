// Stand-in for Play services' LocationServices: a location client that hands on to the platform
// LocationManager (which Robolectric's ShadowLocationManager can feed).
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    private LocationServices() {
    }

    /** Also takes an Activity. */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
