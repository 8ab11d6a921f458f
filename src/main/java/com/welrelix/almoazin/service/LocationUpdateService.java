/*
 * Gets one location fix in a foreground service, turns it into a place name, saves it with a UTC
 * offset, and then stops. onCreate posts the foreground notification under id 17 and builds a
 * high-accuracy request with a 3 s interval. Each onStartCommand asks for updates, but only when a
 * location permission is granted. The first result removes the updates and reverse-geocodes the
 * point. When a name and country code come back, it saves the location through LocationUtils and
 * records the time in preferences. Any fix ends with stopSelf.
 */
package com.welrelix.almoazin.service;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.splash.SplashActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.LocationUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LocationUpdateService extends Service {

    /**
     * Requested update interval in milliseconds, 3 s.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 3000;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    Dialog locationDialog ;
    CustomLocation customLocation=null;
    String locationStr = "";
    String latStr = "";
    String lngStr = "";
    String country = "";
    /**
     * Starts at 0 and is set to 2 only for country code EG. The callback uses it instead of
     * getTimeZone only when it is above 0.
     */
    int timeZone;


    @Override
    public void onCreate() {
        super.onCreate();
        // The notification step runs first, so the service is in the foreground before the
        // location client exists.
        prepareForegroundNotification();
        initData();

    }



    /**
     * Derives the whole-hour UTC offset of the device's default zone at the current moment,
     * daylight saving included. Integer division truncates toward zero, so +5:30 (19,800,000 ms)
     * gives 5 and -3:30 gives -3.
     */
    int getTimeZone() {
        Calendar nowCal = Calendar.getInstance();

        int offsetInMilliseconds = nowCal.getTimeZone().getOffset(nowCal.getTimeInMillis());
        int offsetInHours = offsetInMilliseconds / (1000 * 60 * 60);

        return offsetInHours;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command registers the same callback again.
        startLocationUpdates();

        return START_STICKY;
    }

    private void startLocationUpdates() {

        // If neither fine nor coarse location permission is granted, no request is made and the
        // service ends.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }

            // Looper.myLooper is the looper of the calling thread; from onStartCommand that is the
            // main thread, so results arrive there.
            mFusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.myLooper());
    }


    private void prepareForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("location_ch", "Location Service Channel", NotificationManager.IMPORTANCE_HIGH));

        }

        Intent resultIntent = new Intent(this, SplashActivity.class);
        // Request code 150 keeps this PendingIntent apart from other SplashActivity ones created
        // with a different code.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 150, resultIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        final Notification notification = new NotificationCompat.Builder(this, "location_ch")
                .setContentTitle(getString(R.string.app_name))
                .setContentText("جاري تحديث مواقيت الصلاة")
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(resultPendingIntent)
                .setOngoing(true)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the same id 17 is also posted through notify; startForeground below then
            // uses that id.
            notificationManager.notify(17, notification);
        }
        // From API 33 the location service type is passed to startForeground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            startForeground(17, notification);
        else
            startForeground(17, notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }

    private void initData() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }


    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Location lastLocation = locationResult.getLastLocation();
            Log.d("Locations locationCall", lastLocation.getLatitude() + "," + lastLocation.getLongitude() + "");


            if (lastLocation != null) {
                // One fix is enough, so updates are removed before the slower geocoding step.
                mFusedLocationClient.removeLocationUpdates(this);

                CustomLocation locationItem = getNewAddressFromLocation(lastLocation);
                if (locationItem.getName()!=null) {
                    // The name has the form country or country,locality. For example,
                    // "Egypt,Cairo" gives locationStr "Cairo,Egypt" and country "Egypt", while a
                    // name with no comma is used as is.
                    String[] currentLocationSplit = locationItem.getName().split(",");
                    if (currentLocationSplit.length > 1) {
                        locationStr = currentLocationSplit[1] + "," + currentLocationSplit[0];
                        country = "" + currentLocationSplit[0];

                    } else {
                        locationStr = locationItem.getName();
                    }
                    if (locationItem.getCountry() != null) {
                        if (locationItem.getCountry().equals("EG")){
                            timeZone = 2;
                        }
                    }
                    if (locationDialog!=null)
                        locationDialog.dismiss();
                    // Saving needs a name longer than 2 characters and a non-null country code.
                    // Otherwise nothing is stored, but the service still stops below.
                    if (locationItem.getName() != null && locationItem.getName().length()>2) {
                            if (locationItem.getCountry()!=null){
                                if (timeZone>0)
                                    customLocation = LocationUtils.saveCustomLocationLocation(lastLocation, locationItem.getName(), timeZone);
                                else
                                 customLocation = LocationUtils.saveCustomLocationLocation(lastLocation, locationItem.getName(), getTimeZone());
                                // Time in ms of the last successful save, kept under
                                // Constants.lastGetLocationBK.
                                SharedManager.newInstance().setLong(Constants.lastGetLocationBK,Calendar.getInstance().getTimeInMillis());
                            }
                    }
                }
                // Reached for every non-null fix, whether or not anything was saved.
                stopSelf();

            }
        }
    };


    /**
     * Reverse-geocodes a single result. The name is the country name, followed by a comma and the
     * locality when one exists, and the country code is set too. A null country name appears as
     * the text null. On IOException or an empty result, the object is returned without a name or
     * country set.
     */
    public CustomLocation getNewAddressFromLocation(final Location location) {
        CustomLocation addressLocation = new CustomLocation();

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String result = "";
        try {
            List<Address> addressList = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                StringBuilder sb = new StringBuilder();
                sb.append(address.getCountryName() + "");
                if (address.getLocality() != null)
                    sb.append("," + address.getLocality());

                result = sb.toString();
                addressLocation.setName(result);
                addressLocation.setCountry(address.getCountryCode());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return addressLocation;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopped before a fix arrived: the updates end with the service.
        mFusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



}
