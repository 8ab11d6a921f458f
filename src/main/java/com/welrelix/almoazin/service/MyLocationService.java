/*
 * On each start, asks LocationUtils for the current location and, when it arrives, logs the
 * coordinates and the address text built from it; the result is not stored.
 */
package com.welrelix.almoazin.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.LocationUtils;

public class MyLocationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationUtils myLocationUtils=new LocationUtils(this);
          // The listener is set before getCurreentLocation is called, so it is in place for the
          // result.
          myLocationUtils.setLocationListener(new LocationUtils.LocationListener() {
              @Override
              public void onLocationResult(Location location) {
                  Log.d("myTag", "onStartCommand: "+location.getLatitude()+"  , "+location.getLongitude());
                  GeneralUtils.isOnline(MyLocationService.this);
                  String countryName=myLocationUtils.getAddressFromLocation(location);
                  Log.d("myTag", "onStartCommand: address "+countryName);
              }
          });

           myLocationUtils.getCurreentLocation();

        return START_STICKY;
    }


}
