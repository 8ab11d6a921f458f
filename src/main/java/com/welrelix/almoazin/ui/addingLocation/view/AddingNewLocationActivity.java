/*
 * Captures the device's position and saves it as the user's custom location, with a name and a
 * time zone offset in whole hours. On each resume the screen checks the location permissions. When
 * they are held and the GPS provider is on, it starts FusedLocationApi, whose callback fills the
 * coordinate fields and, when online, resolves a name through getAddress. getAddress also builds a
 * provisional CustomLocation and swaps the update button for the save button. Saving rebuilds the
 * CustomLocation from those fields and stores it in preferences, the database from APP and the
 * remote API, then subscribes to a messaging topic by distance, logs analytics, and either goes
 * back or opens the calculation-method screen. The checkbox stores a background-location
 * preference and may start LocationUpdateService.
 */
package com.welrelix.almoazin.ui.addingLocation.view;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.service.LocationUpdateService;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.first_installation.installCalculationMethod.CalculationMethodActivity;
import com.welrelix.almoazin.util.AdUtils;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.FusedLocationApi;
import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.LocationUtils;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that results for requests 30 and 31, forwarded from
 * onRequestPermissionsResult, arrive in onPermissionsGranted and onPermissionsDenied.
 */
public class AddingNewLocationActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Location to save. getAddress sets it provisionally and getCustomLocation rebuilds it from
     * the fields on save; once it is non-null, getAddress shows the save button.
     */
    CustomLocation customLocation = null;
    TextView axisTV;
    ImageView tv_plus, tv_minus;
    TextView timeZoneTV;
    /**
     * Offset in whole hours, kept in step with timeZoneTV. What gets saved is parsed back from the
     * text view, not read from this field.
     */
    int timeZone;
    TextView locationNameTV;
    /**
     * Display name built by getAddress. It stays empty until an address resolves, and save refuses
     * to run while locationNameTV is empty.
     */
    String locationStr = "";
    /**
     * Coordinates of the last fix as strings. Both stay empty until the first callback, which
     * blocks saving.
     */
    String latStr = "";
    String lngStr = "";
    /**
     * Set only when the resolved name has at least two comma-separated parts; otherwise it keeps
     * its previous value.
     */
    String country = "";

    TextView dialog_city;
    TextView dialog_ok;
    TextView dialog_message;
    Dialog dialog;
    LocationManager locationManager;
    FusedLocationApi fusedLocationApi;
    /**
     * Last fix from the callback; save reads it for the distance check and for analytics.
     */
    Location location;
    FusedLocationApi.LocationSettingDialog locationSettingDialog;
    LocationUtils locationUtils;
    /**
     * GPS prompt, built once by openGPSDialog, reused afterwards and dismissed once updates start.
     */
    AlertDialog alertDialog;
    Toolbar toolbar;
    Button saveBtn, updateLocationBtn;
    TextView mLocationTV;
    AppCompatCheckBox mEnableGPSbgBox;
    /**
     * False until the first onResume completes; onResume uses it to avoid repeating the permission
     * prompt.
     */
    boolean permissionAsked;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_loction);

        initViews();
        // Default offset taken from the device clock and shown before any fix arrives; getAddress
        // may overwrite it.
        timeZone = getTimeZone();
        timeZoneTV.setText(timeZone + "");
        // Obtained here, before onResume first runs, because getMyLoation does nothing while it is
        // null.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the GPS settings screen or a permission prompt
        // retries the location lookup. The permission is asked on the first resume only (the
        // update button asks again), so a refusal is not asked again on every resume.
        if (!permissionAsked || EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            checkPermision();
        permissionAsked = true;
        Log.d("myTag", "onResume: AddingLocation");
    }

    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        locationNameTV = findViewById(R.id.locationNameTV);
        tv_plus = findViewById(R.id.tv_plus);
        tv_minus = findViewById(R.id.tv_minus);
        axisTV = findViewById(R.id.axisTV);
        mEnableGPSbgBox = findViewById(R.id.mEnableGPSbgBox);
        // Restored before the listener below is attached, so restoring the saved state does not
        // trigger the permission and service logic.
        mEnableGPSbgBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enableLocationBK, false));
        timeZoneTV = findViewById(R.id.timeZoneTV);
        saveBtn = findViewById(R.id.saveBtn);
        updateLocationBtn = findViewById(R.id.updateLocationBtn);

        // Lets the user retry the lookup or the permission request after a refusal, because
        // onResume stops asking after the first time.
        updateLocationBtn.setOnClickListener((view) -> {
            checkPermision();
        });

        mEnableGPSbgBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The preference is stored first, whatever happens with the permission requests.
            // Unchecking only stores false.
            SharedManager.newInstance().setBoolean(Constants.enableLocationBK,isChecked);

            if (isChecked) {
                if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // Also starts a foreground lookup for this screen.
                    getMyLoation();


                    // Before Android Q the location permissions cover the background as well.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        Intent intent = new Intent(this, LocationUpdateService.class);
                        // The service is started only when all three permissions are held (the
                        // background one from Android Q), the preference is on and the device is
                        // online. From Android O onward a background start must use
                        // startForegroundService.
                        if (GeneralUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                && GeneralUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || GeneralUtils.checkPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                                &&
                                SharedManager.newInstance().
                                        getBoolean(Constants.enableLocationBK, false)
                                && GeneralUtils.isOnline(this)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent);

                            } else {
                                startService(intent);
                            }


                        }
                    } else {
                        // Reached only from Android Q, where background location is a separate
                        // permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            EasyPermissions.requestPermissions(this,
                                    "من فضلك اسمح للتطبيق الوصول للموقع لتحديد المدينة في الخلفية.", 31,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                        }
                    }


                } else {
                    // Asks for the foreground pair with code 30. A grant does not start the
                    // service by itself, since onPermissionsGranted does nothing.
                    EasyPermissions.requestPermissions(this,
                            "من فضلك اسمح للتطبيق الوصول للموقع لتحديد المدينة في الخلفية.", 30,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

                }
            }


        });


        tv_plus.setOnClickListener(view -> {
            // No bounds are applied. The text view keeps the value, and save parses it back.
            timeZone++;
            timeZoneTV.setText(timeZone + "");

        });
        tv_minus.setOnClickListener(view -> {
            timeZone--;
            timeZoneTV.setText(timeZone + "");

        });
        saveBtn.setOnClickListener((view) -> {

            // All four must be present: the name from getAddress, both coordinates from the first
            // fix, and the offset text.
            if (locationNameTV.getText().length() > 0
                    && lngStr.length() > 0
                    && latStr.length() > 0
                    && timeZoneTV.getText().length() > 0
            ) {
                // Rebuilds customLocation from the current fields, so an offset changed with the
                // buttons overrides the one getAddress used.
                getCustomLocation();
                // The database insert runs on the io scheduler and is not awaited. The network
                // call, topic, analytics and navigation below go ahead at once, and an insert
                // failure is only printed.
                Completable.fromAction(() -> {
                    if (customLocation != null) {
                        APP.getApp().getDB().locationDao().insertLocation(customLocation);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            Log.d("myTag", "initViews: insert ");

                        }, e -> {
                            e.printStackTrace();
                        });
                // Reads the customLocation just assigned by getCustomLocation, which always
                // creates a new object.
                saveLocationInNetwork(customLocation);

                // Subscribe to the Cairo topic when the saved location is within 100 km of Cairo
                Location cairoLocation = new Location("point A");
                cairoLocation.setLatitude(30.060000);
                cairoLocation.setLongitude(31.330000);

                // distanceTo returns metres, so 100000 is the 100 km radius.
                if (location.distanceTo(cairoLocation) <= 100000) {
                    FirebaseMessaging.getInstance().subscribeToTopic("loc_cairo");
                }

                sendAnalytic(location, customLocation.getName());

                // When any of these flags is set, the screen just closes. In both branches the
                // custom location becomes the active choice.
                if (SharedManager.newInstance().getBoolean(Constants.UsingCustomLocation, false) ||
                        SharedManager.newInstance().getBoolean(Constants.UsingLocationFromList, false)
                || SharedManager.newInstance().getBoolean(Constants.SkipLocation, false)
                ) {

                    SharedManager.newInstance().setBoolean(Constants.UsingCustomLocation, true);
                    onBackPressed();
                } else {
                    // With no flag set, the flow continues to CalculationMethodActivity in a new
                    // task that clears the back stack, so back does not return here. When AdUtils
                    // allows, an interstitial ad is preloaded first.
                    SharedManager.newInstance().setBoolean(Constants.UsingCustomLocation, true);


                    if (AdUtils.isAvailableAd(this)) {
                        MyInterstitialAd.getInstance().loadAd();
                    }
                    startActivity(new Intent(this, CalculationMethodActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }


            } else {

                Toast.makeText(this, "ادخل كل البيانات", Toast.LENGTH_SHORT).show();

            }
        });


    }


    int getTimeZone() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        // getOffset at the current instant includes daylight saving. The integer division
        // truncates toward zero: +5:30 is 19,800,000 ms and gives 5, and -3:30 gives -3.
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        int offsetHours = offsetInMillis / (1000 * 60 * 60);

        return offsetHours;


    }


    void openGPSDialog() {
        // Built only on the first call; later calls show the cached dialog again. Its positive
        // button opens the system location settings, and onResume retries when the user comes
        // back.
        if (alertDialog == null) {

            alertDialog = GeneralUtils.show2OptionsDialoge(this,
                    "من فضلك افتح ال GPS لتحديد المدينة.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            gpsOptionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(gpsOptionsIntent);
                        }
                    }, null,
                    "موافق", "الغاء");
        } else {
            alertDialog.show();
        }

    }


    void showLocationDialog() {

        // Any earlier waiting dialog is dismissed, so repeated lookups do not stack dialogs.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cordinate_location);
        // A ColorDrawable with no color is transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog_message = dialog.findViewById(R.id.dialog_message);
        dialog_city = dialog.findViewById(R.id.dialog_city);
        dialog_ok = dialog.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener((view) -> {
            dialog.dismiss();
        });
        // The OK button and the city text stay hidden until getAddress fills them.
        dialog_ok.setVisibility(View.GONE);
        dialog_city.setText("");
        dialog.show();
    }

    void getAddress(Location location) {

        // Resolves an address for the fix. When the result's name is null, the name, country and
        // offset fields are left as they were.
        CustomLocation cLocation = fusedLocationApi.getNewAddressFromLocation(location);

        if (cLocation.getName() != null) {
            String name = cLocation.getName();
            // Only the first two parts are used, in swapped order: "A,B,C" shows "B,A" and sets
            // country to "A".
            String[] nameParts = name.split(",");

            if (nameParts.length > 1) {
                locationStr = nameParts[1] + "," + nameParts[0];

                country = nameParts[0];

                locationNameTV.setText(locationStr);


            } else {
                locationStr = cLocation.getName();
                locationNameTV.setText(locationStr);
            }
            // A country code of EG forces the offset to 2, replacing the device value.
            if (cLocation.getCountry() != null
                    && cLocation.getCountry().equals("EG")) {
                timeZone = 2;
                timeZoneTV.setText(timeZone + "");
            }

            dialog_city.setText(cLocation.getName());
            dialog_ok.setVisibility(View.VISIBLE);
            // The waiting dialog closes once a name arrives.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Prefers the offset on screen, which may have just been set to 2. That text only ever
            // comes from an int, so parseInt gets a number.
            if (timeZoneTV.getText().length() > 0) {
                customLocation = LocationUtils.saveCustomLocationLocation(location, cLocation.getName()
                        , Integer.parseInt(timeZoneTV.getText().toString()));
            } else {
                customLocation = LocationUtils.saveCustomLocationLocation(location, cLocation.getName()
                        , getTimeZone());
            }

        }

        // Checked outside the name test, so a provisional location from an earlier fix still swaps
        // the buttons.
        if (customLocation != null) {
            updateLocationBtn.setVisibility(View.GONE);
            saveBtn.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Asks only for the fine and coarse pair, with code 30; when both are held, getMyLoation
     * starts the lookup. A grant from the prompt starts nothing itself, but onResume runs after
     * the prompt closes and calls this again.
     */
    void checkPermision() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};

        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            getMyLoation();
        } else {
            EasyPermissions.requestPermissions(this,
                    "من فضلك اسمح للتطبيق الوصول للموقع لتحديد المدينة.", 30,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }



    /**
     * From Android R, the background permission is requested on its own once fine location is
     * held. Below R, only fine location is checked.
     */
    private void checkPermissionForBackgroundUsage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {


                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    askPermissionForBackgroundUsage();
                }
            }
        } else {
            askForLocationPermission();
        }


    }

    private void askForLocationPermission() {
        // When the system reports an earlier refusal, an explanation is shown first and its OK
        // requests fine location with code 20. Cancel asks nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission Needed!")
                    .setMessage("Location Permission Needed!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AddingNewLocationActivity.this
                                    , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                                    , 20);
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                    , 20);
        }
    }

    private void askPermissionForBackgroundUsage() {
        // Same pattern as askForLocationPermission, but for background location with code 21.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission Needed!")
                    .setMessage( "Background Location Permission Needed!, tap \"Allow all time in the next screen\"")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AddingNewLocationActivity.this,
                                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 21);
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 21);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Only codes 30 and 31 are handed to EasyPermissions, which then calls
        // onPermissionsGranted or onPermissionsDenied. Other codes get only the default handling.
        if (requestCode == 30) {

            EasyPermissions.onRequestPermissionsResult(30, permissions, grantResults, this);

        } else if (requestCode == 31) {
            EasyPermissions.onRequestPermissionsResult(31, permissions, grantResults, this);

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates still waiting for a fix end with the screen, so the callback lets it go.
        if (fusedLocationApi != null) {
            fusedLocationApi.stop();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like back.
        onBackPressed();
        return true;
    }


    public CustomLocation getCustomLocation() {

        // A new object each time. Coordinates and offset are set only when their text is present,
        // so missing ones keep CustomLocation's defaults.
        customLocation = new CustomLocation();

        if (latStr.length() > 0) {
            // latStr came from a double joined with "", so Double.valueOf gives the same value
            // back.
            customLocation.setLat(Double.valueOf(latStr));
        }
        if (lngStr.length() > 0) {
            customLocation.setLng(Double.valueOf(lngStr));
        }

        customLocation.setName(locationStr);
        // The same display string serves as both the name and the Arabic name.
        customLocation.setNameAr(locationStr);

        customLocation.setCountry(country);

        if (timeZoneTV.getText().length() > 0) {
            customLocation.setTimeZone(Integer.parseInt(timeZoneTV.getText().toString()));
        }
        Log.d("myTag", "getCustomLocation: " +
                customLocation.getLat() + "  "
                + customLocation.getLng() + " "
                + customLocation.getTimeZone()
        );
        // Also persisted to preferences under Custom_Location, before the database insert starts.
        SharedManager.newInstance().saveObject(customLocation, "Custom_Location");
        return customLocation;
    }


    void saveLocationInNetwork(CustomLocation loc) {
        // Sends the location to the remote API on the io scheduler. The response is ignored and
        // errors are only printed, so the local save does not depend on it.
        ApiFactory.getApiFactory().getApiService().insertIslamicPlace(loc.getName()
                , loc.getNameAr()
                , loc.getCountry(), -1, loc.getTimeZone(), loc.getLat(), loc.getLng())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((responseBodyResponse) -> {


                }, (e) -> {
                    e.printStackTrace();

                });
    }


    void getMyLoation() {

        // Created once and reused, so later start calls and onDestroy's stop reach the same
        // instance.
        if (fusedLocationApi == null) {
            fusedLocationApi = new FusedLocationApi(this);
        }
        // The callback is set on every call and writes straight into this activity's fields.
        fusedLocationApi.setOnTLocationChanged((loc) -> {
            location = loc;

            latStr = loc.getLatitude() + "";
            lngStr = loc.getLongitude() + "";

            // Coordinates show at once. The name lookup needs a network, so offline a fix fills
            // only the coordinates and saving stays blocked without a name.
            axisTV.setText(latStr + "," + lngStr);

            if (GeneralUtils.isOnline(this)) {
                getAddress(loc);

            }


        });


        if (locationManager != null) {
            // With the GPS provider off, nothing starts: the user is sent to settings, and the
            // next onResume tries again.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                openGPSDialog();
            } else {

                // Updates start, the waiting dialog appears, and any GPS prompt is closed.
                fusedLocationApi.start();

                showLocationDialog();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }


            }
        }


    }


    /**
     * Downloads the body at urls[0] on a background thread, with 5 second connect and read
     * timeouts, joining lines with newlines. Any error is printed and the text read so far,
     * possibly empty, is returned; onPostExecute only logs it.
     */
    private class GetUrlContentTask extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... urls) {
            String response = "";
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(true);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.connect();
                BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                String line = "";
                while ((line = br.readLine()) != null) {
                    response += line + "\n";
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(String content) {
            Log.d("myTag", "onPostExecute: " + content);
        }
    }


    void getTimeZoneRemote() {
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String[] permissionsStrings = new String[perms.size()];
        permissionsStrings = perms.toArray(permissionsStrings);

        // Once a permission is permanently denied the system will not prompt again, so
        // AppSettingsDialog sends the user to the app's settings page. Other denials are left
        // alone.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("اذن الموقع")
                    .setRationale("من فضلك اسمح للتطبيق اذن استخدام الموقع")
                    .build().show();
        }

    }


    /**
     * Logs a saveLocation event with the name and coordinates. A null name becomes the text null,
     * and any exception is swallowed so analytics cannot interrupt saving.
     */
    void sendAnalytic(Location loc, String name) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString("locationName", name + "");
            bundle.putString("lat_lng", loc.getLatitude() + "," + loc.getLongitude());
            mFirebaseAnalytics.logEvent("saveLocation", bundle);
        } catch (Exception e) {
        }
    }
}
