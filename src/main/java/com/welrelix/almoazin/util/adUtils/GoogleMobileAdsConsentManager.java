/*
 * Wraps the User Messaging Platform consent flow for one activity. gatherConsent asks for updated
 * consent information and shows a form when one is needed. Whichever way that ends, it goes
 * through complete, which stores the current canRequestAds answer before telling the listener.
 * Other code can then read Constants.CanLoadAD without holding this manager.
 */
package com.welrelix.almoazin.util.adUtils;

import android.app.Activity;

import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers ad consent through the User Messaging Platform and records in Constants.CanLoadAD
 * whether ads may be requested.
 */
public class GoogleMobileAdsConsentManager {
    private final Activity activity;
    private final ConsentInformation consentInformation;

    public interface OnConsentGatheringCompleteListener {
        /**
         * error is null when consent was gathered (or is not needed).
         */
        void consentGatheringComplete(FormError error);
    }

    public GoogleMobileAdsConsentManager(Activity activity) {
        this.activity = activity;
        // Fetched once at construction and reused by every method.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Updates the consent information, shows the consent form when one is required, then saves
     * canRequestAds() and calls the listener once.
     */
    public void gatherConsent(OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // On success the form step runs, and its result, null or an error, ends the flow. On
        // failure the update error ends it. Either way exactly one path reaches complete.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        formError -> complete(formError, onConsentGatheringCompleteListener)),
                requestConsentError -> complete(requestConsentError, onConsentGatheringCompleteListener));
    }

    private void complete(FormError error, OnConsentGatheringCompleteListener listener) {
        // Saved even when there was an error, so the stored flag follows whatever consent state
        // the SDK holds at that moment.
        SharedManager.newInstance().setBoolean(Constants.CanLoadAD, canRequestAds());
        listener.consentGatheringComplete(error);
    }

    public void showPrivacyOptionsForm(Activity activity,
                                       ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // Uses the activity passed in here, not the one stored at construction.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }
}
