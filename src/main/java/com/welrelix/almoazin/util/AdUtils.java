/*
 * Holds the SharedManager keys for ad spacing and blocking. It also has the two checks made before
 * an ad is shown: whether ads are allowed at all, read fresh from preferences on every call, and
 * whether the activity is in front.
 */
package com.welrelix.almoazin.util;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.welrelix.almoazin.model.source.preferences.SharedManager;

import java.util.Calendar;

/**
 * Preference keys and spacing rules shared by the interstitial and app-open ads.
 */
public class AdUtils {
    // app-open ad
    public static final String last_seen_open_app_ad = "last_seen_open_app_ad";
    public static final String opp_app_ad_day = "opp_app_ad_day";
    // interstitial
    public static final String ad_for_day = "ad_for_day";
    public static final String ad_for_day_StartApp = "ad_for_day_StartApp";
    public static final String last_seen = "last_seen";
    /**
     * Time in milliseconds until which ads stay blocked; 0 means no block.
     */
    public static final String block_for = "block_for";
    /**
     * Day of month of the first launch; 0 means not recorded yet.
     */
    public static final String First_install_day = "First_install_day";

    /**
     * Minimum time between two app-open ads: 4 hours.
     */
    public static final long time_between_ad_open_app = 4 * 60 * 60 * 1000L;
    /**
     * Minimum time between two interstitials: 2 minutes.
     */
    public static final long time_between_ads = 2 * 60 * 1000L;

    /**
     * Ads are available when consent allows them (CanLoadAD, default true), the server has not
     * blocked the user, and any block_for time has passed.
     */
    public static boolean isAvailableAd(Context context) {
        SharedManager sharedManager = SharedManager.newInstance(context);
        // A new SharedManager on each call, so a block written elsewhere is seen on the next
        // check. With no block_for stored, the default 0 is always in the past and only the two
        // flags decide. For example, block_for = now + 60000 keeps ads off for one minute.
        return sharedManager.getBoolean(Constants.CanLoadAD, true)
                && !sharedManager.getBoolean("userBlocked", false)
                && Calendar.getInstance().getTimeInMillis() >= sharedManager.getLong(block_for, 0);
    }

    /**
     * True while the activity is resumed (or, for an activity without a lifecycle, while it is
     * neither finishing nor destroyed), so an ad is never shown over another app.
     */
    public static boolean appInForeground(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return false;
        // RESUMED is the highest lifecycle state, so isAtLeast means exactly resumed; a paused or
        // stopped activity gives false.
        if (activity instanceof LifecycleOwner)
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        return true;
    }
}
