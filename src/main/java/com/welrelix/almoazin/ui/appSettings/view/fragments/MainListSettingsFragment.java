/*
 * Shows the root settings menu and the app's version name. Each of the four entries asks the host
 * AppSettingsActivity to replace its frame with the matching constant. The title is also set on
 * the host, so the fragment must be attached to AppSettingsActivity, or the casts throw
 * ClassCastException.
 */
package com.welrelix.almoazin.ui.appSettings.view.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.appSettings.view.AppSettingsActivity;

public class MainListSettingsFragment extends Fragment {
    TextView mCalculatePrayerTimeTV, mAzanSettingsTV, mAzkarSttingsTV,
            mQuranSettingsTV, tvAppVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_list_settings, container, false);
        initViews(view);
        return view;
    }

    void initViews(View view) {
        mCalculatePrayerTimeTV = view.findViewById(R.id.mCalculatePrayerTimeTV);
        mAzanSettingsTV = view.findViewById(R.id.mAzanSettingsTV);
        mAzkarSttingsTV = view.findViewById(R.id.mAzkarSttingsTV);
        mQuranSettingsTV = view.findViewById(R.id.mQuranSettingsTV);
        tvAppVersion = view.findViewById(R.id.tvAppVersion);

        mCalculatePrayerTimeTV.setOnClickListener(onClickListener);
        mAzanSettingsTV.setOnClickListener(onClickListener);
        mAzkarSttingsTV.setOnClickListener(onClickListener);
        mQuranSettingsTV.setOnClickListener(onClickListener);

        // Reads versionName for this app's own package. If NameNotFoundException is thrown, the
        // stack trace is printed and the version label keeps its layout text.
        try {
            PackageInfo pInfo = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0);
            String version = pInfo.versionName;
            tvAppVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is set in both onStart and onResume, so it is applied again each time the fragment
     * returns to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AppSettingsActivity) getContext()).setTitle(getContext().getString(R.string.settings));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppSettingsActivity) getContext()).setTitle(getContext().getString(R.string.settings));
    }

    /**
     * Maps each menu entry's view id to a frame constant. Ids with no case do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mCalculatePrayerTimeTV:
                    ((AppSettingsActivity) getContext()).replaceFrame(AppSettingsActivity.FRAME_CALCULATE_PRAYER_TIMES);
                    break;

                case R.id.mAzanSettingsTV:
                    ((AppSettingsActivity) getContext()).replaceFrame(AppSettingsActivity.FRAME_AZAN_SETTINGS);
                    break;

                case R.id.mAzkarSttingsTV:
                    ((AppSettingsActivity) getContext()).replaceFrame(AppSettingsActivity.FRAME_AZKAR_SETTINGS);
                    break;
                case R.id.mQuranSettingsTV:
                    ((AppSettingsActivity) getContext()).replaceFrame(AppSettingsActivity.FRAME_QURAN_SETTINGS);
                    break;
            }
        }
    };
}
