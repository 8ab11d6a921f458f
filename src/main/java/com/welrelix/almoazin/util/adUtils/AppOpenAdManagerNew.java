/*
 * Keeps a single app-open ad between a load and a show. loadAd stores the loaded ad in appOpenAd.
 * showAdIfAvailable uses it and clears it on dismissal or failure, so the next loadAd can fetch
 * another. isLoadingAd and isShowingAd stop a second load or show from starting while one is in
 * progress. The impression time and day are saved to preferences so later loads can be spaced out.
 */
package com.welrelix.almoazin.util.adUtils;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.AdUtils;
import com.welrelix.almoazin.util.Constants;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Calendar;

/**
 * Holds at most one app-open ad. loadAd fills appOpenAd, showAdIfAvailable shows it once and then
 * drops it. The listener always hears onShowAdComplete, also when there is no ad to show.
 */
public class AppOpenAdManagerNew {
    /**
     * Public so other code can see whether an ad is ready. Here it is set in onAdLoaded and
     * cleared when a show ends.
     */
    public AppOpenAd appOpenAd = null;
    public boolean isShowingAd = false;
    private boolean isLoadingAd = false;

    /**
     * Starts one load unless an ad is held or loading, or ads are not allowed. The unit id cached
     * from the server (Constants.OpenAppUnitId) replaces the built-in one; an empty one means no
     * app-open ads.
     */
    public void loadAd(Activity activity) {
        // The default is used only when no server value has been cached.
        String unitId = SharedManager.newInstance().getCashValue(Constants.OpenAppUnitId, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // These guards keep the single-ad rule: no second load while one is pending or while an ad
        // is still held.
        if (isLoadingAd || appOpenAd != null || unitId.equals("") || !AdUtils.isAvailableAd(activity))
            return;
        isLoadingAd = true;
        AppOpenAd.load(activity, unitId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the flag lets the next loadAd try again. No ad is held after a failure.
                isLoadingAd = false;
                Log.d("myTag", "AppOpenAd onAdFailedToLoad: " + loadAdError.getMessage());
            }
        });
    }

    public void showAdIfAvailable(@NonNull final Activity activity,
                                  @NonNull final APP.OnShowAdCompleteListener onShowAdCompleteListener) {
        // Returns without calling the listener, because the ad already on screen calls its own
        // listener when it ends.
        if (isShowingAd)
            return;
        // With nothing to show, the listener runs at once so the caller never waits on an ad.
        if (appOpenAd == null || !AdUtils.appInForeground(activity)) {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropping the ad after one show means the next loadAd starts a fresh load.
                appOpenAd = null;
                isShowingAd = false;
                onShowAdCompleteListener.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                onShowAdCompleteListener.onShowAdComplete();
            }

            @Override
            public void onAdImpression() {
                // APP.loadAd waits time_between_ad_open_app after this before loading again.
                Calendar calendar = Calendar.getInstance();
                SharedManager.newInstance().setLong(AdUtils.last_seen_open_app_ad, calendar.getTimeInMillis());
                SharedManager.newInstance().setInt(AdUtils.opp_app_ad_day, calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        // Set before show, so a second call that arrives during the show returns at the first
        // check.
        isShowingAd = true;
        appOpenAd.show(activity);
    }
}
