/*
 * Presenter for the prayer-times screen. It computes a day's prayer times locally and passes them
 * to the view. It also fetches ads and shows one chosen by distance from the user's saved
 * location. updateAd sends a column and ad id and ignores the response.
 */
package com.welrelix.almoazin.ui.home.persenter;

import android.location.Location;

import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.dto.CustomAd;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.ui.home.view.PrayerTimesView;
import com.welrelix.almoazin.util.LocationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PrayerTimesPersenter {


    PrayerTimesView prayerTimesView;

    public PrayerTimesPersenter(PrayerTimesView prayerTimesView) {
        this.prayerTimesView = prayerTimesView;
    }

    /**
     * Builds a fresh PrayerTime on each call, so no state carries over between days requested.
     */
    public void getPrayerTimes(int day) {
        PrayerTime prayerTime = new PrayerTime();
        prayerTime.updatePrayerTimesToCustomDay(day);
        prayerTimesView.showPrayerTimes(prayerTime.getCustomPrayerTimes());
    }

    public void getAds() {

        // The user's location is read once, before the request, and reused for every ad in the
        // response.
        CustomLocation userLocation = LocationUtils.getLocation();
        // The provider string is only a label that Location requires; the coordinates are set by
        // hand.
        Location userPoint = new Location("A");
        userPoint.setLatitude(userLocation.getLat());
        userPoint.setLongitude(userLocation.getLng());
        ApiFactory.getApiFactory().getApiService().getAds()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adsResponse -> {
                    CustomAd selectedAd = null;

                    // pick the last active ad of type 1 within 35 km, otherwise the last ad
                    for (int i = 0; i < adsResponse.getModel().size(); i++) {
                        Location adPoint = new Location("B");
                        adPoint.setLatitude(adsResponse.getModel().get(i).getLat());
                        adPoint.setLongitude(adsResponse.getModel().get(i).getLng());
                        // distanceTo returns meters. If ads at 20 km and 10 km both qualify, in
                        // that order, the later one wins, because each match overwrites
                        // selectedAd.
                        float distanceFound = userPoint.distanceTo(adPoint);
                        if (distanceFound < 35000 &&
                                adsResponse.getModel().get(i).getActive() == 1 &&
                                adsResponse.getModel().get(i).getType() == 1)
                            selectedAd = adsResponse.getModel().get(i);
                    }
                    // An empty list leaves selectedAd null, so no ad is shown.
                    if (selectedAd == null && adsResponse.getModel().size() > 0)
                        selectedAd = adsResponse.getModel().get(adsResponse.getModel().size() - 1);

                    if (selectedAd != null)
                        prayerTimesView.showAds(selectedAd);
                }, throwable -> {
                    throwable.printStackTrace();
                });

    }

    public void updateAd(int columnId, int adId) {
        ApiFactory.getApiFactory().getApiService().updateAd(columnId, adId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {

                }, throwable -> throwable.printStackTrace());
    }

}
