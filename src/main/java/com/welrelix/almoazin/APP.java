/*
 * Sets up process-wide services once when the app process starts: Firebase, activity and process
 * lifecycle observers, the app-open ad manager, Mobile Ads (only when a stored flag allows it),
 * the Room database and a default font for inflated views. The static instance and context fields
 * let other code reach the application through getApp(). Activity start callbacks record the
 * current activity while no app-open ad is showing. loadAd asks the manager to load only after
 * enough time has passed since the last seen ad, and showAdIfAvailable hands display straight to
 * the same manager.
 */
package com.welrelix.almoazin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.welrelix.almoazin.model.source.db.impl.MozienDatabase;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.AdUtils;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.adUtils.AppOpenAdManagerNew;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Calendar;

public class APP extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Stays null until onCreate runs, so getApp() returns null if it is called before then.
     */
    public static APP instance;
    public static Context context;
    private AppOpenAdManagerNew appOpenAdManager;
    private Activity currentActivity;

    public static APP getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so code reached later in this method through getApp()
        // or context sees a non-null value.
        instance    = this;
        context = this;
        Log.d("myTag",   "onCreate: App");
        FirebaseApp.initializeApp(this);
        this.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Must exist before any activity starts, because onActivityStarted reads its isShowingAd
        // field.
        appOpenAdManager = new AppOpenAdManagerNew();
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .build();
        MobileAds.setRequestConfiguration(configuration);
        // The flag defaults to true when it was never saved, so ads are initialized unless it has
        // been stored as false.
        if (SharedManager.newInstance().getBoolean(Constants.CanLoadAD, true)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            // Mutes ad audio relative to the app's volume; this runs only on the branch where ads
            // were initialized.
            MobileAds.setAppVolume(0);
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // On a schema version change with no migration path, Room drops and recreates the
        // database, so stored rows are lost. MIGRATION_1_2 is only the first step: with no steps
        // from 2 to 6 here, a version 1 database still has no path to 7.
        mozienDatabase = Room.databaseBuilder(instance, MozienDatabase.class, "my.db")
                .addMigrations(MIGRATION_1_2)
                .fallbackToDestructiveMigration()
                .build();

        // Every view inflated after this goes through the Calligraphy interceptor and gets
        // fonts/cocon.otf unless it sets its own fontPath attribute.
        ViewPump.init(ViewPump.builder().addInterceptor(
                new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath( "fonts/cocon.otf")
                        .setFontAttrId(R.attr.fontPath)
                        .build())).build());
    }
    /**
     * Built once in onCreate; getDB returns null before that.
     */
    MozienDatabase mozienDatabase;
    public MozienDatabase getDB(){
        return mozienDatabase;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can already be
        // loaded when onCreate starts.
        MultiDex.install(this);
    }

    Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `zekr` (`id` INTEGER, `name` TEXT, PRIMARY KEY(`id`))");
        }
    };

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // While an ad is showing, a newly started activity does not replace the one already
        // recorded.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
    /**
     * True only while the manager holds a loaded ad object.
     */
    public boolean isAdLoaded(){
        return  appOpenAdManager.appOpenAd != null;
    }
    /**
     * Returns 1 when a load was requested and 0 when too little time has passed. With no stored
     * time the default is 0, so the difference is the whole current epoch time, and a load is
     * requested unless the interval is larger than that.
     */
    public int loadAd(Activity activity){
        long last_seen_open_app_ad = SharedManager.newInstance().getLong(AdUtils.last_seen_open_app_ad, 0);
        Calendar calendar = Calendar.getInstance();
        int opp_ad_day = SharedManager.newInstance().getInt(AdUtils.opp_app_ad_day, 0);
        if (calendar.getTimeInMillis() - last_seen_open_app_ad >= AdUtils.time_between_ad_open_app) {
            appOpenAdManager.loadAd(activity);
            return  1;
        }else {
            return  0;
        }
    }
    public void showAdIfAvailable(@NonNull final Activity activity, @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }
    /**
     * Callbacks passed to the manager to report that an ad has finished showing or has loaded.
     */
    public static interface OnShowAdCompleteListener {
        void onShowAdComplete();
        void onAdLoaded();
    }
}
