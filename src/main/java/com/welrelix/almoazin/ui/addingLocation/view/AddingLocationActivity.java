/*
 * Lets the user describe a location by name, country, coordinates and whole-hour time zone, typed
 * by hand or filled from a device fix, and saves it. onCreate binds the fields and prefills the
 * device offset. Each onResume checks location permission; once it is granted, getMyLoation starts
 * FusedLocationApi, whose updates write the coordinates and, when online, reverse-geocode a name
 * and country through getAddress. The save button validates the fields, rebuilds customLocation
 * and stores it in preferences, the local database and the server, then goes back or opens
 * HomeActivity depending on stored location-mode flags.
 */
package com.welrelix.almoazin.ui.addingLocation.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.util.AdUtils;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.FusedLocationApi;
import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.LocationUtils;
import com.welrelix.almoazin.util.MyInterstitialAd;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class AddingLocationActivity extends BaseActivity {
    EditText locationNameET, countryNameET, latET, lngET, timeZoneET;
    Button saveBtn;
    Toolbar toolbar;
    Dialog locationDialog;
    TextView dialog_message, dialog_city, dialog_ok, mLocationTV;
    Location location;
    AlertDialog alertDialog;
    FusedLocationApi fusedLocationApi;
    String country;
    /**
     * Holds the latest location object: getAddress builds one from a fix, and the save button
     * replaces it with one built from the fields before storing it.
     */
    CustomLocation customLocation = null;
    LocationManager locationManager;
    int timeZone;
    /**
     * Needed because the system permission dialog pauses and resumes this screen, so onResume
     * would otherwise raise the prompt again right after a refusal.
     */
    boolean permissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_loction);
        initViews();

        // The empty-string concatenation matters: setText with a bare int would be read as a
        // string resource id. On a UTC+2 device the field shows 2.
        timeZoneET.setText(getTimeZone() + "");
        countryNameET.setText(country);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including from the location settings opened by
        // openGPSDialog, so a change made there is picked up.
        checkPermision();
        Log.d("myTag", "onResume: AddingLocation");

    }

    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        locationNameET = findViewById(R.id.locationNameET);
        countryNameET = findViewById(R.id.countryNameET);
        latET = findViewById(R.id.latET);
        lngET = findViewById(R.id.lngET);
        timeZoneET = findViewById(R.id.timeZoneET);
        saveBtn = findViewById(R.id.saveBtn);


        saveBtn.setOnClickListener(v -> {
            // Only checks that the four required fields are non-empty; the country may stay blank,
            // and whether the text parses as numbers is left to getCustomLocation.
            if (locationNameET.getText().length() > 0 && lngET.getText().length() > 0 && latET.getText().length() > 0 && timeZoneET.getText().length() > 0) {
                // Rebuilds customLocation from the fields, replacing any object built by
                // getAddress, and also stores it in preferences. A field holding no number (a
                // lone sign or point) counts as not filled in.
                try {
                    getCustomLocation();
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "ادخل كل البيانات", Toast.LENGTH_SHORT).show();
                    return;
                }
                // save location on local storage
                Completable.fromAction(() -> {
                    // Runs on an io thread while the screen moves on; nothing waits for the
                    // insert, and failures are only printed.
                    if (customLocation != null)
                        APP.getApp().getDB().locationDao().insertLocation(customLocation);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    Log.d("myTag", "initViews: insert ");
                }, Throwable::printStackTrace);

                // save location on the server
                saveLocationInNetwork(customLocation);

                // If any of the three flags is already true, the screen only records custom mode
                // and goes back; otherwise HomeActivity starts in a fresh task that clears this
                // one. Either way UsingCustomLocation ends true, and the other two flags are left
                // as they were.
                if (SharedManager.newInstance().getBoolean(Constants.UsingCustomLocation, false) || SharedManager.newInstance().getBoolean(Constants.UsingLocationFromList, false) || SharedManager.newInstance().getBoolean(Constants.SkipLocation, false)) {
                    SharedManager.newInstance().setBoolean(Constants.UsingCustomLocation, true);
                    onBackPressed();
                } else {
                    SharedManager.newInstance().setBoolean(Constants.UsingCustomLocation, true);
                    if (AdUtils.isAvailableAd(AddingLocationActivity.this))
                        MyInterstitialAd.getInstance().loadAd();
                    startActivity(new Intent(AddingLocationActivity.this, HomeActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            } else Toast.makeText(this, "ادخل كل البيانات", Toast.LENGTH_SHORT).show();

        });

    }

    /**
     * getOffset at the current instant includes daylight saving, and integer division drops the
     * minutes toward zero: +5:30 is 19800000 ms and gives 5, while -3:30 gives -3.
     */
    int getTimeZone() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 3600000;
    }

    /**
     * Fix path through LocationUtils: the waiting dialog appears first, then each fix fills the
     * coordinates, tries getAddress when online and closes both dialogs. The GPS prompt is offered
     * after the request starts, only when the provider is off.
     */
    public void startLocationService() {
        locationUtils = new LocationUtils(this);
        showLocationDialog();

        locationUtils.setLocationListener(location -> {
            latET.setText(location.getLatitude() + "");
            lngET.setText(location.getLongitude() + "");
            if (GeneralUtils.isOnline(this))
                getAddress(location);
            Toast.makeText(AddingLocationActivity.this, "تاكد من باقي البيانات", Toast.LENGTH_SHORT).show();
            if (locationDialog != null)
                locationDialog.dismiss();
            if (alertDialog != null)
                alertDialog.dismiss();
        });
        locationUtils.getCurreentLocation();
        if (!locationUtils.isProviderEnabled())
            openGPSDialog();
    }

    /**
     * Kept in alertDialog so a later fix can dismiss it; the confirm button opens the system
     * location settings, and onResume checks again on return.
     */
    void openGPSDialog() {
        alertDialog = GeneralUtils.show2OptionsDialoge(AddingLocationActivity.this,
                "يفضل تشغيل ال GPS ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 11);
                    }
                }, null, "موافق",
                "الغاء");
    }


    LocationUtils locationUtils;

    /**
     * Any earlier dialog is dismissed first, so only one waits at a time. The city text starts
     * blank and the OK button hidden until getAddress has an address; the plain ColorDrawable
     * gives the window a transparent background.
     */
    void showLocationDialog() {
        if (locationDialog != null)
            locationDialog.dismiss();
        locationDialog = new Dialog(this);
        locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationDialog.setContentView(R.layout.dialog_cordinate_location);
        locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog_message = locationDialog.findViewById(R.id.dialog_message);
        dialog_city = locationDialog.findViewById(R.id.dialog_city);
        dialog_ok = locationDialog.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(view -> {
            locationDialog.dismiss();
        });
        dialog_ok.setVisibility(View.GONE);
        dialog_city.setText("");
        locationDialog.show();
    }

    /**
     * Nothing changes when the lookup returns null. Otherwise the text is split on commas: for
     * "Egypt, Cairo" the first part fills the country and the second, keeping its leading space,
     * fills the name; with no comma the whole text becomes the name and the country is kept.
     */
    void getAddress(Location location) {
        String address = fusedLocationApi.getAddressFromLocation(location);
        if (address != null) {
            String[] addresses = address.split(",");
            if (addresses.length > 1) {
                locationNameET.setText(addresses[1]);
                countryNameET.setText(addresses[0]);
            } else {
                locationNameET.setText(address);
            }
            dialog_city.setText(address);
            dialog_ok.setVisibility(View.VISIBLE);
            if (locationDialog != null)
                locationDialog.dismiss();
            // A typed whole-hour time zone takes precedence over the device offset; a lone sign
            // counts as none.
            if (timeZoneET.getText().toString().matches("[-+]?\\d+")) {
                // Integer.parseInt accepts a leading plus, so "+3" gives 3; digits beyond the int
                // range would still throw NumberFormatException.
                customLocation = LocationUtils.saveCustomLocationLocation(location, address, Integer.parseInt(timeZoneET.getText().toString()));
            } else {
                customLocation = LocationUtils.saveCustomLocationLocation(location, address, getTimeZone());
            }

        }
    }

    void checkPermision() {
        // Fine or coarse is enough, as in onRequestPermissionsResult. The prompt is shown once per
        // screen, so a refusal is not asked again on every resume; the fields can still be typed.
        if (!new LocationUtils(this).checkLocationPermission()) {
            if (!permissionAsked)
                GeneralUtils.permissionGrantArr(AddingLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2000);
            permissionAsked = true;
        } else getMyLoation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2000 matches the request code passed in checkPermision. grantResults is not read; the
        // current state is queried instead, so either permission is enough to start updates.
        if (requestCode == 2000) {
            if (ContextCompat.checkSelfPermission(AddingLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(AddingLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getMyLoation();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates still waiting for a fix end with the screen, so the callback lets it go.
        if (fusedLocationApi != null)
            fusedLocationApi.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Every call makes a new object and overwrites the field. Empty numeric fields keep the
     * object's defaults. Text such as "-", "1.2.3" or a time zone like "2.5" throws
     * NumberFormatException, which the save button catches before anything is stored. The single
     * name field fills both name and nameAr.
     */
    public CustomLocation getCustomLocation() {
        customLocation = new CustomLocation();
        if (latET.getText().length() > 0)
            customLocation.setLat(Double.valueOf(latET.getText().toString()));
        if (lngET.getText().length() > 0)
            customLocation.setLng(Double.valueOf(lngET.getText().toString()));
        customLocation.setName(locationNameET.getText().toString());
        customLocation.setNameAr(locationNameET.getText().toString());
        customLocation.setCountry(countryNameET.getText().toString());
        if (timeZoneET.getText().length() > 0)
            customLocation.setTimeZone(Integer.parseInt(timeZoneET.getText().toString()));
        Log.d("myTag", "getCustomLocation: " + customLocation.getLat() + "  " + customLocation.getLng());
        // Stored before the database insert and the server call, so preferences keep the location
        // even if those fail.
        SharedManager.newInstance().saveObject(customLocation, "Custom_Location");
        return customLocation;
    }

    /**
     * Posts the fields, with a fixed -1 argument, on an io thread; the response is ignored and
     * errors are only printed, so the screen never learns the outcome.
     */
    void saveLocationInNetwork(CustomLocation customLocation) {
        ApiFactory.getApiFactory().getApiService().insertIslamicPlace(customLocation.getName(), customLocation.getNameAr(), customLocation.getCountry(), -1,
                customLocation.getTimeZone(), customLocation.getLat(), customLocation.getLng())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginCheckResponse -> {
                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * Creates FusedLocationApi once and reuses it across resumes, replacing its listener on each
     * call. The settings dialog appears only when the GPS provider is off. The waiting dialog
     * opens before start, so a quick fix can close it through getAddress.
     */
    void getMyLoation() {
        if (fusedLocationApi == null)
            fusedLocationApi = new FusedLocationApi(AddingLocationActivity.this);
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            FusedLocationApi.LocationSettingDialog.newInstance().show(getSupportFragmentManager(), "اعدادات");
        }
        showLocationDialog();
        fusedLocationApi.setOnTLocationChanged(location -> {
            // Keeps the latest fix. Only an online fix goes through getAddress, so offline the
            // name, country and customLocation stay unchanged.
            this.location = location;
            latET.setText(location.getLatitude() + "");
            lngET.setText(location.getLongitude() + "");
            if (GeneralUtils.isOnline(AddingLocationActivity.this))
                getAddress(location);
        });
        fusedLocationApi.start();
    }


}
