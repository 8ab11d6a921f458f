/*
 * Shows three azkar checkboxes, loads their saved state from SharedManager and writes each change
 * back under its Constants key. Unchecking morning or evening azkar also cancels the matching
 * alarm through MyAlarmManager. Checking the out-of-app option first checks the
 * draw-over-other-apps permission, then either opens the system grant screen or starts
 * DrawZekrService.
 */
package com.welrelix.almoazin.ui.appSettings.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.calculatePrayerTimes.MyAlarmManager;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.service.DrawZekrService;
import com.welrelix.almoazin.util.Constants;

public class AzkarSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    CheckBox check_azkarOutApp;
    /**
     * Request code for the overlay settings screen; the result comes back to onActivityResult with
     * this code.
     */
    public static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    MyAlarmManager myAlarmManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_azkar_settings, container, false);
        // Created before initViews so the alarm manager exists before any checkbox listener can
        // fire.
        myAlarmManager=MyAlarmManager.newInstance(getContext());
        initViews(view);
        return view;
    }

    /**
     * Below API 23 (M) overlays need no runtime grant, so the service starts at once. On M and
     * above it starts only if the grant already exists; otherwise the user is sent to the overlay
     * settings page for this package, and this method does not start the service.
     */
    void checkDrawOverAppsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);


            } else {
                getActivity().startService(new Intent(getContext(), DrawZekrService.class));
            }
        } else {
            getActivity().startService(new Intent(getContext(), DrawZekrService.class));
        }
    }

    void initViews(View view) {
        CheckBox checkAm_azkar = view.findViewById(R.id.checkAm_AzkarNotification);
        CheckBox checkPm_azkar = view.findViewById(R.id.checkPm_AzkarNotification);
        check_azkarOutApp = view.findViewById(R.id.check_azkarOutApp);

        // Morning and evening azkar default to on and the out-of-app option to off when nothing is
        // stored.
        checkAm_azkar.setChecked(SharedManager.newInstance().getBoolean(Constants.enable_amAzkar, true));
        checkPm_azkar.setChecked(SharedManager.newInstance().getBoolean(Constants.enable_pmAzkar, true));
        check_azkarOutApp.setChecked(SharedManager.newInstance().getBoolean(Constants.enableAzkarOutApp, false));
        // Listeners are attached after setChecked, so loading the saved state does not trigger
        // onCheckedChanged and rewrite preferences or cancel alarms.
        checkAm_azkar.setOnCheckedChangeListener(this);
        checkPm_azkar.setOnCheckedChangeListener(this);
        check_azkarOutApp.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.checkAm_AzkarNotification:
                SharedManager.newInstance().setBoolean(Constants.enable_amAzkar, isChecked);
                // Only unchecking has a side effect here; checking just stores true and schedules
                // nothing.
                if (!isChecked)
                    myAlarmManager.cancelMoringAlarm();
                break;
            case R.id.checkPm_AzkarNotification:
                SharedManager.newInstance().setBoolean(Constants.enable_pmAzkar, isChecked);
                if (!isChecked)
                    myAlarmManager.cancelEveningAlarm();
                break;
            case R.id.check_azkarOutApp:
                // The permission check runs before the flag is saved. Unchecking only stores false
                // and does not stop the service here.
                if (isChecked)
                    checkDrawOverAppsPermission();
                SharedManager.newInstance().setBoolean(Constants.enableAzkarOutApp, isChecked);

                break;
        }
    }
}
