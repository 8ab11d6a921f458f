/*
 * Shows the launch screen, reads optional launch extras and, after a delay that depends on
 * notification permission and ad state, opens one of several screens chosen by saved location
 * settings and those extras. onCreate starts either adCounter directly or a permission request
 * whose answer arrives in onRequestPermissionsResult. Both paths end in startApp, either directly
 * or through the timer in createTimer and an app-open ad. On the same pass it fetches the
 * messaging token, refreshes blocked status and ad unit ids from the server, seeds the database
 * once, records the install day, logs analytics events and creates notification channels.
 */
package com.welrelix.almoazin.ui.splash;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.advance_select_location.view.AdvanceSelectLocationActivity;
import com.welrelix.almoazin.ui.azkar.view.AzkarActivity;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.ui.posts.detailsPost.DetailsPostActivity;
import com.welrelix.almoazin.ui.quran_main.view.MainPageOfQuranActivity;
import com.welrelix.almoazin.util.AdUtils;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.NotificationUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Defaults to an empty string so the equals check in startApp has a receiver when no
     * start_screen extra arrives.
     */
    String startScreen = "";
    /**
     * True skips the app-open ad branch in adCounter: an interstitial is preloaded and a 2500 ms
     * timer is used instead.
     */
    boolean full_screen;
    /**
     * Zero means no post was requested; startApp opens the post screen only for a non-zero id.
     */
    int postId;
    /**
     * Null means no azkar screen was requested; startApp checks it after the quran and post cases.
     */
    String azkarType;
    FirebaseAnalytics mFirebaseAnalytics;
    // The pending start of the next screen and the ad timer; onDestroy cancels both, so a splash
    // that is left early opens nothing.
    Handler handler = new Handler();
    /**
     * Assigned only by createTimer; stays null when the route goes straight to startApp.
     */
    CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Each extra is read only when its key exists, so absent keys keep the field defaults
        // above.
        if (getIntent() != null && getIntent().getExtras() != null){

            if(getIntent().getExtras().containsKey("start_screen"))
                startScreen = getIntent().getExtras().getString("start_screen");

            if(getIntent().getExtras().containsKey("full_screen"))
                full_screen = getIntent().getExtras().getBoolean("full_screen");

            if(getIntent().getExtras().containsKey("postId"))
                postId = getIntent().getExtras().getInt("postId");

            if(getIntent().getExtras().containsKey("azkarType"))
                azkarType = getIntent().getExtras().getString("azkarType");

        }

        APP.context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // From API 33 the notification permission is asked at runtime. When it is not yet granted,
        // adCounter is not called here and the route continues from onRequestPermissionsResult
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(!GeneralUtils.checkPermission(this , Manifest.permission.POST_NOTIFICATIONS))
                ActivityCompat.requestPermissions(this ,new String[]{Manifest.permission.POST_NOTIFICATIONS} , 101 );
            else adCounter();
        }else adCounter();


        // The token arrives asynchronously and is cached for later reads; it is not yet stored
        // when the lines below run.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    Log.d("myTag", "onCreate: addOnSuccessListener "+token);
                      if (token != null) {
                          SharedManager.newInstance().CashValue(Constants.FirebaseToken , token);
                      }
                });



        // Logs an analytics event only when ads are unavailable, tagging whether the install came
        // from Google Play.
        if(!AdUtils.isAvailableAd(this)){

            Bundle bundle = new Bundle();
            bundle.putString("screenName" , "splash");
            bundle.putBoolean("fromGoogle" , GeneralUtils.verifyInstallerId(this));
            mFirebaseAnalytics.logEvent("unAvailableAd", bundle);
            Log.d("myTag", "isAvailableAd: not");
        }

        // This reads the token cached by an earlier launch. On a first run it is null and the
        // literal "fakeToken" is sent instead.
        String firebaseToken = SharedManager.newInstance().getCashValue(Constants.FirebaseToken);
         checkUserBlocked(firebaseToken == null?"fakeToken":firebaseToken);

        // The flag is set only in configRoom's success callback, so a failed insert is attempted
        // again on the next launch.
        if(!SharedManager.newInstance().getBoolean(Constants.FirstConfig , false))
            configRoom();


        boolean firstOpen = false;
        // Zero means no install day is stored yet. A day of month is 1 to 31, so after this write
        // the check fails on every later launch. An install on the 15th stores 15 and logs
        // firstOpen as true.
        if(SharedManager.newInstance().getInt(AdUtils.First_install_day , 0) == 0) {
            Calendar calendar = Calendar.getInstance();
            SharedManager.newInstance().setInt(AdUtils.First_install_day , calendar.get(Calendar.DAY_OF_MONTH));
            firstOpen = true;
        }

        Bundle bundle = new Bundle();
        bundle.putString("screenName" , "splash");
        bundle.putBoolean("fromGoogle" , GeneralUtils.verifyInstallerId(this));
        bundle.putBoolean("firstOpen" , firstOpen);
        mFirebaseAnalytics.logEvent("custom_open_app", bundle);

        // Channel creation errors are swallowed so the splash still proceeds.
        try {
            creatNotificationChannel();
        }catch (Exception e){

        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("myTag", "onRequestPermissionsResult: "+grantResults+" "+permissions+" "+requestCode);
        // 101 matches the request made in onCreate. The app starts after 500 ms whatever the grant
        // result, without the ad timer.
        if(requestCode == 101 )
            startApp(500);
    }

    void adCounter(){
        // adCounter runs in onCreate before the install day is written further down. On a first
        // launch this check therefore fails, and unless full_screen is set, startApp(2700) is
        // taken with no ad.
        if(SharedManager.newInstance().getInt(AdUtils.First_install_day , 0) != 0  && !full_screen) {

            int showAdType = ((APP)getApplication()).loadAd(this);
            // A loadAd result of 1 waits 4500 ms. Any other value preloads an interstitial when
            // ads are available and waits 2500 ms.
            if(showAdType == 1)
                createTimer(4500);
            else {
                if(AdUtils.isAvailableAd(this))
                    MyInterstitialAd.getInstance().loadAd();
                createTimer(2500);
            }
        }else if(full_screen) {
            if(AdUtils.isAvailableAd(this))
                MyInterstitialAd.getInstance().loadAd();
            createTimer(2500);
        }else startApp(2700);
    }

    /**
     * Fetches the location list on the io thread and hands it to insertLocations on the main
     * thread; errors are only printed.
     */
    void getIslamicPlaces(){
        ApiFactory.getApiFactory().getApiService().getIslamicPlaces()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto->{
                    insertLocations(dto.getLocations());
                    Log.d("myTag", "onCreate: all locations: "+dto.getLocations().size());


                },throwable -> {
                    throwable.printStackTrace();

                });
    }

    /**
     * Single-element arrays let the subscribe lambda assign these ids. Each starts as an empty
     * string, so a place missing from the response is cached as empty.
     */
    void checkUserBlocked(String device_id){
        String[] interstitialId = {""};
        String[] interstitialMediationId = {""};
        String[] bannerId = {""};
        String[] openAppId = {""};

        ApiFactory.getApiFactory().getApiService().checkUserBlocked(device_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto-> {
                    Log.d("myTag", "checkUserBlocked: "+dto);
                    // The blocked flag is saved before the ad units are checked, so it is stored
                    // even when the unit list is null.
                    SharedManager.newInstance().setBoolean("userBlocked" , dto.isBlocked());
                    // With a null list none of the four ids is touched. An empty list overwrites
                    // all four with empty strings. When a place repeats, the last unit wins, and
                    // unknown places are ignored.
                    if(dto.getAdmobUnits() != null ) {
                        if(dto.getAdmobUnits().size() > 0 ) {
                            for (int i = 0; i < dto.getAdmobUnits().size(); i++) {
                                if(dto.getAdmobUnits().get(i).getPlace().equals("Interstitial")) {
                                    interstitialId[0] = dto.getAdmobUnits().get(i).getName();
                                }else if(dto.getAdmobUnits().get(i).getPlace().equals("m-Interstitial")) {
                                    interstitialMediationId[0] = dto.getAdmobUnits().get(i).getName();
                                }else if(dto.getAdmobUnits().get(i).getPlace().equals("banner")) {
                                    bannerId[0] = dto.getAdmobUnits().get(i).getName();
                                }else if(dto.getAdmobUnits().get(i).getPlace().equals("openApp")) {
                                    openAppId[0] = dto.getAdmobUnits().get(i).getName();
                                }
                            }
                        }
                        Log.d("myTAg", "checkUserBlocked: "+interstitialId[0]+" , "+interstitialMediationId[0]+" , "+bannerId[0]);
                        SharedManager.newInstance().CashValue(Constants.InterstitialUnitId , interstitialId[0]);
                        SharedManager.newInstance().CashValue(Constants.InterstitialMediationUnitId  , interstitialMediationId[0]);
                        SharedManager.newInstance().CashValue(Constants.BannerUnitId , bannerId[0]);
                        SharedManager.newInstance().CashValue(Constants.OpenAppUnitId  , openAppId[0]);
                    }

                },Throwable::printStackTrace);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, including a delayed startApp, so leaving
        // the splash early opens nothing.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Seeds two azan entries with ids 1 and 2, both marked downloaded. Only the first gets an
     * explicit empty file name.
     */
    void configRoom(){

        List<AzanFileEntity> list = new ArrayList<>();
        AzanFileEntity azanFileEntity = new AzanFileEntity();
        azanFileEntity.setName("أذان مشاري راشد");
        azanFileEntity.setDownload(true);
        azanFileEntity.setId(1);
        azanFileEntity.setFileName("");
        list.add(azanFileEntity);
        azanFileEntity = new AzanFileEntity();
        azanFileEntity.setName("أذان الفجر مشاري راشد");
        azanFileEntity.setId(2);
        azanFileEntity.setDownload(true);
        list.add(azanFileEntity);
        // The insert runs on the io thread, and the FirstConfig flag is set on the main thread
        // only after it completes.
        Completable.fromAction(()-> APP.getApp().getDB().azanFileDao().insertAzanFiles(list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(()->SharedManager.newInstance().setBoolean(Constants.FirstConfig , true),throwable -> {
            throwable.printStackTrace();
        });


    }

    /**
     * Each call posts one more delayed runnable, so every path that reaches here opens exactly the
     * screen chosen when it fires, not when it was posted.
     */
    void startApp(int delayMillis){

        // The activity is created on the main thread, so this Handler posts to the main looper.
        handler.postDelayed(()->{
            // When any of the three location flags is set, the extras are checked in priority
            // order: quran, then a non-zero postId, then azkarType, then home. For example, postId
            // 7 with azkarType also set opens the post screen. With no flag set, location
            // selection opens instead, marked fromSplash. NEW_TASK with CLEAR_TASK empties the
            // back stack, so Back never returns to the splash.
            if (SharedManager.newInstance().getBoolean(Constants.UsingCustomLocation, false) || SharedManager.newInstance().getBoolean(Constants.UsingLocationFromList, false) || SharedManager.newInstance().getBoolean(Constants.SkipLocation, false))
                if(startScreen.equals("quran"))
                    startActivity(new Intent(this, MainPageOfQuranActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                else if(postId != 0)
                    startActivity(new Intent(this, DetailsPostActivity.class)
                            .putExtra("postId" , postId)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                else if(azkarType!=null)
                    startActivity(new Intent(this, AzkarActivity.class)
                            .putExtra("azkarType" , azkarType)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));

                else startActivity(new Intent(this, HomeActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            else
                startActivity(new Intent(this, AdvanceSelectLocationActivity.class)
                        .putExtra("fromSplash", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));

        },delayMillis);

    }


    /**
     * Writes the locations on the io thread; success and failure are only logged.
     */
    void insertLocations(List<CustomLocation> customLocations){
        Completable.fromAction( ()->{
            APP.getApp().getDB().locationDao().insertLocations(customLocations);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    Log.d("myTag", "insertLocations: ");
                } ,throwable -> {
                    throwable.printStackTrace();
                });
    }

     void creatNotificationChannel() {
         NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

         // Notification channels exist only from API 26, so older devices skip this whole block.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             NotificationChannel mChannel = new NotificationChannel("azan_ch",
                     "azan_",
                     NotificationManager.IMPORTANCE_HIGH);
             mChannel.enableLights(true);
             mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
             notificationManager.createNotificationChannel(mChannel);

             mChannel = new NotificationChannel("media_ch",
                     "quran_player_",
                     NotificationManager.IMPORTANCE_HIGH);
             mChannel.enableLights(true);
             // Passing null for the sound makes the media channel silent while keeping high
             // importance.
             mChannel.setSound(null , null);
             mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
             notificationManager.createNotificationChannel(mChannel);

             NotificationUtils.createNotificationChannel(this);

             // Deletes the next_prayer channel on devices that still have it; when it is absent,
             // the result is only logged.
             if(notificationManager.getNotificationChannel("next_prayer") != null){
                 Log.d("myTag", "creatNotificationChannel: next_prayer !=null ");
                  notificationManager.deleteNotificationChannel("next_prayer");
             }else Log.d("myTag", "creatNotificationChannel: next_prayer ==null ");


         }

     }


    /**
     * Ticks every 1000 ms, but onTick is empty and only onFinish acts. Each call replaces the
     * stored timer, and onDestroy cancels it.
     */
    private void createTimer(long milliseconds) {
        countDownTimer =
                new CountDownTimer(milliseconds, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        APP application = (APP) getApplication();

                        // Show the app open ad.
                        if (application.isAdLoaded()) {
                            application.showAdIfAvailable(
                                    SplashActivity.this,
                                    new APP.OnShowAdCompleteListener() {
                                        @Override
                                        public void onAdLoaded() {
                                        }
                                        @Override
                                        public void onShowAdComplete() {
                                            startApp(50);
                                        }
                                    });
                        } else {
                            startApp(100);
                        }
                    }
                };
                countDownTimer.start();

    }

}
