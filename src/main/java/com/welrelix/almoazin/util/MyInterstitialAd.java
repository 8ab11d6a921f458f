/*
 * Keeps one full-screen interstitial ad preloaded and shows it on request, gated by values
 * persisted in SharedManager: the time since the last impression, a user-blocked flag and a
 * can-load flag. loadAd re-reads that state and, if every gate passes and no ad is cached, starts
 * an asynchronous load whose callback stores the ad in mInterstitialAd and attaches the
 * full-screen callbacks. showAd registers the caller's listener, rechecks the gates and the
 * foreground state, then shows the cached ad. The full-screen callbacks clear the cached ad,
 * report back through that same listener field, and on impression persist the timestamp that the
 * next loadAd checks. Nothing can be shown until a loadAd call has finished loading.
 */
package com.welrelix.almoazin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.dto.CustomResponse;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class MyInterstitialAd  {
    /**
     * Created lazily by getInstance; every caller shares this one object, its cached ad and its
     * listener.
     */
    public static MyInterstitialAd instance;
    /**
     * Epoch millis of the last impression, copied from preferences by loadAd and compared against
     * AdUtils.time_between_ads.
     */
    long last_seen=0;
    long block_for=0;
    boolean blocked=false;
    /**
     * Day of month (1 to 31) captured when loadAd last ran; onAdImpression writes this value, not
     * the impression's own day, as ad_for_day.
     */
    int today;
    int day_of_ad,day_of_ad_start_app;
    /**
     * Single listener slot: whichever caller last used showAd or setOnMyInterstitialListner
     * receives every later ad callback.
     */
    OnMyInterstitialListner onMyInterstitialListner;
    /**
     * Non-null means a loaded ad is ready. It is cleared on dismissal, show failure, impression
     * and load failure, and while set it stops loadAd from requesting another ad.
     */
    AdManagerInterstitialAd mInterstitialAd;


    public static  MyInterstitialAd getInstance(){
        if (instance==null)instance=new MyInterstitialAd();
        return instance;
    }



    private MyInterstitialAd() {

    }






    public void loadAd(){
        Calendar calendar=Calendar.getInstance();
        today= calendar.get(Calendar.DAY_OF_MONTH);
        day_of_ad= SharedManager.newInstance().getInt(AdUtils.ad_for_day,0);
        day_of_ad_start_app= SharedManager.newInstance().getInt(AdUtils.ad_for_day_StartApp,0);
        last_seen= SharedManager.newInstance().getLong(AdUtils.last_seen,0);
        block_for= SharedManager.newInstance().getLong(AdUtils.block_for,0);
        blocked= SharedManager.newInstance().getBoolean("userBlocked",false);


        boolean canloadAD= SharedManager.newInstance().getBoolean(Constants.CanLoadAD,true);

        // A request starts only when all four gates pass. With last_seen still 0 (no impression
        // recorded), the difference is the whole current epoch time, so the time gate passes on a
        // fresh install.
        if ((calendar.getTimeInMillis()-last_seen) >AdUtils.time_between_ads &&!blocked && mInterstitialAd==null && canloadAD){
            int firstInstallDay= SharedManager.newInstance().getInt(AdUtils.First_install_day,0);
            String unitId= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
            // The built-in unit id is kept when no first-install day is stored (0) or when today's
            // day of month equals it. Example: install day 5 and today 5 keeps the default; today
            // 6 uses the cached InterstitialUnitId, which itself falls back to the default.
            // Because only the day of month is compared, day 5 of a later month also keeps the
            // default.
            if (firstInstallDay!=0){
                if(SharedManager.newInstance().getInt(AdUtils.First_install_day,0)!= Calendar.getInstance().get(Calendar.DAY_OF_MONTH)){
                    unitId=  SharedManager.newInstance().getCashValue(Constants.InterstitialUnitId,unitId);
                }
            }
            // An empty id from the cache disables loading silently; mInterstitialAd stays null, so
            // showAd answers notExist.
            if (unitId.equals("")){
                return;
            }
/*
* Google Ads
* FullScreen*/
            AdManagerAdRequest adRequest=new AdManagerAdRequest.Builder().build();
            // Loading is asynchronous, so loadAd returns before the ad is stored.
            AdManagerInterstitialAd.load(APP.context, unitId, adRequest, new AdManagerInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Clearing the ad lets the next loadAd fetch a fresh one; notExist
                            // tells the waiting caller to continue.
                            mInterstitialAd=null;
                            if (onMyInterstitialListner!=null)onMyInterstitialListner.notExist();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // Analytics logging sits in a try block whose exceptions are ignored,
                            // so any failure there still reaches the cleanup below.
                            try {
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(APP.context);
                                Bundle bundle=new Bundle();
                                bundle.putString("name",((Activity)APP.context).getLocalClassName());
                                bundle.putString("error",adError.getMessage());

                                mFirebaseAnalytics.logEvent("customAdFailed",bundle);

                            }catch (Exception e){}
                            mInterstitialAd=null;
                            if (onMyInterstitialListner!=null)onMyInterstitialListner.notExist();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            // onShowSuccess is delayed 1200 ms after the ad appears, posted
                            // through a Handler bound to the calling thread's looper.
                            new Handler().postDelayed(() -> {
                                if (onMyInterstitialListner!=null)onMyInterstitialListner.onShowSuccess();
                            }, 1200);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            String token= SharedManager.newInstance().getCashValue(Constants.FirebaseToken);
                            // The server log is still sent when no Firebase token has been cached.
                            if (token==null)token="fakeToken";
                            logAdShow(token,"google_ads","show");
                            // This timestamp feeds the time gate in the next loadAd call.
                            SharedManager.newInstance().setLong(AdUtils.last_seen,Calendar.getInstance().getTimeInMillis());

                            SharedManager.newInstance().setInt(AdUtils.ad_for_day,today);
                            try{
                                mInterstitialAd=null;
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(APP.context);
                                Bundle bundle=new Bundle();
                                bundle.putString("name",((Activity)APP.context).getLocalClassName());

                                mFirebaseAnalytics.logEvent("customImpresstion",bundle);

                            }catch (Exception e){}
                        }
                    });
                }
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // No retry happens here; the next loadAd call tries again.
                    mInterstitialAd = null;
                    Log.d("myTag", "onAdFailedToLoad: ");
                    try {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(APP.context);
                        Bundle bundle=new Bundle();
                        bundle.putString("name","name");
                        bundle.putLong("error_code",loadAdError.getCode());
                        mFirebaseAnalytics.logEvent("onAdFailedToLoad",bundle);

                    }catch (Exception e){
                    }
                }
            });
/*Ends Google*/


        }else {
            Log.d("myTag", "loadAd: not load ad");
        }
    }







    public void showAd(Activity act, OnMyInterstitialListner onMyInterstitialListner){
        // The listener is stored before any check, so every outcome, including notExist, reaches
        // this caller.
        this.onMyInterstitialListner=onMyInterstitialListner;
        if (mInterstitialAd != null &&
                !SharedManager.newInstance().getBoolean("userBlocked",false) && act!=null) {
            boolean canloadAD= SharedManager.newInstance().getBoolean(Constants.CanLoadAD,true);
            // The flag is rechecked here because it can change after loading; the cached ad is
            // kept for a later call.
            if (!canloadAD){
                if (onMyInterstitialListner!=null)onMyInterstitialListner.notExist();
                return;
            }
            Log.d("myTag", "onAdLoaded: show ads");
            if (AdUtils.appInForeground(act)) {
                Log.d("myTag", "showAd: ");
                // onLoadAd gives the caller a cue before the ad appears 500 ms later. The runnable
                // rechecks the field because a callback may have cleared it during the delay.
                if (onMyInterstitialListner!=null)onMyInterstitialListner.onLoadAd();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd!=null) mInterstitialAd.show(act);
                    }
                },500);
            }else {
                // In the background the cached ad is not shown but kept, and the skip is logged to
                // analytics.
                if (onMyInterstitialListner!=null)onMyInterstitialListner.notExist();
                Bundle bundle=new Bundle();
                bundle.putString("name","appNOtForeground");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);
                mFirebaseAnalytics.logEvent("appNOtForeground",bundle);
            }

        }else {
            if (onMyInterstitialListner!=null)onMyInterstitialListner.notExist();
        }





    }
    public void setOnMyInterstitialListner (OnMyInterstitialListner listner){
        this.onMyInterstitialListner=listner;

    }


    /**
     * onLoadAd comes just before a show, notExist whenever no ad will be shown or after one closes
     * or fails, and onShowSuccess after an ad has appeared.
     */
    public interface OnMyInterstitialListner{
        void onLoadAd();
        void notExist();
        void onShowSuccess();

    }
    /**
     * Fire-and-forget report: the request runs on the io scheduler, the response is ignored and
     * errors are only printed.
     */
    @SuppressLint("CheckResult")
    void logAdShow(String token,String adType,String event){
        ApiFactory.getApiFactory().getApiService().logShowAds(token,adType,event)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CustomResponse>() {
                    @Override
                    public void accept(CustomResponse customResponse) throws Exception {



                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                    }
                });
    }

}
