// Stand-in for Play services' LocationSettingsRequest: the app only holds a field of this type.
package com.google.android.gms.location;

/**
 * No Builder exists here, so no instance can be made.
 */
public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }
}
