/*
 * Second setup step: it shows the device location and lets the user pick a saved location, then
 * continues to the home screen. On view creation it either starts a location lookup at once, if
 * coarse location is already granted, or requests that permission with code 10; the host activity
 * then calls startLocationService. A lookup opens a small dialog and, once a fix resolves to an
 * address, writes the address to the screen and the dialog and closes it. A pick from
 * SelectLocationDialog shows its getNameAr value and is saved under "Custom_Location".
 */
package com.welrelix.almoazin.ui.first_installation.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.appSettings.view.dialogs.SelectLocationDialog;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.LocationUtils;

public class LocationInstallationFragment extends Fragment {
    TextView mMethodCalculateTV, mLocationTV;
    Button saveBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_select_location, container, false);
        mLocationTV = view.findViewById(R.id.mLocationTV);
        mMethodCalculateTV = view.findViewById(R.id.mMethodCalculateTV);
        saveBtn = view.findViewById(R.id.saveBtn);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(view1 -> {

            // NEW_TASK together with CLEAR_TASK clears the current task, so pressing back from
            // home does not return to the setup screens.
            startActivity(new Intent(getContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));

        });
        mLocationTV.setOnClickListener(view1 -> {
            SelectLocationDialog selectLocationDialog = new SelectLocationDialog(getContext());
            // The dialog can open before any locations arrive; setLocations fills it whenever the
            // observed source emits, observed with this fragment as lifecycle owner.
            LocationUtils.loadLocations(getContext()).observe(this, customLocations -> selectLocationDialog.setLocations(customLocations));
            selectLocationDialog.setOnSelectCustomLocation(customLocation -> {
                mLocationTV.setText(customLocation.getNameAr());
                SharedManager.newInstance().saveObject(customLocation, "Custom_Location");
            });
            selectLocationDialog.show();
        });


        // Runs on every view creation, so a granted permission starts a lookup right away without
        // waiting for the activity callback.
        if (GeneralUtils.checkPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION))
            startLocationService();
        else
            GeneralUtils.permissionGrant(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION, 10);
        return view;
    }


    public void startLocationService() {
        LocationUtils utils = new LocationUtils(getContext());
        // The dialog is built before the listener is registered, so dialog_city and dialog_ok
        // exist when a fix arrives.
        showLocationDialog();
        utils.setLocationListener(location -> {
            Log.d("myTag", "startLocationService: " + location.getLatitude() + "  , " + location.getLongitude());
            String address = utils.getAddressFromLocation(location);
            Log.d("myTag", "startLocationService: address " + address);
            // A fix with no resolvable address leaves the dialog open and its OK button hidden.
            if (address != null) {
                mLocationTV.setText(address);
                dialog_city.setText(address);
                dialog_ok.setVisibility(View.VISIBLE);
                if (locationDialog != null)
                    locationDialog.dismiss();
            }
        });
        utils.getCurreentLocation();
    }

    /**
     * Shared between showLocationDialog and the location callback, and replaced on each lookup.
     */
    Dialog locationDialog;
    TextView dialog_message, dialog_ok, dialog_city;

    void showLocationDialog() {
        // A repeated call closes the earlier dialog first, so dialogs are replaced rather than
        // stacked.
        if (locationDialog != null)
            locationDialog.dismiss();
        locationDialog = new Dialog(getContext());
        locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        locationDialog.setContentView(R.layout.dialog_cordinate_location);
        // A transparent background lets the layout's own shape show instead of the default window
        // frame.
        locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        dialog_message = locationDialog.findViewById(R.id.dialog_message);
        dialog_city = locationDialog.findViewById(R.id.dialog_city);
        dialog_ok = locationDialog.findViewById(R.id.dialog_ok);

        dialog_ok.setOnClickListener(view1 -> locationDialog.dismiss());
        // The OK button stays hidden and the city text empty until the location callback fills
        // them.
        dialog_ok.setVisibility(View.GONE);
        dialog_city.setText("");
        locationDialog.show();
    }
}
