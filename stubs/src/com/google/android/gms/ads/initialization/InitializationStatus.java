// Stand-in for Google Mobile Ads' InitializationStatus: no adapters to report on.
package com.google.android.gms.ads.initialization;

/**
 * An empty class, unlike the SDK's interface with getAdapterStatusMap.
 */
public class InitializationStatus {
}
