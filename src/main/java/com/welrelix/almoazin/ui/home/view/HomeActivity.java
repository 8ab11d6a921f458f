/*
 * Hosts the main screen: a two-page pager (a home page, then a prayer-times page), a navigation
 * drawer opened from the toolbar, and a city label that opens location selection. onCreate runs a
 * fixed sequence: ad-consent gathering, view setup with its one-time prompts, the pager, the
 * drawer links, then starting the ongoing prayer service when enabled, the exact-alarm and
 * battery-optimization prompts, and rescheduling the azan alarms. Location changes go through
 * setLocation, which saves the location under the "Custom_Location" key, updates the city label
 * and asks the prayer-times page (adapter index 1) to refresh. Drawer clicks may show an
 * interstitial first; navAfterAd then opens the chosen screen.
 */
package com.welrelix.almoazin.ui.home.view;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.calculatePrayerTimes.MyAlarmManager;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.reciever.AppReciever;
import com.welrelix.almoazin.service.OngoingPrayerTimeService;
import com.welrelix.almoazin.ui.aboutUs.AboutUsActivity;
import com.welrelix.almoazin.ui.advance_select_location.view.AdvanceSelectLocationActivity;
import com.welrelix.almoazin.ui.appSettings.view.AppSettingsActivity;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.help.view.NewHelpActivity;
import com.welrelix.almoazin.ui.home.dialogs.AskUserDialog;
import com.welrelix.almoazin.ui.home.persenter.MainPersnter;
import com.welrelix.almoazin.ui.home.view.adapters.HomePageAdapter;
import com.welrelix.almoazin.ui.privcy_policy.PrivacyPolicyActivity;
import com.welrelix.almoazin.ui.quran_main.view.MainPageOfQuranActivity;
import com.welrelix.almoazin.ui.variousAzkar.view.VariousAzkarActivity;
import com.welrelix.almoazin.ui.youtube.videoList.view.YoutubeVideosActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.LocationUtils;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.ProgressAdsDialog;
import com.welrelix.almoazin.util.adUtils.GoogleMobileAdsConsentManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

public class HomeActivity extends BaseActivity  implements View.OnClickListener{

    /**
     * Set in onCreate before checkIfEU runs, because the consent callback logs its
     * canRequestAds/cannotRequestAds events through this instance.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    DrawerLayout drawer;
    /**
     * Page 0 is the home fragment and page 1 the prayer-times fragment; onBackPressed relies on
     * this order to step back to page 0 before leaving.
     */
    public ViewPager pager;
    TextView mCityTV;
    Toolbar toolbar ;
    NavigationView Navigation_View ;
    HomePageAdapter homePageAdapter ;
    View navHeader ;

    MainPersnter mainPersnter ;

    TextView nav_settings , nav_help , nav_youtubeVideos , nav_aboutApp , nav_privacyPolicy, nav_shareApp , nav_quran , nav_azkar , nav_elftar , nav_sohor ;

    ImageView facebookIcon , whatsIcon ;

    /**
     * Rebuilt on every showLocationDialog call; any earlier instance is dismissed first, so at
     * most one is on screen.
     */
    Dialog locationDialog ;

    /**
     * Bound only once showLocationDialog has run, which is why setLocation(Location) checks
     * dialog_city for null before writing to it.
     */
    TextView dialog_message , dialog_city , dialog_ok;

    LocationUtils locationUtils ;

    AskUserDialog askUserDialog ;

    ChooseLocationProviderDialog chooseLocationProviderDialog ;

    /**
     * Progress dialog shown while an interstitial loads. It is created on first need and then
     * reused for later drawer clicks.
     */
    ProgressAdsDialog dialog ;

    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    String surfacingId = "my_interstitial";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mainPersnter = new MainPersnter() ;
        locationUtils = new LocationUtils(this);
        // Assigned before the other setup steps so code reading this shared context during
        // onCreate already sees this activity.
        APP.context = this ;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Consent gathering starts before any view work; its result arrives later through a
        // callback and sets the CanLoadAD preference.
        checkIfEU();

        // initViews has to come first: setPager needs pager, and the action bar and drawer toggle
        // need toolbar and drawer, all of which it looks up.
        initViews();

        setPager();

        initNavations();


        // The toolbar must be the support action bar before setDrawerLayout attaches the toggle to
        // it.
        setSupportActionBar(toolbar);

        setDrawerLayout();

        final NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Subscribing to the "all_users" topic lets messages sent to that topic reach this
        // install.
        FirebaseMessaging.getInstance().subscribeToTopic("all_users") ;

        /**
         * start service update prayer name indicator
         *
         */
        if (SharedManager.newInstance().getBoolean(Constants.enableNextPrayer , true)){
            // Starts only when the enableNextPrayer preference is true; an unset preference counts
            // as true, so a fresh install starts the service.
            Intent intent = new Intent(this , OngoingPrayerTimeService.class);
            // From API 26 a service started from the app must be started as a foreground service,
            // and it then has to promote itself to the foreground within the platform's time
            // limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        /**
         * check exact alarm permission , for version android 12
         */

        AlarmManager alarmManager = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // From API 31 exact alarms need a special access. If it is missing, the dialog offers the
        // system settings screen. The negative button does nothing, so the prompt comes back on
        // every onCreate until access is granted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){

            if (!alarmManager.canScheduleExactAlarms()){
                GeneralUtils.show2OptionsDialoge(this, "يجيب تفعيل خاصية التذكير للتطبيق", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                        Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, "موافق", "لا");
            }
        }


        /**
         * schedule the azan alarms again
         */

        MyAlarmManager myAlarmManager = MyAlarmManager.newInstance(this) ;
        // Cancelling before starting means each launch rebuilds the azan schedule from scratch
        // rather than adding to it.
        myAlarmManager.cancelAlarm(this);
        myAlarmManager.startAlarmForAzan() ;
        /**
         * ask the user to exclude the app from battery optimizations
         */
        try {
            // On API 23 and above this opens the system request to exclude the app from battery
            // optimization on every launch. Any exception, such as no activity handling the
            // intent, is caught and printed so onCreate still finishes.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                String packageName = this.getPackageName();
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

         // Orientation is locked after setup, so the activity runs in portrait only.
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Looks up the core views, then queues up to three prompts: the ask-user dialog, the
     * overlay-permission request and the auto-run request. Each one is gated by its own "don't
     * show" preference.
     */
    void initViews(){

        drawer = findViewById(R.id.drawer);
        pager = findViewById(R.id.pager);
        mCityTV = findViewById(R.id.mCityTV);
        toolbar = findViewById(R.id.toolbar);
        // Opens the advanced location picker. The choice appears on return because onResume
        // re-reads the current location.
        mCityTV.setOnClickListener(v -> {
            startActivity(new Intent(this, AdvanceSelectLocationActivity.class));
        });

        // Shown only while DontShowAskUser is false, and only after a one-second delay. Inside,
        // the stored LastShowHomePopup day of month is compared with today's: stored 14 on the
        // 14th means it is skipped, and stored 0 (never set) means it is shown.
        if (SharedManager.newInstance().getBoolean(Constants.DontShowAskUser , false) == false){
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     askUserDialog = new AskUserDialog(HomeActivity.this);

                     // Only the day of month is compared, so a popup shown on the 14th is also
                     // skipped on the 14th of the next month.
                     if (SharedManager.newInstance().getInt(Constants.LastShowHomePopup , 0) != (Calendar.getInstance().get(Calendar.DAY_OF_MONTH))){
                         try {
                             // The delayed show may run after the activity is no longer able to
                             // host a dialog. The catch keeps that case from crashing.
                             askUserDialog.show();
                         } catch (Exception ignored) {}
                     }

                 }
             }, 1000);
        }


        // On API 23 and above, the app asks for the draw-over-apps permission when it is missing,
        // unless the user earlier chose "don't show again".
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){

            if (!Settings.canDrawOverlays(HomeActivity.this)) {

                Log.d("myTag", "initViews: not canDrawOverlays" );

                if (SharedManager.newInstance().getBoolean(Constants.DontShowAskDrawOverApps, false) == false){
                    GeneralUtils.show2OptionsDialoge(HomeActivity.this, "يرجي تفعيل الظهور فوق التطبيقات . لتشغيل الاذان", new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the overlay settings page for this package
                                            // with request code 0.
                                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                    Uri.parse("package:" + getPackageName())), 0);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The negative button stores the opt-out, so this
                                            // prompt is skipped on later launches.
                                            SharedManager.newInstance().setBoolean(Constants.DontShowAskDrawOverApps, true);
                                        }
                                    }, "موافق", "لا تظهر مرة اخري");
                }

            }
        }


        // Both buttons set DontShowAskAutoRun, so this prompt appears at most once unless the
        // preference is cleared. The positive button also tries GeneralUtils.addAutoStartup and
        // ignores any exception it throws.
        if (SharedManager.newInstance().getBoolean(Constants.DontShowAskAutoRun, false) == false) {

            GeneralUtils.show2OptionsDialoge(HomeActivity.this, "يفضل تفعيل التشغيل التلقائي للتطبيق لتحسين اداء المؤذن.", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedManager.newInstance().setBoolean(Constants.DontShowAskAutoRun, true);
                                    try {
                                        GeneralUtils.addAutoStartup(HomeActivity.this);
                                    } catch (Exception e) {
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedManager.newInstance().setBoolean(Constants.DontShowAskAutoRun, true);
                                }
                            }, "موافق", "لا تظهر مرة اخري");
        }

    }

    /**
     * try to open chinese devices for auto run
     */

    private void keepServicesInChineseDevices() {
        // Gets its component from the manufacturer switch below. The match is an exact,
        // case-sensitive comparison with Build.MANUFACTURER, and any other value leaves the intent
        // with no component.
        Intent intent = new Intent();

        switch (Build.MANUFACTURER) {
            case "Xiaomi":
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                break;
            case "oppo":
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                break;
            case "vivo":
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                break;
        }

        // The number of activities that resolve the intent is only logged, together with the
        // manufacturer.
        List<ResolveInfo> autoStartActivities =  getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Log.d("myTag", "keepServicesInChineseDevices: "+autoStartActivities.size()+" "+Build.MANUFACTURER);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {

        // Each time the activity is destroyed, an explicit broadcast carrying
        // RESTARTFOREGROUND_ACTION goes to AppReciever. It is sent before super.onDestroy runs.
        Intent broadcastIntent = new Intent(HomeActivity.this,
                AppReciever.class);
        broadcastIntent.setAction(Constants.RESTARTFOREGROUND_ACTION);
        HomeActivity.this.sendBroadcast(broadcastIntent);

        super.onDestroy();
    }

    void setPager(){
        // Fragment order is a contract: index 1 must stay PrayerTiemsFragment, because setLocation
        // and updatePrayerTimesViews cast getFragment(1) to that type.
        homePageAdapter = new HomePageAdapter(getSupportFragmentManager());
        homePageAdapter.addFragment(HomeFragment.newInstance());
        homePageAdapter.addFragment(PrayerTiemsFragment.newInstance());
        pager.setAdapter(homePageAdapter);
    }

    void setDrawerLayout(){
        // add navigation drawer
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
        };
        // The toggle listens to drawer slides and syncState matches its indicator to the drawer's
        // current open or closed state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Set after syncState, so this menu icon replaces the indicator the toggle drew.
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24);

    }

    /**
     * Shows the coordinate-location dialog with the OK button hidden and the city text empty,
     * waiting for setLocation(Location) to fill in the city name.
     */
    void showLocationDialog(){

        if (locationDialog!= null){
            locationDialog.dismiss();
        }
        locationDialog = new Dialog(this);
        locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationDialog.setContentView(R.layout.dialog_cordinate_location);

        // A no-argument ColorDrawable has color 0, which is fully transparent, so only the dialog
        // layout's own background shows.
        locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        dialog_message = locationDialog.findViewById(R.id.dialog_message);
        dialog_city = locationDialog.findViewById(R.id.dialog_city);
        dialog_ok = locationDialog.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(v -> {
            locationDialog.dismiss();
        });
        dialog_ok.setVisibility(View.GONE);
        dialog_city.setText("");

        locationDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored location on every resume, so a city picked in another screen shows
        // up when the user comes back.
        setLocation(LocationUtils.getLocation());
    }

    /**
     * Refreshes the prayer-times page, saves the location under "Custom_Location", which is the
     * same key setLocation(Location) uses, updates the city label, and then refreshes the prayer
     * page once more.
     */
    public void setLocation(CustomLocation location) {
        ((PrayerTiemsFragment)homePageAdapter.getFragment(1)).updatePrayerTime();
        SharedManager.newInstance().saveObject(location,"Custom_Location");
        // The Arabic name wins when it is non-empty. With nameAr "" and name "Cairo", the label
        // reads the prefix followed by "Cairo".
        if (location.getNameAr().length()>0)
            mCityTV.setText("بتوقيت "+location.getNameAr());
        else
            mCityTV.setText("بتوقيت "+location.getName());

        updatePrayerTimesViews();

    }

    /**
     * receive location from location Utils
     * set location
     */
    void setLocation(Location loc){
        // Turns a device fix into a CustomLocation: a geocoded city name, latitude and longitude,
        // and the current whole-hour UTC offset. It saves the result and refreshes the label and
        // the prayer times.
        Calendar calendar = Calendar.getInstance() ;
        // Integer division truncates to whole hours. UTC+3 gives 10,800,000 ms / 3,600,000 = 3,
        // UTC+5:30 gives 19,800,000 / 3,600,000 = 5, and −3:30 gives −3, because the division
        // truncates toward zero.
        int timeZone = (calendar.getTimeZone().getOffset(calendar.getTimeInMillis()))/(60*60*1000);
        String city = locationUtils.getAddressFromLocation(loc);
        CustomLocation location = new CustomLocation();

        // A resolved city name is used for both the English and Arabic names. When lookup returns
        // null, only the English name gets a generic placeholder and the dialog shows a "city set"
        // message.
        if (city != null){
            location.setName(city);
            location.setNameAr(city);
            if (dialog_city != null)
                dialog_city.setText(city);
        }
        else {
            location.setName("مدينتك");
            if (dialog_city != null)
                dialog_city.setText("تم تحديد المدينة");
        }

        Log.d("myTag", "setLocation: "+loc.getLatitude()+" "+loc.getLongitude());
        location.setLat(loc.getLatitude());
        location.setLng(loc.getLongitude());
        location.setTimeZone(timeZone);
        SharedManager.newInstance().saveObject(location,"Custom_Location");
        // The label uses getName rather than the Arabic-first choice, because in the fallback case
        // nameAr is never set.
        mCityTV.setText("بتوقيت "+location.getName());

        updatePrayerTimesViews();

    }

    /**
     * Depends on the adapter order set in setPager; the cast fails if index 1 is no longer the
     * prayer-times fragment.
     */
    void updatePrayerTimesViews(){
        ((PrayerTiemsFragment)homePageAdapter.getFragment(1)).updatePrayerTime();
    }
    void initNavations(){
        Navigation_View = findViewById(R.id.Navigation_View) ;
        // The links are plain views inside header view 0, not menu items, so each one is looked up
        // and wired to a listener by hand.
        navHeader = Navigation_View.getHeaderView(0);
        nav_settings = navHeader.findViewById(R.id.nav_settings);
        nav_quran = navHeader.findViewById(R.id.nav_quran);
        nav_help = navHeader.findViewById(R.id.nav_help);
        nav_privacyPolicy = navHeader.findViewById(R.id.nav_privacyPolicy);
        nav_aboutApp = navHeader.findViewById(R.id.nav_aboutApp);
        nav_azkar = navHeader.findViewById(R.id.nav_azkar);
        nav_youtubeVideos = navHeader.findViewById(R.id.nav_youtubeVideos);
        nav_shareApp = navHeader.findViewById(R.id.nav_shareApp);
        facebookIcon = navHeader.findViewById(R.id.facebookIcon);
        whatsIcon = navHeader.findViewById(R.id.whatsIcon);

        // All eight text links share this activity's onClick; the two icons have their own
        // listeners.
        nav_settings.setOnClickListener(this);
        nav_quran.setOnClickListener(this);
        nav_aboutApp.setOnClickListener(this);
        nav_help.setOnClickListener(this);
        nav_azkar.setOnClickListener(this);
        nav_youtubeVideos.setOnClickListener(this);
        nav_shareApp.setOnClickListener(this);
        nav_privacyPolicy.setOnClickListener(this);

        facebookIcon.setOnClickListener(v ->  GeneralUtils.openFacePage("000000000000000"));

        // Builds a support message from the SDK level, the app versionName and the manufacturer,
        // URL-encodes it as UTF-8, and opens it with a messaging URL. Any failure, such as no app
        // handling the URL or a package lookup error, shows the not-installed toast.
        whatsIcon.setOnClickListener(v -> {

            try {
                String manufacturer = Build.MANUFACTURER;
                PackageInfo info = HomeActivity.this.getPackageManager().getPackageInfo(HomeActivity.this.getPackageName(), 0);
                String version = info.versionName;
                String text = "android version:" + Build.VERSION.SDK_INT + " \n";
                text += "app version: " + version + " \n";
                text += "mobileName: " + manufacturer + " \n ";
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                String url = "whatsapp://send?phone=" + "+10000000000" + "&text=" + URLEncoder.encode(text, "UTF-8");
                sendIntent.setData(Uri.parse(url));
                startActivity(sendIntent);

            } catch (Exception e) {
                Toast.makeText(this, "Whatsapp not installed!", Toast.LENGTH_LONG).show();
            }

        });
    }


    @Override
    public void onClick(View v) {

        // Every link except share goes through the interstitial helper. Sharing skips it and
        // navigates at once.
        if (v.getId() != R.id.nav_shareApp) {
            MyInterstitialAd.getInstance().showAd(this, new MyInterstitialAd.OnMyInterstitialListner() {
                @Override
                public void onShowSuccess() {
                    // The progress dialog may be null if no load step came first, hence the check.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void notExist() {
                    // When no ad is available, the helper calls notExist and navigation happens
                    // right away.
                    navAfterAd(v);
                }

                @Override
                public void onLoadAd() {
                    // One progress dialog is created lazily and reused for later clicks while an
                    // ad loads.
                    if (dialog == null)
                        dialog = new ProgressAdsDialog(HomeActivity.this);
                    dialog.show();
                }
            });
        }else {
            navAfterAd(v);
        }


        // The drawer closes right away, whichever path was taken above.
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Maps the clicked link id to its destination. An unknown id matches no case and does nothing.
     */
    public void navAfterAd(View v){
        switch (v.getId()){
            case R.id.nav_aboutApp:

                startActivity(new Intent(HomeActivity.this, AboutUsActivity.class));

                break;
            case R.id.nav_azkar:
                startActivity(new Intent(HomeActivity.this, VariousAzkarActivity.class));
                break;
            case R.id.nav_help:
                startActivity(new Intent(HomeActivity.this, NewHelpActivity.class));

                break;
            case R.id.nav_privacyPolicy:
                startActivity(new Intent(HomeActivity.this, PrivacyPolicyActivity.class));
                break;
            case R.id.nav_quran:
                startActivity(new Intent(HomeActivity.this, MainPageOfQuranActivity.class));
                break;
            case R.id.nav_settings:
                // Settings opens with request code 10.
                startActivityForResult(new Intent(HomeActivity.this , AppSettingsActivity.class) , 10);
                break;
            case R.id.nav_shareApp:
                // The share text embeds this package's store listing URL. The chooser lets the
                // user pick the target app, and the "shareApp" analytics event is then logged with
                // name=user.
                String shareText = "حمل الان ابلكشن المؤذن الجديد من جوجل بلاي: https://play.google.com/store/apps/details?id="+ this.getPackageName();

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setType("text/plain");

                startActivity(Intent.createChooser(shareIntent, "شارك التطبيق مع اصدقائك"));

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle  bundle= new Bundle();
                bundle.putString("name", "user");
                mFirebaseAnalytics.logEvent("shareApp", bundle);

                break;
            case R.id.nav_youtubeVideos:
                startActivity(new Intent(HomeActivity.this, YoutubeVideosActivity.class));
                break;
        }
    }


    @Override
    public void onBackPressed() {

        // From the prayer-times page, back returns to the home page; back leaves the activity only
        // from page 0.
        if (pager.getCurrentItem() != 0){
            pager.setCurrentItem(0);

        }else {
            super.onBackPressed();
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request code 1, if location permission is still not granted after the result, coarse
        // location is requested again with the same code. Each denial therefore comes back through
        // this case.
        switch (requestCode) {
            case 1: {
                if (!locationUtils.checkLocationPermission()) {
                    GeneralUtils.permissionGrant(this , Manifest.permission.ACCESS_COARSE_LOCATION , 1);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("myTag", "onPause: home activity");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("myTag", "onStop: home activity");

    }

    private ConsentForm consentForm;
    private ConsentInformation consentInformation;
    /**
     * Starts consent gathering. The completion callback always ends with canRequestAds deciding
     * CanLoadAD, so a gathering error that first wrote false can be overwritten with true.
     */
    void checkIfEU(){

        GoogleMobileAdsConsentManager googleMobileAdsConsentManager = new GoogleMobileAdsConsentManager(this);

        googleMobileAdsConsentManager.gatherConsent(
                new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {
                    @Override
                    public void consentGatheringComplete(FormError error) {
                        if (error != null) {
                            // Consent not obtained in current session.
                            Log.d("myTag", "checkIfEU: "+String.format("%s: %s", error.getErrorCode(), error.getMessage()));
                            // A gathering error is logged with its code and message. CanLoadAD is
                            // set false here, but the canRequestAds check just below sets it
                            // again.
                            SharedManager.newInstance().setBoolean(Constants.CanLoadAD, false);
                        }



                        // canRequestAds decides both the stored CanLoadAD flag and which analytics
                        // event, canRequestAds or cannotRequestAds, is logged.
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", "user");
                            mFirebaseAnalytics.logEvent("canRequestAds", bundle);
                            SharedManager.newInstance().setBoolean(Constants.CanLoadAD, true);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", "user");
                            mFirebaseAnalytics.logEvent("cannotRequestAds", bundle);
                            SharedManager.newInstance().setBoolean(Constants.CanLoadAD, false);
                        }

                        // When a privacy options entry is required, the form is shown straight
                        // away. A dismissal error is only logged.
                        if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                            Log.d("myTag", "checkIfEU: isPrivacyOptionsRequired");

                            googleMobileAdsConsentManager.showPrivacyOptionsForm(HomeActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(@Nullable FormError formError) {
                                    if (formError != null) {
                                        Log.d("myTag", "checkIfEU: isPrivacyOptionsRequired formError "+formError.getMessage());
                                    }
                                }
                            });

                        }
                    }
                });

        // This check runs right after gathering starts, not inside the callback, so consent stored
        // from an earlier session can let ad initialization begin before the current gathering
        // finishes.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            Log.d("myTag", "checkIfEU: canRequestAds");
            initializeMobileAdsSdk();
        }

    }

    /**
     * Loads the consent form, stores it, and shows it while the consent status is UNKNOWN or
     * REQUIRED. Every dismissal calls loadForm again, and so does every load failure, so this
     * repeats until the status is neither of those.
     */
    public void loadForm(){
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {

                        Log.d("myTAg" , "onConsentFormLoadSuccess: ");
                        HomeActivity.this.consentForm = consentForm;
                        if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) {
                            Log.d("myTAg" , "ConsentInformation.ConsentStatus.REQUIRED: ");
                            consentForm.show(
                                    HomeActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {

                                            loadForm();
                                        }
                                    });
                        }

                        // UNKNOWN and REQUIRED exclude each other, so at most one of these two
                        // show calls runs for each load.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED){
                            Log.d("myTAg" , "ConsentInformation.ConsentStatus.REQUIRED: ");
                            consentForm.show(
                                    HomeActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {

                                            loadForm();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        loadForm();

                        Log.d("myTAg" , "onConsentFormLoadFailure");
                    }
                }
        );
    }

    private void initializeMobileAdsSdk() {}

}
