/*
 * Runs first-launch setup as stacked fragments in one frame. A LanguageFragment comes first, then
 * finishSelectLanguage adds a LocationInstallationFragment on top with a back-stack entry. The
 * activity keeps the top fragment in frag and forwards the location permission result to it,
 * starting the location lookup once coarse location is held.
 */
package com.welrelix.almoazin.ui.first_installation;

import android.Manifest;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.first_installation.fragments.LanguageFragment;
import com.welrelix.almoazin.ui.first_installation.fragments.LocationInstallationFragment;
import com.welrelix.almoazin.util.GeneralUtils;

public class FirstInstallationActivity extends BaseActivity {
    Fragment frag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_installation);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A recreated activity gets its steps back from the fragment manager; frag is then the one
        // on top, so the permission result still reaches the location step.
        if (savedInstanceState != null) {
            frag = fragmentManager.findFragmentById(R.id.installation_frame);
            // Returning here keeps a fresh LanguageFragment from being added over the restored
            // fragments.
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.installation_frame, new LanguageFragment());
        transaction.commit();

    }

    public void finishSelectLanguage(String language) {
        showLocationsettings();
    }

    void showLocationsettings() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // frag is assigned inside the call so the permission callback below reaches this same
        // fragment.
        transaction.add(R.id.installation_frame, frag = new LocationInstallationFragment());
        // With this entry, pressing back removes the location step and shows the language step
        // again.
        transaction.addToBackStack(null);
        transaction.commit();

    }

    public void finishSelectLocation() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 is the request code used by LocationInstallationFragment for the location permission
        if (requestCode == 10 && GeneralUtils.checkPermission(FirstInstallationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ((LocationInstallationFragment) frag).startLocationService();

        }


    }
}
